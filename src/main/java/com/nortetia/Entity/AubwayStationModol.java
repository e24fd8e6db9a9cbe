package com.nortetia.Entity;

/**
 * One subway station of base/subwayStation: id and name, as AreaModol.
 */
public class AubwayStationModol extends AreaModol {
}
