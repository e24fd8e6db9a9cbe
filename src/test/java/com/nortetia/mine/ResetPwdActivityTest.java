/*
 * Changes user 13800000001's password on the reset screen. A wrong old password is refused with a
 * message and leaves the stored password unchanged. The right one saves the new password and
 * closes the screen.
 */
package com.nortetia.mine;

import android.app.Activity;
import android.widget.EditText;

import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResetPwdActivityTest {

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() {
        Store store = server();
        logIn(store, "13800000001");
        Activity screen = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_yuan_mi_ma)).setText("wrong");
        ((EditText) screen.findViewById(R.id.et_new_login_pwd)).setText("n3");
        ((EditText) screen.findViewById(R.id.et_chongFu_pwd)).setText("n3");
        screen.findViewById(R.id.bt_sure).performClick();
        // The refusal arrives asynchronously, so the toast is awaited before the store is checked.
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(store.passwordIs("13800000001", "n3"));

        ((EditText) screen.findViewById(R.id.et_yuan_mi_ma)).setText("123456");
        // 123456 is the user's password in a fresh store. The new and repeat fields still hold n3
        // from the first attempt.
        screen.findViewById(R.id.bt_sure).performClick();
        waitFor(screen::isFinishing);
        assertTrue(store.passwordIs("13800000001", "n3"));
    }
}
