// Stand-in for AMap's district search (com.amap.api.services, a web service of the map maker's):
// not rebuilt, it only lets the project's code run. One district found: a city's centre.
package com.amap.api.services.district;

import com.amap.api.services.core.LatLonPoint;

public class DistrictItem {

    private final LatLonPoint center;

    DistrictItem(LatLonPoint center) {
        this.center = center;
    }

    public LatLonPoint getCenter() {
        return center;
    }
}
