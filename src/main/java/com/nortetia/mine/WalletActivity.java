/*
 * Shows the user's wallet balance and an image, and links to the recharge and detail screens. The
 * image comes from a single request in onCreate. The balance is fetched again on every onResume,
 * so it also updates when the user returns from another screen. Both requests post to the server
 * with the saved user token as the "token" header. Gson parses each response into a BaseBean
 * wrapper, and the screen is updated only when the code is 2000. Only the balance request shows a
 * loading dialog, which is closed by either onFailed or onResponse.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.AccountEntiy;
import com.nortetia.Entity.PicEntity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public class WalletActivity extends BaseAtivity implements View.OnClickListener {
	
	private RelativeLayout rl_serverMoneyDetail;
	private TextView chongZhi;
	/**
	 * Holds the data from the last account response with code 2000; it is written only by getData
	 * and stays null until then.
	 */
	private AccountEntiy accountEntiy;
	private TextView tv_bancle;
	private ImageView iv_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The "明细" title button and rl_serverDetail both open ServerMoneyDetailActivity. getPic is
		// called only here, so the image is loaded once per creation while the balance reloads on
		// each resume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		setBack();
		setTopTitle("我的钱包");
		setRightTv("明细", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),ServerMoneyDetailActivity.class));
			}
		});
		rl_serverMoneyDetail = (RelativeLayout)findViewById(R.id.rl_serverDetail);
		chongZhi = (TextView)findViewById(R.id.tv_chongZhi);
		tv_bancle = (TextView)findViewById(R.id.tv_bancle);
		iv_image = (ImageView)findViewById(R.id.iv_image);
		chongZhi.setOnClickListener(this);
		rl_serverMoneyDetail.setOnClickListener(this);
		getPic();
	}
	
	@Override
	public void onClick(View v) {
		// Only the two views registered in onCreate reach this switch, and any other id falls
		// through with no action.
		switch (v.getId()){
			case R.id.tv_chongZhi:
				startActivity(new Intent(getApplicationContext(),ChongZhiActivity.class));
				break;
			case R.id.rl_serverDetail:
				startActivity(new Intent(getApplicationContext(),ServerMoneyDetailActivity.class));
				break;
		}
	}
	
	private void getData(){
		// The dialog opens before the request. Either onFailed or onResponse closes it, so each
		// callback path must keep its dismiss call.
		dialog();
		OkHttpUtils.post()
				.url(DSApi.SERVER + "account")
				.addHeader("token",
						SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
				.build().execute(new ObjectCallBack<AccountEntiy>() {
			@Override
			public BaseBean<AccountEntiy> parseNetworkResponse(Response response, int id) throws Exception {
				// An anonymous TypeToken subclass keeps the full generic type, so Gson can build
				// data as an AccountEntiy. A plain class literal would lose the type argument.
				Type type = new TypeToken<BaseBean<AccountEntiy>>() {
				}.getType();
				BaseBean<AccountEntiy> returnBean = new Gson().fromJson(response.body().string(), type);
				return returnBean;
			}
			
			@Override
			protected void onSuccessed(BaseBean<AccountEntiy> response, int id) {
				// Any code other than 2000, or a null data field, leaves the balance text as it
				// was. Appending "" turns the balance into a String for setText.
				if (response.code==2000){
					accountEntiy = response.data;
					if (accountEntiy != null){
						tv_bancle.setText(accountEntiy.balance+"");
					}
				}
			}
			
			@Override
			protected void onFailed(Call call, Exception e, int id) {
				dismiss();
			}
			
			@Override
			public void onResponse(BaseBean<AccountEntiy> response, int id) {
				// The base implementation runs first, then the dialog is closed.
				super.onResponse(response, id);
				dismiss();
			}
		});
	}
	
	private void getPic(){
		// No loading dialog is used here, and the onSuccessed and onFailed overrides are empty.
		// All the work happens in onResponse.
		OkHttpUtils.post()
				.url(DSApi.SERVER + "index/recharge/0")
				.addHeader("token",
						SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
				.build().execute(new ObjectCallBack<PicEntity>() {
			@Override
			public BaseBean<PicEntity> parseNetworkResponse(Response response, int id) throws Exception {
				Type type = new TypeToken<BaseBean<PicEntity>>() {
				}.getType();
				BaseBean<PicEntity> returnBean = new Gson().fromJson(response.body().string(), type);
				return returnBean;
			}
			
			@Override
			protected void onSuccessed(BaseBean<PicEntity> response, int id) {
			
			}
			
			@Override
			protected void onFailed(Call call, Exception e, int id) {
			
			}
			
			@Override
			public void onResponse(BaseBean<PicEntity> response, int id) {
				super.onResponse(response, id);
				// On code 2000, the pic value from the response and iv_image are passed to
				// CommonUtils.MyGlid.
				if (response.code==2000){
					CommonUtils.MyGlid(getApplicationContext(),response.data.pic,iv_image);
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Running the balance request here rather than in onCreate refreshes it every time the
		// activity returns to the foreground, for example after ChongZhiActivity closes. The first
		// display is also covered, because onResume follows onCreate.
		getData();
	}
}
