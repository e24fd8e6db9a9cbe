/*
 * Tests the deposit payment screen alone and as YaJin opens it. An unpaid Alipay answer leaves the
 * screen open and the deposit at 0.00; paying from an 800 balance leaves 300.00, and YaJin,
 * brought back to the front, then shows the deposit paid and its button switched.
 */
package com.nortetia.activity;

import android.content.Intent;
import android.widget.TextView;

import com.nortetia.Main.YaJin;
import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayYaJinTest {

    @Test
    public void alipayUnpaidShowsTheFailureAndLeavesTheDeposit() {
        Store store = server();
        logIn(store, "13800000001");
        PayYaJin screen = Robolectric.buildActivity(PayYaJin.class).setup().get();
        waitFor(() -> "500.0元".equals(((TextView) screen.findViewById(R.id.tv_money)).getText().toString()));
        screen.findViewById(R.id.tv_zhiFu).performClick(); // 支付宝, the method chosen at first
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the failure.
        assertFalse(screen.isFinishing());
        assertEquals(new BigDecimal("0.00"), store.money("13800000001", "deposit"));
    }

    /** YaJin without a deposit offers "充值"; the balance pays it, and back on YaJin the deposit shows paid. */
    @Test
    public void theBalancePaysAndTheDepositShowsPaid() {
        Store store = server();
        logIn(store, "13800000001");
        Store.setMoney(store.user("13800000001"), "balance", new BigDecimal("800"));
        ActivityController<YaJin> yaJin = Robolectric.buildActivity(YaJin.class).setup();
        TextView button = yaJin.get().findViewById(R.id.bt_tuiHuan);
        TextView amount = yaJin.get().findViewById(R.id.textView);
        // A user without a deposit shows 0.0 and the 充值 label before the button is tapped.
        waitFor(() -> "充值".contentEquals(button.getText()) && "0.0".equals(amount.getText().toString()));
        button.performClick();
        Intent next = shadowOf(yaJin.get()).getNextStartedActivity();
        assertEquals(PayYaJin.class.getName(), next.getComponent().getClassName());

        // YaJin is paused and stopped as if PayYaJin covered it, so restart() and resume() below
        // can bring it back.
        yaJin.pause().stop();
        // PayYaJin is built from the intent YaJin started, so it gets whatever extras YaJin set.
        PayYaJin screen = Robolectric.buildActivity(PayYaJin.class, next).setup().get();
        screen.findViewById(R.id.rl_yuE).performClick();
        screen.findViewById(R.id.tv_zhiFu).performClick();
        waitFor(screen::isFinishing);
        // 800 - 500 deposit = 300.
        assertEquals(new BigDecimal("300.00"), store.money("13800000001", "balance"));

        yaJin.restart().resume();
        // The label and amount change only after YaJin returns to the front, so the wait depends
        // on YaJin reloading then.
        waitFor(() -> "退还".contentEquals(button.getText()) && "500.0".equals(amount.getText().toString()));
    }
}
