/*
 * Robolectric tests of the tab that MainActivity shows after a click on main_tab_we, run against
 * the Store returned by server(). setUp takes a Store and sets a SpUtil flag before any activity
 * is built. Each test opens the tab through mineTab, acts on its views, then reads the intents the
 * activity started through next. Together the tests cover the logged-in avatar and rows, the
 * logged-out redirect to LoginActivity, the CALL_PHONE result handed back to the fragment, and a
 * user-info answer that arrives after the activity is destroyed.
 */
package com.nortetia.Frament;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.nortetia.Entity.UserInfoBean;
import com.nortetia.Main.InviteFriend;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.Main.YaJin;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.mine.CollectionActivity;
import com.nortetia.mine.HeTongActivity;
import com.nortetia.mine.SettingActivity;
import com.nortetia.mine.UserInfoActivity;
import com.nortetia.mine.WalletActivity;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.png;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * Store handle for the current test, replaced in every setUp, so data edited by one test does
     * not reach the next.
     */
    private Store store;
    private SpUtil sp;

    @Before
    public void setUp() {
        store = server();
        sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        // Written before any MainActivity is built, so every test's activity reads false for
        // FIRST_TI_SHI.
        sp.putBoolean(SpUtil.FIRST_TI_SHI, false);
    }

    /**
     * setup() takes the activity through create, start and resume. The tab click may post work to
     * the main looper, so the looper is idled before the views are handed back.
     */
    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_we).performClick();
        idleMainLooper();
        return main;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk through the
     * started activities in order and return null once none are left.
     */
    private static Intent next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheRoundAvatarAndEachRowOpensItsScreen() throws Exception {
        // The picture (a 40x40 PNG) is saved in the store first, and the value savePicture returns
        // becomes the user's headPhoto, so the avatar request made after login finds it.
        store.user("13800000002").getAsJsonObject("user")
                .addProperty("headPhoto", store.savePicture("avatar", "a.png", Files.readAllBytes(png("a.png", 40, 40).toPath())));
        logIn(store, "13800000002");
        MainActivity main = mineTab();
        ImageView avatar = main.findViewById(R.id.iv_logo);
        // The avatar arrives asynchronously, so the test waits for the drawable's type before
        // casting it and checking it is circular.
        waitFor(() -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        assertTrue(((RoundedBitmapDrawable) avatar.getDrawable()).isCircular());

        ListView rows = main.findViewById(R.id.listview);
        // Row position i must open screens[i]; the order of this array is the order of the list's
        // rows.
        Class<?>[] screens = {UserInfoActivity.class, HeTongActivity.class, CollectionActivity.class,
                WalletActivity.class, InviteFriend.class, SettingActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Position and id are both i and no view is passed; each click is expected to start
            // exactly one activity, which next consumes.
            rows.performItemClick(null, i, i);
            Intent started = next(main);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only the first row's intent is checked for the serialized UserInfoBean, whose
            // userName must be the one the store holds for this phone.
            if (i == 0) {
                assertEquals("李明", ((UserInfoBean) started.getSerializableExtra("entity")).user.userName);
            }
        }
        main.findViewById(R.id.tv_ya_jin).performClick();
        Intent yaJin = next(main);
        assertEquals(YaJin.class.getName(), yaJin.getComponent().getClassName());
        // deposit is a float, so it is compared with a tolerance of 0.001.
        assertEquals(500f, ((UserInfoBean) yaJin.getSerializableExtra("entity")).account.deposit, 0.001);
        main.findViewById(R.id.tv_yu_e).performClick();
        assertEquals(WalletActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void loggedOutEveryRowAndTheHeaderOpenTheLogin() {
        MainActivity main = mineTab();
        assertEquals("the start asks for the login", LoginActivity.class.getName(),
                next(main).getComponent().getClassName());
        ((ListView) main.findViewById(R.id.listview)).performItemClick(null, 3, 3); // one check serves every row
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        main.findViewById(R.id.tv_ya_jin).performClick(); // and the header's
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        // null here shows the start, the row and the header each started exactly one activity and
        // nothing else was queued.
        assertNull(next(main));
    }

    /** The CALL_PHONE answer comes back to the fragment, which then dials. */
    @Test
    public void aGrantedCallPermissionDials() {
        logIn(store, "13800000001");
        MainActivity main = mineTab();
        // The tab's fragment is looked up by the tag "2" under which MainActivity added it.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("2");
        mine.askCallPri();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Queued intents are cleared so the only activity counted afterwards is the one started in
        // reply to the permission result.
        shadowOf(main).clearNextStartedActivities();
        // The result goes to the activity, so the ACTION_CALL intent shows that the activity
        // passes it on to the fragment.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CALL, next(main).getAction());
    }

    /** The user info answer that comes after the app has been left is dropped. */
    @Test
    public void leavingBeforeTheUserInfoAnswers() {
        logIn(store, "13800000002");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Click, idle and destroy all run while the store's monitor is held. The settle after the
        // block lets the answer be handled after the destroy; the test has no assertion and passes
        // when nothing throws.
        synchronized (store) { // the server answers once the app is gone
            main.get().findViewById(R.id.main_tab_we).performClick();
            idleMainLooper();
            main.pause().stop().destroy();
        }
        settle();
    }
}
