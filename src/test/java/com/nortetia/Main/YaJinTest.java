/*
 * Runs the deposit screen for a user whose seeded deposit shows as 500.0: the screen loads the
 * amount from the server, and its button, after a confirm dialog, refunds it. The test then checks
 * that the amount and the button label change on screen and that the store moved the money.
 */
package com.nortetia.Main;

import android.app.Dialog;
import android.widget.TextView;

import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class YaJinTest {

    /** Opened without the "entity" extra: the amount comes from user/get, and after the refund it shows 0. */
    @Test
    public void refundAfterConfirmShowsTheNewAmount() {
        Store store = server();
        logIn(store, "13800000002");
        YaJin screen = Robolectric.buildActivity(YaJin.class).setup().get();
        TextView amount = screen.findViewById(R.id.textView);
        TextView button = screen.findViewById(R.id.bt_tuiHuan);
        // getText gives a CharSequence, hence contentEquals for the label; both conditions must
        // hold in the same poll.
        waitFor(() -> "500.0".equals(amount.getText().toString()) && "退还".contentEquals(button.getText()));

        button.performClick();
        // The click opens a dialog rather than sending a request; getLatestDialog picks it up and
        // bt_call confirms.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否退还押金 ？", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        confirm.findViewById(R.id.bt_call).performClick();
        waitFor(() -> "0.0".equals(amount.getText().toString()) && "充值".contentEquals(button.getText()));
        // BigDecimal.equals compares scale too, so the store's amounts must read 0.00 and 1500.00,
        // not 0 or 1500.
        assertEquals(new BigDecimal("0.00"), store.money("13800000002", "deposit"));
        assertEquals(new BigDecimal("1500.00"), store.money("13800000002", "balance"));
    }
}
