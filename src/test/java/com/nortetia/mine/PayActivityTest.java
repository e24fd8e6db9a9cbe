/*
 * Pays from the balance on the shared payment screen for both of its uses. With what 0 it pays a
 * viewing deposit and then books the viewing; with what 1 it pays a contract's fee. Each test sets
 * the user's balance in the store and builds the screen from an intent like the app's own. It then
 * chooses the balance row, taps pay, and checks the result screen's intent and the store's money
 * and records.
 */
package com.nortetia.mine;

import android.content.Intent;

import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    /** Started as its twins start PayYaJinAndYuYue; 余额 pays the deposit from the balance and then books. */
    @Test
    public void theBalancePaysTheDepositThenTheViewingIsBooked() {
        Store store = server();
        logIn(store, "13800000001");
        // 600 in the balance covers the 500 deposit and leaves 100.
        Store.setMoney(store.user("13800000001"), "balance", new BigDecimal("600"));
        // The extras describe the viewing to book: house 2, the time, and the visitor's name and
        // sex.
        Intent start = new Intent().putExtra("what", 0).putExtra("houseId", "2")
                .putExtra("appointTime", "2027-01-08 10:00").putExtra("userName", "小王").putExtra("sex", "1");
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, start).setup().get();
        // rl_yuE selects the balance as the way to pay before tv_zhiFu submits.
        screen.findViewById(R.id.rl_yuE).performClick();
        screen.findViewById(R.id.tv_zhiFu).performClick();
        waitFor(screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("what", -1));
        // BigDecimal.equals also compares scale, so amounts are expected with two decimals: 500.00
        // deposit, and 600 minus 500 leaves 100.00.
        assertEquals(new BigDecimal("500.00"), store.money("13800000001", "deposit"));
        assertEquals(new BigDecimal("100.00"), store.money("13800000001", "balance"));
        // The booking is recorded under user id 1 for house 2.
        assertEquals("2", store.find("appointment", "userId", "1").get("houseId").getAsString());
    }

    /** what = 1 (a contract's fee): 余额 pays it, the server's message shows and the result opens with what = 1. */
    @Test
    public void theBalancePaysTheContractFeeThenTheResultOpens() {
        Store store = server();
        logIn(store, "13800000002");
        Store.setMoney(store.user("13800000002"), "balance", new BigDecimal("6000"));
        // The fee arrives as the text 5100, the same way the detail screen hands it on.
        Intent start = new Intent().putExtra("what", 1).putExtra("id", "1").putExtra("feeMoney", "5100");
        PayActivity screen = Robolectric.buildActivity(PayActivity.class, start).setup().get();
        screen.findViewById(R.id.rl_yuE).performClick();
        screen.findViewById(R.id.tv_zhiFu).performClick();
        waitFor(screen::isFinishing);

        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("what", -1));
        // The contract is marked paid with userPayStatus 1, and 6000 minus the 5100 fee leaves
        // 900.00.
        assertEquals("1", store.find("contracts", "id", "1").get("userPayStatus").getAsString());
        assertEquals(new BigDecimal("900.00"), store.money("13800000002", "balance"));
    }
}
