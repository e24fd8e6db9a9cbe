/*
 * Logs out from the settings screen while the main screen is alive on its mine tab. It checks that
 * the saved token is cleared, the mine tab shows its login prompt again, and the login screen
 * opens. idleMainLooper runs the posted UI work after each click so the checks see its effects.
 */
package com.nortetia.mine;

import android.view.View;

import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void logOutDropsTheTokenTellsTheMineTabAndOpensTheLogin() {
        Store store = server();
        SpUtil sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        sp.putBoolean(SpUtil.FIRST_TI_SHI, false);
        logIn(store, "13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_we).performClick();
        idleMainLooper();
        // While logged in, the mine tab hides its login prompt.
        assertEquals(View.GONE, main.findViewById(R.id.tv_login).getVisibility());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tv_check_out).performClick();
        idleMainLooper();
        assertEquals("", sp.getString(SystemConsts.USER_TOKEN, ""));
        // The main screen that is still open is updated by the log out without being rebuilt.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_login).getVisibility());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
