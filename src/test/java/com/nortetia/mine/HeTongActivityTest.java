/*
 * Drives the contract list and detail screens against the stub store as user 13800000002. The list
 * filters by the chosen tab, a row opens the detail, and the detail's pay button and photo grid
 * follow the contract's state. Each test builds a fresh store with server() and logs in before
 * building an activity. It then waits with waitFor conditions for that activity's loads instead of
 * fixed delays.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.HeTongInnerEnity;
import com.nortetia.R;
import com.nortetia.stubserver.Store;
import com.nortetia.widget.photopicker.PhotoPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeTongActivityTest {
    /**
     * Four-digit year, then two-digit month and day, split by '-' or '.', so 2027-01-08 and
     * 2027.01.08 both match. The tests join it with a separator to check a date range.
     */
    private static final String DATE = "\\d{4}[-.]\\d{2}[-.]\\d{2}";

    /** The tab just chosen is the status asked for; the row's and the detail's dates show as dates. */
    @Test
    public void listsByTheTabChosenAndOpensTheDetail() {
        Store store = server();
        logIn(store, "13800000002");
        HeTongActivity screen = Robolectric.buildActivity(HeTongActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // On the first tab only contract 1 is listed. Checking the id as well as the count is what
        // tells the two tabs apart.
        waitFor(() -> list.getAdapter().getCount() == 1 && "1".equals(row(list).id)); // 待付款

        screen.findViewById(R.id.rb_finance).performClick();
        // Switching tabs replaces the rows: the count stays 1 but the row becomes contract 2.
        waitFor(() -> list.getAdapter().getCount() == 1 && "2".equals(row(list).id)); // 已付款
        // A fresh row view from the adapter, built with no convert view, reflects the current data
        // even though it is not attached to the list.
        View view = list.getAdapter().getView(0, null, list);
        // The lease text must be two dates joined by 至, so any other form of the period fails
        // here.
        assertTrue(((TextView) view.findViewById(R.id.tv_zuQiContent)).getText().toString().matches(DATE + "至" + DATE));

        list.performItemClick(view, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HeTongDetail.class.getName(), next.getComponent().getClassName());
        // Started activities are only recorded, so the detail is built by hand from the captured
        // intent.
        HeTongDetail detail = Robolectric.buildActivity(HeTongDetail.class, next).setup().get();
        waitFor(() -> text(detail, R.id.tv_hourseName).length() > 0);
        assertEquals("赵丽", text(detail, R.id.tv_fangDong));
        assertEquals("13900000012", text(detail, R.id.tv_fangDongPhone));
        assertEquals("1560元", text(detail, R.id.tv_serveFee));
        assertTrue(text(detail, R.id.tv_endTime).matches(DATE + "-" + DATE));
        // Contract 2 is already paid, so its pay button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_zhongZhiHeYue).getVisibility());

        GridView photos = detail.findViewById(R.id.myGrid);
        // Contract 2 has one attachment, so the grid holds one photo, and tapping it must open the
        // preview screen.
        assertEquals(1, photos.getAdapter().getCount());
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        assertEquals(PhotoPreviewActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** Back on the list while the server can't be reached: the list is told what its adapter holds. */
    @Test
    public void aFailedReloadOnReturnKeepsTheListConsistent() {
        logIn(server(), "13800000002");
        ActivityController<HeTongActivity> screen = Robolectric.buildActivity(HeTongActivity.class).setup();
        ListView list = ((PullToRefreshListView) screen.get().findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getCount() == 1);
        // Stopping and then restarting with the server down makes the screen's reload on return
        // fail.
        screen.pause().stop();
        whileServerDown(() -> screen.restart().resume());
        settle();
        // ListView.getCount returns the count the list last learned from its adapter. A mismatch
        // here means the adapter's data changed without the list being told.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    /** The unpaid contract's pay hands on the user's fee; a reload without attachment empties the grid. */
    @Test
    public void payHandsOnTheUsersFeeAndAReloadRefreshesTheGrid() {
        Store store = server();
        logIn(store, "13800000002");
        // Giving the owner's fee 4800, unlike the user's 5100, lets the pay intent show which of
        // the two fees was handed on.
        store.find("contracts", "id", "1").addProperty("ownerServiceFee", 4800);
        // Only the id is set, so the detail must fetch everything else for contract 1 from the
        // store.
        HeTongInnerEnity contract = new HeTongInnerEnity();
        contract.id = "1";
        ActivityController<HeTongDetail> detail = Robolectric.buildActivity(HeTongDetail.class,
                new Intent().putExtra("entity", contract)).setup();
        GridView photos = detail.get().findViewById(R.id.myGrid);
        // Contract 1 starts with two attachments.
        waitFor(() -> photos.getCount() == 2);
        detail.get().findViewById(R.id.bt_zhongZhiHeYue).performClick();
        assertEquals("5100", shadowOf(detail.get()).getNextStartedActivity().getStringExtra("feeMoney"));

        // An empty attachment string means no photos. The reload after pause and resume must clear
        // the grid, not keep the old two.
        store.find("contracts", "id", "1").addProperty("attachment", "");
        detail.pause().resume();
        settle();
        assertEquals(0, photos.getCount());
    }

    /**
     * Casts the adapter's first item. The waits above call it only once the count is 1, so
     * position 0 exists.
     */
    private static HeTongInnerEnity row(ListView list) {
        return (HeTongInnerEnity) list.getAdapter().getItem(0);
    }
}
