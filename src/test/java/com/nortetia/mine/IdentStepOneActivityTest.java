/*
 * Walks identity verification through three stages. Step one saves the real name and ID number,
 * step two uploads front and back ID photos, and the profile screen then shows the review state.
 * setUp logs in user 13800000001 and keeps that user's profile JSON from the store. Tests can
 * therefore seed fields before a screen loads and read back what the screen saved. Camera and
 * storage permissions are granted up front so the photo sheet leads straight to the capture and
 * gallery intents.
 */
package com.nortetia.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.nortetia.R;
import com.nortetia.stubserver.Store;
import com.nortetia.widget.HKDialogLoading;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.png;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.mine.UserInfoActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IdentStepOneActivityTest {
    private Store store;
    /**
     * The store's own profile object for the user: edits here change what the server answers, and
     * reads see what it saved.
     */
    private JsonObject profile;

    @Before
    public void setUp() {
        store = server();
        profile = store.user("13800000001").getAsJsonObject("user");
        logIn(store, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** No loading dialog is left open. */
    static void noLoadingShows() {
        // Every dialog shown during the test is checked, so a loading dialog that was opened and
        // never dismissed fails the assertion.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse("a loading dialog stays open", d instanceof HKDialogLoading && d.isShowing());
        }
    }

    /**
     * Builds step one and waits until the name field holds the loaded name. This means the profile
     * answer has been applied before the test edits any field.
     */
    private static IdentStepOneActivity stepOne(String loadedName) {
        IdentStepOneActivity one = Robolectric.buildActivity(IdentStepOneActivity.class).setup().get();
        waitFor(() -> loadedName.equals(((EditText) one.findViewById(R.id.et_name)).getText().toString()));
        return one;
    }

    @Test
    public void savesNameAndNumberThenStepTwoUploadsBothPhotosForReview() throws Exception {
        profile.addProperty("certification", "3"); // refused before: the fields come filled in
        profile.addProperty("trueName", "王小明");
        IdentStepOneActivity one = stepOne("王小明");
        ((EditText) one.findViewById(R.id.et_card)).setText("110101199506201239");
        // The right-hand title button saves the name and number, and the screen finishes once the
        // save is accepted.
        one.findViewById(R.id.tv_rightX).performClick();
        waitFor(one::isFinishing);
        assertEquals("110101199506201239", profile.get("idcardNum").getAsString());
        Intent toTwo = shadowOf(one).getNextStartedActivity();

        IdentStepTwoActivity two = Robolectric.buildActivity(IdentStepTwoActivity.class, toTwo).setup().get();
        noLoadingShows();
        ShadowActivity shadow = shadowOf(two);
        two.findViewById(R.id.iv_ic_card).performClick();
        pick("拍照");
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names an output file, and the test writes the 640 by 400 picture there
        // itself.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(640, 400, BufferedImage.TYPE_INT_RGB), "png", shot); // the camera's picture
        // No result data is passed because a capture given EXTRA_OUTPUT leaves its picture in that
        // file.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        two.findViewById(R.id.iv_ic_card_oppo).performClick();
        pick("从相册选择");
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // The gallery result points at a 640 by 400 PNG made by the test.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("back.png", 640, 400))));
        two.findViewById(R.id.tv_rightX).performClick();
        waitFor(two::isFinishing);
        // Submitting both photos moves certification to 1, which the profile screen shows below as
        // 正在审核.
        assertEquals("1", profile.get("certification").getAsString());
        // The saved front and back names must each lead to a picture stored on the server.
        assertNotNull(store.picture(profile.get("idcardFront").getAsString()));
        assertNotNull(store.picture(profile.get("idcardBack").getAsString()));

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> "正在审核".equals(text(info, R.id.tv_name)));
        info.findViewById(R.id.ll_name).performClick();
        // Tapping the identity row opens step two again, built here from the intent
        // UserInfoActivity started.
        IdentStepTwoActivity review = Robolectric.buildActivity(IdentStepTwoActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The review shows the name masked: 王小明 becomes *小明.
        waitFor(() -> "*小明".equals(text(review, R.id.tv_name)));
        waitFor(() -> ((ImageView) review.findViewById(R.id.iv_ic_card_oppo)).getDrawable() != null);
        noLoadingShows();
    }

    @Test
    public void refusesAnEmptyNameOrABadNumberWithNoLoadingDialog() {
        profile.addProperty("trueName", "王小明");
        IdentStepOneActivity one = stepOne("王小明");
        EditText name = one.findViewById(R.id.et_name);
        EditText card = one.findViewById(R.id.et_card);
        // A name of one space counts as empty and gets the same message as a blank field.
        name.setText(" ");
        card.setText("110101199506201239");
        one.findViewById(R.id.tv_rightX).performClick();
        assertEquals("您的真实姓名和证件号须同时填写以便完成认证～", ShadowToast.getTextOfLatestToast());
        name.setText("王小明");
        card.setText("110101199506201238"); // wrong check digit
        one.findViewById(R.id.tv_rightX).performClick();
        // An ID number's last digit is a check digit computed from the other seventeen. Changing
        // it from 9 to 8 makes an otherwise well-formed number invalid.
        assertEquals("身份证格式不正确～", ShadowToast.getTextOfLatestToast());
        noLoadingShows();
        assertFalse(one.isFinishing());
        assertNull(shadowOf(one).getNextStartedActivity());
        // Neither refusal reaches the server: the number stays empty and no next step starts.
        assertEquals("", profile.get("idcardNum").getAsString());
    }
}
