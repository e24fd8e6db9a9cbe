/*
 * A search screen with two listing types. It builds the type popup, sets the title from the
 * incoming "type" extra, and posts to house/searchHistory with the saved user token to fill the
 * history list. Tapping a history row or the search button opens HousingActivity with the keyword
 * as "dishName" and the current type. The clear button posts to house/clearSearchHistory and, on
 * success, calls Getdata again so the list shows what the server now holds. The field type is
 * shared by the title, the popup and both launch paths.
 */
package com.nortetia.Main.MessageModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.SearchHistoryModol;
import com.nortetia.Frament.HousingActivity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.HourxiezilouAdater;
import com.nortetia.adapter.SearchAdater;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/** 写字楼搜索框*/
public class SearchtypeActivity extends BaseAtivity implements View.OnClickListener{
	private FrameLayout back;
	private TextView tv_name;
	private EditText et_name;
	private LinearLayout search;
	private ListView lv_hous_search;
	private SearchAdater searchAdater;
	private ListView lv_hour_xiezilou;
	private PopupWindow popupWindow;
	/**
	 * Only "0" or "1" is ever assigned. The value is used as an index into arrlist through
	 * Integer.parseInt and is also sent as the "type" extra, so each assignment has to stay inside
	 * arrlist's two entries.
	 */
	private String type="0";
	private Button qchu;
	/**
	 * Each successful Getdata replaces this list. History clicks look up the row by position in
	 * this field, so it must be the same list the current adapter was built on.
	 */
	private ArrayList<SearchHistoryModol> searchHistoryModols=new ArrayList<SearchHistoryModol>();
	private HourxiezilouAdater hourxiezilouAdater;
	/**
	 * Index 0 is the name for type "0" and index 1 is the name for type "1". The popup adapter
	 * uses the same array, so a popup position maps straight to a type and its title.
	 */
	private String arrlist[]={"写字楼出租","二手房"};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seace_type);
		intview();
	}
	
	private void intview() 
	{
		// Runs before any listener is attached, so popupWindow and its list already exist when a
		// tap on tv_name calls showAsDropDown.
		showPopupWindow();
		tv_name=(TextView) findViewById(R.id.tv_name);
		// The type TypeActivity chose ("0" unless it sent "1") titles the screen from arrlist.
		if ("1".equals(getIntent().getStringExtra("type"))) type = "1";
		tv_name.setText(arrlist[Integer.parseInt(type)]);
		tv_name.setOnClickListener(this);
		back=(FrameLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		lv_hous_search=(ListView) findViewById(R.id.lv_hous_search);
		qchu=(Button) findViewById(R.id.qchu);
		qchu.setOnClickListener(this);
		search=(LinearLayout) findViewById(R.id.search);
		search.setOnClickListener(this);
		et_name=(EditText) findViewById(R.id.et_name);
	    Getdata();
	}
	
	private void Getdata()//初始化数据
	{
		// The token header comes from SpUtil and falls back to an empty string when none is saved.
		String url = DSApi.SERVER + "house/searchHistory";
		OkHttpUtils
				.post()
				.url(url)
				.addHeader("token",SpUtil.getInstance(SearchtypeActivity.this).getString(SystemConsts.USER_TOKEN, ""))
				.build().execute(new JSONCallback() {
					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showCenterToast(SearchtypeActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
					}
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("列表" + response.toString());
							// Code "2000" parses "data" as a list of SearchHistoryModol. Code
							// "4002" shows msg and opens LoginActivity, passing clazzName as
							// "fromActivity". Any other code only shows msg. A JSONException is
							// printed and nothing else happens.
							if (response.getString("code").equals("2000")) {
								Gson gson = new Gson();
								searchHistoryModols=gson.fromJson(response.getString("data"),  new TypeToken<List<SearchHistoryModol>>() {}.getType());
								// No data is an empty history, so the list and its clicks match.
								if (searchHistoryModols==null) searchHistoryModols=new ArrayList<SearchHistoryModol>();
								if (searchHistoryModols!=null)
								{
									// A new adapter and click listener are set on every successful
									// load. After a clear and reload, the view therefore shows the
									// fresh history, even when it is empty.
									searchAdater=new SearchAdater(SearchtypeActivity.this,searchHistoryModols);
									lv_hous_search.setAdapter(searchAdater);
									lv_hous_search.setOnItemClickListener(new AdapterView.OnItemClickListener()
									{
										@Override
										public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
											 Intent intent=new Intent(SearchtypeActivity.this,HousingActivity.class);
											 // The history row is read when the click happens,
											 // from the list stored by the latest load.
											 intent.putExtra("dishName",searchHistoryModols.get(position).getKeyword());
											 // type is read when the click happens, so a type
											 // picked in the popup after the history loaded still
											 // applies.
											 intent.putExtra("type", type);
											 startActivity(intent);
										}
									});
								}
							}else if(response.getString("code").equals("4002")){
								ToastUtil.showCenterToast(SearchtypeActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
								Intent intent = new Intent();
							     intent.setClass(SearchtypeActivity.this, LoginActivity.class);
							     intent.putExtra("fromActivity", clazzName);
							     startActivity(intent);
							}
							else {
								ToastUtil.showCenterToast(SearchtypeActivity.this,response.getString("msg") + "", Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
	}
	@Override
	public void onRefreshData() {
		// Fetches the history again in the same way as at start-up.
		Getdata();
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.tv_name:
			// Drops the two-row type list just under the title.
			popupWindow.showAsDropDown(tv_name, 0, 0);
			break;
		case R.id.search:
			// Only an empty field is rejected. Text made only of spaces is still sent as the
			// keyword.
			if (!et_name.getText().toString().equals("")) 
			{
				Intent intent=new Intent(SearchtypeActivity.this,HousingActivity.class);
				intent.putExtra("dishName",et_name.getText().toString());
				intent.putExtra("type", type);
				startActivity(intent);
			}
			else {
				ToastUtil.showCenterToast(this, "请输入你要搜索的信息", Toast.LENGTH_SHORT);
			}
			
			break;
		case R.id.qchu:
			Detal();
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	private void showPopupWindow() //类型筛选
	{
		// The content view and the PopupWindow are built only once. The adapter and the item
		// listener are set again on every call.
		if (popupWindow == null) 
		{
			View contentView = ((LayoutInflater) getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.layout_type, null);
			lv_hour_xiezilou=(ListView) contentView.findViewById(R.id.lv_hour_xiezilou);
			// The popup spans the full width, and its height wraps the list rows.
			popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		hourxiezilouAdater=new HourxiezilouAdater(SearchtypeActivity.this,arrlist);
		lv_hour_xiezilou.setAdapter(hourxiezilouAdater);
		lv_hour_xiezilou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 gives "0" and any other position gives "1". With two rows, tapping
				// row 1 sets "1" and the title arrlist[1]. The dismiss then closes the popup.
				if (position==0) {
					type="0";
				}
				else {
					type="1";
				}
				tv_name.setText(arrlist[position]);
				popupWindow.dismiss();
			}
		});
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);  
		
	}
	
	private void Detal()//清除历史记录
	{
		// Posts with the same token header as Getdata. Unlike Getdata, a "4002" reply here opens
		// LoginActivity without a "fromActivity" extra.
		String url = DSApi.SERVER + "house/clearSearchHistory";
		OkHttpUtils
				.post()
				.url(url)
				.addHeader("token",SpUtil.getInstance(SearchtypeActivity.this).getString(SystemConsts.USER_TOKEN, ""))
				.build().execute(new JSONCallback() {
					@Override
					public void onError(Call call, Exception e) {
						ToastUtil.showCenterToast(SearchtypeActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
					}
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("列表" + response.toString());
							if (response.getString("code").equals("2000")) {
								// The history is fetched again from the server rather than emptied
								// locally, so the list matches the server's state after the clear.
								Getdata();                    //重新初始化
								ToastUtil.showCenterToast(SearchtypeActivity.this,response.getString("msg"), Toast.LENGTH_SHORT);
							}else if(response.getString("code").equals("4002")){
								ToastUtil.showCenterToast(SearchtypeActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
								Intent intent = new Intent();
							     intent.setClass(SearchtypeActivity.this, LoginActivity.class);
							     startActivity(intent);
							}
							else {
								ToastUtil.showCenterToast(SearchtypeActivity.this,response.getString("msg") + "", Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		
	}

}
