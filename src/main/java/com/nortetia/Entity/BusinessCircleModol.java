package com.nortetia.Entity;

/**
 * One business circle of base/businessCircle: id and name, as AreaModol.
 */
public class BusinessCircleModol extends AreaModol {
}
