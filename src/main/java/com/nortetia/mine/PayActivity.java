/*
 * Payment screen where the user picks one of three payment rows, which sets a type code, and then
 * submits to the server. The "what" intent extra chooses the flow: 0 posts to deposit/pay and,
 * once paid, sends the house appointment request; any other value posts to contract/pay. A success
 * reply with type "2" is handled at once, while any other success reply passes the returned order
 * string to the Alipay PayTask on a background thread. The outcome comes back through mHandler on
 * the main thread, which shows a toast and continues the flow. State shared across these steps is
 * the type code, the what flag and the launching intent's extras.
 */
package com.nortetia.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.alipay.AuthResult;
import com.nortetia.alipay.PayResult;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseAtivity implements View.OnClickListener {
	private ImageView iv_zhiFuBao;
	private ImageView iv_weiXin;
	private ImageView iv_yuE;
	private RelativeLayout rl_zhiFuBao;
	private RelativeLayout rl_yuE;
	private RelativeLayout rl_weiXin;
	private TextView tv_money;
	/**
	 * Flow selector read once in onCreate: 0 means the deposit and appointment flow, 1 means
	 * contract payment with a fee shown, and any other value still pays through aliPayFree but
	 * leaves the title unchanged.
	 */
	private int what = 0;
	/**
	 * Payment option sent as the "type" parameter: "0", "1" or "2" by row. It starts as "0" to
	 * match the first row, so submitting without tapping a row sends "0".
	 */
	private String type = "0";
	private TextView payTitle;

	/**
	 * Message codes for mHandler; only SDK_PAY_FLAG is sent anywhere in this class.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功后执行网络请求申请看房，发送请求
					Toast.makeText(PayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// For the deposit flow, the appointment is sent with the houseId, appointTime,
					// userName and sex extras of the launching intent. For what 1 only the result
					// screen opens, and this activity stays open.
					if (what == 0) {
						String houseId = getIntent().getStringExtra("houseId");
						String appointTime = getIntent().getStringExtra(
								"appointTime");
						String userName = getIntent().getStringExtra("userName");
						String sex = getIntent().getStringExtra("sex");
						Commit(houseId, appointTime, userName, sex);
					}
					// 支付成功后跳转
					if (what == 1) {
						intent = new Intent(getApplicationContext(),
								PayResultActivity.class);
						intent.putExtra("what", what);
						startActivity(intent);
					}
				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				// Expects msg.obj to be a String-to-String map holding the auth result.
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000")
						&& TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(PayActivity.this,
							"授权成功\n"
									+ String.format("authCode:%s",
											authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(PayActivity.this,
							"授权失败"
									+ String.format("authCode:%s",
											authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		setBack();
		setTopTitle("支付");
		// Defaults to 0 when the extra is absent, which selects the deposit flow.
		what = getIntent().getIntExtra("what", 0);
		payTitle = (TextView) findViewById(R.id.tv_PayTitle);
		rl_zhiFuBao = (RelativeLayout) findViewById(R.id.rl_zhiFuBao);
		rl_weiXin = (RelativeLayout) findViewById(R.id.rl_weiXin);
		rl_yuE = (RelativeLayout) findViewById(R.id.rl_yuE);
		iv_zhiFuBao = (ImageView) findViewById(R.id.iv_zhiFuBao);
		iv_weiXin = (ImageView) findViewById(R.id.iv_weiXin);
		iv_yuE = (ImageView) findViewById(R.id.iv_yuE);
		tv_money = (TextView) findViewById(R.id.tv_money);

		rl_yuE.setOnClickListener(this);
		rl_weiXin.setOnClickListener(this);
		rl_zhiFuBao.setOnClickListener(this);
		findViewById(R.id.tv_zhiFu).setOnClickListener(this);

		// Only flow 1 fills the amount, from the "feeMoney" extra; flow 0 keeps whatever the
		// layout shows in tv_money.
		switch (what) {
		case 0:
			payTitle.setText("押金金额：");
			break;
		case 1:
			payTitle.setText("实付款：");
			tv_money.setText(getIntent().getStringExtra("feeMoney"));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each row tap first clears all three marks, then marks the chosen row and records its
		// type code. The tv_zhiFu tap submits using whatever type is current.
		switch (v.getId()) {
		case R.id.rl_zhiFuBao:
			setAllGra();
			iv_zhiFuBao.setImageResource(R.mipmap.zf_06);
			type = "0";
			break;
		case R.id.rl_weiXin:
			setAllGra();
			iv_weiXin.setImageResource(R.mipmap.zf_06);
			type = "1";
			break;
		case R.id.tv_zhiFu:
			// Flow 0 pays the deposit; otherwise the "id" extra is sent to the contract payment,
			// even when that extra is null.
			if (what == 0)
				aliPay();
			else
				aliPayFree(getIntent().getStringExtra("id"));
			break;
		case R.id.rl_yuE:
			setAllGra();
			iv_yuE.setImageResource(R.mipmap.zf_06);
			type = "2";
			break;

		default:
			break;
		}
	}

	/**
	 * 清除所有选中
	 */
	private void setAllGra() {
		// zf_11 is the unchecked image and zf_06 the checked one, so exactly one row shows as
		// checked after any row tap.
		iv_weiXin.setImageResource(R.mipmap.zf_11);
		iv_yuE.setImageResource(R.mipmap.zf_11);
		iv_zhiFuBao.setImageResource(R.mipmap.zf_11);
	}

	/**
	 * 押金支付
	 * 
	 */
	private void aliPay() {

		// The progress dialog opened here is closed in onResponse or onFailed.
		dialog();

		// The token header falls back to an empty string when none is stored.
		OkHttpUtils
				.post()
				.addHeader(
						"token",
						SpUtil.getInstance(getApplicationContext()).getString(
								SystemConsts.USER_TOKEN, ""))
				.url(DSApi.SERVER + "deposit/pay")
				.addParams("type", type)
				.build()
				.execute(
						new ObjectCallBack(this) {

							@Override
							protected void onSuccessed(BaseBean response, int id) {
								// Type "2" with code 2000 never opens Alipay. It sends the
								// appointment only when the reply msg contains "成功", and otherwise
								// does nothing. Code 2000 with any other type treats response.data
								// as the order string.
								if (response.code == 2000 && type.equals("2")) {
									// 余额支付：扣款成功后直接申请看房
									if (response.msg.contains("成功"))
										Commit(getIntent().getStringExtra("houseId"), getIntent().getStringExtra("appointTime"),
												getIntent().getStringExtra("userName"), getIntent().getStringExtra("sex"));
								} else if (response.code == 2000) {
									// PayTask.pay blocks until the user finishes in Alipay, so it
									// runs on a new thread. Its second argument, true, asks the
									// SDK to show its loading view, and the raw result string is
									// posted to mHandler.
									Runnable payRunnable = new Runnable() {

										@Override
										public void run() {
											// 构造PayTask 对象
											PayTask alipay = new PayTask(
													PayActivity.this);
											// 调用支付接口，获取支付结果
											String result = alipay.pay(
													(String) response.data,
													true);

											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};

									// 异步调用支付
									Thread payThread = new Thread(payRunnable);
									payThread.start();
								} else {
									ToastUtil.show(getApplicationContext(),
											response.msg);
								}
							}

							@Override
							protected void onFailed(Call call, Exception e,
									int id) {
								dismiss();
							}

							// The dialog is closed only after the base class's onResponse returns.
							@Override
							public void onResponse(BaseBean response, int id) {
								super.onResponse(response, id);
								dismiss();
							}
						});
	}

	/**
	 * 支付
	 * 
	 * @param id
	 */
	private void aliPayFree(String id) {
		// Same request and reply handling as aliPay, but it posts the contract id to contract/pay.
		// A type "2" success shows the server message, opens the result screen and finishes this
		// activity.
		dialog();
		OkHttpUtils
				.post()
				.addHeader(
						"token",
						SpUtil.getInstance(getApplicationContext()).getString(
								SystemConsts.USER_TOKEN, ""))
				.url(DSApi.SERVER + "contract/pay")
				.addParams("id", id)
				.addParams("type", type)
				.build()
				.execute(
						new ObjectCallBack(this) {

							@Override
							protected void onSuccessed(BaseBean response, int id) {
								if (response.code == 2000 && type.equals("2")) {
									// 余额支付：扣款成功后直接跳转
									ToastUtil.show(getApplicationContext(), response.msg);
									intent = new Intent(getApplicationContext(), PayResultActivity.class);
									intent.putExtra("what", what);
									startActivity(intent);
									finish();
								} else if (response.code == 2000) {
									Runnable payRunnable = new Runnable() {

										@Override
										public void run() {
											// 构造PayTask 对象
											PayTask alipay = new PayTask(
													PayActivity.this);
											// 调用支付接口，获取支付结果
											String result = alipay.pay(
													(String) response.data,
													true);

											Message msg = new Message();
											msg.what = SDK_PAY_FLAG;
											msg.obj = result;
											mHandler.sendMessage(msg);
										}
									};

									// 异步调用支付
									Thread payThread = new Thread(payRunnable);
									payThread.start();
								} else {
									ToastUtil.show(getApplicationContext(),
											response.msg);
								}
							}

							@Override
							protected void onFailed(Call call, Exception e,
									int id) {
								dismiss();
							}

							@Override
							public void onResponse(BaseBean response, int id) {
								super.onResponse(response, id);
								dismiss();
							}
						});
	}

	/**
	 * 申请看房
	 * 
	 * @param houseId
	 * @param appointTime
	 * @param userName
	 * @param sex
	 */
	private void Commit(final String houseId, String appointTime,
			String userName, String sex) {

		// Sends the appointment with the four values as form parameters. It uses the okhttp
		// package's OkHttpUtils with a JSONCallback, not the ObjectCallBack used for payments, and
		// opens no progress dialog.
		String url = DSApi.SERVER + "house/appointment";
		Map<String, String> param = new HashMap<String, String>();
		param.put("houseId", houseId);
		param.put("appointTime", appointTime);
		param.put("userName", userName);
		param.put("sex", sex);
		okhttp.OkHttpUtils
				.post()
				.url(url)
				.addHeader(
						"token",
						SpUtil.getInstance(this).getString(
								SystemConsts.USER_TOKEN, "")).params(param)
				.build().execute(new JSONCallback() {

					@Override
					public void onError(Call call, Exception e) {
						Toast.makeText(PayActivity.this, "网络连接失败！",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onResponse(JSONObject response) {

						try {
							System.out.println("列表"+response.toString());
							// JSONObject.getString turns a numeric code into text, so a reply of
							// 2000 or "2000" both match here. Code "2000" opens the result screen
							// and finishes this activity.
							if (response.getString("code").equals("2000")) {
								ToastUtil.showCenterToast(PayActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
								
								intent = new Intent(getApplicationContext(),
										PayResultActivity.class);
								intent.putExtra("what", what);
								startActivity(intent);
								finish();
							} else if (response.getString("code").equals("4002")) {
								// The login screen receives this activity's clazzName as
								// "fromActivity"; this screen itself is not finished.
								ToastUtil.showCenterToast(PayActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
								Intent intent1 = new Intent();
								intent1.setClass(PayActivity.this, LoginActivity.class);
								intent1.putExtra("fromActivity",
										PayActivity.this.clazzName);
								PayActivity.this.startActivity(intent1);
							} else if (response.getString("code").equals("4004")) {
								ToastUtil.show(
										getApplicationContext(),
										response.getString("msg"));
								// Opens a fresh deposit-mode payment screen that carries only
								// what=0, without the houseId, appointTime, userName or sex
								// extras.
								Intent intent1 = new Intent(getApplicationContext(),
										PayActivity.class);
								intent1.putExtra("what", 0);
								startActivity(intent1);
							} else {
								Toast.makeText(PayActivity.this,
										"" + response.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A reply without a "code" or "msg" key ends here with only a stack
							// trace and no message to the user.
							e.printStackTrace();
						}
					}
				});
	}
}
