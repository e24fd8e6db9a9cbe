/*
 * Opens the web page screen with an AdvEntity passed as the "entity" extra. It checks that the
 * entity's title is shown and that its href is loaded in the WebView. The back button then starts
 * MainActivity and finishes the page.
 */
package com.nortetia.Main.Login;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortetia.Entity.AdvEntity;
import com.nortetia.Main.MainActivity;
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
public class AdvH5ActivityTest {

    @Test
    public void showsTheAdsPageAndBackGoesToMain() {
        // Called only for its setup; the returned Store is not used here.
        server();
        AdvEntity ad = new AdvEntity();
        ad.title = "关于我们";
        ad.href = DSApi.SERVER_AOUBT_US;
        Activity page = Robolectric.buildActivity(AdvH5Activity.class, new Intent().putExtra("entity", ad)).setup().get();
        assertEquals("关于我们", ((TextView) page.findViewById(R.id.tv_nameX)).getText().toString());
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so the check needs
        // no real page load.
        assertEquals(DSApi.SERVER_AOUBT_US, shadowOf((WebView) page.findViewById(R.id.webviews)).getLastLoadedUrl());

        page.findViewById(R.id.backX).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
