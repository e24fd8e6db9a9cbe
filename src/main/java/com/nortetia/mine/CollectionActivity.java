/*
 * Paged list of the user's saved houses. favorites/list is loaded ten rows at a time: pull-down
 * reloads page 1 and pull-up asks for the next page. A failed page request moves pageNumber back
 * so the same page is requested again. Tapping a row opens HourDetailActivity with the house id.
 * The cancel button calls house/collect, which toggles the saved state, and the row is removed
 * only when the reply shows the house is no longer saved. mList is the single list shown; every
 * change goes through mAdapter.setData.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.CollectionListBean;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.CollectionAdater;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;

/**
 * 我的收藏：MineFragment 打开，不带参数。favorites/list 分页列出收藏的房源（下拉取第一页，上拉取下一页），
 * 点一行打开房源详情；"取消收藏"发 house/collect（收藏与取消是同一个接口），取消成功后这一行从列表去掉。
 */
public class CollectionActivity extends BaseAtivity implements CollectionAdater.OnCancleClickListener {
	private PullToRefreshListView listView;
	private CollectionAdater mAdapter;
	/**
	 * Rows from every page loaded so far; it is handed to the adapter after each change.
	 */
	private ArrayList<CollectionListBean.CollectionBean> mList = new ArrayList<CollectionListBean.CollectionBean>();
	/**
	 * 1-based page number of the most recent request; it is incremented before pull-up and reset
	 * to 1 on pull-down.
	 */
	private int pageNumber = 1;
	private static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		setBack();
		setTopTitle("我的收藏");
		initView();
		loadData();
	}

	private void initView() {
		// The activity is also the adapter's cancel listener, so row buttons call
		// onCancleClickListener.
		mAdapter = new CollectionAdater(this, this);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.getRefreshableView().setAdapter(mAdapter);
		listView.setDividercolor(R.color.activity_background);
		listView.setMyDividerHeight(1);
		// The refresh label shows when the screen was opened.
		listView.setLastUpdatedLabel(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		// Auto-refresh is off because onCreate already calls loadData for page 1.
		listView.setAutoRefresh(false);
		// 有下一页时（lastPage 为 false）才能上拉
		listView.setPullLoadEnabled(false);
		// rl_empty is shown in place of the list whenever the adapter has no rows.
		listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page number is raised before the request; a failure moves it back.
				pageNumber++;
				loadData();
			}
		});
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CollectionActivity.this, HourDetailActivity.class);
				// The house id is sent as a string extra named "id".
				intent.putExtra("id", String.valueOf(mList.get(position).houseId));
				startActivity(intent);
			}
		});
	}

	private void loadData() {
		dialog();
		OkHttpUtils.post().url(DSApi.URL_MINE_COLLECTION)
				.addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
				.addParams("pageNumber", pageNumber + "")
				.addParams("pageSize", PAGE_SIZE + "")
				.build().execute(new ObjectCallBack<CollectionListBean>(this) {
			@Override
			protected void onSuccessed(BaseBean<CollectionListBean> response, int id) {
				dismiss();
				if (response.code == 2000 && response.data != null) {
					// Page 1 replaces the list, so pulling down never duplicates rows; later pages
					// are appended.
					if (pageNumber == 1) {
						mList.clear();
					}
					if (response.data.list != null) {
						mList.addAll(response.data.list);
					}
					// Pull-up stays on only while the server says more pages exist.
					listView.setPullLoadEnabled(!response.data.lastPage);
					mAdapter.setData(mList);
				} else {
					// 没取到这一页：下次上拉还取它
					if (pageNumber > 1) {
						pageNumber--;
					}
					// Code 4002 has already opened the login page in ObjectCallBack, so no toast
					// is shown for it.
					if (response.code != 4002) {
						ToastUtil.show(getApplicationContext(), response.msg);
					}
				}
				// Both completions are called because either gesture may have started this
				// request.
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}

			@Override
			protected void onFailed(Call call, Exception e, int id) {
				dismiss();
				// Example: a failed request for page 3 puts pageNumber back to 2, so the next
				// pull-up asks for page 3 again.
				if (pageNumber > 1) {
					pageNumber--;
				}
				listView.onPullDownRefreshComplete();
				listView.onPullUpRefreshComplete();
			}
		});
	}

	/**
	 * 取消收藏：house/collect 以房源 id 切换收藏，返回 data 为 "true" 表示现在是收藏的
	 */
	@Override
	public void onCancleClickListener(final CollectionListBean.CollectionBean cb) {
		// The dialog is closed in both onSuccessed and onFailed.
		dialog();
		OkHttpUtils.post().url(DSApi.URL_MINE_COLLECTION_CANCLE)
				.addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
				.addParams("id", String.valueOf(cb.houseId))
				.build().execute(new ObjectCallBack<String>(this) {
			@Override
			protected void onSuccessed(BaseBean<String> response, int id) {
				dismiss();
				// Since house/collect toggles, a reply of "true" means the house has just been
				// saved again, so the row stays; any other value removes it.
				if (response.code == 2000 && !"true".equals(response.data)) {
					// cb is the object taken from mList by the adapter, so remove finds and drops
					// that row.
					mList.remove(cb);
					mAdapter.setData(mList);
				}
				// The server message is shown in every case, whether or not the row was removed.
				ToastUtil.show(getApplicationContext(), response.msg);
			}

			@Override
			protected void onFailed(Call call, Exception e, int id) {
				// On failure the row stays in the list, and ObjectCallBack has already shown the
				// network toast.
				dismiss();
			}
		});
	}
}
