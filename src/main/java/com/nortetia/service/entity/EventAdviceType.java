/*
 * Holds a single public, mutable string field with no behavior or validation.
 */
package com.nortetia.service.entity;

public class EventAdviceType
{

	public String type;
}
