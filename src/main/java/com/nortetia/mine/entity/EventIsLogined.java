/*
 * Event payload carrying a single logged-in flag.
 */
package com.nortetia.mine.entity;

public class EventIsLogined {

    public boolean isLogined;
}
