/*
 * Collects feedback text and a mobile number, checks both on submit, and posts them with the user
 * token. The screen closes when the server answers with code 2000. Any other code shows the
 * server's message and keeps the form open.
 */
package com.nortetia.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 意见反馈
 */
public class YiJianFanKuiActivity extends BaseAtivity implements View.OnClickListener {
	
	/**
	 * et_content holds the feedback text and et_phone the contact number, which is sent as the
	 * linkWay parameter.
	 */
	private EditText et_content , et_phone;
	private Button bt_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yi_jian_fan_kui);
		setBack();
		setTopTitle("意见反馈");
		et_content = (EditText)findViewById(R.id.et_content);
		et_phone = (EditText)findViewById(R.id.et_lianXiFangShi);
		bt_submit = (Button)findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bt_submit:
				submit();
				break;
		}
	}
	
	private void submit(){
		// The checks run in order, so only the first failing message is shown. Content that is
		// empty after trimming is rejected before the number is looked at.
		if (TextUtils.isEmpty(et_content.getText().toString().trim())){
			ToastUtil.showToast(getApplicationContext(),"提交内容不能为空！",1000);
		}else if (!CommonUtils.isMobileNO(et_phone.getText().toString().trim())){
			ToastUtil.showToast(getApplicationContext(),"请输入正确的手机号！",1000);
		}else {
			tiJiao();
		}
	}
	
	private void tiJiao(){
		dialog();
		// Both fields are read and trimmed again here, so the values sent are the ones that passed
		// validation.
		OkHttpUtils.post()
				.addHeader("token",
						SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
				.url(DSApi.SERVER + "feedback")
				.addParams("linkWay",et_phone.getText().toString().trim())
				.addParams("content",et_content.getText().toString().trim())
				.build()
				.execute(new ObjectCallBack(this) {
					@Override
					protected void onSuccessed(BaseBean response, int id) {
						// On code 2000 the activity finishes. Otherwise response.msg is shown and
						// the typed input stays for another try.
						if (response.code==2000){
							finish();
						}else {
							ToastUtil.show(getApplicationContext(),response.msg);
						}
					}
					
					@Override
					protected void onFailed(Call call, Exception e, int id) {
						dismiss();
					}
					
					@Override
					public void onResponse(BaseBean response, int id) {
						// The dialog opened in tiJiao is closed here after the base handling, and
						// in onFailed on error.
						super.onResponse(response, id);
						dismiss();
					}
				});
	}
}
