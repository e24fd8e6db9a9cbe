/*
 * Drives the map tab of MainActivity, built by Robolectric on the stub server's Store, which each
 * test may edit before or during the run. A fix is handed straight to the fragment's listener
 * method. The tab then looks up the city, stores it in preferences and loads marker groups around
 * the map centre, and moving the camera loads them again. Tapping a group marker opens a popup
 * whose pull-to-refresh list pages that group's houses. The public static helpers take the map,
 * listener or view as arguments instead of this test's fields. tearDown stops the activity so a
 * map from one test cannot answer into the next.
 */
package com.nortetia.Frament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.HousinItemModol;
import com.nortetia.Entity.MapModol;
import com.nortetia.Main.CityActivity;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.Main.HousingModule.SearchActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.stubserver.Store;
import com.nortetia.widget.citypicker.CityBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.nortetia.TestSupport.copyHouse;
import static com.nortetia.TestSupport.footer;
import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The map tab as MainActivity (tab 0) shows it, with a logged-in user; fixes are handed in as the location client would. */
@RunWith(RobolectricTestRunner.class)
public class FangYuanFragmentTest {
    /**
     * Fix and camera targets in Beijing: the seeded buildings put the 国贸公寓 group near the first
     * and the 望京花园 group near the second, as the groups() assertions expect.
     */
    public static final LatLng GUOMAO = new LatLng(39.9092, 116.4609), WANGJING = new LatLng(39.9966, 116.4703);
    private Store store;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Found under the tag "0" that MainActivity gives the map tab; it is also the
     * AMapLocationListener that fix() calls.
     */
    private FangYuanFragment tab;

