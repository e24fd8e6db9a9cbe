/*
 * Checks that feedback typed on the form and submitted is stored by the server. The screen
 * finishing is the sign that the answer came back, and only after that is the store's feedback
 * table read.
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

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class YiJianFanKuiActivityTest {

    @Test
    public void feedbackReachesTheServer() {
        Store store = server();
        logIn(store, "13800000001");
        Activity screen = Robolectric.buildActivity(YiJianFanKuiActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_content)).setText("很好用");
        ((EditText) screen.findViewById(R.id.et_lianXiFangShi)).setText("13800000001");
        screen.findViewById(R.id.bt_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals("很好用", store.table("feedback").get(0).get("content").getAsString());
    }
}
