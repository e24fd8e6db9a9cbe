/*
 * Plain area record pairing an int id with a name.
 */
package com.nortetia.Entity;

public class AreaBean {
    public int id;
    public String name;
}
