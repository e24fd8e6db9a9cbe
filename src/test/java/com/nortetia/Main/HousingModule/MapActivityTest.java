/*
 * Robolectric tests of MapActivity with user 2 logged in and CityId set to "1". setUp builds the
 * screen, and tearDown destroys it so its map sends no more requests. Each test places the map
 * with helpers from FangYuanFragmentTest, then uses the filter popup, map markers and the group
 * list. The tests read the result through groups(map()), which gives marker name and count,
 * rows(), which gives the listed house ids, and the hour_num text. map() reads the activity's
 * private aMap field, and pick answers the list dialogs that the filter buttons open.
 */
package com.nortetia.Main.HousingModule;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import static com.nortetia.Frament.FangYuanFragmentTest.GUOMAO;
import static com.nortetia.Frament.FangYuanFragmentTest.WANGJING;
import static com.nortetia.Frament.FangYuanFragmentTest.fix;
import static com.nortetia.Frament.FangYuanFragmentTest.groups;
import static com.nortetia.Frament.FangYuanFragmentTest.list;
import static com.nortetia.Frament.FangYuanFragmentTest.pullUp;
import static com.nortetia.Frament.FangYuanFragmentTest.rows;
import static com.nortetia.Frament.FangYuanFragmentTest.tap;
import static com.nortetia.TestSupport.copyHouse;
import static com.nortetia.TestSupport.footer;
import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The map screen, started directly (nothing in the app starts it) for the whole-house (type 0) rentals of any class. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * Set afresh in every setUp; the tests read and copy houses in it.
     */
    private Store store;
    /**
     * Kept so tearDown can take the same activity through pause, stop and destroy.
     */
    private ActivityController<MapActivity> controller;
    private MapActivity screen;

    @Before
    public void setUp() {
        store = server();
        logIn(store, "13800000002");
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityId", "1");
        // Empty dishName and classId extras start the screen without a class filter.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("dishName", "").putExtra("classId", "");
        controller = Robolectric.buildActivity(MapActivity.class, start).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy(); // its map stops, so it sends nothing into the next test
    }

    @Test
    public void theFiltersNarrowTheMapAndTheGroupListAndTheAddressShows() {
        fix(screen, GUOMAO, "北京市", "010");
        // The map marker and the hour_num count are checked together, so the wait ends only once
        // both the markers and the count are loaded.
        waitFor(() -> groups(map()).equals("国贸公寓:1") && "共2套房源".equals(text(screen, R.id.hour_num)));

        screen.findViewById(R.id.hour_sxun).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The region is picked before its area; the area button needs a region first, as the next
        // test shows.
        filters.findViewById(R.id.quyu_new).performClick();
        pick("朝阳区");
        filters.findViewById(R.id.quyu_end).performClick();
        pick("望京");
        filters.findViewById(R.id.di).performClick();
        filters.findViewById(R.id.jinzhuan).performClick();
        filters.findViewById(R.id.but_comit).performClick();
        waitFor(() -> groups(map()).equals("望京花园:1") && "共1套房源".equals(text(screen, R.id.hour_num)));
        // Tapping the marker lists that group's houses; only house 3 remains after the filters.
        tap(map(), screen.findViewById(R.id.map), "望京花园");
        waitFor(() -> rows().equals("3"));

        screen.findViewById(R.id.adder).performClick();
        // The address picker is started for a result, so it is built by hand from that intent and
        // its result is handed back through receiveResult.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        HourAdderAactivity picker = Robolectric.buildActivity(HourAdderAactivity.class, ask).setup().get();
        ((EditText) picker.findViewById(R.id.et_adder)).setText("国贸大厦");
        picker.findViewById(R.id.bt_sure).performClick();
        shadowOf(screen).receiveResult(ask, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("国贸大厦", text(screen, R.id.adder_name));
    }

    @Test
    public void aStationNeedsItsLineFirstThenItAndATypedRentNarrowTheMap() {
        fix(screen, GUOMAO, "北京市", "010");
        screen.findViewById(R.id.hour_sxun).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filters.findViewById(R.id.ditie_end).performClick();
        // A station before a line is refused with a toast, and so is an area before a region.
        assertEquals("请先选择地铁线路列表", ShadowToast.getTextOfLatestToast());
        filters.findViewById(R.id.quyu_end).performClick();
        assertEquals("请先选择区域列表", ShadowToast.getTextOfLatestToast());

        filters.findViewById(R.id.ditie_star).performClick();
        pick("10号线");
        filters.findViewById(R.id.ditie_end).performClick();
        pick("国贸");
        filters.findViewById(R.id.but_comit).performClick();
        waitFor(() -> groups(map()).equals("国贸公寓:1"));
        // Outstanding work is allowed to finish before the rent range is typed, so the next
        // commit's answer is the one awaited.
        settle();
        ((EditText) filters.findViewById(R.id.yue_start)).setText("5000");
        ((EditText) filters.findViewById(R.id.yue_end)).setText("6000"); // house 1 rents for 8500
        filters.findViewById(R.id.but_comit).performClick();
        waitFor(() -> "共0套房源".equals(text(screen, R.id.hour_num)));
        assertEquals("", groups(map())); // no house: no marker left either
    }

    /** The group's first page failed to load; a pull-up afterwards does not crash on the list that was never made. */
    @Test
    public void aPullUpAfterAFailedFirstPage() {
        fix(screen, GUOMAO, "北京市", "010");
        waitFor(() -> groups(map()).equals("国贸公寓:1"));
        whileServerDown(() -> {
            // The tap happens while the server is down, so the group's first page fails.
            tap(map(), screen.findViewById(R.id.map), "国贸公寓");
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The listener is read from the pull view's private field and called directly.
        PullToRefreshBase.OnRefreshListener<ListView> listener = ReflectionHelpers.getField(list(), "listener");
        listener.onPullUpToRefresh(list()); // as the library hands it (its stand-in refuses the gesture on an empty list)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle(); // the answer to page 2 is handled
        // Page 2 is answered, but the list stays empty and nothing throws.
        assertEquals("", rows());
    }

    @Test
    public void eachGroupListStartsAtPageOneAndAFailedPageIsAskedAgain() {
        // Copies 21 to 30 of house 1 and 31 to 40 of house 3 are added.
        copyHouse(store, "1", 21, 30); // 11 whole houses in each group
        copyHouse(store, "3", 31, 40);
        fix(screen, GUOMAO, "北京市", "010");
        waitFor(() -> groups(map()).equals("国贸公寓:11"));
        tap(map(), screen.findViewById(R.id.map), "国贸公寓");
        // A page holds 10 rows, so the 11th house arrives only with the pull-up.
        waitFor(() -> rows().split(",").length == 10);
        pullUp();
        waitFor(() -> rows().split(",").length == 11);

        // Moving the camera to WANGJING at zoom 15 reloads the groups for that place.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(WANGJING, 15));
        waitFor(() -> groups(map()).equals("望京花园:11"));
        tap(map(), screen.findViewById(R.id.map), "望京花园");
        // The list must start with house 3 and hold 10 rows: page 1 of the new group, not a
        // continuation of the previous group's paging.
        waitFor(() -> rows().startsWith("3,") && rows().split(",").length == 10);
        whileServerDown(() -> {
            pullUp();
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
            // The footer text is empty once the failed pull-up ends.
            assertEquals("", footer(list())); // the spinner stopped
        });
        pullUp();
        // Reaching 11 rows shows the retry asked for page 2 again rather than skipping to page 3.
        waitFor(() -> rows().split(",").length == 11); // page 2 of this group
    }

    /**
     * Reads the activity's private aMap field, so the tests can read its markers and move its
     * camera.
     */
    AMap map() {
        return ReflectionHelpers.getField(screen, "aMap");
    }

    /** Taps this row of the list dialog that comes up. */
    static void pick(String item) {
        // Waits until the latest alert dialog is showing and lists the item, because the items may
        // load after the dialog opens.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()).contains(item));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks by position, found from the item's index in the dialog's list.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
    }
}
