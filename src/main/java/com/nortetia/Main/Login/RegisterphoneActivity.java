/*
 * First step of linking a third-party login to a phone number. The user types a number, which is
 * posted to user/preBind, and the JSON reply decides the next screen. Code "2000" with data "true"
 * leads to RegisterPswActivity with the phone, openid and type. Code "2000" with any other data
 * leads to RegisterActivity with only openid and type, plus the server message. Any other code
 * just shows the message.
 */
package com.nortetia.Main.Login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.AppApplication;
import com.nortetia.base.DSApi;

import java.util.HashMap;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterphoneActivity extends BaseAtivity implements View.OnClickListener{
	private FrameLayout back;
	private TextView tv_name;
	private EditText rg_ed_login_phone;
	private Button re_bt_login;
	private String openid="",type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The activity is registered with the application through logonListActivity before its
		// layout is set.
		AppApplication.getInstance().logonListActivity(this);
		setContentView(R.layout.registerphone);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line throws.
		type=getIntent().getExtras().getString("type");
		openid=getIntent().getExtras().getString("openid");
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_name.setText("绑定手机号");
		back=(FrameLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		rg_ed_login_phone=(EditText) findViewById(R.id.rg_ed_login_phone);
		re_bt_login=(Button) findViewById(R.id.re_bt_login);
		re_bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.re_bt_login:
			// Only an exactly empty field is blocked; the number is sent without any format check.
			if(!rg_ed_login_phone.getText().toString().equals("")){
				preBind(rg_ed_login_phone.getText().toString());
			}else{
				Toast.makeText(this, "请输入你的手机号", Toast.LENGTH_SHORT).show();;
			}
			break;
		default:
			break;
		}

	}
	
		/**
		 * The phone number is final so the anonymous callback can forward it to
		 * RegisterPswActivity.
		 */
		private void preBind(final String phone) {
			String url=DSApi.SERVER+"user/preBind";
			Map<String,String> param=new HashMap<>();
	        param.put("phone",phone);
	        OkHttpUtils
	                .post()
	                .url(url)
	                .params(param)
	                .build()
	                .execute(new JSONCallback() {
					@Override
					public void onError(Call call, Exception e) {
						// A request failure shows a fixed message and leaves the user on this
						// screen.
						ToastUtil.showCenterToast(RegisterphoneActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
					}
					@Override
					public void onResponse(JSONObject response) {
						try {
							System.out.println("列表"+response.toString());
							Intent intent = new Intent();
							// getString coerces non-string JSON values, so a numeric 2000 or a
							// boolean true still matches these string comparisons.
							if(response.getString("code").equals("2000")){
								if(response.getString("data").equals("true")){
								intent.setClass(RegisterphoneActivity.this, RegisterPswActivity.class);
								intent.putExtra("phone", phone);
								intent.putExtra("openid", openid);
								intent.putExtra("type", type);
								startActivity(intent);
								}else{
									// The phone is not forwarded here, so the user types it again
									// on the registration screen.
									intent.setClass(RegisterphoneActivity.this, RegisterActivity.class);
									intent.putExtra("openid", openid);
									intent.putExtra("type", type);
									startActivity(intent);
									ToastUtil.showCenterToast(RegisterphoneActivity.this, ""+response.getString("msg"),
											Toast.LENGTH_LONG);
								}
							}else{
								ToastUtil.showCenterToast(RegisterphoneActivity.this, ""+response.getString("msg"),
										Toast.LENGTH_LONG);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		}
		

}
