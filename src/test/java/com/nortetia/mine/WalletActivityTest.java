/*
 * Robolectric tests of the wallet screen, its money-detail list and the recharge screen, run
 * against the stub server. Each test takes a fresh store from server(), logs in user 13800000002
 * by storing a token, builds the screen, and calls waitFor because HTTP answers arrive on other
 * threads and are handled only when the main looper runs. The detail list is checked for paging
 * and order, the recharge for a payment that does not complete, and a failed pull-down for the
 * list and its adapter agreeing on the row count.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.R;
import com.nortetia.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.settle;
import static com.nortetia.TestSupport.waitFor;
import static com.nortetia.TestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void showsTheBalanceAndTheDetailOpensOnItsFirstPage() {
        // server() resets the store, so the account_log rows added below do not carry over into
        // other tests.
        Store store = server();
        logIn(store, "13800000002");
        // Row i has money -i and createTime base+i, so row 12 is the newest; the list is expected
        // to show it first, as "支出12" and "-12.0元".
        for (int i = 1; i <= 12; i++) { // twelve changes of user 2, the newest last
            JsonObject log = new JsonObject();
            log.addProperty("id", i);
            log.addProperty("userId", 2);
            log.addProperty("money", -i);
            log.addProperty("remark", "支出" + i);
            log.addProperty("createTime", 1709251200000L + i);
            store.table("account_log").add(log);
        }
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView balance = wallet.findViewById(R.id.tv_bancle);
        // The balance comes from the server's answer, so the test waits until the label reads the
        // user's 1000 as a double prints it.
        waitFor(() -> "1000.0".equals(balance.getText().toString()));

        wallet.findViewById(R.id.rl_serverDetail).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ServerMoneyDetailActivity.class.getName(), next.getComponent().getClassName());
        ServerMoneyDetailActivity detail = Robolectric.buildActivity(ServerMoneyDetailActivity.class, next).setup().get();
        PullToRefreshListView view = detail.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        // Ten of the twelve rows arrive on the first page; the other two need a pull-up.
        waitFor(() -> list.getAdapter().getCount() == 10);
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("支出12", ((TextView) newest.findViewById(R.id.tv_zuQiTitle)).getText().toString());
        assertEquals("-12.0元", ((TextView) newest.findViewById(R.id.tv_TotalMoney)).getText().toString());
        // Only the yyyy-MM-dd shape is checked, not which day, because the shown day depends on
        // the time zone.
        assertTrue(((TextView) newest.findViewById(R.id.tv_creatTime)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));

        // A negative dy drags upward from the last row, which is a pull-up: page 2 adds the last
        // two rows, giving 12, and the oldest, "支出1", ends at index 11.
        pull(view, -300);
        waitFor(() -> list.getAdapter().getCount() == 12);
        assertEquals("支出1", ((TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_zuQiTitle)).getText().toString());
    }

    @Test
    public void rechargeGoesThroughAlipayAndUnpaidChangesNothing() {
        Store store = server();
        logIn(store, "13800000002");
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        wallet.findViewById(R.id.tv_chongZhi).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(ChongZhiActivity.class.getName(), next.getComponent().getClassName());
        ChongZhiActivity recharge = Robolectric.buildActivity(ChongZhiActivity.class, next).setup().get();
        ((EditText) recharge.findViewById(R.id.et_money)).setText("200");
        recharge.findViewById(R.id.tv_zhiFu).performClick();
        // The payment answer in this run reports failure; the screen must stay open, and the
        // stored balance must stay as it was.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(recharge.isFinishing());
        // BigDecimal.equals also compares scale, so the store must return exactly "1000.00", not
        // "1000" or "1000.0".
        assertEquals(new BigDecimal("1000.00"), store.money("13800000002", "balance"));
    }

    /** A pull-down that fails leaves the list told what its adapter holds. */
    @Test
    public void aFailedPullDownKeepsTheListConsistent() {
        Store store = server();
        logIn(store, "13800000002");
        // One log row with no id is enough to give the list a single row to lose or keep.
        JsonObject log = new JsonObject();
        log.addProperty("userId", 2);
        log.addProperty("money", -1);
        log.addProperty("remark", "支出");
        log.addProperty("createTime", 1709251200000L);
        store.table("account_log").add(log);
        ServerMoneyDetailActivity detail = Robolectric.buildActivity(ServerMoneyDetailActivity.class).setup().get();
        PullToRefreshListView view = detail.findViewById(R.id.listview);
        ListView list = view.getRefreshableView();
        // list.getCount() is the count the ListView was last told about; waiting on it, not on the
        // adapter, ensures the first page has reached the view.
        waitFor(() -> list.getCount() == 1);
        whileServerDown(() -> pull(view, 300));
        // settle waits until the failed request is over and its handling on the main looper is
        // done, so the check below sees the end state.
        settle();
        // The two counts differ if the adapter's data changed and the ListView was not told.
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }
}
