/*
 * Registration screen where the user enters a phone number, requests an SMS code, and submits the
 * phone number, code, password and referral code together with the openid and type received in the
 * launching intent. GetCode posts to user/getValCode, and when the server answers code 2000 it
 * starts the TimeCount countdown, which keeps the code button unclickable for 60 seconds.
 * toRegister posts to user/reg with the password hashed twice by md5, and closes the screen on
 * code 2000. Both requests call dialog() before posting and dismiss() in their callbacks.
 */
package com.nortetia.Main.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.ToastUtil;
import com.nortetia.Util.ToastUtils;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.timeselect.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseAtivity implements View.OnClickListener{
	private FrameLayout back;
	private TextView tv_name;
	private Button bt_getAuthCode;
	private LinearLayout rl_agree,ll_goin;
	private CheckBox cb_agree;
	private Button bt_rigister;
	private EditText ed_registr_phone,ed_rigister_code,ed_rigister_psw,ed_rigister_name,ed_rigister_tjr;
	/**
	 * Created in intview, started only after a successful code request, and cancelled in
	 * onDestroy.
	 */
	private TimeCount time;
	private RelativeLayout rl_par;
	/**
	 * Empty-string defaults mean toRegister still has a value for both params when the intent
	 * carries neither extra.
	 */
	private String openid="",type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		setBack();
		setTopTitle("注册");
		rl_par=(RelativeLayout) findViewById(R.id.rl_pare);
		rl_par.setBackgroundColor(getResources().getColor(R.color.transparent));
		intview();
		// Extras are read after intview, so a missing extra leaves the empty default in place.
		if (getIntent().getStringExtra("openid") != null) openid = getIntent().getStringExtra("openid");
		if (getIntent().getStringExtra("type") != null) type = getIntent().getStringExtra("type");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick/onFinish calls from updating the button after the
		// activity is destroyed.
		time.cancel();
	}
	
	private void intview() {
		// 60000 ms in total with 1000 ms ticks gives a 60-second countdown whose label is
		// refreshed once per second.
		time = new TimeCount(60000, 1000);
		bt_getAuthCode=(Button) findViewById(R.id.bt_getAuthCode);
		bt_getAuthCode.setOnClickListener(this);
		rl_agree=(LinearLayout) findViewById(R.id.rl_agree);
		rl_agree.setOnClickListener(this);
		bt_rigister=(Button) findViewById(R.id.bt_rigister);
		bt_rigister.setOnClickListener(this);
		ll_goin=(LinearLayout) findViewById(R.id.ll_goin);
		ll_goin.setOnClickListener(this);
		cb_agree=(CheckBox) findViewById(R.id.cb_agree);
		ed_registr_phone=(EditText) findViewById(R.id.ed_registr_phone);
		ed_rigister_code=(EditText) findViewById(R.id.ed_rigister_code);
		ed_rigister_psw=(EditText) findViewById(R.id.ed_rigister_psw);
		ed_rigister_tjr=(EditText) findViewById(R.id.ed_rigister_tjr);
		
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.bt_getAuthCode:
			// The code request checks the trimmed number in two steps, first that it is non-empty
			// and then its format, and only a number that passes both reaches GetCode.
			if(TextUtil.isEmpty(ed_registr_phone.getText().toString().trim())){
				ToastUtil.show(getApplicationContext(),"手机号码不能为空！");
			}else if(CommonUtils.isMobileNO(ed_registr_phone.getText().toString().trim())){
				GetCode();
			}else{
				ToastUtil.showCenterToast(this,"请输入正确的手机号!",Toast.LENGTH_LONG);
			}
			break;
		case R.id.bt_rigister:
			// The checks run in order and only the first failure is shown; this format check runs
			// on the untrimmed text.
			if(!CommonUtils.isMobileNO(ed_registr_phone.getText().toString())){
				ToastUtil.show(getApplicationContext(),"请输入正确的手机号码！");
			}else if(TextUtils.isEmpty(ed_rigister_psw.getText().toString().trim())){
				ToastUtil.show(getApplicationContext(),"密码不能为空！");
			}else if(TextUtils.isEmpty(ed_rigister_code.getText().toString().trim())){
				ToastUtil.show(getApplicationContext(),"验证码不能为空！");
			}else if(!cb_agree.isChecked()){
				ToastUtil.show(getApplicationContext(),"请先同意《用户协议》！");
			}else{
				toRegister();
			}
			break;
		case R.id.rl_agree:
			intent.setClass(this, AgreeActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_goin:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The password is sent as md5 of the 32-char hex md5 of the input, so "abc" becomes a second
	 * 32-char hex string. The phone number is sent as both phone and userName.
	 */
	private void toRegister() {
		dialog();
		OkHttpUtils.post()
				.url(DSApi.SERVER+"user/reg")
				.addParams("phone", ed_registr_phone.getText().toString())
				.addParams("password", RegisterActivity.md5(RegisterActivity.md5(ed_rigister_psw.getText().toString())))
				.addParams("code", ed_rigister_code.getText().toString().trim())
				.addParams("userName", ed_registr_phone.getText().toString())
				.addParams("regCode", ed_rigister_tjr.getText().toString().trim())
				.addParams("openid", openid)
				.addParams("type", type)
				.build()
				.execute(new ObjectCallBack(this) {
					@Override
					protected void onSuccessed(BaseBean response, int id) {

					}

					@Override
					protected void onFailed(Call call, Exception e, int id) {
						RegisterActivity.this.dismiss();
					}

					@Override
					public void onResponse(BaseBean response, int id) {
						// After super.onResponse, the server message is always shown, but the
						// screen only closes on code 2000.
						super.onResponse(response, id);
						RegisterActivity.this.dismiss();
						ToastUtils.show(RegisterActivity.this.getApplicationContext(), response.msg);
						if (response.code == 2000){
							RegisterActivity.this.finish();
						}
					}
				});
		
	}

	private void GetCode() {
		dialog();
		OkHttpUtils.post()
				.url(DSApi.SERVER+"user/getValCode")
				.addParams("phone", ed_registr_phone.getText().toString())
				.addParams("flag", "1")
				.build()
				.execute(new ObjectCallBack(this){
					@Override
					public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
						// Parses the raw body with Gson straight into a BaseBean.
						Type type = new TypeToken<BaseBean>() {}.getType();
						BaseBean object =  new Gson().fromJson(response.body().string(),type);
						return object;
					}

					@Override
					protected void onSuccessed(BaseBean response, int id) {
						RegisterActivity.this.dismiss();
					}

					@Override
					protected void onFailed(Call call, Exception e, int id) {
						RegisterActivity.this.dismiss();
					}

					@Override
					public void onResponse(BaseBean response, int id) {
						super.onResponse(response, id);
						RegisterActivity.this.dismiss();
						ToastUtil.showCenterToast(RegisterActivity.this, response.msg, Toast.LENGTH_SHORT);
						// The countdown starts only on 2000, so after a failure the button stays
						// clickable and the user can retry immediately.
						if (response.code == 2000){
							time.start();
						}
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
	        // Each digest byte becomes two hex characters, so an MD5 digest of 16 bytes gives 32
	        // characters.
	        StringBuilder hex = new StringBuilder(array.length*2);
	        for (byte b : array){
	            // Integer.toHexString drops leading zeros (0x0a gives "a"), so a "0" is prepended
	            // to keep two characters per byte.
	            if ((b&0xFF)<0x10){
	            	//用0占位  
	            	hex.append("0");
	            }
	            // Masking with 0xFF turns a signed byte into 0..255; -1 gives "ff" rather than
	            // "ffffffff".
	            hex.append(Integer.toHexString(b&0xFF));
	        }
	        return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// The Java platform requires MD5 and UTF-8, so both checked exceptions are rethrown
			// unchecked rather than declared.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}  
    } 		
	/**
	 * Drives the code button's label, clickability and background while a code request is waiting
	 * out its interval.
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive
		 *            {@link #onTick(long)} callbacks.
		 */

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button so a new code can be requested.
			bt_getAuthCode.setText("重新验证");
			bt_getAuthCode.setClickable(true);
			bt_getAuthCode.setBackgroundResource(R.mipmap.zc_06);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt_getAuthCode.setClickable(false);
			// Integer division shows whole seconds; 45900 ms left displays as 45.
			bt_getAuthCode.setText("还剩" + millisUntilFinished / 1000 + "s");
			bt_getAuthCode.setBackgroundResource(R.mipmap.zc_03);
		}
	}

}
