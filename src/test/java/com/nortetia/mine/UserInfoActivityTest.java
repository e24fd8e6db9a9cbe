/*
 * Drives the profile screen for user 13800000001. The tests change the avatar through gallery,
 * crop and upload, and edit nickname, sex, marriage, job, birthday and city, seeing each saved. A
 * third test shows a handed-in profile while the server is down. setUp logs in and grants storage
 * access, and each test waits for the profile to load before tapping. Sub-screens are built by
 * hand from the captured intent and their result is fed back with receiveResult, because
 * ShadowActivity only records started activities.
 */
package com.nortetia.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jumpbox.jumpboxlibrary.activity.ClipActivity;
import com.nortetia.Entity.UserInfoBean;
import com.nortetia.Main.ResetNick;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.Store;
import com.nortetia.widget.citypicker.CityPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.png;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private Store store;
    private SpUtil sp;

    @Before
    public void setUp() {
        store = server();
        sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        logIn(store, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps the item of the bottom sheet that shows now. */
    static void pick(String item) {
        // Reads the items of the latest dialog, which must be the bottom sheet; every child is
        // cast to TextView.
        LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_sheet_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            // The first item whose text equals the label exactly is clicked, and the search stops
            // there.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no item matched; the message names the missing label.
        fail("no sheet item " + item);
    }

    private String profile(String key) {
        // Reads the store's current value, so a test sees what the screen saved rather than what
        // it shows.
        return store.user("13800000001").getAsJsonObject("user").get(key).getAsString();
    }

    private static UserInfoActivity open() {
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The phone number appearing shows that the profile has loaded.
        waitFor(() -> "13800000001".equals(text(screen, R.id.tv_phone)));
        return screen;
    }

    @Test
    public void changesTheAvatarFromTheGalleryCroppedUploadedAndRound() throws Exception {
        UserInfoActivity screen = open();
        ShadowActivity shadow = shadowOf(screen);
        screen.findViewById(R.id.ll_minehead).performClick();
        pick("从相册选择");
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = png("photo.png", 300, 200);
        // The picked 300 by 200 PNG goes back as the result's data Uri.
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent clip = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ClipActivity.class.getName(), clip.getComponent().getClassName());
        // The screen hands the picked file's path to the crop screen under the path extra.
        assertEquals(photo.getPath(), clip.getStringExtra("path"));
        File cropped = png("cropped.png", 200, 200);
        // The crop returns a square 200 by 200 file, again under path. The upload follows, and its
        // success toast is awaited.
        shadow.receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", cropped.getPath()));
        waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        // The shown avatar must be a circular RoundedBitmapDrawable; the cast fails if any other
        // drawable is set.
        assertTrue(((RoundedBitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_logo)).getDrawable()).isCircular());
        String name = profile("headPhoto");
        // The uploaded picture is stored under a name beginning avatar/.
        assertTrue(name, name.startsWith("avatar/"));
        assertNotNull(store.picture(name));
        assertEquals("the avatar key stays a key", "avatar", SystemConsts.AVATAR);
        // The local cropped file's path is kept in SpUtil under the avatar key, which the line
        // above pins to SystemConsts.AVATAR.
        assertEquals(cropped.getPath(), sp.getString("avatar", ""));
    }

    @Test
    public void eachProfileChangeIsSavedAndComesBack() {
        UserInfoActivity screen = open();
        ShadowActivity shadow = shadowOf(screen);

        screen.findViewById(R.id.ll_userName).performClick();
        Intent toNick = shadow.getNextStartedActivityForResult().intent;
        ResetNick nick = Robolectric.buildActivity(ResetNick.class, toNick).setup().get();
        ((EditText) nick.findViewById(R.id.et_nick)).setText("王小二");
        nick.findViewById(R.id.bt_save).performClick();
        // The nickname screen's result code and intent are handed back to the profile screen,
        // which then saves the name.
        shadow.receiveResult(toNick, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        waitFor(() -> "王小二".equals(profile("userName")));

        screen.findViewById(R.id.ll_sex).performClick();
        pick("女");
        // 女 is saved as sex 0.
        waitFor(() -> "0".equals(profile("sex")));
        screen.findViewById(R.id.ll_hun_yin).performClick();
        pick("已婚");
        // 已婚 is saved as marriage status 1, while the job is saved as its label text.
        waitFor(() -> "1".equals(profile("marriageStatus")));
        screen.findViewById(R.id.ll_zhi_ye).performClick();
        pick("学生");
        waitFor(() -> "学生".equals(profile("job")));

        screen.findViewById(R.id.ll_age).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        ((DatePicker) birthday.findViewById(R.id.dp_date)).updateDate(1995, 5, 20);
        birthday.findViewById(R.id.tv_time_select).performClick();
        waitFor(() -> "1995-06-20".equals(profile("birthday")));

        screen.findViewById(R.id.ll_place).performClick();
        Intent toArea = shadow.getNextStartedActivityForResult().intent;
        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, toArea).setup().get();
        ListView areas = picker.findViewById(R.id.id_lv_citys);
        // More than one row means the area list has loaded.
        waitFor(() -> areas.getAdapter().getCount() > 1);
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            // Each row is a TextView, and every row reading 上海 is clicked by position with no view
            // passed.
            if ("上海".contentEquals(((TextView) areas.getAdapter().getView(i, null, areas)).getText())) {
                areas.performItemClick(null, i, i);
            }
        }
        // The picker's result carries the chosen city back to the profile screen.
        shadow.receiveResult(toArea, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> "上海".equals(profile("address")));

        // A new screen reloads the profile from the store, so each value shown here was saved and
        // read back.
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> "王小二".equals(text(again, R.id.tv_nickName)));
        assertEquals("女", text(again, R.id.show_sex));
        assertEquals("已婚", text(again, R.id.tv_hun_yin));
        assertEquals("学生", text(again, R.id.tv_zhi_ye));
        assertEquals("1995-06-20", text(again, R.id.tv_birthday));
        assertEquals("上海", text(again, R.id.tv_address));
    }

    /** Offline, the profile handed in shows; with none, the identity row does nothing. */
    @Test
    public void offlineShowsTheProfileHandedIn() {
        UserInfoBean bean = new Gson().fromJson(store.user("13800000001"), UserInfoBean.class);
        // An array holds the two screens because the lambda cannot assign to local variables.
        UserInfoActivity[] s = new UserInfoActivity[2];
        whileServerDown(() -> {
            // s[0] gets the store's profile as a bean under entity, and s[1] gets none.
            s[0] = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("entity", bean)).setup().get();
            s[1] = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        });
        // settle lets the failed requests finish before the checks.
        settle();
        assertEquals("小王", text(s[0], R.id.tv_nickName));
        // The bean's nickname and certification state show without the server.
        assertEquals("未认证", text(s[0], R.id.tv_name));
        s[1].findViewById(R.id.ll_name).performClick();
        // With no profile loaded, tapping the identity row starts nothing.
        assertEquals(null, shadowOf(s[1]).getNextStartedActivity());
    }
}
