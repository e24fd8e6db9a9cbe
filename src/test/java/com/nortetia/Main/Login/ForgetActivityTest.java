/*
 * Covers the forgotten-password screen. The first test requests a code for a phone, types the code
 * the stub store recorded for it along with a new password, and checks that the store now accepts
 * that password. The second test takes the server down during the code request and checks that the
 * loading dialog is closed after the network-failure toast.
 */
package com.nortetia.Main.Login;

import android.app.Activity;
import android.widget.EditText;

import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ForgetActivityTest {

    @Test
    public void setsTheNewPasswordWithTheCode() {
        Store store = server();
        Activity screen = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_forget_phone)).setText("13800000001");
        screen.findViewById(R.id.bt_getAuthCode).performClick();
        // The code is read from the store rather than typed by hand, and only once it exists,
        // because the request completes later than the click.
        waitFor(() -> store.lastCode("13800000001") != null);
        ((EditText) screen.findViewById(R.id.ed_foget_code)).setText(store.lastCode("13800000001"));
        ((EditText) screen.findViewById(R.id.ed_forget_psw)).setText("new456");
        screen.findViewById(R.id.bt_login_comit).performClick();
        // The screen finishing marks a successful reset; the stored password is checked only after
        // that.
        waitFor(screen::isFinishing);
        assertTrue(store.passwordIs("13800000001", "new456"));
    }

    @Test
    public void aFailedCodeRequestClosesTheLoadingDialog() {
        server();
        Activity screen = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.ed_forget_phone)).setText("13800000001");
        // Both the click and the wait run inside whileServerDown, so the request fails; the dialog
        // is checked after the block returns.
        whileServerDown(() -> {
            screen.findViewById(R.id.bt_getAuthCode).performClick();
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The latest dialog is the loading dialog that the click opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
