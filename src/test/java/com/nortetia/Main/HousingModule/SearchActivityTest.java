/*
 * Drives the house search screen and the house list it opens, against the store that server()
 * returns. A search passes its keyword to HousingActivity in the "dishName" extra. The keyword
 * then appears in the signed-in user's history on the next search screen, and tapping a history
 * row runs the same search again. The second test checks that history is kept per user, both on
 * screen and in the store's searchHistory table. rows() is the shared helper: it waits until the
 * house list holds rows and returns how many there are.
 */
package com.nortetia.Main.HousingModule;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Frament.HousingActivity;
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

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Store store;

    @Before
    public void setUp() {
        store = server();
        // CityId is stored before any activity is built, so every screen created in these tests
        // finds the same value in SpUtil.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityId", "1");
    }

    @Test
    public void aKeywordOpensTheListAndStaysInTheHistory() {
        logIn(store, "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("name", "国贸");
        // setup() runs create, start and resume, so the keyword from the "name" extra is already
        // in the field when it is checked.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("国贸", ((EditText) search.findViewById(R.id.et_name)).getText().toString());
        search.findViewById(R.id.search).performClick();
        // A search starts the list and closes itself, so the search screen does not stay behind
        // it.
        assertTrue(search.isFinishing());
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals("国贸", list.getStringExtra("dishName"));
        // Two rows are expected for this keyword from the stub server's data.
        assertEquals(2, rows(Robolectric.buildActivity(HousingActivity.class, list).setup().get()));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) again.findViewById(R.id.lv_hous_search);
        // The adapter may still be null when the screen is first built, so the condition checks
        // for null before counting the single history entry.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        TextView row = (TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.name_servh);
        assertEquals("国贸", row.getText().toString());
        // performItemClick with a null view at position 0 is enough to fire the list's item
        // listener.
        history.performItemClick(null, 0, 0);
        assertEquals("国贸", shadowOf(again).getNextStartedActivity().getStringExtra("dishName"));
    }

    @Test
    public void clearEmptiesOnlyThisUsersHistory() {
        logIn(store, "13800000002");
        // User 2 searches first and then user 1, so the store holds one keyword for each user
        // before the clear.
        searchFor("国贸");
        logIn(store, "13800000001");
        searchFor("望京");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) search.findViewById(R.id.lv_hous_search);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1); // not the other user's
        search.findViewById(R.id.qchu).performClick();
        // The toast and the emptied list are checked in one condition, so the wait ends only when
        // both have happened.
        waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()) && history.getAdapter().getCount() == 0);
        // Exactly one row is left in the store, user 2's keyword, which user 1's clear did not
        // touch.
        assertEquals(1, store.table("searchHistory").size());
        assertEquals("国贸", store.table("searchHistory").get(0).get("keyword").getAsString());
    }

    /** Opens the house list with the keyword, as a search does, and waits for its rows. */
    private static void searchFor(String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HousingActivity.class).putExtra("dishName", keyword);
        // The count is discarded; the call is made only to wait for the list to load, so that the
        // search is recorded before the caller goes on.
        rows(Robolectric.buildActivity(HousingActivity.class, intent).setup().get());
    }

    /**
     * Waits until the ListView inside the PullToRefreshListView has at least one row, then returns
     * the count; a keyword with no results would never satisfy the condition.
     */
    private static int rows(HousingActivity houses) {
        ListView list = ((PullToRefreshListView) houses.findViewById(R.id.lv_hour_fy)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list.getAdapter().getCount();
    }
}