    @Before
    public void setUp() {
        // The Store the tests edit in place (copyHouse, added cities, moved buildings), so the
        // screen's later loads read those changes.
        store = server();
        SpUtil sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        // Login and the hint flag are written first, so they are in place when setup() takes
        // MainActivity through create, start and resume in one call.
        logIn(store, "13800000002");
        sp.putBoolean(SpUtil.FIRST_TI_SHI, false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tab = (FangYuanFragment) main.getSupportFragmentManager().findFragmentByTag("0");
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // its map stops, so it sends nothing into the next test
    }

    @Test
    public void aFixStoresTheCityAndShowsGroupsWhoseHousesOpen() {
        controller.pause().resume(); // another screen came and went: the location starts again
        fix(GUOMAO, "北京市", "010");
        // Both conditions are waited on together because the city lookup and the marker load
        // answer separately; "1" is the store's id for the city of this fix.
        waitFor(() -> "1".equals(pref("CityId")) && groups().equals("国贸公寓:2"));
        // The stored name drops the trailing 市 of the fix's city ("北京市" becomes "北京"), while the
        // label below keeps the full name from the fix.
        assertEquals("北京", pref("CityName"));
        assertEquals("当前城市：北京市", text(main, R.id.bt_currentCityy));

        map().moveCamera(CameraUpdateFactory.newLatLngZoom(WANGJING, 15)); // the user pans: the markers follow the centre
        waitFor(() -> groups().equals("望京花园:2"));
        tap("望京花园");
        // The popup header joins the group name and its house count.
        assertEquals("望京花园,2套", text(popup(), R.id.hour_price));
        // Houses 3 and 4 form the 望京花园 group, and the list starts at page one.
        waitFor(() -> rows().equals("3,4"));
        // Position 1 is the second row, so the detail screen gets house "4"; a null view is enough
        // for performItemClick.
        list().getRefreshableView().performItemClick(null, 1, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("id"));

        main.findViewById(R.id.et_name).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The filter button opens the list screen with type "0" and classId "1" as extras.
        main.findViewById(R.id.sxuan).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(HousingActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("0", list.getStringExtra("type"));
        assertEquals("1", list.getStringExtra("classId"));
    }

    @Test
    public void aCityNotOpenedKeepsSearchAndListShut() {
        // The wait below expects "", which proves the fix cleared this stale id.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityId", "1"); // chosen before
        // A fix in 杭州, which the seeded cities table lacks (the city-choice test adds it itself),
        // so the lookup finds no opened city.
        fix(new LatLng(30.2741, 120.1551), "杭州市", "0571");
        waitFor(() -> "".equals(pref("CityId")));
        main.findViewById(R.id.et_name).performClick();
        // The search box and the filter button answer with the same toast; the reset between them
        // keeps the second assertion from passing on the first toast.
        assertEquals("该城市暂未开通！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.findViewById(R.id.sxuan).performClick();
        assertEquals("该城市暂未开通！", ShadowToast.getTextOfLatestToast());
        // Neither click started any screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void eachMarkerListStartsAtPageOneAndAFailedPageIsAskedAgain() {
        copyHouse(store, "3", 21, 30); // 望京花园 gets 12 houses: two pages
        fix(WANGJING, "北京市", "010");
        waitFor(() -> groups().equals("望京花园:12"));
        tap("望京花园");
        // A page holds ten rows, so the first load stops at 10 of the 12: ten copies with ids 21
        // to 30, plus houses 3 and 4.
        waitFor(() -> rows().split(",").length == 10);

        // With the server down the pull-up must fail with the network toast and stop its footer
        // spinner without moving the page counter.
        whileServerDown(() -> {
            pullUp();
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", footer(list())); // the spinner stopped
        });
        // The retry must ask page 2 again; had the failed request advanced the counter, it would
        // ask page 3, get nothing and stay at 10 rows.
        pullUp();
        waitFor(() -> rows().split(",").length == 12); // page 2, not page 3

        // A new group's list starts again at page 1: only houses 1 and 2, not appended to the
        // previous group's 12 rows.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(GUOMAO, 15));
        waitFor(() -> groups().equals("国贸公寓:2"));
        tap("国贸公寓");
        waitFor(() -> rows().equals("1,2"));
    }

    @Test
    public void aChosenCityIsStoredShownAndTheMapGoesThere() {
        // Eleven extra cities give the side-bar jump rows to scroll past; with the seeded ones the
        // picker lists 14, as the wait below expects.
        for (String name : new String[]{"杭州", "南京", "苏州", "武汉", "成都", "西安", "郑州", "长沙", "天津", "重庆", "深圳"}) {
            JsonObject c = new JsonObject();
            c.addProperty("id", store.nextId("cities"));
            c.addProperty("name", name);
            store.table("cities").add(c);
        }
        JsonObject lujiazui = store.find("buildings", "id", "4"); // moved near the city centre
        // Building 4 now falls among the markers loaded around the city centre the map moves to,
        // giving the single 陆家嘴公寓 group checked at the end.
        lujiazui.addProperty("lat", "31.2330");
        lujiazui.addProperty("lng", "121.4750");
        main.findViewById(R.id.rl_cityChoice).performClick();
        // The city button starts the picker for a result; its intent is used both to build the
        // picker and to deliver the result back.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, ask).setup().get();
        ListView cities = picker.findViewById(R.id.id_lv_citys);
        waitFor(() -> cities.getCount() == 14);
        assertEquals("北京", ((CityBean) cities.getItemAtPosition(0)).getName()); // by pinyin
        // A linear scan for 杭州's row; it assumes the city is listed, otherwise getItemAtPosition
        // runs past the end.
        int hangzhou = 0;
        while (!((CityBean) cities.getItemAtPosition(hangzhou)).getName().equals("杭州")) hangzhou++;
        // The side bar is split into 27 equal slots; y = height × 7.5 / 27 is the middle of slot 7
        // counting from 0, and the list should then show 杭州's row first.
        View bar = picker.findViewById(R.id.id_ls_sidebar);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7.5f / 27, 0); // "H"
        bar.dispatchTouchEvent(touch);
        // Runs the scroll the touch posted before the first visible position is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(hangzhou, cities.getFirstVisiblePosition());

        int shanghai = 0;
        while (!((CityBean) cities.getItemAtPosition(shanghai)).getName().equals("上海")) shanghai++;
        // A fresh row view for 上海 is built and its name clicked; the picker writes CityId and
        // CityName itself, which the next two asserts check before any result reaches
        // MainActivity.
        cities.getAdapter().getView(shanghai, null, cities).findViewById(R.id.tv_city_name).performClick();
        assertEquals("2", pref("CityId"));
        assertEquals("上海", pref("CityName"));
        // Robolectric does not hand a finished activity's result to its caller, so the picker's
        // result code and intent are delivered by hand.
        shadowOf(main).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("当前城市：上海", text(main, R.id.bt_currentCityy));
        waitFor(() -> groups().equals("陆家嘴公寓:1"));
    }

    @Test
    public void aCityTheDistrictSearchDoesNotKnowLeavesTheMapWhereItWas() {
        main.findViewById(R.id.rl_cityChoice).performClick();
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        // The camera target before the result, compared after the district search has answered.
        LatLng before = map().getCameraPosition().target;
        // Result code 12 with only a cityName extra, for a city the district search cannot place.
        shadowOf(main).receiveResult(ask, 12, new Intent().putExtra("cityName", "三亚")); // as CityActivity answers
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the district search answers
        assertEquals("当前城市：三亚", text(main, R.id.bt_currentCityy));
        assertEquals(before, map().getCameraPosition().target);
    }

    @Test
    public void theListOpenedOfflineDoesNotStayBehindItsLoadingDialog() {
        // An opened city id, so the filter button starts the list screen instead of showing the
        // not-opened toast.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityId", "1");
        main.findViewById(R.id.sxuan).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network goes only after the intent was captured, so just the list screen starts
        // offline.
        shadowOf(network).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HousingActivity.class, open).setup();
        assertEquals("请检查网络！", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the areas came (the server is on this machine)
    }

    void fix(LatLng at, String city, String cityCode) {
        fix(tab, at, city, cityCode);
    }

    AMap map() {
        // Reads the fragment field named aMap by reflection; renaming that field breaks every
        // helper built on map().
        return ReflectionHelpers.getField(tab, "aMap");
    }

    String groups() {
        return groups(map());
    }

    void tap(String group) {
        tap(map(), main.findViewById(R.id.map), group);
    }

    /** Hands the screen a fix, as the location client would. */
    public static void fix(AMapLocationListener to, LatLng at, String city, String cityCode) {
        // Error code 0 is the success case; city and city code are set because the screen stores
        // the city from them.
        AMapLocation loc = new AMapLocation("gps");
        loc.setLatitude(at.latitude);
        loc.setLongitude(at.longitude);
        loc.setCity(city);
        loc.setCityCode(cityCode);
        loc.setErrorCode(0);
        to.onLocationChanged(loc);
        settle(); // both loads it starts (at the fix, then at the map's move there) come back
    }

    /** "name:count" of each count marker the map shows. */
    public static String groups(AMap map) {
        List<String> g = new ArrayList<>();
        // Only markers carrying a MapModol count, so any other marker is skipped; the order is the
        // map's marker order, and no markers gives "".
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getObject() instanceof MapModol) g.add(((MapModol) m.getObject()).getName() + ":" + ((MapModol) m.getObject()).getNum());
        }
        return String.join(",", g);
    }

