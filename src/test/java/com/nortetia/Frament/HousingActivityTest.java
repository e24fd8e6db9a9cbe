/*
 * Runs HousingActivity, the filtered house list, against the stub server, with 北京 (id "1") stored
 * as the current city before each test. Each test builds the screen from an intent carrying only
 * extras and waits for the first rows. It then works the class, area and type popups, the rent and
 * room filter, pull-to-refresh paging, or an offline or server-down failure, checking after each
 * step the house ids the list shows. Popups are read back from the latest popup window, so each
 * pick clicks its header first and only then taps a row.
 */
package com.nortetia.Frament;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.HousinItemModol;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.Main.HousingModule.SearchActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.nortetia.TestSupport.copyHouse;
import static com.nortetia.TestSupport.footer;
import static com.nortetia.TestSupport.header;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HousingActivityTest {
    private Store store;

    @Before
    public void setUp() {
        store = server();
        // The screen reads the city from preferences when it opens, so both keys are set before
        // open().
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityId", "1");
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityName", "北京");
    }

    @Test
    public void listsTheCityHousesAndOpensOne() {
        // An empty dishName means no keyword: all five seeded Beijing houses, ids 1 to 5.
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        ListView list = list(screen).getRefreshableView();
        // Position 2 is the third row, house "3".
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
        // On this screen the filter button goes back to MainActivity.
        screen.findViewById(R.id.sxuan).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void classAreaAndTypePopupsEachNarrowTheList() {
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        // Row 0 of each popup is the "all" choice that lifts that filter again.
        pick(screen, R.id.hour_xiezilou, 1); // 商业办公
        waitFor(() -> ids(screen).equals("5"));
        pick(screen, R.id.hour_xiezilou, 0); // 全部
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        screen.findViewById(R.id.hour_price).performClick();
        ListView areas = popupList();
        waitFor(() -> areas.getAdapter().getCount() == 3); // the whole city, 朝阳区, 海淀区
        // Row 0 shows the city name; row 2, 海淀区, holds only house 5 and becomes the header's
        // label.
        assertEquals("北京", text(areas.getAdapter().getView(0, null, areas), R.id.tv_item_name));
        areas.performItemClick(null, 2, 2);
        waitFor(() -> ids(screen).equals("5"));
        assertEquals("海淀区", text(screen, R.id.zuj_tv));
        pick(screen, R.id.hour_price, 0); // the whole city again
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        pick(screen, R.id.hours_LeiXing, 1); // 合租
        // Only houses 2 and 4 are 合租, which also becomes the type header's label.
        waitFor(() -> ids(screen).equals("2,4"));
        assertEquals("合租", text(screen, R.id.tv_leiXing));
    }

    @Test
    public void rentAndRoomFilterAndClearAllPutsBothBack() {
        JsonObject floor = store.find("houses", "id", "5").deepCopy(); // dearer than the widest bracket
        floor.addProperty("id", 7);
        floor.addProperty("monthRent", 120000);
        store.table("houses").add(floor);
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        screen.findViewById(R.id.hour_sort).performClick();
        // The filter popup's view is kept: bt_sure applies rent 8000以上 with rooms 二室, leaving
        // house 1, and bt_clearAll on the same view lifts both.
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filters.findViewById(R.id.rb6).performClick(); // 8000以上
        filters.findViewById(R.id.rb8).performClick(); // 二室
        filters.findViewById(R.id.bt_sure).performClick();
        waitFor(() -> ids(screen).equals("1"));
        filters.findViewById(R.id.bt_clearAll).performClick();
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
    }

    @Test
    public void pullUpPagesAndStopsAtTheLastPage() {
        // Eight copies of house 3 (ids 11 to 18) make 13 houses: page one shows 1 to 5 and 11 to
        // 15, page two the last three.
        copyHouse(store, "3", 11, 18);
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5,11,12,13,14,15"));
        pull(list(screen), -600);
        waitFor(() -> ids(screen).equals("1,2,3,4,5,11,12,13,14,15,16,17,18"));
        // A page shorter than ten rows is the last, so the footer goes blank and the next pull-up
        // leaves it blank.
        waitFor(() -> footer(list(screen)).isEmpty());
        pull(list(screen), -600); // the last page came: no pull-up any more
        assertEquals("", footer(list(screen)));
    }

    @Test
    public void pullIndicatorStopsAfterANetworkError() {
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        whileServerDown(() -> {
            // A positive distance pulls down to refresh from the top.
            pull(list(screen), 600);
            assertEquals("正在刷新...", header(list(screen)));
            assertEquals(0, list(screen).getRefreshableView().getCount()); // the old rows went with the list a tap reads
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure toast the refreshing header is cleared.
            assertEquals("", header(list(screen)));
        });
    }

    /** A pull-up that fails (offline, or on the network) stops its spinner, and the next one asks the same page. */
    @Test
    public void aFailedPullUpIsAskedAgain() {
        copyHouse(store, "3", 11, 18);
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).split(",").length == 10);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be put back after the offline pull.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        pull(list(screen), -600);
        // Offline, the pull-up toasts at once and stops its footer spinner.
        assertEquals("请检查网络！", ShadowToast.getTextOfLatestToast());
        assertEquals("", footer(list(screen)));
        shadowOf(network).setActiveNetworkInfo(online);
        whileServerDown(() -> {
            pull(list(screen), -600);
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", footer(list(screen)));
        });
        // With the server back, this pull-up still asks page 2: ten rows plus houses 16 to 18 make
        // 13.
        pull(list(screen), -600);
        waitFor(() -> ids(screen).split(",").length == 13); // page 2
    }

    @Test
    public void appliesTheStartersTypeClassAndKeyword() {
        // Type "1" and classId "1" with keyword 望京 leave only house 4; the headers show the
        // keyword and the names of the chosen type and class.
        HousingActivity screen = open(new Intent().putExtra("dishName", "望京").putExtra("type", "1").putExtra("classId", "1"));
        waitFor(() -> ids(screen).equals("4"));
        assertEquals("望京", text(screen, R.id.et_name));
        assertEquals("合租", text(screen, R.id.tv_leiXing));
        assertEquals("房屋出租", text(screen, R.id.xiezilou_tv));
    }

    /** A keyword over 10 characters shows shortened; the search box hands the whole keyword on. */
    @Test
    public void theSearchBoxHandsTheWholeKeywordOn() {
        // The 12-character keyword shows as 鼓楼花园 两室一厅 plus "...", while the intent to the search
        // screen carries it whole.
        HousingActivity screen = open(new Intent().putExtra("dishName", "鼓楼花园 两室一厅 精装"));
        assertEquals("鼓楼花园 两室一厅...", text(screen, R.id.et_name));
        screen.findViewById(R.id.et_name).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("鼓楼花园 两室一厅 精装", next.getStringExtra("name"));
    }

    private static HousingActivity open(Intent intent) {
        // setClass lets callers pass an intent that holds only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), HousingActivity.class);
        return Robolectric.buildActivity(HousingActivity.class, intent).setup().get();
    }

    /** Opens the header's popup and taps its row. */
    private static void pick(HousingActivity screen, int header, int row) {
        screen.findViewById(header).performClick();
        // popupList() reads the newest popup, which is the one the click just opened.
        popupList().performItemClick(null, row, row);
    }

    private static ListView popupList() {
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_hour_xiezilou);
    }

    private static PullToRefreshListView list(HousingActivity screen) {
        return (PullToRefreshListView) screen.findViewById(R.id.lv_hour_fy);
    }

    /** The ids of the rows the list shows. */
    private static String ids(HousingActivity screen) {
        ListView list = list(screen).getRefreshableView();
        List<String> ids = new ArrayList<>();
        // There is no null check: the list's adapter must already be set when this runs.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((HousinItemModol) list.getAdapter().getItem(i)).getId());
        return String.join(",", ids);
    }
}
