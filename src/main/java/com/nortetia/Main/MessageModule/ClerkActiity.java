/*
 * Lists assistant contacts page by page in a pull-to-refresh list, and tapping a row opens the
 * dialer with that contact's number. GetClerkList handles both modes. Flag 0 resets to page 1 and
 * empties the rows, and flag 1 asks for the page the pull-up handler has already moved to. Each
 * reply is appended to lvlist, the list the adapter shows. The refresh callbacks, the request
 * callbacks and the tap handler all share pages and lvlist.
 */
package com.nortetia.Main.MessageModule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.ClerkModol;
import com.nortetia.Entity.ClerkitemModol;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MessageModule.Adater.ClerkAdater;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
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

public class ClerkActiity extends BaseAtivity implements View.OnClickListener {
    private FrameLayout back;
    private TextView tv_name;
    private PullToRefreshListView lv_message_cherk;
    /**
     * Page last asked for, starting at 1. A pull-up raises it before the request, and a failed or
     * refused load-more lowers it back.
     */
    private int pages = 1;
    private ClerkModol clerkModol;
    /**
     * Rows of the most recent reply only.
     */
    private ArrayList<ClerkitemModol> newlist = new ArrayList<ClerkitemModol>();
    /**
     * All rows loaded so far. The tap handler reads the phone number from here by list position.
     */
    private ArrayList<ClerkitemModol> lvlist = new ArrayList<ClerkitemModol>();
    private ClerkAdater clerkAdater;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cherk);
        intview();
    }

    private void intview() {
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("众租小秘书");
        lv_message_cherk = (PullToRefreshListView) findViewById(R.id.lv_message_cherk);
        // The adapter is built over lvlist, so clearing or appending there changes what it shows.
        clerkAdater = new ClerkAdater(this, lvlist);
        lv_message_cherk.getRefreshableView().setAdapter(clerkAdater);
        // 点一行：拨号盘里填好这位小秘书的电话
        lv_message_cherk.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lvlist.get(position).getPhone())));
            }
        });
        // The last-updated label is set only here, to the time the screen was built, in the
        // pattern shown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = format.format(curDate);
        lv_message_cherk.setLastUpdatedLabel(str);
        lv_message_cherk.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_message_cherk.setDividercolor(R.color.activity_background);
        lv_message_cherk.setMyDividerHeight(1);
        // No automatic refresh on show; the first page comes from the explicit call at the end of
        // this method.
        lv_message_cherk.setAutoRefresh(false);
        lv_message_cherk.setPullLoadEnabled(true);

        lv_message_cherk.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            //下拉刷新操作实现此回调
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both pulls wait 500 ms on a main-thread Handler before the request goes out.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pages = 1;
                        GetClerkList(0);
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
                        // for page 3. If that fails, pages returns to 2 and the next pull-up asks
                        // for 3 again.
                        pages++;
                        GetClerkList(1);
                    }
                }, 500);
            }
        });
        // Loads the first page when the screen opens.
        GetClerkList(0);
    }

    /**
     * 数据请求
     */
    private void GetClerkList(final int flag) {
        String url = DSApi.SERVER + "index/dsList";
        Map<String, String> param = new HashMap<>();
        // A refresh empties the rows and redraws at once, so the list is blank until the reply
        // arrives. Both modes ask for 10 rows per page.
        if (flag == 0) {
            pages = 1;
            lvlist.clear();
            clerkAdater.notifyDataSetChanged();
            param.put("pageNumber", 1 + "");
            param.put("pageSize", 10 + "");
        } else {
            param.put("pageNumber", pages + "");
            param.put("pageSize", 10 + "");
        }
        // The saved token is sent as a header, or an empty string when none is saved.
        OkHttpUtils.post().url(url).addHeader("token", SpUtil.getInstance(ClerkActiity.this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showCenterToast(ClerkActiity.this, "网络连接失败！", Toast.LENGTH_LONG);
                if (flag == 1) pages--; // the failed page is asked for again on the next pull-up
                lv_message_cherk.onPullDownRefreshComplete();
                lv_message_cherk.onPullUpRefreshComplete();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Both indicators are stopped first, so neither keeps spinning whichever
                    // branch follows.
                    lv_message_cherk.onPullDownRefreshComplete();
                    lv_message_cherk.onPullUpRefreshComplete();
                    if (response.getString("code").equals("2000")) {
                        Gson gson = new Gson();
                        clerkModol = gson.fromJson(response.getString("data"), ClerkModol.class);
                        newlist = clerkModol.getList();
                        // Rows are appended in both modes. For a refresh lvlist was emptied before
                        // the request, so it then holds just the first page.
                        lvlist.addAll(newlist);
                        if (flag == 1) {
                            // Load-more gives the full accumulated list to the adapter.
                            clerkAdater.setData(lvlist);
                            lv_message_cherk.onPullDownRefreshComplete();
                            lv_message_cherk.onPullUpRefreshComplete();
                        } else {
                            // An empty first page only shows a notice; the adapter already shows
                            // the cleared list.
                            if (newlist.size() == 0) {
                                ToastUtil.showCenterToast(ClerkActiity.this, "暂无数据", Toast.LENGTH_LONG);
                                lv_message_cherk.onPullDownRefreshComplete();
                                lv_message_cherk.onPullUpRefreshComplete();
                            } else {
                                // A refresh builds a new adapter on the collected rows and replaces
                                // the old one.
                                clerkAdater = new ClerkAdater(ClerkActiity.this, lvlist);
                                lv_message_cherk.getRefreshableView().setAdapter(clerkAdater);
                                lv_message_cherk.onPullDownRefreshComplete();
                                lv_message_cherk.onPullUpRefreshComplete();
                            }
                        }
                    } else if (response.getString("code").equals("4002")) {
                        if (flag == 1) pages--;
                        ToastUtil.showCenterToast(ClerkActiity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setClass(ClerkActiity.this, LoginActivity.class);
                        intent.putExtra("fromActivity", clazzName);
                        startActivity(intent);
                    } else {
                        // Any other code gives back the load-more page and shows the server's
                        // message.
                        if (flag == 1) pages--;
                        ToastUtil.showCenterToast(ClerkActiity.this, response.getString("msg") + "", Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unreadable reply shows the same network message as a failed request.
                    ToastUtil.showCenterToast(ClerkActiity.this, "网络连接失败！", Toast.LENGTH_LONG);
                }
            }

        });
    }

    @Override
    public void onRefreshData() {
        // Reloads from page 1, dropping the rows collected so far.
        GetClerkList(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
