/*
 * Event payload pairing a numeric id with a text value.
 */
package com.nortetia.mine.entity;

public class EventLandCityStr {
    public int id;
    public String str;
}
