// Stand-in for AMap's district search (com.amap.api.services, a web service of the map maker's):
// not rebuilt, it only lets the project's code run. What to search for: a district name.
package com.amap.api.services.district;

public class DistrictSearchQuery {

    private String keywords;

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /** Boundaries are not known here; the answer holds centres only. */
    public void setShowBoundary(boolean showBoundary) {
    }

    String getKeywords() {
        return keywords;
    }
}
