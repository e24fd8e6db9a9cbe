package com.nortetia.Entity;

/**
 * One building group of house/map, shown as a count marker: its id is sent as dishId to
 * house/list, num is the number of houses in it.
 */
public class MapModol {
    private String id;
    private String name;
    private String num;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
