/*
 * Tests the favourites list of the user logged in by setUp, whose store holds one favourite. The
 * first test reads that row, opens its house and removes it, which empties the store's table; the
 * second adds eleven favourites so the list needs a second page.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private Store store;

    @Before
    public void setUp() {
        store = server();
        logIn(store, "13800000002");
    }

    @Test
    public void showsTheFavouriteOpensItsHouseAndRemovesIt() {
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // The one seeded favourite of this user.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The row is built from the adapter directly, so the checks need no layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("望京花园 一室一厅", ((TextView) row.findViewById(R.id.tv_hour_name)).getText().toString());
        assertEquals("5200元/月", ((TextView) row.findViewById(R.id.tv_hour_price)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent house = shadowOf(screen).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), house.getComponent().getClassName());
        // The house id travels as a String extra.
        assertEquals("3", house.getStringExtra("id"));

        row.findViewById(R.id.tv_abort).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        // The table held only this row, so removing it leaves it empty.
        assertTrue(store.table("favorites").isEmpty());
    }

    @Test
    public void pagesThroughMoreFavouritesThanAPageHolds() {
        for (int i = 0; i < 11; i++) { // ten more of the user's own, and one of another user's
            JsonObject f = new JsonObject();
            f.addProperty("id", store.nextId("favorites"));
            // i from 0 to 9 gives user 2 ten more, 1 + 10 = 11 in all; i = 10 goes to user 1.
            // houseId cycles through 1 to 6, so houses repeat.
            f.addProperty("userId", i == 10 ? 1 : 2);
            f.addProperty("houseId", 1 + i % 6);
            store.table("favorites").add(f);
        }
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        PullToRefreshListView view = screen.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        // First page: 10 of the 11.
        waitFor(() -> list.getAdapter().getCount() == 10);
        pull(view, -300);
        // The pull-up brings the 11th; had user 1's favourite been included the count would reach
        // 12 and the wait would fail.
        waitFor(() -> list.getAdapter().getCount() == 11);
    }
}
