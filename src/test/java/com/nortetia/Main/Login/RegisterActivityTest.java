/*
 * Tests the registration screen, with a fresh RegisterActivity built for each test. A full
 * registration requests a code, takes it from the stub store, enters a password, and expects the
 * screen to finish with the store accepting that password. The local checks (empty phone, empty
 * code, agreement unticked) show their toast at once, and a wrong code shows the server's message;
 * none of these creates a user. The agreement row opens AgreeActivity.
 */
package com.nortetia.Main.Login;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private Store store;
    private Activity screen;

    @Before
    public void open() {
        store = server();
        screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithTheCodeTheServerSent() {
        type(R.id.ed_registr_phone, "13900001111");
        screen.findViewById(R.id.bt_getAuthCode).performClick();
        // The code exists in the store only after the request reaches the server, hence the wait.
        waitFor(() -> store.lastCode("13900001111") != null);
        type(R.id.ed_rigister_code, store.lastCode("13900001111"));
        type(R.id.ed_rigister_psw, "abc123");
        screen.findViewById(R.id.bt_rigister).performClick();
        waitFor(screen::isFinishing);
        assertTrue(store.passwordIs("13900001111", "abc123"));
    }

    @Test
    public void refusesAnEmptyPhoneOrCodeOrNoAgreement() {
        // With the phone still empty, the code request is refused on the screen.
        screen.findViewById(R.id.bt_getAuthCode).performClick();
        assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_registr_phone, "13900001111");
        type(R.id.ed_rigister_psw, "abc123");
        screen.findViewById(R.id.bt_rigister).performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_rigister_code, "123456");
        ((CheckBox) screen.findViewById(R.id.cb_agree)).setChecked(false);
        screen.findViewById(R.id.bt_rigister).performClick();
        assertEquals("请先同意《用户协议》！", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts may have created the account.
        assertNull(store.user("13900001111"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        type(R.id.ed_registr_phone, "13900001111");
        // This code is typed without one being requested for the phone first, and the test expects
        // the server to reject it.
        type(R.id.ed_rigister_code, "000000");
        type(R.id.ed_rigister_psw, "abc123");
        screen.findViewById(R.id.bt_rigister).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(store.user("13900001111"));
    }

    @Test
    public void agreementLinkOpensTheAgreement() {
        screen.findViewById(R.id.rl_agree).performClick();
        assertEquals(AgreeActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
