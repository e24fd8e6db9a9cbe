/*
 * Password step for linking an existing phone account to the openid and type passed in the
 * launching intent, which RegisterphoneActivity sends when the phone is already registered. The
 * entered password is hashed twice with md5, exactly as at registration, and posted to user/bind
 * with the phone, openid and type. On code 2000, the data field is saved as the user token, the
 * phone and a logged-in flag are saved through SpUtil, and MainActivity is opened. Any other code
 * shows the server message.
 */
package com.nortetia.Main.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.AppApplication;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class RegisterPswActivity extends BaseAtivity implements View.OnClickListener{
	private FrameLayout back;
	private TextView tv_name;
	private String phone="";
	private EditText rg_ed_login_phone;
	private Button re_bt_login;
	private String openid="",type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		AppApplication.getInstance().logonListActivity(this);
		setContentView(R.layout.registerphone);
		// The launching intent must carry extras, because getExtras() returns null otherwise and
		// this line throws.
		type=getIntent().getExtras().getString("type");
		openid=getIntent().getExtras().getString("openid");
		phone=getIntent().getExtras().getString("phone");
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_name.setText("输入密码绑定手机号");
		back=(FrameLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// The phone-entry layout is reused, so its phone field gets a password hint and masked
		// input here.
		rg_ed_login_phone=(EditText) findViewById(R.id.rg_ed_login_phone);
		rg_ed_login_phone.setHint("请输入密码");
		rg_ed_login_phone.setTransformationMethod(PasswordTransformationMethod.getInstance());//设置成密码模式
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
			// Only an exactly empty field is rejected; spaces alone pass through to preBind.
			if(!rg_ed_login_phone.getText().toString().equals("")){
				preBind();
			}else{
				Toast.makeText(this, "请输入你的密码", Toast.LENGTH_SHORT).show();;
			}
			break;
		default:
			break;
		}

	}
	
		private void preBind() {
			Map<String,String> param=new HashMap<>();
	        param.put("phone",phone);
	        // The double md5 matches the form RegisterActivity sends to user/reg, so the server
	        // compares the same hashed value.
	        param.put("password",md5(md5(rg_ed_login_phone.getText().toString())));
			param.put("openid",openid);
			param.put("type",type);
			OkHttpUtils
					.post()
					.url(DSApi.SERVER+"user/bind")
					.params(param)
					.build()
					.execute(new ObjectCallBack(this) {
						@Override
						protected void onSuccessed(BaseBean response, int id) {
							// Any code other than 2000 shows the server message and stops before
							// anything is stored.
							if (response.code != 2000) {
								ToastUtil.show(getApplicationContext(), response.msg);
								return;
							}
							// String concatenation stores data as text, and a null data is saved
							// as "null".
							SpUtil.getInstance(RegisterPswActivity.this).putString(
									SystemConsts.USER_TOKEN, response.data+"");
							SpUtil.getInstance(RegisterPswActivity.this).putString(SystemConsts.USER_PHONE, phone);
							SpUtil.getInstance(RegisterPswActivity.this).putBoolean(
									SystemConsts.IS_LOGINED, true);
							Intent intent = new Intent();
							// MainActivity is started without finishing this screen.
							intent.setClass(RegisterPswActivity.this, MainActivity.class);
							RegisterPswActivity.this.startActivity(intent);
						}

						@Override
						protected void onFailed(Call call, Exception e, int id) {

						}
					});
		}
		/**
		 * MD5加密，返回小写十六进制字符串
		 */
		public static String md5(String pass){
	        //生成一个MD5加密计算摘要
	        MessageDigest md;
			try {
				md = MessageDigest.getInstance("MD5");
				//计算md5函数
		        md.update(pass.getBytes("UTF-8"));
		        byte[] array = md.digest();
		        StringBuilder hex = new StringBuilder(array.length*2);
		        for (byte b : array){
		            // Same zero-padding as RegisterActivity.md5, keeping two hex characters per
		            // byte.
		            if ((b&0xFF)<0x10){
		            	//用0占位
		            	hex.append("0");
		            }
		            hex.append(Integer.toHexString(b&0xFF));
		        }
		        return hex.toString();
			} catch (NoSuchAlgorithmException e) {
				// MD5 and UTF-8 are required by the Java platform, so these checked exceptions are
				// rethrown unchecked.
				throw new RuntimeException("Huh, MD5 should be supported?", e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Huh, UTF-8 should be supported?", e);
			}
	    }
		

}
