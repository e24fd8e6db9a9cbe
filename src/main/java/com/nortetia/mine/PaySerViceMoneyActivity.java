/*
 * Pays a contract's service fee. onCreate shows the amount from the feeMoney extra and reads
 * heTongId. Tapping rl_zhiFuBao, rl_weiXin or rl_yuE sets type to 0, 1 or 2, and the pay button
 * posts contract/pay with the id and type. On reply code 2000, type 0 hands the returned order
 * string to the Alipay SDK on a worker thread, whose result comes back through mHandler; type 2
 * checks the server message. Either success opens PayResultActivity with what set to 1 and
 * finishes.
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
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.alipay.AuthResult;
import com.nortetia.alipay.PayResult;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 服务费支付
 */
public class PaySerViceMoneyActivity extends BaseAtivity implements View.OnClickListener {
    @ViewInject(R.id.iv_yuE)
    private ImageView iv_yuE;
    @ViewInject(R.id.iv_weiXin)
    private ImageView iv_weiXin;
    @ViewInject(R.id.iv_zhiFuBao)
    private ImageView iv_zhiFuBao;
    @ViewInject(R.id.tv_PayTitle)
    private TextView tv_PayTitle;
    @ViewInject(R.id.tv_zhiFu)
    private TextView tv_zhiFu;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.rl_zhiFuBao)
    private RelativeLayout rl_zhiFuBao;
    @ViewInject(R.id.rl_yuE)
    private RelativeLayout rl_yuE;
    @ViewInject(R.id.rl_weiXin)
    private RelativeLayout rl_weiXin;
    private String fee;
    private String heTongId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Fills the @ViewInject fields; it has to follow setContentView and come before the first
        // use of those views below.
        x.view().inject(this);
        setBack();
        setTopTitle("支付");
        tv_PayTitle.setText("实付款：");
        rl_yuE.setOnClickListener(this);
        rl_weiXin.setOnClickListener(this);
        rl_zhiFuBao.setOnClickListener(this);
        tv_zhiFu.setOnClickListener(this);
        fee = getIntent().getStringExtra("feeMoney");
        heTongId = getIntent().getStringExtra("heTongId");
        // getStringExtra returns null when the extra is missing, so the label would then read
        // null元.
        tv_money.setText(fee + "元");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zhiFuBao:
                // setAllGra first resets all three icons to zf_11, so after each tap exactly one
                // icon shows zf_06.
                setAllGra();
                iv_zhiFuBao.setImageResource(R.mipmap.zf_06);
                type = 0;
                break;
            case R.id.rl_yuE:
                setAllGra();
                iv_yuE.setImageResource(R.mipmap.zf_06);
                type = 2;
                break;
            case R.id.rl_weiXin:
                setAllGra();
                iv_weiXin.setImageResource(R.mipmap.zf_06);
                type = 1;
                break;
            case R.id.tv_zhiFu:
                // Sends the type last selected; with no selection type is still 0.
                payFee(String.valueOf(heTongId));
                break;
        }
    }

    private void setAllGra() {
        iv_weiXin.setImageResource(R.mipmap.zf_11);
        iv_yuE.setImageResource(R.mipmap.zf_11);
        iv_zhiFuBao.setImageResource(R.mipmap.zf_11);
    }

    /**
     * Stays 0 until a row is tapped. It is sent as the type parameter, and onResponse reads the
     * current value again rather than the value that was sent.
     */
    private int type = 0;

    private void payFee(String id) {
        dialog();
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER + "contract/pay")
                .addParams("id", id)
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    protected void onSuccessed(BaseBean response, int id) {
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                        // Only types 0 and 2 act on a successful reply.
                        if (response.code == 2000) {
                            switch (type) {
                                case 0:
                                    // The reply's data is cast to String and used as the order
                                    // string for PayTask.pay.
                                    aliPay((String) response.data);
                                    break;
                                case 2:
                                    balancePay(response.msg);
                                    break;
                            }
                        }
                    }
                });
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string that PayTask.pay returned in aliPay.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PaySerViceMoneyActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Same follow-up as balancePay: what set to 1 makes PayResultActivity show
                        // the signing message, and this screen finishes.
                        intent = new Intent(getApplicationContext(), PayResultActivity.class);
                        intent.putExtra("what", 1);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(PaySerViceMoneyActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PaySerViceMoneyActivity.this, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PaySerViceMoneyActivity.this, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    private void aliPay(final String order) {
        // PayTask.pay blocks until the payment flow ends, so its result is posted to mHandler with
        // SDK_PAY_FLAG and handled on the main thread rather than here.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PaySerViceMoneyActivity.this);
                String result = alipay.pay(order, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void balancePay(String result) {
        // Success is judged only by the server message containing 成功; otherwise nothing happens
        // and the screen stays open.
        if (result.contains("成功")) {
            intent = new Intent(getApplicationContext(), PayResultActivity.class);
            intent.putExtra("what", 1);
            startActivity(intent);
            finish();
        }
    }
}
