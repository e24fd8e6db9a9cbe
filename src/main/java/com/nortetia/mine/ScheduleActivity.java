/*
 * Shows the house-viewing schedule for the stored token as a paged pull-to-refresh list, and opens
 * a house's detail screen when a row is tapped. onCreate builds the list through initView, then
 * requests page 1. Pulling down resets pageNumber to 1 and pulling up advances it, each after a
 * 500 ms delay, and both end in loadData. loadData posts the page with the stored token. Its
 * callback appends the reply to mList, clearing it first for page 1, and hands mList to the
 * adapter. pageNumber is shared by the pull listeners, the callback and onRefreshData, and each
 * request reads it at the moment it is built.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.ScheduleListBean;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.adapter.ScheduleAdater;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 看房日程
 * 
 */
public class ScheduleActivity extends BaseAtivity implements View.OnClickListener {
	private PullToRefreshListView listView;
	private ScheduleAdater mAdapter;
	/**
	 * Rows of every page loaded so far, in the order the adapter shows them; the item click
	 * listener indexes it by list position.
	 */
	private ArrayList<ScheduleListBean.ScheduleBean> mList;
	/**
	 * 1-based page to request, set by the pull listeners and onRefreshData before they call
	 * loadData, and stepped back by the failure callback.
	 */
	private int pageNumber = 1;
	private static final int PAGE_SIZE = 10;// 每页显示的最大条目数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		setBack();
		setTopTitle("看房日程");
		
		initView();
		loadData();
	}

	private void initView() {
		mList = new ArrayList<ScheduleListBean.ScheduleBean>();
		mAdapter = new ScheduleAdater(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.getRefreshableView().setAdapter(mAdapter);
		listView.setDividercolor(R.color.gray3);
		listView.setMyDividerHeight(2);
		// 设置刷新时间
		SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sdf.format(curDate);
		listView.setLastUpdatedLabel(str);
		listView.setAutoRefresh(false);
		listView.setPullLoadEnabled(true);
		listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageNumber changes only when this delayed task runs, 500 ms after the pull, and
				// then page 1 is requested.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNumber = 1;
						loadData();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// A pull-up from page 2 sets pageNumber to 3 and asks for page 3 with a
						// page size of 10; if it fails, it goes back to 2.
						pageNumber++;
						loadData();
					}
				}, 500);
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ScheduleActivity.this,HourDetailActivity.class);
				// position is used directly as an index into mList, so this relies on the adapter
				// showing mList in the same order; the house id is passed as a String extra named
				// id.
				intent.putExtra("id", String.valueOf(mList.get(position).houseId));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	/**
	 * 网络加载数据
	 */
	private void loadData() {
		// The token is read with an empty default, so without a stored token the request still
		// goes out with an empty header; page and size go as decimal strings such as "2" and "10".
		OkHttpUtils.post().url(DSApi.URL_MINE_SCHEDULE)
				.addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
				.addParams("pageNumber", pageNumber + "")
				.addParams("pageSize", PAGE_SIZE + "")
				.build().execute(new ObjectCallBack<ScheduleListBean>(this) {
				@Override
				public com.nortetia.base.bean.BaseBean<ScheduleListBean> parseNetworkResponse(
						Response response, int id) throws Exception {
					// The TypeToken keeps the generic argument, so Gson fills data as a
					// ScheduleListBean rather than as a generic map.
					Type type = new TypeToken<com.nortetia.base.bean.BaseBean<ScheduleListBean>>() {
					}.getType();
					com.nortetia.base.bean.BaseBean<ScheduleListBean> baseBean = new Gson()
							.fromJson(response.body().string(), type);
					return baseBean;
				}

                @Override
                protected void onSuccessed(com.nortetia.base.bean.BaseBean<ScheduleListBean> response, int id) {

                        // An error reply (4002: ObjectCallBack has opened the login) has no data.
                        if (response.data == null) {
                            onFailed(null, null, id);
                            return;
                        }
                        // 如果当前页为第一页，先清空之前的数据
                        if (pageNumber == 1) {
                            mList.clear();
                        }
                        // Clearing happens only on a good reply, so during a pull-down the old
                        // rows stay on screen until page 1 arrives, and a failed reload keeps
                        // them.
                        mList.addAll(response.data.list);
                        // The whole accumulated list is passed each time, not just the new page.
                        mAdapter.setData(mList);
                        // Both indicators are closed because the same callback serves pull-down
                        // and pull-up requests.
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();

                }

                @Override
					protected void onFailed(Call call, Exception e, int id) {
						// Failure also closes both indicators so the list can be pulled again.
						// A failed pull-up steps back, so the next one asks for the same page again.
						if (pageNumber > 1) pageNumber--;
						listView.onPullDownRefreshComplete();
						listView.onPullUpRefreshComplete();
					}
				});
	}

	@Override
	public void onRefreshData() {
		// Reloads from page 1, so rows of later pages are not appended twice.
		pageNumber = 1;
		loadData();
	}
}
