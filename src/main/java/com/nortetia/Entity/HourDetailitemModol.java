/*
 * Read-only holder for the detail of a single house. Every private field is exposed through a
 * getter, while userPhone, payWay, roomNum, type, appointmentTime and facilities are public with
 * no getter, so callers read them as fields. All values are text except roomNum and type, which
 * are ints.
 */
package com.nortetia.Entity;

/**
 * The house of house/get (data.house). roomNum and type are numbers (0..6 rooms; 0 整租, 1 合租).
 */
public class HourDetailitemModol {
    public String userPhone;
    private String dishId;
    private String lat;
    private String lng;
    private String areaName;
    private String circleName;
    private String monthRent;
    private String name;
    private String propertyFee;
    private String orientation;
    private String allArea;
    public String payWay;
    /**
     * Declared int, so a missing key reads as 0, the same as a real count of zero rooms.
     */
    public int roomNum;
    /**
     * Likewise 0 when the key is absent, which cannot be told apart from a real 0.
     */
    public int type;
    private String floorNum;
    private String renovation;
    public String appointmentTime;
    public String facilities;
    private String description;
    private String address;
    private String photos;

    public String getDishId() {
        return dishId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getMonthRent() {
        return monthRent;
    }

    public String getName() {
        return name;
    }

    public String getPropertyFee() {
        return propertyFee;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getAllArea() {
        return allArea;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getRenovation() {
        return renovation;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getPhotos() {
        return photos;
    }
}
