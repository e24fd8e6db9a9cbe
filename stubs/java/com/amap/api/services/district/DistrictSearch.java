// Stand-in for AMap's district search (com.amap.api.services, a web service of the map maker's):
// not rebuilt, it only lets the project's code run. It answers on the main thread from a small
// table of city centres; "北京" and "北京市" both match, an unknown name gives an empty list.
package com.amap.api.services.district;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;

public class DistrictSearch {

    public interface OnDistrictSearchListener {
        void onDistrictSearched(DistrictResult result);
    }

    /** name, centre latitude, centre longitude. */
    private static final Object[][] CITIES = {
            {"北京市", 39.904989, 116.405285},
            {"上海市", 31.231706, 121.472644},
            {"天津市", 39.125596, 117.190182},
            {"重庆市", 29.533155, 106.504962},
            {"广州市", 23.125178, 113.280637},
            {"深圳市", 22.547, 114.085947},
            {"杭州市", 30.287459, 120.153576},
            {"南京市", 32.041544, 118.767413},
            {"苏州市", 31.299379, 120.619585},
            {"武汉市", 30.584355, 114.298572},
            {"成都市", 30.659462, 104.065735},
            {"西安市", 34.263161, 108.948024},
            {"郑州市", 34.757975, 113.665412},
            {"长沙市", 28.19409, 112.982279},
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DistrictSearchQuery query;
    private OnDistrictSearchListener listener;

    public DistrictSearch(Context context) {
    }

    public void setQuery(DistrictSearchQuery query) {
        this.query = query;
    }

    public void setOnDistrictSearchListener(OnDistrictSearchListener listener) {
        this.listener = listener;
    }

    public void searchDistrictAnsy() {
        final DistrictResult result = new DistrictResult(find(query.getKeywords()));
        final OnDistrictSearchListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onDistrictSearched(result);
            }
        });
    }

    private static ArrayList<DistrictItem> find(String keywords) {
        ArrayList<DistrictItem> found = new ArrayList<DistrictItem>();
        String key = cityKey(keywords);
        for (Object[] city : CITIES) {
            if (cityKey((String) city[0]).equals(key)) {
                found.add(new DistrictItem(new LatLonPoint((Double) city[1], (Double) city[2])));
            }
        }
        return found;
    }

    private static String cityKey(String name) {
        String key = name == null ? "" : name.trim();
        return key.endsWith("市") ? key.substring(0, key.length() - 1) : key;
    }
}
