/*
 * Event payload carrying one boolean refresh flag.
 */
package com.nortetia.mine.entity;

public class EventUserInfoRefresh {

    public boolean isRefresh;
}
