/*
 * Exercises the schedule tab of MainActivity against the stub server. Each test seeds or edits
 * appointment rows in the Store, then opens MainActivity with or without a logged-in user and
 * switches to the tab. Rows are drawn fresh from the ScheduleAdater. Pull-down reloads from page
 * one and pull-up appends the next page, each after the list's half-second delay. The tests check
 * that failures, confirmations and recycled row views keep both the paging and each row's buttons
 * right. Others cover the login redirect, the lifetime of the reload broadcast receiver and the
 * call-permission flow for phoning a landlord.
 */
package com.nortetia.Frament;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.adapter.ScheduleAdater;
import com.nortetia.base.SystemConsts;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule tab (tab 1 of MainActivity) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class KanFangDateFragmentTest {
    private Store store;
    private SpUtil sp;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        store = server();
        sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        // The hint flag is cleared before any activity exists; each test builds MainActivity
        // through openTab so it can choose the user first.
        sp.putBoolean(SpUtil.FIRST_TI_SHI, false);
    }

    /** MainActivity as the user opens it, switched to the schedule tab. */
    private ListView openTab(String phone) {
        // A null phone opens the screen logged out.
        if (phone != null) logIn(store, phone);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.main_tab_fuwu).performClick();
        // Lets the tab switch finish on the main looper before the list view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return pullView().getRefreshableView();
    }

    private PullToRefreshListView pullView() {
        return (PullToRefreshListView) main.findViewById(R.id.listview);
    }

    private ScheduleAdater adapter() {
        return (ScheduleAdater) pullView().getRefreshableView().getAdapter();
    }

    /** The row at this position as the list draws it. */
    private View row(int position) {
        ListView list = pullView().getRefreshableView();
        // A null convertView makes the adapter build a new row on each call, so each assertion
        // sees a row drawn for its item alone.
        return list.getAdapter().getView(position, null, list);
    }

    /** Pulls down from the first row; the list's 500 ms delay passes. */
    private void pullDown() {
        pull(pullView(), 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Pulls up from the last row; the list's 500 ms delay passes. */
    private void pullUp() {
        pull(pullView(), -400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** A viewing of the user booked in the store (newer than the seeded ones). */
    private void book(int userId, int houseId, int status) {
        JsonObject a = new JsonObject();
        // Ids come from nextId, so booked viewings are newer than the seeded ones and, as the
        // paging test shows, are listed before them.
        a.addProperty("id", store.nextId("appointment"));
        a.addProperty("userId", userId);
        a.addProperty("houseId", houseId);
        a.addProperty("status", status);
        a.addProperty("appointTime", "2024-04-01 09:00");
        store.table("appointment").add(a);
    }

    @Test
    public void listsTheUsersViewingsAndARowOpensItsHouse() {
        ListView list = openTab("13800000002");
        // The logged-in user has two seeded viewings: a pending one first, a confirmed one second.
        waitFor(() -> adapter().getCount() == 2);
        View pending = row(0);
        assertEquals("待确认", text(pending, R.id.tv_status));
        assertEquals("望京花园 一室一厅", text(pending, R.id.tv_hour_name));
        assertEquals("5200元/月", text(pending, R.id.tv_hour_price));
        assertEquals("55平米", text(pending, R.id.tv_acreage));
        assertEquals("5/18", text(pending, R.id.tv_floor));
        assertEquals("朝阳区", text(pending, R.id.tv_area));
        assertEquals("望京", text(pending, R.id.tv_addr_detail));
        assertEquals("2024-03-10 15:30", text(pending, R.id.tv_time));
        assertEquals("house/3a.png", adapter().getItem(0).photos);
        // A pending viewing hides the bottom bar and its buttons.
        assertEquals(View.GONE, pending.findViewById(R.id.rl_bott).getVisibility());
        // confirmed, not yet arrived (the server sends no keyboardPwdId): confirm and call show
        View confirmed = row(1);
        assertEquals("已确认", text(confirmed, R.id.tv_status));
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.rl_bott).getVisibility());
        assertEquals(View.VISIBLE, confirmed.findViewById(R.id.tv_sure).getVisibility());

        // Row 1 belongs to house "1", which the detail screen receives as its id.
        list.performItemClick(row(1), 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HourDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("id"));
    }

    @Test
    public void pagesAndAConfirmedArrivalReloadsFromPageOneWithNoRowTwice() {
        // Ten new viewings for user 2 on houses 2 to 6, plus the two seeded, make 12: a first page
        // of 10 and a second of 2, with seeded viewing 1 last at row 11.
        for (int i = 0; i < 10; i++) book(2, 2 + i % 5, 0);
        openTab("13800000002");
        waitFor(() -> adapter().getCount() == 10);
        pullUp();
        waitFor(() -> adapter().getCount() == 12);
        View seeded = row(11);
        assertEquals("1", adapter().getItem(11).id);

        // Confirming arrival on viewing 1 makes the server store a keyboardPwd for it and the list
        // reload.
        seeded.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> store.find("appointment", "id", "1").has("keyboardPwd"));
        waitFor(() -> adapter().getCount() == 10); // page 1 again, not page 2 appended

        // Page 2 after that reload must append only the last two rows; the set check fails if any
        // id appears twice.
        pullUp();
        waitFor(() -> adapter().getCount() == 12);
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 12; i++) assertTrue("no row twice", ids.add(adapter().getItem(i).id));
        View arrived = row(11);
        assertEquals("已确认", text(arrived, R.id.tv_status));
        // After arrival the row shows the server's key and hides the confirm button.
        assertEquals("135790", text(arrived, R.id.tv_key));
        assertEquals(View.GONE, arrived.findViewById(R.id.tv_sure).getVisibility());

        // Pull-down goes back to page one only.
        pullDown();
        waitFor(() -> adapter().getCount() == 10);
    }

    @Test
    public void aFailedPullUpLosesNoPage() {
        for (int i = 0; i < 10; i++) book(2, 2 + i % 5, 0);
        openTab("13800000002");
        waitFor(() -> adapter().getCount() == 10);
        String token = sp.getString(SystemConsts.USER_TOKEN, "");
        sp.putString(SystemConsts.USER_TOKEN, "expired"); // the server refuses: the load fails
        pullUp();
        // The refused request answers before the real token is put back.
        settle();
        sp.putString(SystemConsts.USER_TOKEN, token);
        pullUp();
        waitFor(() -> adapter().getCount() == 12); // page 2, not page 3
    }

    @Test
    public void aRecycledRowShowsTheConfirmButtonItsViewingAsksFor() {
        JsonObject seeded = store.find("appointment", "id", "1");
        // Viewing 1 gets a key so it reads as arrived, while the new booking has status 1 and no
        // keyboardPwdId, so it is confirmed but not arrived.
        seeded.addProperty("keyboardPwdId", "10001");
        seeded.addProperty("keyboardPwd", "135790");
        book(2, 2, 1);
        ListView list = openTab("13800000002");
        waitFor(() -> adapter().getCount() == 3);
        View arrivedRow = row(2);
        assertEquals(View.GONE, arrivedRow.findViewById(R.id.tv_sure).getVisibility());

        // Reusing the arrived row's view for position 0 must turn the confirm button back on, so
        // the adapter has to set its visibility for every item, not keep the old row's.
        View recycled = list.getAdapter().getView(0, arrivedRow, list);
        assertEquals("已确认", text(recycled, R.id.tv_status));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_sure).getVisibility());
    }

    @Test
    public void aUserWithNoViewingsSeesTheEmptyViewUntilOneIsBooked() {
        // This user has no viewings: the tab toasts that there is no data and swaps the list for
        // the empty view.
        ListView list = openTab("13800000001");
        waitFor(() -> ShadowToast.showedToast("暂无数据！"));
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        book(1, 4, 0);
        // A new booking for that user shows after a pull-down, and the list comes back.
        pullDown();
        waitFor(() -> list.getCount() == 1);
        assertEquals(View.GONE, main.findViewById(R.id.rl_empty).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void loggedOutOrWithAnExpiredTokenTheTabOpensTheLogin() {
        openTab(null);
        // Logged out, MainActivity opens the login at start and the tab opens it again when first
        // shown; each getNextStartedActivity call consumes one.
        Intent atStart = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), atStart.getComponent().getClassName());
        Intent onTab = shadowOf(main).getNextStartedActivity();
        assertEquals("showing the tab the first time", LoginActivity.class.getName(),
                onTab == null ? null : onTab.getComponent().getClassName());

        // With an expired token the refresh fails: it opens the login and leaves the list without
        // rows.
        sp.putString(SystemConsts.USER_TOKEN, "expired");
        pullDown();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adapter().getCount());
    }

    @Test
    public void theReloadReceiverIsRegisteredOnceWhileShownAndGoneWithTheActivity() {
        openTab("13800000002");
        // The broadcast action the fragment listens on for reloads.
        Intent reload = new Intent("KanFangDateFragment");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
        // A stop-and-restart cycle must not register a second receiver, and destroy removes it.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(reload).size());
    }

    @Test
    public void callingTheLandlordIsRecordedAndDialsOnceTheCallPermissionIsGiven() {
        openTab("13800000002");
        waitFor(() -> adapter().getCount() == 2);
        row(1).findViewById(R.id.tv_calls).performClick();
        // The first tap asks for CALL_PHONE, and the call is already recorded in the store's calls
        // table.
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CALL_PHONE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("13900000011", store.table("calls").get(0).get("phone").getAsString());
        // Drains every started intent and fails if any is a call placed without the permission.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertNotEquals("nothing dialled without the permission", Intent.ACTION_CALL, i.getAction());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // With the permission granted, a second tap dials the landlord's number and records a
        // second call.
        row(1).findViewById(R.id.tv_calls).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());
        assertEquals(2, store.table("calls").size());
    }
}
