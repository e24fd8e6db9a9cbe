/*
 * Checks the search screen as TypeActivity opens it: the tapped category sets the title and the
 * type extra passed on to the list, typed text or a history row supplies dishName, and the clear
 * button empties the history both on screen and in the store. setUp resets the store, stores
 * CityId "1" and logs in before any screen is built.
 */
package com.nortetia.Main.MessageModule;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchtypeActivityTest {
    private Store store;

    @Before
    public void setUp() {
        store = server();
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString("CityId", "1");
        logIn(store, "13800000001");
    }

    @Test
    public void theChosenTypeTitlesTheSearchAndGoesToTheList() {
        // This category passes type "1"; the one in the history test passes "0".
        SearchtypeActivity search = choose(R.id.ershouf_rl);
        assertEquals("二手房", ((TextView) search.findViewById(R.id.tv_name)).getText().toString());
        ((EditText) search.findViewById(R.id.et_name)).setText("国贸");
        search.findViewById(R.id.search).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals("1", list.getStringExtra("type")); // the list reads it (HousingActivityTest)
        assertEquals("国贸", list.getStringExtra("dishName"));
    }

    @Test
    public void historyRowOpensTheListAndClearEmptiesIt() {
        // Opening the house list with a dishName is what records a search history row, so the
        // history exists before the search screen loads it.
        Intent searched = new Intent(RuntimeEnvironment.getApplication(), HousingActivity.class).putExtra("dishName", "望京");
        Robolectric.buildActivity(HousingActivity.class, searched).setup();
        // Waits for that row before TypeActivity runs, or the history list could load empty.
        waitFor(() -> store.table("searchHistory").size() == 1);
        SearchtypeActivity search = choose(R.id.xiezilou_rl);
        assertEquals("写字楼出租", ((TextView) search.findViewById(R.id.tv_name)).getText().toString());
        ListView history = (ListView) search.findViewById(R.id.lv_hous_search);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);
        // No row view is passed; the click carries only position 0.
        history.performItemClick(null, 0, 0);
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals("望京", list.getStringExtra("dishName"));
        assertEquals("0", list.getStringExtra("type"));
        search.findViewById(R.id.qchu).performClick();
        // The adapter and the store table must both end empty after the clear.
        waitFor(() -> history.getAdapter().getCount() == 0);
        assertEquals(0, store.table("searchHistory").size());
    }

    /** Taps a category in TypeActivity and opens the search it starts. */
    private static SearchtypeActivity choose(int category) {
        // choose builds the real TypeActivity, so the extras reach SearchtypeActivity exactly as
        // that screen sets them.
        TypeActivity type = Robolectric.buildActivity(TypeActivity.class).setup().get();
        type.findViewById(category).performClick();
        return Robolectric.buildActivity(SearchtypeActivity.class, shadowOf(type).getNextStartedActivity()).setup().get();
    }
}
