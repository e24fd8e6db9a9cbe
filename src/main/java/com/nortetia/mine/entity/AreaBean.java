/*
 * Plain data holder pairing a numeric area id with its name.
 */
package com.nortetia.mine.entity;

public class AreaBean {

    public int id;

    public String name;
}
