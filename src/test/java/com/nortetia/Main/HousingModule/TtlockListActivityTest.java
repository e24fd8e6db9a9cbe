/*
 * Covers the lock-key list. It is reached from the main screen's adder button, lists the signed-in
 * user's keys, and tapping a key opens its door, which is reported by a toast. setUp signs in the
 * user with phone 13800000002 and marks the first-start help as seen, so MainActivity opens
 * without the help dialog. The second test checks that a tap still works after another activity
 * was paused over the list and then destroyed only after the list resumed.
 */
package com.nortetia.Main.HousingModule;

import android.content.Intent;
import android.widget.ListView;

import com.nortetia.Main.Login.LoginActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TtlockListActivityTest {

    @Before
    public void setUp() {
        Store store = server();
        SpUtil sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        logIn(store, "13800000002");
        // With the flag left at its default, MainActivity would show its first-start help dialog,
        // as MainActivityTest shows.
        sp.putBoolean(SpUtil.FIRST_TI_SHI, false);
    }

    @Test
    public void theMapTabsLockEntryListsTheUsersKeysAndATapOpensTheDoor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.adder).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The intent is only recorded, not run, so the test checks its target class by name and
        // then builds that activity itself.
        assertEquals(TtlockListActivity.class.getName(), open.getComponent().getClassName());
        TtlockListActivity locks = Robolectric.buildActivity(TtlockListActivity.class, open).setup().get();
        ListView keys = locks.findViewById(R.id.lv_keys);
        // Two keys are expected for this user; the ListView's count comes from its adapter.
        waitFor(() -> keys.getCount() == 2);
        assertEquals("国贸公寓 1201", keys.getItemAtPosition(0));
        keys.performItemClick(null, 0, 0);
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must also have been dismissed by the time the success toast appears.
        assertFalse(locks.progressDialog.isShowing());
    }

    @Test
    public void theDoorStillOpensAfterAnotherScreenClosedOverTheList() {
        ActivityController<TtlockListActivity> locks = Robolectric.buildActivity(TtlockListActivity.class).setup();
        ListView keys = locks.get().findViewById(R.id.lv_keys);
        waitFor(() -> keys.getCount() == 2);
        // These steps copy another screen opening over the list: the list pauses, LoginActivity
        // comes up and pauses, and then the list resumes.
        locks.pause();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.pause();
        locks.resume();
        login.stop().destroy(); // it goes after the list is back on screen
        // Position 1 taps the second key, so this test covers a different row from the first test.
        keys.performItemClick(null, 1, 1);
        waitFor(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
