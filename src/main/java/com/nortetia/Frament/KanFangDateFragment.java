/*
 * Shows the signed-in user's house-viewing schedule as a paged pull-to-refresh list, fetched ten
 * rows at a time from the schedule endpoint with the stored token as a header. initViews wires the
 * list and makes the first request. Pull-down, pull-up, the fragment being shown again and a
 * broadcast with action "KanFangDateFragment" each set pageNumber and then call loadData.
 * loadData's callback appends each page to mList, which is handed to the adapter and which item
 * clicks index to open a house's detail screen. The receiver is registered in onStart and
 * unregistered in onStop, so it only hears broadcasts while the fragment is started.
 */
package com.nortetia.Frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.ScheduleListBean;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.ScheduleAdater;
import com.nortetia.base.BaseFragment;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.timeselect.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的看房日程
 */
public class KanFangDateFragment extends BaseFragment {
    private PullToRefreshListView listView;
    private ScheduleAdater mAdapter;
    /**
     * Holds the rows of every page loaded so far, in server order. It is cleared when page 1 is
     * requested and again when page 1 arrives, so a refresh replaces the rows rather than adding
     * to them. Item clicks read it by position.
     */
    private ArrayList<ScheduleListBean.ScheduleBean> mList = new ArrayList<>();;
    /**
     * Sent as pageSize with each request. Whether pull-up stays enabled depends on the reply's
     * lastPage flag, not on how many rows came back.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Page numbers start at 1. Pull-down and onHiddenChanged reset it to 1, and pull-up adds one
     * before requesting (and takes it back when the request fails).
     */
    private int pageNumber = 1;
    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_schedule, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setTopTitle("看房日程");
        initViews();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {

    }
    private void initViews(){
        mAdapter=new ScheduleAdater(context);
        listView=(PullToRefreshListView) view.findViewById(R.id.listview);
        // The adapter goes on the inner ListView from getRefreshableView, which is the same view
        // whose item clicks are handled below.
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);
        // 上次更新时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String newTime = sdf.format(date);
        listView.setLastUpdatedLabel(newTime);
        // Auto refresh is off, so the first load comes only from the token check at the end of
        // this method. Pull-up starts enabled and is turned off once a reply says lastPage.
        listView.setAutoRefresh(false);
        listView.setPullLoadEnabled(true);
        // The rl_empty view shows whenever the adapter has no rows, for example after the list is
        // cleared because no token is stored.
        listView.getRefreshableView().setEmptyView(view.findViewById(R.id.rl_empty));
        //监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The Handler is created on the thread running this callback and delays the reload
                // by 500 ms. The page reset happens inside the runnable, so it takes effect only
                // when the request is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber =1;
                        loadData();
                    }
                }, 500);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pull-up moves to the next page, for example from 2 to 3. If that request
                        // fails, onFailed moves it back to 2, so the next pull-up asks for 3
                        // again.
                        pageNumber++;
                        loadData();
                    }
                }, 500);
            }


        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(context,HourDetailActivity.class);
                // Position i is read straight from mList, so the adapter's rows must stay in
                // mList's order. The house id is sent as a string extra named id.
                intent.putExtra("id", String.valueOf(mList.get(i).houseId));
                startActivity(intent);
            }
        });
        // With a stored token the first page loads. Without one, the list is emptied and
        // CommonUtils.goLogin is called instead.
        if (!TextUtil.isEmpty(SpUtil.getInstance(getActivity()).getString(SystemConsts.USER_TOKEN, ""))){
            loadData();
        } else {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            CommonUtils.goLogin(context);
        }
    }
    private void loadData(){
        // Page 1 starts from an empty list. onSuccessed also clears the list for page 1 before
        // adding the reply's rows.
        if (pageNumber == 1) {
            mList.clear();
        }
        // dialog() shows the progress indicator, which onResponse or onFailed later dismisses.
        dialog();
        OkHttpUtils
                .post()
                .url(DSApi.URL_MINE_SCHEDULE)
                .addHeader("token", SpUtil.getInstance(context).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("pageNumber", pageNumber+"")
                .addParams("pageSize", PAGE_SIZE + "")
                .build()
                .execute(new ObjectCallBack<ScheduleListBean>(context) {
                    @Override
                    public BaseBean<ScheduleListBean> parseNetworkResponse(Response response, int id) throws Exception {
                        // The TypeToken keeps the full generic type BaseBean<ScheduleListBean>, so
                        // Gson fills data with a ScheduleListBean instead of a map.
                        Type type = new TypeToken<BaseBean<ScheduleListBean>>() {
                        }.getType();
                        // The body is read once into res. The logged text is the same string that
                        // Gson then parses.
                        String res = response.body().string();
                        Log.i("TAG", "res="+res);
                        Gson gson = new Gson();
                        BaseBean<ScheduleListBean> baseBean = gson.fromJson(res, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<ScheduleListBean> response, int id) {
                        // An error reply (4002: ObjectCallBack has opened the login) has no data.
                        if (response.data == null) {
                            onFailed(null, null, id);
                            return;
                        }
                        if (pageNumber==1) {
                            mList.clear();
                        }
                        // On the last page pull-up is turned off, so no request goes past it. Any
                        // earlier page turns pull-up back on, for example after a pull-down
                        // refresh.
                        if(response.data.lastPage){
                            listView.setPullLoadEnabled(false);
                        } else {
                            listView.setPullLoadEnabled(true);
                        }
                        // An empty page adds nothing. Only an empty first page shows the no-data
                        // toast, so pulling past the end quietly leaves the list as it is.
                        if(response.data.list.size()!=0){
                            mList.addAll(response.data.list);
                        } else {
                            if (pageNumber==1)
                                ToastUtil.show(getActivity(),"暂无数据！");
                        }
                        // The adapter is given the whole accumulated list each time, not just the
                        // new page.
                        mAdapter.setData(mList);
                        // Both refresh states are finished because this one callback serves
                        // pull-down and pull-up alike.
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                        // A failed pull-up steps back, so the next one asks for the same page again.
                        if (pageNumber > 1) pageNumber--;
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();                    }

                    @Override
                    public void onResponse(BaseBean<ScheduleListBean> response, int id) {
                        // The progress dialog is closed only after the base class has handled the
                        // reply.
                        super.onResponse(response, id);
                        dismiss();
                    }
                });

    }
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("KanFangDateFragment");
        // Registered against the host activity each time the fragment starts, and matched by the
        // unregister in onStop.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(myBroadcastReceiver);
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any change of visibility, including hiding, resets to page 1, so the next load starts
        // from the top.
        pageNumber = 1;
        if(!hidden){
            if (!TextUtil.isEmpty(SpUtil.getInstance(getActivity()).getString(SystemConsts.USER_TOKEN, ""))) {
                loadData();
            } else {
                mList.clear();
                mAdapter.notifyDataSetChanged();
            }

            //判断是否登录
            CommonUtils.goLogin(context);
        }
    }
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("KanFangDateFragment")) {
                // Reloads from page 1, so rows of later pages are not appended twice.
                pageNumber = 1;
                loadData();
            }
        }
    };
}
