/*
 * Shows a paged, pull-to-refresh list of listings similar to the one named by the "id" extra,
 * fetched from house/similar with the stored user token. onCreate reads the id, intview sets up
 * the list and its pull-down and pull-up handlers, and then it loads the first page. GetxsList is
 * the one loader: the first load, both gestures and onRefreshData all go through it, sharing the
 * pages counter and the accumulated lvlist. Each response branch that reads a code ends the list's
 * refresh animations so the next pull can start, and a 4002 code sends the user to LoginActivity.
 */
package com.nortetia.Main.HousingModule;

import android.content.Intent;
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
import com.nortetia.Entity.XShourListModol;
import com.nortetia.Entity.XShourModol;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.hourxsAdater;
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

public class HourxshifyActivity extends BaseAtivity implements View.OnClickListener{
    private FrameLayout back;
    private TextView tv_name;
    private PullToRefreshListView lv_hour_xs;
    private hourxsAdater hourxsadater;
    private String id;
    /**
     * Pull-down sets this back to 1 and pull-up advances it, so after two pull-ups it is 3.
     */
    private int pages=1;//页码值
    private XShourListModol xShourListModol;
    /**
     * Holds only the rows of the latest successful page; each response replaces it.
     */
    private ArrayList<XShourModol> newlist=new ArrayList<>();
    /**
     * Accumulates every loaded page in order, and item clicks index into it, so with 10-row pages
     * position 12 is the third row of page 2.
     */
    private ArrayList<XShourModol> lvlist=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xshour);
        // getExtras() needs the launching intent to carry extras; this id is sent with every
        // request as the listing to compare against.
        id= this.getIntent().getExtras().getString("id");
        intview();
    }

    private void intview() {
        tv_name= (TextView) findViewById(R.id.tv_name);
        tv_name.setText("相似房源");
        back= (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        lv_hour_xs= (PullToRefreshListView) findViewById(R.id.lv_hour_xs);
        // The last-updated label is stamped once, with the time the screen was built; later
        // refreshes here do not change it.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = format.format(curDate);
        lv_hour_xs.setLastUpdatedLabel(str);
        lv_hour_xs.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);// 显示中间的分隔线
        lv_hour_xs.setDividercolor(R.color.activity_background);//分隔线的颜色
        lv_hour_xs.setMyDividerHeight(1);//分隔线的高度
        // Auto refresh is off because intview starts the first load itself at its end.
        lv_hour_xs.setAutoRefresh(false);//是否自动刷新
        lv_hour_xs.setPullLoadEnabled(true);//true上拉加载
        lv_hour_xs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Going back to 1 means the next pull-up asks for page 2.
                        pages=1;
                        GetxsList(0);

                    }
                }, 500);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Incremented before the request, so it names the page being fetched; a
                        // failed request puts it back.
                        pages++;
                        // Half a second after the gesture, on the thread that made the Handler,
                        // the next page is appended to the rows shown.
                        GetxsList(1);
                    }
                }, 500);
            }


        });
        // The first load goes through the refresh path, so it clears the list and asks for page 1.
        GetxsList(0);
    }

    /**
     * flag 0 clears the accumulated list (and the rows shown) and always asks for page 1. Any other
     * value asks for page `pages`. Both ask for 10 rows per page.
     */
    private void GetxsList(final int flag) {
        String url= DSApi.SERVER + "house/similar";
        Map<String, String> param = new HashMap<>();
        // Clearing happens before the request is sent, so the old rows disappear at once rather
        // than when the reply arrives.
        if (flag==0){
            lvlist.clear();
            if (hourxsadater != null) hourxsadater.setData(lvlist);
            param.put("id",id);
            param.put("pageNumber","1");
            param.put("pageSize",CommonUtils.NUMBER_SIZE);
        }else {
            param.put("id",id);
            param.put("pageNumber",pages+"");
            param.put("pageSize",CommonUtils.NUMBER_SIZE);
        }
        // The token comes from shared preferences, or an empty string when none is stored; the
        // server's 4002 reply is handled below.
        OkHttpUtils.post().url(url).addHeader("token",SpUtil.getInstance(HourxshifyActivity.this).getString(SystemConsts.USER_TOKEN,"")).params(param).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showCenterToast(HourxshifyActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                // The failed page is asked again by the next pull-up.
                if (flag==1) pages--;
                // Both completion calls are made because the same callback serves either gesture,
                // and the list must leave whichever state it is in.
                lv_hour_xs.onPullDownRefreshComplete();
                lv_hour_xs.onPullUpRefreshComplete();
            }
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // "2000" is the success code; data holds an object whose list is this page's
                    // rows.
                    if(response.getString("code").equals("2000")){
                        Gson gson= new Gson();
                        xShourListModol =gson.fromJson(response.getString("data"),XShourListModol.class);
                        newlist= xShourListModol.getList();
                        // Appended in both modes; for flag 0 lvlist was just cleared, so it now
                        // equals this page.
                        lvlist.addAll(newlist);
                        if (flag==1){
                            // Reuses the adapter made by an earlier non-empty first page and hands
                            // it the merged list, for example up to 30 rows after pages 1 to 3.
                            if (hourxsadater != null) hourxsadater.setData(lvlist);
                            lv_hour_xs.onPullDownRefreshComplete();
                            lv_hour_xs.onPullUpRefreshComplete();
                        }else {
                            // An empty first page builds no adapter and only shows a "no data"
                            // toast.
                            if (newlist.size()==0){
                                ToastUtil.showCenterToast(HourxshifyActivity.this, "暂无数据", Toast.LENGTH_LONG);
                                lv_hour_xs.onPullDownRefreshComplete();
                                lv_hour_xs.onPullUpRefreshComplete();
                            }else {
                                // A fresh adapter is built on each non-empty first page, over
                                // newlist, whose rows match lvlist at this point.
                                hourxsadater = new hourxsAdater(HourxshifyActivity.this,newlist);
                                lv_hour_xs.getRefreshableView().setAdapter(hourxsadater);
                                lv_hour_xs.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        Intent intent= new Intent(HourxshifyActivity.this,HourDetailActivity.class);
                                        // The position is looked up in lvlist, which holds every
                                        // loaded page, not only the one the adapter was built
                                        // with.
                                        intent.putExtra("id",lvlist.get(position).getId());
                                        startActivity(intent);
                                    }
                                });
                                lv_hour_xs.onPullDownRefreshComplete();
                                lv_hour_xs.onPullUpRefreshComplete();
                            }
                        }
                    }else if (response.getString("code").equals("4002")){
                        ToastUtil.showCenterToast(HourxshifyActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                        Intent intent= new Intent();
                        intent.putExtra("fromActivity", clazzName);
                        intent.setClass(HourxshifyActivity.this,LoginActivity.class);
                        startActivity(intent);
                        lv_hour_xs.onPullDownRefreshComplete();
                        lv_hour_xs.onPullUpRefreshComplete();
                    }else {
                        ToastUtil.showCenterToast(HourxshifyActivity.this, response.getString("msg")+"", Toast.LENGTH_LONG);
                        lv_hour_xs.onPullDownRefreshComplete();
                        lv_hour_xs.onPullUpRefreshComplete();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefreshData() {
        // Reloads from page 1 and clears the rows shown, the same as a pull-down but without the
        // delay.
        GetxsList(0);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // The back frame only closes this screen.
            case R.id.back:
                finish();
                break;
        }
    }
}
