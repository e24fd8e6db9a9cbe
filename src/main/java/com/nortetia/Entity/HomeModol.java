/*
 * Groups the banner list and the recommend list behind getters and setters; the getters return the
 * stored list itself, so edits made by a caller change this model.
 */
package com.nortetia.Entity;

import java.util.ArrayList;

public class HomeModol {
    private ArrayList<HomebannerModlo> banner;
    private ArrayList<homeitemModol> recommend;

    public ArrayList<HomebannerModlo> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<HomebannerModlo> banner) {
        this.banner = banner;
    }

    public ArrayList<homeitemModol> getRecommend() {
        return recommend;
    }

    public void setRecommend(ArrayList<homeitemModol> recommend) {
        this.recommend = recommend;
    }
}
