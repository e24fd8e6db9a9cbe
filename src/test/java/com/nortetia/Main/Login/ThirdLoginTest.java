/*
 * Drives the QQ, WeChat and Weibo sign-ins from the login screen and the screens that bind an
 * unbound account to a phone. If a store user already carries the account's openid and openidType,
 * the sign-in goes straight to MainActivity with that user's token. Otherwise it goes to
 * RegisterphoneActivity. From there, a phone that has an account leads to RegisterPswActivity,
 * where the right password logs in and writes the openid and type onto that user. A new phone
 * leads to RegisterActivity, whose registration stores them on the new user. The tests pair type
 * "1" with QQ, "2" with WeChat and "3" with Weibo.
 */
package com.nortetia.Main.Login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity's QQ / WeChat / Weibo icons, and the binding screens an unbound account goes through. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private Store store;
    private SpUtil sp;

    @Before
    public void open() {
        store = server();
        sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Taps the icon on the login screen and gives back the screen the sign-in opened. */
    private Intent signIn(int icon) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(icon).performClick();
        Intent[] next = new Intent[1];
        // The next activity appears only after the sign-in completes, so it is polled; the
        // one-element array lets the lambda hand the intent back, because a lambda cannot assign a
        // local variable.
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Both binding screens use the same field and button ids, so one helper builds either screen,
     * types the phone or password, taps submit, and returns the activity for later checks.
     */
    private static Activity enter(Class<? extends Activity> screen, Intent intent, String text) {
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) a.findViewById(R.id.rg_ed_login_phone)).setText(text);
        a.findViewById(R.id.re_bt_login).performClick();
        return a;
    }

    private String tokenPhone() {
        JsonObject u = store.userByToken(sp.getString(SystemConsts.USER_TOKEN, ""));
        // Returns null when the saved token matches no user in the store.
        return u == null ? null : u.getAsJsonObject("user").get("phone").getAsString();
    }

    @Test
    public void boundAccountLogsStraightIn() {
        // Giving the existing user this QQ id and type "1" makes the sign-in find the account
        // instead of asking for a phone.
        store.user("13800000002").addProperty("openid", "qq_user_1");
        store.user("13800000002").addProperty("openidType", "1");
        Intent next = signIn(R.id.qq);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", tokenPhone());
    }

    @Test
    public void unboundAccountIsBoundToAPhoneThatHasAnAccount() {
        Intent bindPhone = signIn(R.id.weix);
        assertEquals(RegisterphoneActivity.class.getName(), bindPhone.getComponent().getClassName());
        // This phone already has an account, so the flow goes on to the password screen rather
        // than to registration.
        Activity phone = enter(RegisterphoneActivity.class, bindPhone, "13800000001");
        Intent[] psw = new Intent[1];
        waitFor(() -> (psw[0] = shadowOf(phone).getNextStartedActivity()) != null);
        assertEquals(RegisterPswActivity.class.getName(), psw[0].getComponent().getClassName());

        Activity password = enter(RegisterPswActivity.class, psw[0], "123456");
        // Login happens after the password is sent, so the saved token is polled until it belongs
        // to a user.
        waitFor(() -> tokenPhone() != null);
        assertEquals("13800000001", tokenPhone());
        assertEquals("13800000001", sp.getString(SystemConsts.USER_PHONE, ""));
        assertEquals(MainActivity.class.getName(), shadowOf(password).getNextStartedActivity().getComponent().getClassName());
        // The WeChat id and type "2" now sit on the phone's existing account, which is what the
        // bound-account test relies on to log straight in.
        assertEquals("wechat_user_1", store.user("13800000001").get("openid").getAsString());
        assertEquals("2", store.user("13800000001").get("openidType").getAsString());
    }

    @Test
    public void wrongPasswordDoesNotLogIn() {
        // The intent is built by hand with the phone, openid and type extras, which skips the
        // sign-in and phone screens.
        Intent intent = new Intent().putExtra("phone", "13800000001").putExtra("openid", "sinaweibo_user_1").putExtra("type", "3");
        Activity password = enter(RegisterPswActivity.class, intent, "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", sp.getString(SystemConsts.USER_TOKEN, ""));
        assertNull(shadowOf(password).getNextStartedActivity());
        // A refused password must leave the account unbound as well as logged out.
        assertNull(store.user("13800000001").get("openid"));
    }

    @Test
    public void newPhoneRegistersWithTheAccountItWasHanded() {
        Intent intent = new Intent().putExtra("openid", "sinaweibo_user_1").putExtra("type", "3");
        // This phone has no account, so the phone screen sends the user on to registration.
        Activity phone = enter(RegisterphoneActivity.class, intent, "13900002222");
        Intent[] reg = new Intent[1];
        waitFor(() -> (reg[0] = shadowOf(phone).getNextStartedActivity()) != null);
        assertEquals(RegisterActivity.class.getName(), reg[0].getComponent().getClassName());

        // The intent from the phone screen is passed on, so the registration receives the account
        // it must bind.
        Activity register = Robolectric.buildActivity(RegisterActivity.class, reg[0]).setup().get();
        ((EditText) register.findViewById(R.id.ed_registr_phone)).setText("13900002222");
        register.findViewById(R.id.bt_getAuthCode).performClick();
        waitFor(() -> store.lastCode("13900002222") != null);
        ((EditText) register.findViewById(R.id.ed_rigister_code)).setText(store.lastCode("13900002222"));
        ((EditText) register.findViewById(R.id.ed_rigister_psw)).setText("abc123");
        register.findViewById(R.id.bt_rigister).performClick();
        waitFor(register::isFinishing);
        // Registering with the code stores the Weibo id and type "3" on the new user.
        assertEquals("sinaweibo_user_1", store.user("13900002222").get("openid").getAsString());
        assertEquals("3", store.user("13900002222").get("openidType").getAsString());
    }
}
