package com.nortetia.Entity;

/**
 * One house row of house/similar (data.list[]).
 */
public class XShourModol {
    private String id;
    private String name;
    private String photos;
    private String type;
    private String dayRent;
    private String salePrice;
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

    public String getType() {
        return type;
    }

    public String getDayRent() {
        return dayRent;
    }

    public String getSalePrice() {
        return salePrice;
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
