/*
 * Exercises the schedule screen against the stub store. User 13800000002's two viewings are
 * listed, a row opens its house, and the call button dials the contact. Confirming a viewing,
 * followed by a pull to refresh, makes its door code show. A second test starts with a rejected
 * token and checks that the login opens and the list stays empty.
 */
package com.nortetia.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The schedule screen (started by nothing in the app, so started directly). */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    /**
     * Builds a new row view with no convert view, so each call shows the adapter's current data.
     * The view is not one of the rows on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsConfirmsAndCallsFromTheScheduleScreen() {
        Store store = server();
        logIn(store, "13800000002");
        // CALL_PHONE is granted so the call button can start its dial intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        waitFor(() -> list.getCount() == 2);
        assertEquals("望京花园 一室一厅", ((TextView) row(list, 0).findViewById(R.id.tv_hour_name)).getText().toString());
        list.performItemClick(row(list, 0), 0, 0);
        Intent house = shadowOf(screen).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), house.getComponent().getClassName());
        // Row 0's house id, 3, is passed as the id extra to the house detail.
        assertEquals("3", house.getStringExtra("id"));

        row(list, 1).findViewById(R.id.tv_calls).performClick(); // the adapter's context is this screen
        // The dial may start after the click returns, so the started activity is peeked until one
        // appears.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("tel:13900000011", shadowOf(screen).getNextStartedActivity().getDataString());

        row(list, 1).findViewById(R.id.tv_sure).performClick();
        // Confirming saves a door code on appointment 1 in the store.
        waitFor(() -> store.find("appointment", "id", "1").has("keyboardPwd"));
        // pull(view, 400) pulls the list to refresh, and idling the main looper for 500 ms lets
        // the posted refresh steps run.
        pull(view, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After the reload the row shows the code 135790 and hides its confirm button.
        waitFor(() -> "135790".equals(((TextView) row(list, 1).findViewById(R.id.tv_key)).getText().toString()));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_sure).getVisibility());
    }

    @Test
    public void anExpiredTokenOpensTheLoginInsteadOfFailing() {
        server();
        // There is no logIn here: only a token the store rejects is saved, so the screen's first
        // request is refused.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString(SystemConsts.USER_TOKEN, "expired");
        ScheduleActivity screen = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Idling after the login opens lets any pending answer finish, and none of it may fill the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView().getCount());
    }
}
