/*
 * Pairs a collect string with a HourDetailitemModol house through getters and setters; both stay
 * null until set.
 */
package com.nortetia.Entity;

public class HourDetailModol {
    private String collect;
    private HourDetailitemModol house;

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public HourDetailitemModol getHouse() {
        return house;
    }

    public void setHouse(HourDetailitemModol house) {
        this.house = house;
    }
}
