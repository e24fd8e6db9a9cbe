/*
 * Covers the screen that takes the viewing deposit and then books the viewing, opened by open()
 * with house, time and visitor extras. Paying from the balance moves 500 from balance to deposit,
 * logs it, books the viewing and starts PayResultActivity. An unpaid Alipay answer shows a toast
 * and books nothing. A paid Alipay answer the server never records makes the screen start itself
 * again with the same extras. Each test resets the store through server() and logs the same user
 * in.
 */
package com.nortetia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.nortetia.R;
import com.nortetia.mine.PayResultActivity;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.List;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayYaJinAndYuYueTest {

    /** The balance pays the deposit, then the viewing is booked and PayResultActivity shows success. */
    @Test
    public void theBalancePaysThenBooks() {
        Store store = server();
        logIn(store, "13800000001");
        // 800 covers the 500 deposit; after paying, 800 - 500 = 300 is left.
        Store.setMoney(store.user("13800000001"), "balance", new BigDecimal("800"));
        PayYaJinAndYuYue screen = open();
        // Picks the balance instead of the method chosen at first, before paying.
        screen.findViewById(R.id.rl_yuE).performClick();
        screen.findViewById(R.id.tv_zhiFu).performClick();
        // The screen finishing marks the end of the pay-then-book sequence.
        waitFor(screen::isFinishing);
        assertEquals(new BigDecimal("300.00"), store.money("13800000001", "balance"));
        assertEquals(new BigDecimal("500.00"), store.money("13800000001", "deposit"));
        List<JsonObject> log = store.table("account_log");
        // The newest account log row records the deposit as -500.
        assertEquals(-500, log.get(log.size() - 1).get("money").getAsInt());
        List<JsonObject> booked = store.table("appointment");
        JsonObject last = booked.get(booked.size() - 1);
        // The booking goes to user 1, the one logged in, with the time passed in the extras.
        assertEquals("1", last.get("userId").getAsString());
        assertEquals("2027-01-01 10:00", last.get("appointTime").getAsString());

        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(0, result.getExtras().get("what")); // an int, as PayResultActivity reads it
        PayResultActivity shown = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals("恭喜您，预约成功！", ((TextView) shown.findViewById(R.id.tv_ss)).getText().toString());
    }

    /** Alipay (the stand-in answers unpaid): the failure is shown and nothing is booked. */
    @Test
    public void alipayUnpaidShowsTheFailure() {
        Store store = server();
        logIn(store, "13800000001");
        PayYaJinAndYuYue screen = open();
        screen.findViewById(R.id.tv_zhiFu).performClick(); // 支付宝, the method chosen at first
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // No result screen is started after the failure.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(new BigDecimal("0.00"), store.money("13800000001", "deposit"));
        // Counts user 1's bookings, which must stay at zero.
        assertEquals(0, store.table("appointment").stream().filter(a -> a.get("userId").getAsInt() == 1).count());
    }

    /**
     * Alipay set to paid: the server never hears of it (Alipay's notice can't reach the stand-in),
     * so the booking answers "4004" and the deposit payment opens again for the same booking.
     */
    @Test
    public void depositStillMissingAfterPayingOpensTheDepositPaymentAgain() {
        logIn(server(), "13800000001");
        // PayTask reads this static field, so setting it makes every Alipay call in this test
        // answer with this status.
        ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", "9000");
        try {
            PayYaJinAndYuYue screen = open();
            screen.findViewById(R.id.tv_zhiFu).performClick();
            // peek leaves the intent in place so getNextStartedActivity can read it below.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent again = shadowOf(screen).getNextStartedActivity();
            assertEquals(PayYaJinAndYuYue.class.getName(), again.getComponent().getClassName());
            assertEquals("1", again.getStringExtra("houseId"));
            assertEquals("2027-01-01 10:00", again.getStringExtra("appointTime"));
            // The extras match those open() passed, so the same booking is tried again.
            assertEquals("小王", again.getStringExtra("userName"));
            assertEquals("1", again.getStringExtra("sex"));
        } finally {
            // Restores the status the other tests expect, even when an assertion fails, since a
            // static field outlives the test.
            ReflectionHelpers.setStaticField(PayTask.class, "resultStatus", "6001");
        }
    }

    /** Opened as HourDetailActivity opens it on "4004"; waits for the deposit due. */
    private static PayYaJinAndYuYue open() {
        // The house, time, visitor name and sex extras are what the booking sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayYaJinAndYuYue.class)
                .putExtra("houseId", "1").putExtra("appointTime", "2027-01-01 10:00")
                .putExtra("userName", "小王").putExtra("sex", "1");
        PayYaJinAndYuYue screen = Robolectric.buildActivity(PayYaJinAndYuYue.class, intent).setup().get();
        // The deposit due arrives from the server, so tests wait for it before tapping pay.
        waitFor(() -> "500.0元".equals(((TextView) screen.findViewById(R.id.tv_money)).getText().toString()));
        return screen;
    }
}
