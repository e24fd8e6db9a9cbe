/*
 * Drives the news, clerk and bill screens in Robolectric against the stub server's store, which
 * open() resets before each test. Each screen is built through setup(), then waitFor polls the
 * main looper until its pull-to-refresh list holds the rows the seeded store yields. A test then
 * reads rows by position, taps them and checks the started intent, the latest toast or the store.
 * Some tests change the store before building the screen, or before a later refresh, to steer what
 * the next request returns.
 */
package com.nortetia.Main.MessageModule;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.SystemConsts;
import com.nortetia.service.entity.NewsListBean;
import com.nortetia.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static com.nortetia.TestSupport.header;
import static com.nortetia.TestSupport.logIn;
import static com.nortetia.TestSupport.pull;
import static com.nortetia.TestSupport.server;
import static com.nortetia.TestSupport.text;
import static com.nortetia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The news, clerk and bill lists (pull-to-refresh lists over news/list, index/dsList, index/billList). */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    /**
     * Fresh for each test from server(); tests add rows to it or change it before the screen asks
     * for them.
     */
    private Store store;

    @Before
    public void open() {
        store = server();
    }

    /** Opens the screen and waits until its list shows rows. */
    private static <T extends Activity> T open(Class<T> screen, int list, int rows) {
        // setup() takes the screen through create, start and resume; the rows then come from an
        // HTTP answer, hence the polling below.
        T a = Robolectric.buildActivity(screen).setup().get();
        // Each poll goes through rows(), which idles the looper 20 ms, so layout can run between
        // checks; the count must match exactly, and the wait fails after 10 s.
        waitFor(() -> rows(a, list).getChildCount() == rows);
        return a;
    }

    private static ListView rows(Activity a, int list) {
        // getRefreshableView is the inner ListView that holds the rows; the outer view adds the
        // pull bars around it.
        ListView rows = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out its rows
        return rows;
    }

    @Test
    public void newsShowsNewestFirstWithItsDateAndOpensTheItem() {
        ZixunDetailActivity news = open(ZixunDetailActivity.class, R.id.lv_message_zixun, 3);
        ListView rows = rows(news, R.id.lv_message_zixun);
        assertEquals("看房预约流程", text(rows.getChildAt(0), R.id.tv_title));
        // The expected date is formatted from the same timestamp in the JVM's default time zone,
        // so the check holds in whatever zone the tests run.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(1709251200000L)), text(rows.getChildAt(0), R.id.tv_time));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // getNextStartedActivity consumes the recorded intent, so each started intent can be read
        // only once.
        Intent item = shadowOf(news).getNextStartedActivity();
        assertEquals(ZixunDetailItemActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("看房预约流程", ((NewsListBean.NewsBean) item.getSerializableExtra("entity")).title);
    }

    @Test
    public void pullingUpAddsTheNextPageOfNews() {
        // Three news rows are seeded, as the first test sees; ids 4 to 12 add nine more, for
        // twelve in all. Each createTime falls by one per id, so 资讯12 is the oldest and, newest
        // first, lands at index 11.
        for (int i = 4; i <= 12; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", i);
            n.addProperty("title", "资讯" + i);
            n.addProperty("summary", "");
            n.addProperty("pic", "");
            n.addProperty("createTime", 1700000000000L - i);
            store.table("news").add(n);
        }
        ZixunDetailActivity news = Robolectric.buildActivity(ZixunDetailActivity.class).setup().get();
        PullToRefreshListView list = news.findViewById(R.id.lv_message_zixun);
        ListView rows = list.getRefreshableView();
        // The adapter count is checked rather than child views, since rows off screen have no
        // views; the first page stops at ten of the twelve.
        waitFor(() -> rows.getAdapter().getCount() == 10);
        // A negative dy drags up from the last row, the pull-up that asks for the next page.
        pull(list, -300);
        // Lets tasks posted with delays of up to 1100 ms run before the wait for the second page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The two remaining rows arrive: 10 + 2 = 12.
        waitFor(() -> rows.getAdapter().getCount() == 12);
        assertEquals("资讯12", ((NewsListBean.NewsBean) rows.getAdapter().getItem(11)).title);
    }

    @Test
    public void clerksAreListedAndATapDialsTheClerk() {
        ClerkActiity clerks = open(ClerkActiity.class, R.id.lv_message_cherk, 2);
        ListView rows = rows(clerks, R.id.lv_message_cherk);
        assertEquals("刘经理", text(rows.getChildAt(0), R.id.tv_msname));
        assertEquals("海淀区房源顾问", text(rows.getChildAt(0), R.id.tc_context));

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent dial = shadowOf(clerks).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000022", dial.getData().toString());
    }

    @Test
    public void payingABillShowsThatItWasNotPaid() {
        // The bills are fetched with the logged-in user's token, so logIn must come before the
        // screen opens.
        logIn(store, "13800000002");
        BillActivity bills = open(BillActivity.class, R.id.lv_message_bill, 2);
        ListView rows = rows(bills, R.id.lv_message_bill);
        assertEquals("电费", text(rows.getChildAt(1), R.id.bill_name));
        assertEquals("126.5", text(rows.getChildAt(1), R.id.bill_price));

        // The pay button sits inside the row, so it is clicked directly rather than through an
        // item click.
        rows.getChildAt(1).findViewById(R.id.bill_pay).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // Bill 1 keeps status "0" in the store after the failed payment.
        assertEquals("0", store.find("bills", "id", "1").get("status").getAsString());
    }

    @Test
    public void aRefreshThatFindsNoBillsEmptiesTheList() {
        logIn(store, "13800000002");
        BillActivity bills = open(BillActivity.class, R.id.lv_message_bill, 2);
        // Every stored bill gets status "1" after the first load, so only the next request sees
        // the change.
        for (JsonObject b : store.table("bills")) b.addProperty("status", "1");
        ((PullToRefreshListView) bills.findViewById(R.id.lv_message_bill)).firstRefresh();
        // Lets delayed refresh work run before polling for the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        // The list drops its two earlier rows rather than keeping them when the refresh finds
        // none.
        assertEquals(0, rows(bills, R.id.lv_message_bill).getChildCount());
    }

    @Test
    public void pullIndicatorsStopWhenTheServerRefuses() {
        // Stores a token the stub server refuses, so each screen's requests end in a refusal
        // instead of rows.
        SpUtil.getInstance(RuntimeEnvironment.getApplication()).putString(SystemConsts.USER_TOKEN, "expired");
        // screens and lists pair by index: each list id belongs to the screen at the same
        // position.
        Class<?>[] screens = {ZixunDetailActivity.class, ClerkActiity.class, BillActivity.class};
        int[] lists = {R.id.lv_message_zixun, R.id.lv_message_cherk, R.id.lv_message_bill};
        for (int i = 0; i < screens.length; i++) {
            // asSubclass turns the Class<?> entry into the Activity-typed class buildActivity
            // needs.
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // Consuming the intent from the first load means the later wait can only pass on the
            // intent the refresh starts.
            waitFor(() -> shadowOf(a).getNextStartedActivity() != null); // the first load: "4002", to login
            PullToRefreshListView list = a.findViewById(lists[i]);
            list.firstRefresh();
            // The header shows its refreshing text right after firstRefresh, before any answer.
            assertEquals("正在刷新...", header(list));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            waitFor(() -> shadowOf(a).getNextStartedActivity() != null);
            // The screen name is the failure message, so a failing run tells which of the three
            // left text in its header.
            assertEquals(screens[i].getSimpleName(), "", header(list));
        }
    }
}
