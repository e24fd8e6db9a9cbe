// Stand-in for AMap's district search (com.amap.api.services, a web service of the map maker's):
// not rebuilt, it only lets the project's code run. One district found: a city and its centre.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {

    private final String name;
    private final String adcode;
    private final LatLonPoint center;

    DistrictItem(String name, String adcode, LatLonPoint center) {
        this.name = name;
        this.adcode = adcode;
        this.center = center;
    }

    public LatLonPoint getCenter() {
        return center;
    }
}