    /** A finger tap on the marker of this group (its icon stands above its point). */
    public static void tap(AMap map, View mapView, String group) {
        settle(); // no late answer puts new markers under the finger
        for (Marker m : map.getMapScreenMarkers()) {
            if (m.getObject() instanceof MapModol && ((MapModol) m.getObject()).getName().equals(group)) {
                // The marker's position on screen; the touch lands 10 pixels higher because the
                // icon stands above its anchor.
                Point p = map.getProjection().toScreenLocation(m.getPosition());
                long t = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 10, 0);
                mapView.dispatchTouchEvent(down);
                // A short 50 ms hold keeps the down and up a tap; the 500 ms after lets the marker
                // click open its popup.
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y - 10, 0);
                mapView.dispatchTouchEvent(up);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return;
            }
        }
        // Fails the test when no shown marker has the group's name.
        throw new AssertionError("no marker of " + group);
    }

    public static View popup() {
        // The most recently shown popup window, so this must follow the tap that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static PullToRefreshListView list() {
        return (PullToRefreshListView) popup().findViewById(R.id.lv_hour_fy);
    }

    /** The ids of the houses the popup list shows. */
    public static String rows() {
        ListView l = list().getRefreshableView();
        List<String> ids = new ArrayList<>();
        // The adapter check gives "" before the list has an adapter; each item is read as a
        // HousinItemModol.
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) ids.add(((HousinItemModol) l.getAdapter().getItem(i)).getId());
        return String.join(",", ids);
    }

    /** A pull-up at the end of the popup list. */
    public static void pullUp() {
        // A negative distance pulls up from the end of the list.
        pull(list(), -600);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the list loads half a second after the gesture
    }

    static String pref(String key) {
        // Missing keys read as "", which the tests compare against directly.
        return SpUtil.getInstance(RuntimeEnvironment.getApplication()).getString(key, "");
    }
}
