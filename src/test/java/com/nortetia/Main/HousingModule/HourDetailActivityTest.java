/*
 * Robolectric tests of HourDetailActivity against the Store from server(). open builds the screen
 * with an "id" extra and waits until the house name is filled. openBooking then walks the call
 * dialog and the confirm dialog and returns the booking popup, and pickTime fills the form's time.
 * A test chains open, openBooking, the form fields, pickTime and bt_commit, then checks the
 * Store's tables, toasts or started intents. showing reads the latest dialog's title so the steps
 * can wait for the right dialog.
 */
package com.nortetia.Main.HousingModule;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.JsonObject;
import com.nortetia.R;
import com.nortetia.activity.PayYaJinAndYuYue;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HourDetailActivityTest {

    /** The house's facts, photos and map marker; the favourite is added and taken out again for this user. */
    @Test
    public void detailShowsTheHouseAndTheFavouriteToggles() {
        Store store = server();
        logIn(store, "13800000001");
        HourDetailActivity screen = open("1");
        // Each expected string is the text the screen builds from the store's record of house 1.
        assertEquals("8500元/月", text(screen, R.id.dangwei_bt));
        assertEquals("朝阳区   国贸", text(screen, R.id.dize_tv));
        assertEquals("89m²", text(screen, R.id.mianji));
        assertEquals("二室", text(screen, R.id.tv_fangXi));
        assertEquals("整租", text(screen, R.id.tv_rencent_sort));
        assertEquals("12/28", text(screen, R.id.loucheng));
        assertEquals("北京市朝阳区建国门外大街1号3单元1201", text(screen, R.id.tv_hourdetail_xqadder));
        // House 1 has two photos, so the pager adapter holds two pages.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getAdapter().getCount());
        List<Marker> markers = ((MapView) screen.findViewById(R.id.map)).getMap().getMapScreenMarkers();
        // The house's marker is taken as the last one on the map and checked to within 1e-6
        // degrees.
        assertEquals(39.9092, markers.get(markers.size() - 1).getPosition().latitude, 1e-6);

        ImageView star = screen.findViewById(R.id.collect_im);
        star.performClick();
        // The icon changes only after the server answers, so the test waits for the drawable's
        // resource id before reading the store.
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.xq_06);
        // The favourite row must be stored for user 1, the user logged in above.
        JsonObject favourite = store.find("favorites", "houseId", "1");
        assertEquals("1", favourite.get("userId").getAsString());
        star.performClick();
        waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.can_collect);
        // The second click removes the row, so find returns null for house 1.
        assertEquals(null, store.find("favorites", "houseId", "1"));

        // The address row opens HourDetailadderActivity with the same id extra the detail was
        // opened with.
        screen.findViewById(R.id.tv_hourdetail_xqdz).performClick();
        Intent building = shadowOf(screen).getNextStartedActivity();
        assertEquals(HourDetailadderActivity.class.getName(), building.getComponent().getClassName());
        assertEquals("1", building.getStringExtra("id"));
    }

    /** With the deposit paid the booking is kept; a second booking with no box ticked is refused, not sent with the last sex. */
    @Test
    public void bookingWithThePaidDepositIsKeptAndTheSexIsNotCarriedOver() {
        Store store = server();
        logIn(store, "13800000002");
        HourDetailActivity screen = open("3");
        // The table may already hold rows, so the count is taken first and the new booking is read
        // at index before.
        int before = store.table("appointment").size();
        View form = openBooking(screen, "13900000012");
        // Dialling the landlord records a call row for the logged-in user 2.
        assertEquals("2", store.find("calls", "phone", "13900000012").get("userId").getAsString());
        ((EditText) form.findViewById(R.id.yuyue_name)).setText("李明");
        // Ticking nv must produce sex "0" in the stored booking.
        form.findViewById(R.id.nv).performClick();
        String time = pickTime(form);
        form.findViewById(R.id.bt_commit).performClick();
        // The booking is saved asynchronously; the test waits for the row count to grow by one
        // before reading it.
        waitFor(() -> store.table("appointment").size() == before + 1);
        JsonObject booked = store.table("appointment").get(before);
        assertEquals("3", booked.get("houseId").getAsString());
        assertEquals("2", booked.get("userId").getAsString());
        assertEquals("李明", booked.get("userName").getAsString());
        assertEquals("0", booked.get("sex").getAsString());
        // The stored appointTime must equal exactly what the form's time field showed.
        assertEquals(time, booked.get("appointTime").getAsString());
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh form is opened and no sex box is ticked, so a sex value kept from the first
        // booking would let this commit through.
        form = openBooking(screen, "13900000012");
        ((EditText) form.findViewById(R.id.yuyue_name)).setText("李明");
        pickTime(form);
        form.findViewById(R.id.bt_commit).performClick();
        assertEquals("请输入你的预约信息！", ShadowToast.getTextOfLatestToast());
        // The refused commit must not add a row: the count stays at before + 1.
        assertEquals(before + 1, store.table("appointment").size());
    }

    /** Without a deposit the server answers "4004" and the deposit payment opens with the booking's four values. */
    @Test
    public void bookingWithoutDepositOpensTheDepositPayment() {
        Store store = server();
        logIn(store, "13800000001");
        HourDetailActivity screen = open("1");
        View form = openBooking(screen, "13900000011");
        ((EditText) form.findViewById(R.id.yuyue_name)).setText("小王");
        // Nothing is clicked for sex, so the intent's sex must be "1", the box ticked when the
        // form opens.
        String time = pickTime(form); // 男 is ticked from the start
        form.findViewById(R.id.bt_commit).performClick();
        // The payment screen starts only after the server answers, so the test waits for a queued
        // intent before taking it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayYaJinAndYuYue.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("houseId"));
        assertEquals(time, pay.getStringExtra("appointTime"));
        assertEquals("小王", pay.getStringExtra("userName"));
        assertEquals("1", pay.getStringExtra("sex"));
        // No booking is stored for user 1; only the payment screen is started.
        assertEquals(0, store.table("appointment").stream().filter(a -> a.get("userId").getAsInt() == 1).count());
    }

    /** The detail did not load: booking and the map row wait for it instead of crashing. */
    @Test
    public void withoutTheDetailBookingAndTheMapRowDoNothing() {
        // The login is stored before the server goes down; only the detail request fails.
        logIn(server(), "13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourDetailActivity.class).putExtra("id", "1");
        // The screen is built inside whileServerDown, so its first detail request fails and the
        // 网络连接失败！ toast is shown.
        whileServerDown(() -> {
            HourDetailActivity screen = Robolectric.buildActivity(HourDetailActivity.class, intent).setup().get();
            waitFor(() -> "网络连接失败！".equals(ShadowToast.getTextOfLatestToast()));
            screen.findViewById(R.id.bt_yuyue).performClick();
            screen.findViewById(R.id.rl_addMap).performClick();
            // Neither the booking button nor the map row may start an activity while no detail is
            // loaded.
            assertNull(shadowOf(screen).getNextStartedActivity());
        });
    }

    /** The booking time can be two months ahead, whatever today is. */
    @Test
    public void theBookingTimeCanBeMonthsAhead() {
        Store store = server();
        logIn(store, "13800000002");
        View form = openBooking(open("3"), "13900000012");
        form.findViewById(R.id.time_tv).performClick();
        Calendar later = Calendar.getInstance();
        // Sixty days from today, so the check crosses at least one month end whatever the current
        // date is.
        later.add(Calendar.DAY_OF_MONTH, 60);
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_date)).updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DAY_OF_MONTH));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_select).performClick();
        // Only the date prefix in yyyy-MM-dd is compared, because the field also shows a time.
        assertTrue(text(form, R.id.time_tv).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(later.getTime())));
    }

    private static HourDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourDetailActivity.class).putExtra("id", id);
        HourDetailActivity screen = Robolectric.buildActivity(HourDetailActivity.class, intent).setup().get();
        // An empty name means the detail has not loaded yet; tests that follow read fields filled
        // by that same answer.
        waitFor(() -> !text(screen, R.id.tv_hourdetail_name).isEmpty());
        return screen;
    }

    /** 预约看房: the landlord is called (the dialled number asserted), then "是" opens the booking form. */
    private static View openBooking(HourDetailActivity screen, String landlord) {
        // CALL_PHONE is granted before the click, so the call button dials at once instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.bt_yuyue).performClick();
        // The title must match exactly, including the spaces and the full-width question mark.
        waitFor(() -> showing("联系房东 ？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + landlord, dial.getDataString());
        // After the call a second dialog appears; its confirm button has the same id bt_call as
        // the call dialog's.
        assertTrue(showing("是否预约"));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_call).performClick();
        // The booking form is a popup window, not a dialog, so its content view is taken from the
        // latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the TimeSelector and takes the time it offers (now); returns what the form shows. */
    private static String pickTime(View form) {
        form.findViewById(R.id.time_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_time_select).performClick();
        // The value returned is the text the form now shows, which the tests compare with what was
        // stored or sent.
        return text(form, R.id.time_tv);
    }

    /**
     * Returns false when no dialog exists, it is hidden or it has no tv_title view; contentEquals
     * compares the title's characters whatever CharSequence type the view holds.
     */
    private static boolean showing(String title) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.tv_title);
        return d != null && d.isShowing() && t != null && title.contentEquals(t.getText());
    }
}
