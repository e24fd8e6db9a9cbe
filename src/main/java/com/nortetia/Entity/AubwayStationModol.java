package com.nortetia.Entity;

/**
 * One subway station of base/subwayStation.
 */
public class AubwayStationModol {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
