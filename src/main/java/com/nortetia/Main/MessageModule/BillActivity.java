/*
 * Lists unpaid bills page by page in a pull-to-refresh list and lets the user pay one through
 * Alipay. GetBillList handles both modes. Flag 0 resets to page 1 and clears the rows, and flag 1
 * asks for the page the pull-up handler has already moved to. Replies are appended to lvlist,
 * which the adapter shows. The adapter calls billObject with a bill id. The server's reply to that
 * is an order string handed to aliPay, and a successful payment reloads the first page.
 */
package com.nortetia.Main.MessageModule;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.BillModol;
import com.nortetia.Entity.BillitemModol;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MessageModule.Adater.BillAdater;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.Util.billinfo;
import com.nortetia.alipay.PayResult;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BillActivity extends BaseAtivity implements View.OnClickListener, billinfo {
    private FrameLayout back;
    private TextView tv_name;
    private PullToRefreshListView lv_message_bill;
    private BillAdater billAdater;
    /**
     * Page last asked for, starting at 1. A pull-up raises it before the request, and a failed or
     * refused load-more lowers it back.
     */
    private int pages = 1;
    private BillModol billModol;
    /**
     * Rows of the most recent reply only.
     */
    private ArrayList<BillitemModol> newlist = new ArrayList<BillitemModol>();
    /**
     * All rows loaded so far. The adapter is built over this same list, so clearing or appending
     * here changes what it shows.
     */
    private ArrayList<BillitemModol> lvlist = new ArrayList<BillitemModol>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meassge_bill);
        intview();
    }

    private void intview() {
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("未缴账单");
        lv_message_bill = (PullToRefreshListView) findViewById(R.id.lv_message_bill);
        // The activity is passed as both the context and the billinfo listener that receives Open
        // and billObject.
        billAdater = new BillAdater(this, lvlist, this);
        lv_message_bill.getRefreshableView().setAdapter(billAdater);
        // The last-updated label is set only here, to the time the screen was built, in the
        // pattern shown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = format.format(curDate);
        lv_message_bill.setLastUpdatedLabel(str);
        lv_message_bill.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_message_bill.setDividercolor(R.color.activity_background);
        lv_message_bill.setMyDividerHeight(1);
        // No automatic refresh on show; the first page is fetched by the explicit call at the end
        // of this method.
        lv_message_bill.setAutoRefresh(false);
        lv_message_bill.setPullLoadEnabled(true);

        lv_message_bill.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            //下拉刷新操作实现此回调
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pulls wait 500 ms on a main-thread Handler before the request goes out.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pages = 1;
                        GetBillList(0);
                    }
                }, 500);
            }

            //上拉加载的回调
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: with pages 1 and 2 loaded, a pull-up sets pages to 3 and asks
                        // for page 3. If that fails, pages goes back to 2, so the next pull-up
                        // asks for page 3 again.
                        pages++;
                        GetBillList(1);
                    }
                }, 500);
            }
        });
       // Loads the first page when the screen opens.
       GetBillList(0);
    }

    /**
     * 数据请求
     */
    private void GetBillList(final int flag) {
        String url = DSApi.SERVER + "index/billList";
        Map<String, String> param = new HashMap<>();
        // A refresh clears the rows and redraws at once, so the list stays empty until the reply
        // arrives. Both modes ask for 10 rows per page.
        if (flag == 0) {
            pages = 1;
            lvlist.clear();
            billAdater.notifyDataSetChanged();
            param.put("pageNumber", 1 + "");
            param.put("pageSize", 10 + "");
        } else {
            param.put("pageNumber", pages + "");
            param.put("pageSize", 10 + "");
        }
        // The saved token is sent as a header, or an empty string when none is saved.
        OkHttpUtils.post().url(url).addHeader("token", SpUtil.getInstance(BillActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showCenterToast(BillActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                if (flag == 1) pages--; // the failed page is asked for again on the next pull-up
                lv_message_bill.onPullDownRefreshComplete();
                lv_message_bill.onPullUpRefreshComplete();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("列表" + response.toString());
                    // Both indicators are stopped first, so neither keeps spinning whichever
                    // branch follows.
                    lv_message_bill.onPullDownRefreshComplete();
                    lv_message_bill.onPullUpRefreshComplete();
                    if (response.getString("code").equals("2000")) {
                        Gson gson = new Gson();
                        billModol = gson.fromJson(response.getString("data"), BillModol.class);
                        newlist = billModol.getList();
                        // Rows are appended in both modes. For a refresh lvlist was emptied
                        // beforehand, so it ends up holding just the first page.
                        lvlist.addAll(newlist);
                        // Load-more gives the adapter the whole accumulated list.
                        if (flag == 1) {
                            billAdater.setData(lvlist);
                            lv_message_bill.onPullDownRefreshComplete();
                            lv_message_bill.onPullUpRefreshComplete();
                        } else {
                            // An empty first page only shows a notice; the adapter already shows
                            // the cleared list.
                            if (newlist.size() == 0) {
                                Toast.makeText(BillActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
                                lv_message_bill.onPullDownRefreshComplete();
                                lv_message_bill.onPullUpRefreshComplete();
                            } else {
                                // A refresh replaces the adapter with a new one over the collected
                                // rows.
                                billAdater = new BillAdater(BillActivity.this, lvlist, BillActivity.this);
                                lv_message_bill.getRefreshableView().setAdapter(billAdater);
                                lv_message_bill.onPullDownRefreshComplete();
                                lv_message_bill.onPullUpRefreshComplete();
                            }
                        }
                    } else if (response.getString("code").equals("4002")) {
                        if (flag == 1) pages--;
                        ToastUtil.showCenterToast(BillActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setClass(BillActivity.this, LoginActivity.class);
                        intent.putExtra("fromActivity", clazzName);
                        startActivity(intent);
                    } else {
                        // Any other code gives back the load-more page and shows the server's
                        // message.
                        if (flag == 1) pages--;
                        ToastUtil.showCenterToast(BillActivity.this, response.getString("msg") + "", Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply shows the same network message as a failed request.
                    ToastUtil.showCenterToast(BillActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                }
            }

        });
    }

    @Override
    public void Open(int postion) {

    }

    @Override
    public void onRefreshData() {
        // Reloads from page 1, dropping the rows collected so far.
        GetBillList(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void billObject(int postion,String id) {
        // 缴费：服务器按账单 id 给出支付宝订单串，交给支付宝支付，结果提示出来
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        // The bill id is posted with the saved token. On "2000" the data field is the order string
        // handed to aliPay, and otherwise the server's message is shown.
        OkHttpUtils.post().url(DSApi.URL_MINE_BILL_PAY).addHeader("token", SpUtil.getInstance(BillActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showCenterToast(BillActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("code").equals("2000")) {
                        aliPay(response.getString("data"));
                    } else {
                        ToastUtil.showCenterToast(BillActivity.this, response.getString("msg") + "", Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 在子线程里调支付宝，"9000" 为支付成功（成功后重新加载未缴账单） */
    private void aliPay(final String order) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay is called on this background thread, and its raw result string is wrapped in
                // PayResult to read the status. The outcome is then shown through runOnUiThread,
                // because toasts and the list reload touch views.
                final PayResult payResult = new PayResult(new PayTask(BillActivity.this).pay(order, true));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            ToastUtil.showCenterToast(BillActivity.this, "支付成功", Toast.LENGTH_SHORT);
                            GetBillList(0);
                        } else {
                            ToastUtil.showCenterToast(BillActivity.this, "支付失败", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }).start();
    }
}
