/*
 * Shows a paged news list from news/list with pull-to-refresh. lvlist is the one list the adapter
 * displays. A flag-0 call resets pages to 1, clears lvlist and asks for page 1. A flag-1 call asks
 * for page number pages and appends the result. Both pull gestures wait one second through a
 * Handler before calling. Tapping an item opens ZixunDetailItemActivity with the item's id and the
 * item itself.
 */
package com.nortetia.Main.MessageModule;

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
import com.nortetia.Frament.adapter.NewsBeanAdater;
import com.nortetia.service.entity.NewsListBean;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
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

public class ZixunDetailActivity extends BaseAtivity implements View.OnClickListener{
	private FrameLayout back;
	private TextView tv_name;
	private PullToRefreshListView lv_message_zixun;
	/**
	 * 1-based page number used only by pull-up loads. Every page-1 reload resets it to 1.
	 */
	private int pages=1;
	/**
	 * The last parsed "data" object. Only its list field is read.
	 */
	private NewsListBean zixunModol;
	/**
	 * Holds only the page just received, copied from zixunModol.list before it is appended to
	 * lvlist.
	 */
	private ArrayList<NewsListBean.NewsBean> newlist=new ArrayList<NewsListBean.NewsBean>();
	/**
	 * Handed to the adapter through setData in intview. It grows with each successful page and is
	 * emptied by every flag-0 call.
	 */
	private ArrayList<NewsListBean.NewsBean> lvlist=new ArrayList<NewsListBean.NewsBean>();
	private NewsBeanAdater newsAdater;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_zixun);
		intview();
	}
	
	/**
	 * flag 0 reloads the first page and flag 1 loads page pages. The page size is always 10, and
	 * the request carries the same token header as the other screens.
	 */
	private void GetZixunList(int flag)  //新闻资讯
	{
		String url = DSApi.SERVER + "news/list";
		Map<String, String> param = new HashMap<String, String>();
		if (flag==0)
		{
			pages=1;
			lvlist.clear();
			// The list is cleared and redrawn before the request is sent. It shows empty while the
			// reply is pending, and it stays empty if the request fails.
			newsAdater.notifyDataSetChanged();
			param.put("pageNumber", 1+"");
			param.put("pageSize", 10+"");
		}
		else {
			param.put("pageNumber", pages+"");
			param.put("pageSize", 10+"");
		}
		OkHttpUtils
				.post()
				.url(url)
				.addHeader("token",SpUtil.getInstance(ZixunDetailActivity.this).getString(SystemConsts.USER_TOKEN, ""))
				.params(param).build().execute(new JSONCallback() {
					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showCenterToast(ZixunDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
						if (flag==1) pages--; // the failed page is asked for again on the next pull-up
						lv_message_zixun.onPullDownRefreshComplete();
						lv_message_zixun.onPullUpRefreshComplete();
						
					}
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("列表" + response.toString());
							// Both refresh indicators are stopped before the code is checked, so
							// no spinner is left running whatever the server answers.
							lv_message_zixun.onPullDownRefreshComplete();
							lv_message_zixun.onPullUpRefreshComplete();
							if (response.getString("code").equals("2000")) {
								 Gson gson = new Gson();
								 zixunModol=gson.fromJson(response.getString("data"),  NewsListBean.class);
								 newlist=new ArrayList<NewsListBean.NewsBean>(zixunModol.list);
								 // Appended whatever the flag is. After a flag-0 call the list
								 // holds page 1 only. For example, 10 items on page 1 and then 10
								 // on page 2 give 20 items at positions 0 to 19.
								 lvlist.addAll(newlist);
								 newsAdater.notifyDataSetChanged();
								if (flag==1)
								{
									lv_message_zixun.onPullDownRefreshComplete();
									lv_message_zixun.onPullUpRefreshComplete();
								} 
								else 
								{
									 // Only an empty first page shows "no data". An empty later
									 // page adds nothing and shows nothing.
									 if (newlist.size()==0) 
									 {
										 ToastUtil.showCenterToast(ZixunDetailActivity.this, "暂无数据", Toast.LENGTH_LONG);
										 lv_message_zixun.onPullDownRefreshComplete();
										 lv_message_zixun.onPullUpRefreshComplete();
									 }
									 else 
									 {
										 // The item listener is set only after a non-empty first
										 // page. It reads lvlist when the click happens, so items
										 // appended by later pull-ups are covered too.
										 lv_message_zixun.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
											Intent intent=new Intent(ZixunDetailActivity.this,ZixunDetailItemActivity.class);
											intent.putExtra("id", String.valueOf(lvlist.get(position).id));
											intent.putExtra("entity", lvlist.get(position));
											startActivity(intent);
										}
									});
										 lv_message_zixun.onPullDownRefreshComplete();
										 lv_message_zixun.onPullUpRefreshComplete();
									}
								}
							}
							else if(response.getString("code").equals("4002")){
								// A rejected pull-up steps pages back. For example, pages 2
								// becomes 3 on a pull-up, the failure sets it to 2, and the next
								// pull-up asks for page 3 again.
								if (flag==1) pages--;
								ToastUtil.showCenterToast(ZixunDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
								Intent intent = new Intent();
							    intent.setClass(ZixunDetailActivity.this, LoginActivity.class);
							    intent.putExtra("fromActivity", clazzName);
							    startActivity(intent);
							}
							else
							{
								if (flag==1) pages--;
								ToastUtil.showCenterToast(ZixunDetailActivity.this,response.getString("msg") + "", Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showCenterToast(ZixunDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
						}
					}
				});
	}
	
	private void intview() {
			back=(FrameLayout) findViewById(R.id.back);
			back.setOnClickListener(this);
			tv_name=(TextView) findViewById(R.id.tv_name);
			tv_name.setText("最新资讯");
			lv_message_zixun=(PullToRefreshListView) findViewById(R.id.lv_message_zixun);
			newsAdater=new NewsBeanAdater(this);
			newsAdater.setData(lvlist);
			lv_message_zixun.getRefreshableView().setAdapter(newsAdater);
			// 设置可以刷新时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String str = sdf.format(curDate);
			lv_message_zixun.setLastUpdatedLabel(str);
			lv_message_zixun.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			lv_message_zixun.setDividercolor(R.color.activity_background);
			lv_message_zixun.setMyDividerHeight(1);
			// Nothing loads automatically on show. Pull-up paging is turned on, and the first page
			// is requested directly at the end of intview.
			lv_message_zixun.setAutoRefresh(false);
			lv_message_zixun.setPullLoadEnabled(true);
			lv_message_zixun.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The request runs one second after the pull-down gesture.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							pages=1;
							GetZixunList(0);
						}
					}, 1000);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// Incremented before the request, so each pull-up asks for the page
							// after the last one loaded (a failed one steps back).
							pages++;
					    	GetZixunList(1);
						}
					}, 1000);
				}
			});
			    // Called last, after the adapter exists, because GetZixunList(0) calls
			    // newsAdater.notifyDataSetChanged.
			    GetZixunList(0);
	}
	
	@Override
	public void onRefreshData() {
		// Reloads the first page like a pull-down does, but with no one-second delay.
		GetZixunList(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
}
