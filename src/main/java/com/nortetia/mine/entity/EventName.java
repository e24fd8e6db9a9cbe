/*
 * Event payload carrying a user name string.
 */
package com.nortetia.mine.entity;

public class EventName {

    public String username;
}
