/*
 * Follows a contract fee payment from the contract detail, through the service-fee payment screen,
 * to the result page and on to the main screen. User 13800000002 gets a balance of 6000 and opens
 * contract 1's detail. The test taps pay once the button appears and pays 5100 from the balance.
 * The result page then stores the tab position in SpUtil before opening the main screen.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nortetia.Entity.HeTongInnerEnity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaySerViceMoneyActivityTest {

    /** HeTongDetail hands the contract id and fee as text: the fee shows as put and the balance pays that contract. */
    @Test
    public void theDetailsFeeIsPaidByBalanceAndTheResultLeadsToTheScheduleTab() {
        Store store = server();
        // SpUtil for the app's context, read at the end for the tab position the result page
        // stores.
        SpUtil sp = SpUtil.getInstance(RuntimeEnvironment.getApplication());
        logIn(store, "13800000002");
        Store.setMoney(store.user("13800000002"), "balance", new BigDecimal("6000"));
        HeTongInnerEnity contract = new HeTongInnerEnity();
        contract.id = "1";
        HeTongDetail detail = Robolectric.buildActivity(HeTongDetail.class,
                new Intent().putExtra("entity", contract)).setup().get();
        View pay = detail.findViewById(R.id.bt_zhongZhiHeYue);
        // Waits until the loaded, unpaid contract makes the pay button visible.
        waitFor(() -> pay.getVisibility() == View.VISIBLE);

        pay.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(PaySerViceMoneyActivity.class.getName(), next.getComponent().getClassName());
        PaySerViceMoneyActivity screen = Robolectric.buildActivity(PaySerViceMoneyActivity.class, next).setup().get();
        // The fee shows exactly as the text it was handed, with 元 appended.
        assertEquals("5100元", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        screen.findViewById(R.id.rl_yuE).performClick();
        screen.findViewById(R.id.tv_zhiFu).performClick();
        waitFor(screen::isFinishing);
        assertEquals("1", store.find("contracts", "id", "1").get("userPayStatus").getAsString());
        // 6000 minus 5100 leaves 900.00, and the contract is marked paid.
        assertEquals(new BigDecimal("900.00"), store.money("13800000002", "balance"));

        next = shadowOf(screen).getNextStartedActivity();
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
        assertEquals("恭喜您，签约成功！", ((TextView) result.findViewById(R.id.tv_ss)).getText().toString());
        result.findViewById(R.id.bt_kanFangRiCheng).performClick();
        // The schedule button saves POSITION as 1 and then opens MainActivity.
        assertEquals("1", sp.getString("POSITION", ""));
        assertEquals(MainActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
