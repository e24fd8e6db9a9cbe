/*
 * Holder with a single public string field, str, and no behavior.
 */
package com.nortetia.base.bean;

public class EventCityStr {

	public  String str;
}
