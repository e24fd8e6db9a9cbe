/*
 * Tests of the complaint form, driven with FixApplyActivityTest's helpers (photos, pick, submit).
 * @Before gives each test a fresh store, logs in user 13800000001 and opens the form. One test
 * picks a type on its own screen, adds a photo and checks what reaches the server; the other
 * submits with no type and checks that nothing is stored.
 */
package com.nortetia.service;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.service.FixApplyActivityTest.photos;
import static com.nortetia.service.FixApplyActivityTest.pick;
import static com.nortetia.service.FixApplyActivityTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdviceActivityTest {
    private Store store;
    private Activity form;

    @Before
    public void open() {
        store = server();
        logIn(store, "13800000001");
        form = Robolectric.buildActivity(AdviceActivity.class).setup().get();
    }

    @Test
    public void sendsTheComplaintWithTheTypePickedAndItsPhoto() throws Exception {
        form.findViewById(R.id.ll_choose_type).performClick();
        // The type screen is built from the intent the form started, so it gets the same extras
        // the form sent.
        Activity types = Robolectric.buildActivity(AdviceTypeActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        // Idling 20 ms lets the list lay out its rows; without it getChildAt returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        ((PullToRefreshListView) types.findViewById(R.id.listview)).getRefreshableView().getChildAt(1).performClick();
        assertTrue(types.isFinishing());
        assertEquals("设施损坏", ((TextView) form.findViewById(R.id.tv_type)).getText().toString());

        pick(form, photos("a.png"));
        submit(form, "楼道灯不亮", "三楼楼道灯坏了一周");
        waitFor(form::isFinishing);
        JsonObject sent = store.table("service").get(0);
        // The form sends type "1", where the repair form sends "0"; the chosen type name goes in
        // questtionType, spelled as the server expects.
        assertEquals("1", sent.get("type").getAsString());
        assertEquals("设施损坏", sent.get("questtionType").getAsString());
        // One picked photo gives one name in the comma-joined pics.
        assertEquals(1, sent.get("pics").getAsString().split(",").length);
    }

    @Test
    public void withoutATypeItAsksForOne() {
        submit(form, "楼道灯不亮", "三楼楼道灯坏了一周");
        waitFor(() -> "请选择类型".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone is not enough: the service table must also stay empty, showing no
        // request went out.
        assertTrue(store.table("service").isEmpty());
    }
}
