package com.nortetia.Entity;

/**
 * One business circle of base/businessCircle.
 */
public class BusinessCircleModol {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
