package com.nortetia.Frament;

import android.support.v4.app.Fragment;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static com.nortetia.TestSupport.server;

@RunWith(RobolectricTestRunner.class)
public class FangYuanFragmentTest {

    @Test
    public void probe() throws Exception {
        Store store = server();
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString(SystemConsts.USER_TOKEN, store.login("13800000001"));
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean(SpUtil.FIRST_TI_SHI, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FangYuanFragment f = null;
        for (Fragment x : main.getSupportFragmentManager().getFragments()) if (x instanceof FangYuanFragment) f = (FangYuanFragment) x;
        System.out.println("PROBE fragment=" + f);
        MapView mv = (MapView) main.findViewById(R.id.map);
        System.out.println("PROBE mapView=" + mv);
        AMap aMap = ReflectionHelpers.getField(f, "aMap");
        System.out.println("PROBE aMap=" + aMap);
        Object l = ReflectionHelpers.getField(f, "mListener");
        System.out.println("PROBE mListener=" + l);
        System.out.println("PROBE camera=" + aMap.getCameraPosition());
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(39.9092); loc.setLongitude(116.4609); loc.setCity("北京市"); loc.setCityCode("010"); loc.setErrorCode(0);
        f.onLocationChanged(loc);
        Thread.sleep(1500);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("PROBE markers=" + aMap.getMapScreenMarkers());
        System.out.println("PROBE camera=" + aMap.getCameraPosition());
    }
}
