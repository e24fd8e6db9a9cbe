/*
 * Shows the user's contracts as a paged pull-to-refresh list, filtered by a status value chosen
 * with a radio group. The refresh listener, the radio handler and onResume share pageNumber,
 * status and mList. Each of them sets pageNumber and then asks loadData for that page. loadData
 * posts to contract/list with the stored token and appends the returned items to mList, which the
 * adapter displays. Tapping a row passes that contract object to HeTongDetail under the "entity"
 * key.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.HeTongEntity;
import com.nortetia.Entity.HeTongInnerEnity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.HtTongAdater;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：我的合同
 */
public class HeTongActivity extends BaseAtivity {

    private PullToRefreshListView listView;
    private HtTongAdater mAdapter;

    /**
     * Rows shown by mAdapter, which is built from this list; the code here changes the list in
     * place and then calls notifyDataSetChanged.
     */
    private ArrayList<HeTongInnerEnity> mList = new ArrayList<>();
    private static final int PAGE_SIZE = 10;
    /**
     * 1-based page index: pull-down, a status change and onResume reset it to 1, and each pull-up
     * adds one.
     */
    private int pageNumber = 1;
    /**
     * Sent as the status form parameter: 0 for the rb_resource button and 1 for rb_finance.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_tong);
        setBack();
        setTopTitle("我的合同");
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new HtTongAdater(getApplicationContext(), mList);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);
        // The label shows when the screen was built, formatted down to the second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = format.format(curDate);
        listView.setLastUpdatedLabel(str);
        listView.setAutoRefresh(false);
        // Pull-up paging stays off until a response arrives that is not the last page.
        listView.setPullLoadEnabled(false);

        listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarting from page 1 makes loadData replace the rows rather than append to
                // them.
                pageNumber = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: after pages 1 and 2 have loaded, a pull-up requests pageNumber 3 with
                // pageSize 10, and the results are appended.
                pageNumber++;
                loadData();
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), HeTongDetail.class);
                // The position indexes mList directly; HeTongDetail reads this object back with
                // getSerializableExtra("entity").
                intent.putExtra("entity", mList.get(position));
                startActivity(intent);
            }
        });

        RadioGroup rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A filter change empties the list at once, so rows of the previous status are not
                // shown while the new page loads.
                pageNumber = 1;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                listView.firstRefresh();
                switch (checkedId) {
                    case R.id.rb_resource:
                        status = 0;
                        break;
                    case R.id.rb_finance:
                        status = 1;
                        break;
                }

            }
        });
    }

    private void loadData() {
        dialog();
        Log.i("TAG", "state=" + status);
        // Clearing before the request empties the screen while page 1 loads; requests for pages
        // above 1 keep the existing rows.
        if (pageNumber == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The token comes from SpUtil with an empty-string default, so a missing token is sent as
        // an empty header.
        OkHttpUtils.post().url(DSApi.SERVER + "contract/list").addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, "")).addParams("pageNumber", "" + pageNumber).addParams("pageSize", PAGE_SIZE + "").addParams("status", status + "").build().execute(new ObjectCallBack<HeTongEntity>(getApplicationContext()) {

            @Override
            public BaseBean<HeTongEntity> parseNetworkResponse(Response response, int id) throws Exception {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                // BaseBean whose data field is a HeTongEntity.
                Type type = new TypeToken<BaseBean<HeTongEntity>>() {
                }.getType();
                String result = response.body().string();
                Log.i("TAG", "result=" + result);
                BaseBean<HeTongEntity> baseBean = new Gson().fromJson(result, type);
                return baseBean;
            }

            @Override
            protected void onSuccessed(BaseBean<HeTongEntity> response, int id) {

            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
            }

            // onSuccessed is empty, so results are handled here after super.onResponse; the
            // loading dialog opened by loadData is closed first.
            @Override
            public void onResponse(BaseBean<HeTongEntity> response, int id) {
                super.onResponse(response, id);
                dismiss();
                // Only code 2000 changes the list; other codes leave the rows as they are but
                // still re-enable pull-down and refresh the adapter.
                if (response.code == 2000) {
                    // Page 1 is cleared again here as well as before the request, so its rows
                    // replace anything added in between.
                    if (pageNumber == 1) {
                        mList.clear();
                    }
                    if (response.data.list.length > 0) {
                        mList.addAll(new ArrayList<HeTongInnerEnity>(Arrays.asList(response.data.list)));
                    } else {
                        // The toast appears only for an empty first page; an empty later page adds
                        // nothing and shows nothing.
                        if (pageNumber == 1) {
                            ToastUtil.show(getApplicationContext(), "暂无数据！");
                        }
                    }
                    // lastPage decides whether a further pull-up may request the next page.
                    if (response.data.lastPage) {
                        listView.setPullLoadEnabled(false);
                    } else {
                        listView.setPullLoadEnabled(true);
                    }
                }
                listView.setPullRefreshEnabled(true);
                mAdapter.notifyDataSetChanged();
            }
        });
        // These run right after execute queues the request, not inside the callback, so the pull
        // indicators are reset without waiting for the response.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();

    }

    @Override
    public void onRefreshData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen, including from HeTongDetail, reloads from page 1 under the
        // current status.
        pageNumber = 1;
        mList.clear();
        loadData();
    }
}
