package com.nortetia.Entity;

import java.util.ArrayList;

/**
 * The data object of house/map: the building groups near a point, and the point itself.
 */
public class MapListModol {
    private ArrayList<MapModol> house;
    private String lat;
    private String lng;

    public ArrayList<MapModol> getHouse() {
        return house;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
