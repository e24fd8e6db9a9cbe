package com.nortetia.Frament;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.HousinItemModol;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.DSApi;
import com.nortetia.stubserver.Store;
import com.nortetia.widget.citypicker.CityBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp") // tall enough to show every row, so a pull-up can start at the list's end
public class HousingActivityTest {
    private Store store;

    @Before
    public void setUp() {
        store = server();
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityId", "1");
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityName", "北京");
    }

    @Test
    public void listsTheCityHousesAndOpensOne() {
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        ListView list = list(screen).getRefreshableView();
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
        screen.findViewById(R.id.sxuan).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void classAreaAndTypePopupsEachNarrowTheList() {
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        pick(screen, R.id.hour_xiezilou, 1); // 商业办公
        waitFor(() -> ids(screen).equals("5"));
        pick(screen, R.id.hour_xiezilou, 0); // 全部
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        screen.findViewById(R.id.hour_price).performClick();
        ListView areas = popupList();
        waitFor(() -> areas.getAdapter().getCount() == 3); // the whole city, 朝阳区, 海淀区
        assertEquals("北京", ((CityBean) areas.getAdapter().getItem(0)).getName());
        areas.performItemClick(null, 2, 2);
        waitFor(() -> ids(screen).equals("5"));
        assertEquals("海淀区", text(screen, R.id.zuj_tv));
        pick(screen, R.id.hour_price, 1);
        waitFor(() -> ids(screen).equals("1,2,3,4"));
        pick(screen, R.id.hours_LeiXing, 1); // 合租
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
        for (int id = 11; id <= 18; id++) {
            JsonObject h = store.find("houses", "id", "3").deepCopy();
            h.addProperty("id", id);
            store.table("houses").add(h);
        }
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5,11,12,13,14,15"));
        pull(screen, -600);
        waitFor(() -> ids(screen).equals("1,2,3,4,5,11,12,13,14,15,16,17,18"));
        waitFor(() -> footer(screen).isEmpty());
        pull(screen, -600); // the last page came: no pull-up any more
        assertEquals("", footer(screen));
    }

    @Test
    public void pullIndicatorStopsAfterANetworkError() {
        HousingActivity screen = open(new Intent().putExtra("dishName", ""));
        waitFor(() -> ids(screen).equals("1,2,3,4,5"));
        String server = DSApi.SERVER;
        DSApi.SERVER = DSApi.HOST + "/down/"; // nothing answers there
        try {
            pull(screen, 600);
            assertEquals("正在刷新...", header(screen));
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("", header(screen));
        } finally {
            DSApi.SERVER = server;
        }
    }

    @Test
    public void appliesTheStartersTypeClassAndKeyword() {
        HousingActivity screen = open(new Intent().putExtra("dishName", "望京").putExtra("type", "1").putExtra("classId", "1"));
        waitFor(() -> ids(screen).equals("4"));
        assertEquals("望京", text(screen, R.id.et_name));
        assertEquals("合租", text(screen, R.id.tv_leiXing));
        assertEquals("房屋出租", text(screen, R.id.xiezilou_tv));
    }

    private static HousingActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), HousingActivity.class);
        return Robolectric.buildActivity(HousingActivity.class, intent).setup().get();
    }

    /** Opens the header's popup and taps its row. */
    private static void pick(HousingActivity screen, int header, int row) {
        screen.findViewById(header).performClick();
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
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((HousinItemModol) list.getAdapter().getItem(i)).getId());
        return String.join(",", ids);
    }

    private static String text(HousingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The pull-down bar above the list and the pull-up bar below it. */
    private static String header(HousingActivity screen) {
        return ((TextView) list(screen).getChildAt(0)).getText().toString();
    }

    private static String footer(HousingActivity screen) {
        return ((TextView) list(screen).getChildAt(2)).getText().toString();
    }

    /** A finger drag over the list by dy pixels (down > 0, up < 0), then let go. */
    private static void pull(HousingActivity screen, int dy) {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lays the rows out first
        View v = list(screen);
        long t = SystemClock.uptimeMillis();
        int y = dy > 0 ? 100 : 1000;
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 4}, {MotionEvent.ACTION_MOVE, dy}, {MotionEvent.ACTION_UP, dy}};
        for (int[] s : steps) {
            MotionEvent e = MotionEvent.obtain(t, t, s[0], 100, y + s[1], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
