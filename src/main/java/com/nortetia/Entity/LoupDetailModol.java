/*
 * Read-only holder of a building's detail. Every field is a String with a getter, including
 * numbers such as areas, layer counts and green rate, so formatting or arithmetic must parse them
 * first and cope with absent keys, which stay null.
 */
package com.nortetia.Entity;

/**
 * The data object of house/buildDish: one building (楼盘) with its facts and position.
 */
public class LoupDetailModol {
    /**
     * Coordinates stay as received strings; code that places a marker must parse them and handle
     * null when the response omits them.
     */
    private String lat;
    private String lng;
    /**
     * photos is one string, not a list, so splitting it into separate pictures is left to the
     * caller.
     */
    private String photos;
    private String name;
    private String areaName;
    private String circleName;
    private String buildArea;
    private String upLayer;
    private String floorArea;
    private String downLayer;
    private String carport;
    private String floorHeight;
    private String greenRate;
    private String propertyCompany;
    private String developer;
    private String introduc;
    private String address;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getPhotos() {
        return photos;
    }

    public String getName() {
        return name;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getBuildArea() {
        return buildArea;
    }

    public String getUpLayer() {
        return upLayer;
    }

    public String getFloorArea() {
        return floorArea;
    }

    public String getDownLayer() {
        return downLayer;
    }

    public String getCarport() {
        return carport;
    }

    public String getFloorHeight() {
        return floorHeight;
    }

    public String getGreenRate() {
        return greenRate;
    }

    public String getPropertyCompany() {
        return propertyCompany;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getIntroduc() {
        return introduc;
    }

    public String getAddress() {
        return address;
    }
}
