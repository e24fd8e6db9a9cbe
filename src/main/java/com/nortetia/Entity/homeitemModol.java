/*
 * Text-only holder for one recommended house, read through getters. It carries both dayRent and
 * salePrice, and type is a string here rather than the int used by the house detail holder, so
 * comparisons must be done on text.
 */
package com.nortetia.Entity;

/**
 * One recommended house of the home data (HomeModol.recommend).
 */
public class homeitemModol {
    private String photos;
    private String name;
    private String description;
    private String type;
    private String dayRent;
    private String salePrice;
    private String areaName;
    private String circleName;

    public String getPhotos() {
        return photos;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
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

    public String getAreaName() {
        return areaName;
    }

    public String getCircleName() {
        return circleName;
    }
}
