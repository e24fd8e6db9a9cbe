// Stand-in for AMap's district search (com.amap.api.services, a web service of the map maker's):
// not rebuilt, it only lets the project's code run. The districts a search found (maybe none).
package com.amap.api.services.district;

import java.util.ArrayList;

public class DistrictResult {

    private final ArrayList<DistrictItem> district;

    DistrictResult(ArrayList<DistrictItem> district) {
        this.district = district;
    }

    public ArrayList<DistrictItem> getDistrict() {
        return district;
    }
}
