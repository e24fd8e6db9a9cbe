/*
 * Holds one list row as text fields read through getters. monthRent alone is public without a
 * getter, so list code reads it directly. Price, area and floor stay strings exactly as the
 * response sends them.
 */
package com.nortetia.Entity;

/**
 * One house row of house/list (data.list[]). Gson fills the fields by their JSON keys.
 */
public class HousinItemModol {
    private String id;
    private String name;
    private String photos;
    public String monthRent;
    private String allArea;
    private String floorNum;
    private String areaName;
    private String circleName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotos() {
        return photos;
    }

    public String getAllArea() {
        return allArea;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCircleName() {
        return circleName;
    }
}
