/*
 * Tests MainActivity's tabs, dialogs and back key against the stub server. shown() returns the
 * single visible fragment and fails if two are visible at once. On a first start the map tab shows
 * with a help dialog, and closing the dialog opens the login; SpUtil.FIRST_TI_SHI then keeps the
 * help from showing again, which is why the other tests set it to false first. Further tests cover
 * the deposit prompt after logging in with no deposit, switching tabs without adding fragments
 * twice, recreating the screen, and the two-press exit, whose System.exit is caught by a
 * SecurityManager.
 */
package com.nortetia.Main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.nortetia.Frament.FangYuanFragment;
import com.nortetia.Frament.KanFangDateFragment;
import com.nortetia.Frament.MineFragment;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.activity.PayYaJin;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Store store;

    @Before
    public void setUp() {
        store = server();
    }

    /**
     * Walks every fragment the support manager holds. Hidden tabs stay in that list, so visibility
     * is what tells which tab is on screen; the method returns null when none is visible.
     */
    private Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // A second visible fragment finds visible already set and fails here with this
                // message.
                assertEquals("one tab shows at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void firstStartShowsTheMapTabTheHelpOnceAndTheLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof FangYuanFragment);
        // The latest dialog is taken to be the help, recognised by its close button.
        Dialog help = ShadowDialog.getLatestDialog();
        assertNotNull(help.findViewById(R.id.iv_close));
        help.findViewById(R.id.iv_close).performClick();
        assertFalse(help.isShowing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Counting shown dialogs before and after a second start proves that no new dialog
        // appeared, without depending on which dialog is the latest.
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("the help shows on the first start only", dialogs, ShadowDialog.getShownDialogs().size());
        // The default is true, so the assertion fails if the flag was never written.
        assertFalse(SpUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean(SpUtil.FIRST_TI_SHI, true));
    }

    @Test
    public void loginWithNoDepositBringsTheDepositPrompt() {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean(SpUtil.FIRST_TI_SHI, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // With no user signed in, MainActivity opens the login on start; that intent is reused so
        // the login runs as it would from here.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.ed_login_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.ed_login_psw)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        waitFor(login::isFinishing);

        // Pausing and resuming brings MainActivity back to the front after the login, which is
        // when the deposit prompt is expected.
        controller.pause().resume();
        assertTrue(shown(main) instanceof FangYuanFragment);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.bt_sure).performClick();
        // Confirming the prompt leads to the deposit payment screen.
        assertEquals(PayYaJin.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        controller.pause().resume();
        // Another resume must not open a new dialog, so the latest dialog is still the same prompt
        // object.
        assertSame("the prompt shows once per login", prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tabsShowTheirScreenAndTheMineTabLoadsTheUser() {
        SpUtil sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.putBoolean(SpUtil.FIRST_TI_SHI, false);
        logIn(store, "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.main_tab_fuwu).performClick();
        // Idling the main looper runs any tasks the tap posted before visibility is checked.
        idleMainLooper();
        assertTrue(shown(main) instanceof KanFangDateFragment);
        main.findViewById(R.id.main_tab_we).performClick();
        idleMainLooper();
        Fragment mine = shown(main);
        assertTrue(mine instanceof MineFragment);
        // The user's name arrives from the server, so it is awaited; the deposit and balance are
        // then matched by substring, because their text holds more than the number.
        waitFor(() -> "李明".equals(((TextView) main.findViewById(R.id.mine_user_name)).getText().toString()));
        assertTrue(((TextView) main.findViewById(R.id.tv_ya_jin)).getText().toString().contains("500"));
        assertTrue(((TextView) main.findViewById(R.id.tv_yu_e)).getText().toString().contains("1000"));

        List<Fragment> before = main.getSupportFragmentManager().getFragments();
        main.findViewById(R.id.main_tab_we).performClick();
        idleMainLooper();
        assertSame(mine, shown(main));
        // Tapping the current tab again keeps the same fragment and adds no new one.
        assertEquals(before, main.getSupportFragmentManager().getFragments());
    }

    @Test
    public void aRecreatedScreenKeepsOneOfEachTab() {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean(SpUtil.FIRST_TI_SHI, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_fuwu).performClick();
        idleMainLooper();
        // recreate() destroys the activity and rebuilds it from its saved state.
        MainActivity main = controller.recreate().get();
        idleMainLooper();
        // Two fragments are expected, matching the two tabs opened before recreating, so none was
        // added a second time, and the map tab shows again after the rebuild.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(main) instanceof FangYuanFragment);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putBoolean(SpUtil.FIRST_TI_SHI, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows a warning, which starts the two-second
        // window.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The replacement turns System.exit into a SecurityException carrying the status, so the
        // second press cannot stop the test JVM; checkPermission is left empty so every other
        // check passes, including the one for restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // If this press does not reach System.exit, the catch is skipped and only isFinishing
            // is checked below.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // The previous manager is restored even if the assertion in the catch fails, so later
            // tests run with it.
            System.setSecurityManager(before);
        }
        // The activity must be finishing whether or not the exit call was reached.
        assertTrue(main.isFinishing());
    }
}
