/*
 * Taps three settings rows in turn and checks the screen each one starts, then builds
 * AboutUsActivity from the last intent and checks that its WebView loaded DSApi's about-us address
 * on the configured host.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.webkit.WebView;

import com.nortetia.R;
import com.nortetia.base.DSApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.nortetia.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    @Test
    public void settingsRowsOpenTheirScreensAndAboutUsShowsItsPageOnThisMachine() {
        // Called to reset the store and grant storage permission; the returned store isn't needed.
        server();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.ll_resetLoginPwd, R.id.ll_yi_jian_fanKui, R.id.ll_setting_about_us};
        Class<?>[] screens = {ResetPwdActivity.class, YiJianFanKuiActivity.class, AboutUsActivity.class};
        // Holds each row's intent in turn; after the loop it is the about-us row's.
        Intent about = null;
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            about = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), about.getComponent().getClassName());
        }

        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        String url = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL is the failure message; the host comes from the dsapi.host system property.
        assertTrue(url, url.startsWith(System.getProperty("dsapi.host")));
        assertEquals(DSApi.SERVER_AOUBT_US, url);
    }
}
