package com.nortetia.Entity;

/**
 * One district of base/area, or one subway line of base/subway.
 */
public class AreaModol {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
