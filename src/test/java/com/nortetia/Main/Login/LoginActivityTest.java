/*
 * Tests the login screen against the stub server. @Before opens a fresh LoginActivity that every
 * test shares through the screen field, and login() fills the phone and password fields and taps
 * the button. A successful login finishes the screen and stores the token, the phone, the deposit
 * and a "showOrHidden" flag in SpUtil. A server error shows the server's message as a toast, and
 * empty fields are refused with a toast during the click. One test also checks the storage
 * permission request and the AppApplication.activities list.
 */
package com.nortetia.Main.Login;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.AppApplication;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Store store;
    private Activity screen;
    private SpUtil sp;

    @Before
    public void open() {
        store = server();
        sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void login(String phone, String password) {
        ((EditText) screen.findViewById(R.id.ed_login_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.ed_login_psw)).setText(password);
        screen.findViewById(R.id.bt_login).performClick();
    }

    @Test
    public void storesTheTokenPhoneAndDeposit() {
        login("13800000002", "123456");
        waitFor(screen::isFinishing);
        // The stored token is checked by looking up its user in the store, so it must be a token
        // issued for this phone.
        assertEquals("13800000002", store.userByToken(sp.getString(SystemConsts.USER_TOKEN, "")).getAsJsonObject("user").get("phone").getAsString());
        assertEquals("13800000002", sp.getString(SystemConsts.USER_PHONE, ""));
        // The deposit is stored as a string and compared as a double with a small tolerance, so
        // "500" and "500.0" both pass.
        assertEquals(500.0, Double.parseDouble(sp.getString("deposit", "")), 0.001);
        assertEquals("true", sp.getString("showOrHidden", ""));
    }

    @Test
    public void eachScreenAsksForStorageAndIsDroppedFromTheListWhenClosed() {
        // Denying both permissions first makes the new activity ask for them, and the shadow
        // records that request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<LoginActivity> other = Robolectric.buildActivity(LoginActivity.class).setup();
        List<String> asked = Arrays.asList(shadowOf(other.get()).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Each created activity joins AppApplication.activities and must leave it once destroyed;
        // the full pause, stop and destroy sequence copies a real close.
        assertTrue(AppApplication.activities.contains(other.get()));
        other.pause().stop().destroy();
        assertFalse(AppApplication.activities.contains(other.get()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        login("13800000002", "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // An empty string is the default passed to getString here, so getting it back means no
        // token was saved.
        assertEquals("", sp.getString(SystemConsts.USER_TOKEN, ""));
    }

    @Test
    public void refusesAnEmptyPhoneOrPassword() {
        login("", "123456");
        // No wait is needed, because the empty-field checks show their toast during the click
        // itself.
        assertEquals("请输入正确手机号码！", ShadowToast.getTextOfLatestToast());
        login("13800000002", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
    }
}
