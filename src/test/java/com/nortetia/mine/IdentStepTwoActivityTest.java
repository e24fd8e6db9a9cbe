/*
 * Covers step two of identity verification on its own. A submit with only the front photo is
 * refused, the loading dialog closes and nothing is saved. The screen still offers its photos and
 * submit when step one handed it no user bean.
 */
package com.nortetia.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.nortetia.Entity.UserEntiy;
import com.nortetia.Entity.UserInfoBean;
import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.png;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.mine.IdentStepOneActivityTest.noLoadingShows;
import static com.nortetia.mine.UserInfoActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdentStepTwoActivityTest {

    @Test
    public void refusesAMissingPhotoAndClosesTheLoadingDialog() throws Exception {
        Store store = server();
        logIn(store, "13800000001");
        // Only storage access is granted, which is enough for the gallery path these tests use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A bean with only certification 0 set is handed in under the extra key UserInfoBean, as
        // step one would pass it.
        UserInfoBean bean = new UserInfoBean();
        bean.user = new UserEntiy();
        bean.user.certification = "0";
        IdentStepTwoActivity two = Robolectric.buildActivity(IdentStepTwoActivity.class,
                new Intent().putExtra("UserInfoBean", bean)).setup().get();
        ShadowActivity shadow = shadowOf(two);
        two.findViewById(R.id.iv_ic_card).performClick();
        pick("从相册选择");
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // Only the front photo is picked, so the back stays empty.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("front.png", 640, 400))));

        two.findViewById(R.id.tv_rightX).performClick();
        // The refusal toast is awaited because it may come after the click returns. The loading
        // dialog opened for the submit must be closed by then.
        waitFor(() -> "请上传清晰的身份证正反照～".equals(ShadowToast.getTextOfLatestToast()));
        noLoadingShows();
        assertFalse(two.isFinishing());
        // The store's front photo name stays empty, so no upload took place.
        assertEquals("", store.user("13800000001").getAsJsonObject("user").get("idcardFront").getAsString());
    }

    /** Step one hands on no bean when its user info request has not answered: the photos and submit are still there. */
    @Test
    public void withNoBeanFromStepOneThePhotosCanBeSent() {
        logIn(server(), "13800000001");
        IdentStepTwoActivity two = Robolectric.buildActivity(IdentStepTwoActivity.class, new Intent()).setup().get();
        // The submit title still shows even without a bean.
        assertEquals("提交", ((TextView) two.findViewById(R.id.tv_rightX)).getText().toString());
        two.findViewById(R.id.iv_ic_card).performClick();
        // pick fails the test if the sheet has no 从相册选择 item, so reaching the end shows the photo
        // sheet opens.
        pick("从相册选择");
    }
}
