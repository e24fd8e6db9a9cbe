package com.nortetia.Main.HousingModule;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.SystemConsts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.nortetia.TestSupport.header;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HourxshifyActivityTest {

    /** The similar houses of house 1, nearest rent first, each with its monthly rent; a row opens its house. */
    @Test
    public void similarHousesShowTheirRentAndOpen() {
        server();
        HourxshifyActivity screen = open("1");
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_hour_xs)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals("望京花园 一室一厅", ((TextView) first.findViewById(R.id.tv_hour_name)).getText().toString());
        assertEquals("5200元/月", ((TextView) first.findViewById(R.id.tv_hour_price)).getText().toString());
        shadowOf(list).performItemClick(0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
    }

    /** A reload answered "4002" opens login and stops the pull indicator instead of leaving it spinning. */
    @Test
    public void aFailedReloadStopsThePullIndicator() {
        server();
        HourxshifyActivity screen = open("1");
        PullToRefreshListView list = screen.findViewById(R.id.lv_hour_xs);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString(SystemConsts.USER_TOKEN, "expired");
        pull(list, 400);
        assertEquals("正在刷新...", header(list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", header(list));
    }

    /**
     * House 5 has no similar house: "暂无数据", and a pull-up afterwards does not crash on the adapter
     * that was never made. (The pull-to-refresh stand-in refuses the pull-up gesture on a list
     * without rows, so the pull-up is handed to the screen's listener as the library hands it.)
     */
    @Test
    public void emptyFirstPageThenPullUp() {
        server();
        HourxshifyActivity screen = open("5");
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        PullToRefreshListView pull = screen.findViewById(R.id.lv_hour_xs);
        PullToRefreshBase.OnRefreshListener<ListView> listener = ReflectionHelpers.getField(pull, "listener");
        listener.onPullUpToRefresh(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle(); // the answer to page 2 is handled
        assertEquals(null, pull.getRefreshableView().getAdapter());
    }

    /** A reload that fails takes the old rows away together with the list a tap reads. */
    @Test
    public void aFailedReloadLeavesNoRowBehind() {
        server();
        PullToRefreshListView list = open("1").findViewById(R.id.lv_hour_xs);
        waitFor(() -> list.getRefreshableView().getAdapter() != null);
        whileServerDown(() -> {
            pull(list, 400);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(0, list.getRefreshableView().getAdapter().getCount());
    }

    /** A house without photos, drawn in a row that showed another house, shows the blank picture. */
    @Test
    public void aHouseWithoutPhotosShowsNoOtherHousesPicture() {
        server().find("houses", "id", "3").addProperty("photos", "");
        ListView list = ((PullToRefreshListView) open("1").findViewById(R.id.lv_hour_xs)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(1, null, list);
        list.getAdapter().getView(0, row, list);
        assertEquals(R.mipmap.huise, shadowOf(((ImageView) row.findViewById(R.id.hour_img)).getDrawable()).getCreatedFromResId());
    }

    private static HourxshifyActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourxshifyActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(HourxshifyActivity.class, intent).setup().get();
    }
}
