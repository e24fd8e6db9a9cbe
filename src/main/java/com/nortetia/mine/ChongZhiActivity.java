/*
 * Top-up screen. A tap on the pay button parses the amount and rejects anything that is not a
 * positive number. It then posts the raw text to account/recharge, and the order string in data is
 * passed to PayTask.pay on a new thread. The result comes back through a Handler on the main
 * looper, which parses it with PayResult. Status "9000" shows "充值成功" and closes the screen; any
 * other status, including a missing one, shows "支付失败" and keeps the screen open.
 */
package com.nortetia.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.alipay.PayResult;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

/**
 * 充值：WalletActivity 的"充值"打开，不带参数。输入金额后向服务器取支付宝订单串（account/recharge），
 * 和其他支付页一样在子线程里交给 PayTask；"9000" 提示充值成功并关闭（WalletActivity 在 onResume 里重新取余额），
 * 否则提示支付失败。
 */
public class ChongZhiActivity extends BaseAtivity implements View.OnClickListener {

	/**
	 * Tags the message posted from the payment thread; the handler ignores other message types.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi);
		setBack();
		setTopTitle("充值");
		et_money = (EditText) findViewById(R.id.et_money);
		findViewById(R.id.tv_zhiFu).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_zhiFu:
				String money = et_money.getText().toString().trim();
				// Example: "abc" or "" fails parsing and becomes 0, so it is rejected; "0.01"
				// passes.
				double value = 0;
				try {
					value = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					value = 0;
				}
				if (value <= 0) {
					ToastUtil.show(getApplicationContext(), "请输入正确的充值金额！");
				} else {
					// The trimmed text, not the parsed double, is sent, so the server receives the
					// amount exactly as typed.
					chongZhi(money);
				}
				break;
		}
	}

	private void chongZhi(String money) {
		// The loading dialog stays up until either onResponse or onFailed closes it.
		dialog();
		// An empty token is sent when no user is logged in; the server's reply code then decides
		// what happens.
		OkHttpUtils.post()
				.addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
				.url(DSApi.SERVER + "account/recharge")
				.addParams("money", money)
				.addParams("type", "0")
				.build()
				.execute(new ObjectCallBack<String>(context) {
					// Left empty because the override of onResponse below handles every reply
					// itself.
					@Override
					protected void onSuccessed(BaseBean<String> response, int id) {
					}

					@Override
					protected void onFailed(Call call, Exception e, int id) {
						// The ObjectCallBack built with a context has already shown the
						// network-failure toast, so only the dialog is closed here.
						dismiss();
					}

					@Override
					public void onResponse(BaseBean<String> response, int id) {
						// super runs first so that a 4002 reply still opens the login page before
						// the code is checked below.
						super.onResponse(response, id);
						dismiss();
						if (response.code == 2000) {
							// On 2000, data holds the order string that PayTask expects.
							aliPay(response.data);
						} else {
							ToastUtil.show(getApplicationContext(), response.msg);
						}
					}
				});
	}

	private void aliPay(final String order) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the payment finishes, so it must run off the main
				// thread.
				String result = new PayTask(ChongZhiActivity.this).pay(order, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// The result is posted back, because toasts and finish must run on the main
				// thread.
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				PayResult payResult = new PayResult((String) msg.obj);
				// TextUtils.equals accepts null, so a missing status counts as failure instead of
				// throwing.
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					Toast.makeText(ChongZhiActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ChongZhiActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
