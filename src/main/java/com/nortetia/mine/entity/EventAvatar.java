/*
 * Event payload carrying the path of an avatar image.
 */
package com.nortetia.mine.entity;

public class EventAvatar {

    public String avatarPath;
}
