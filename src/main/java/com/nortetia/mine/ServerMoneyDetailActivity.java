/*
 * Lists account transaction records a page at a time in a pull-to-refresh list. onCreate builds
 * the list and its adapter around mList, then loads page 1. Pulling down reloads from page 1 and
 * pulling up asks for the next page, both at once with no delay. loadData empties mList when page
 * 1 is asked for, shows a progress dialog and posts the page with the stored token. onResponse
 * appends the reply's rows, turns pull-up loading on or off from lastPage and refreshes the
 * adapter. The dialog is dismissed in both onResponse and onFailed.
 */
package com.nortetia.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.ServerMoneyDetailEntity;
import com.nortetia.Entity.ServerMoneyDetailInnerEntity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtils;
import com.nortetia.adapter.ServerMoneyDetailAdater;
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
 * 服务金明细
 */
public class ServerMoneyDetailActivity extends BaseAtivity {
	/**
	 * The adapter receives this list when it is built; later code only changes the list's contents
	 * and calls notifyDataSetChanged.
	 */
	private ArrayList<ServerMoneyDetailInnerEntity> mList = new ArrayList<ServerMoneyDetailInnerEntity>();;
	private ServerMoneyDetailAdater adater;
	private PullToRefreshListView listView;
	/**
	 * 1-based page to request, changed by the pull listeners before loadData and stepped back by
	 * onFailed.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_server_money_detail);
		setBack();
		setTopTitle("交易记录");

		initView();
		loadData();
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		adater = new ServerMoneyDetailAdater(getApplicationContext(),mList);
		listView.getRefreshableView().setAdapter(adater);
		listView.setDividercolor(R.color.gray3);
		listView.setMyDividerHeight(2);
		// 设置刷新时间
		SimpleDateFormat    sdf     =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sdf.format(curDate);
		listView.setLastUpdatedLabel(str);
		// Pull-up loading starts on; onResponse turns it off once a reply reports the last page.
		listView.setPullLoadEnabled(true);
		listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// From page 1 this requests page 2; if that request fails, onFailed returns
				// pageNumber to 1.
				pageNumber++;
				loadData();
			}
		});
		listView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
					}
				});
	}

	/**
	 * 网络加载数据
	 */
	private void loadData() {
		// The list is emptied before the request is sent, and the adapter is told at once.
		if (pageNumber == 1) {
			mList.clear();
			adater.notifyDataSetChanged();
		}
		// Each dialog() here is matched by dismiss() in onResponse or in onFailed.
		dialog();
		OkHttpUtils
				.post()
				.url(DSApi.SERVER+"account/list")
				.addHeader("token",SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
				.addParams("pageNumber", pageNumber + "")
				.addParams("pageSize", pageSize + "")
				.build()
				.execute(new ObjectCallBack<ServerMoneyDetailEntity>(getApplicationContext()) {
						@Override
						public com.nortetia.base.bean.BaseBean<ServerMoneyDetailEntity> parseNetworkResponse(
								Response response, int id) throws Exception {
								Type type = new TypeToken<com.nortetia.base.bean.BaseBean<ServerMoneyDetailEntity>>(){}
											.getType();
								// A response body can be read only once, so it is kept in result
								// for both the log line and Gson.
								String result = response.body().string();
								Log.i("TAG", "sss="+result);
								com.nortetia.base.bean.BaseBean<ServerMoneyDetailEntity> baseBean = new Gson()
										.fromJson(result, type);
								return baseBean;
						}
						
						@Override
						protected void onSuccessed(com.nortetia.base.bean.BaseBean<ServerMoneyDetailEntity> response, int id) {
							
						}
							@Override
							protected void onFailed(Call call, Exception e, int id) {
								Log.i("TAG", "Exception="+e.getMessage());
								dismiss();
								// The page was not loaded: the next pull-up asks for it again.
								if (pageNumber > 1) {
									pageNumber--;
								}
							}
							@Override
							public void onResponse(com.nortetia.base.bean.BaseBean<ServerMoneyDetailEntity> response, int id) {
									// After super.onResponse, the handling below runs for every
									// reply that reaches this method, whatever its code.
									super.onResponse(response, id);
									dismiss();
									// Only code 2000 leads to rows being added; any other code
									// shows the reply's msg in a toast and leaves mList as it is,
									// already emptied if page 1 was requested.
									if(response.code==2000){
											ServerMoneyDetailEntity serverMoneyDetailEntity=response.data;
											// An empty list on page 1 shows the no-data toast,
											// while an empty later page adds nothing and shows
											// nothing.
											if(serverMoneyDetailEntity.list.length>0){
												mList.addAll(Arrays.asList(serverMoneyDetailEntity.list));
											}else{
												if(pageNumber==1){
													ToastUtils.show(getApplicationContext(), "暂无数据！");
												}
											}
											// lastPage true turns pull-up loading off; a later
											// reply with lastPage false, such as a pull-down
											// reload of page 1, turns it back on.
											if(response.data.lastPage){
												listView.setPullLoadEnabled(false);
											}else{
												listView.setPullLoadEnabled(true);
											}
									}else{
										ToastUtils.show(getApplicationContext(), response.msg);
									}
									// This runs on every reply, so a page-1 request that cleared
									// mList before sending is drawn empty when the reply is not a
									// success.
									adater.notifyDataSetChanged();
							}
				});
		// These calls run right after the request is handed to OkHttpUtils, not in the callback,
		// so the pull indicators close before the reply arrives.
		listView.onPullDownRefreshComplete();
		listView.onPullUpRefreshComplete();
	}
}
