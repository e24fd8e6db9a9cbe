/*
 * Shows the deposit amount and pays it by the method the user picks. onCreate binds the views and
 * wires the three method rows and the pay button to onClick. It then starts chaXunYaJin, which
 * fetches the amount into fee and tv_money. A row tap records the method in type. The pay button
 * posts type to deposit/pay, and on code 2000 the reply goes by type either to aliPay, whose
 * worker thread hands the Alipay result back through mHandler, or to balancePay; the success path
 * of each closes the screen.
 */
package com.nortetia.activity;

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
import com.nortetia.Util.ToastUtil;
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
 * A single listener serves all four clickable views, told apart by view id in onClick.
 */
public class PayYaJin extends BaseAtivity implements View.OnClickListener {

    /**
     * This and the other annotated views are filled by x.view().inject(this) in onCreate and stay
     * null until that call.
     */
    @ViewInject(R.id.tv_money)
    private TextView tv_money;

    @ViewInject(R.id.rl_zhiFuBao)
    private RelativeLayout rl_zhiFuBao;

    @ViewInject(R.id.rl_yuE)
    private RelativeLayout rl_yuE;

    @ViewInject(R.id.rl_weiXin)
    private RelativeLayout rl_weiXin;

    @ViewInject(R.id.iv_zhiFuBao)
    private ImageView iv_zhiFuBao;

    @ViewInject(R.id.iv_yuE)
    private ImageView iv_yuE;

    @ViewInject(R.id.iv_weiXin)
    private ImageView iv_weiXin;

    @ViewInject(R.id.tv_zhiFu)
    private TextView tv_zhiFu;

    /**
     * Holds the amount from the last chaXunYaJin reply with code 2000, and stays 0 until then;
     * here it is used only to build the text of tv_money.
     */
    private double fee = 0;//押金金额

    /**
     * 0-支付宝，1-微信，2-余额
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Must run before the setOnClickListener calls below, since the injected view fields are
        // null until it does.
        x.view().inject(this);
        setBack();
        setTopTitle("支付");

        rl_yuE.setOnClickListener(this);
        rl_weiXin.setOnClickListener(this);
        rl_zhiFuBao.setOnClickListener(this);
        tv_zhiFu.setOnClickListener(this);

        // Starts the amount query as soon as the screen is built; the user may tap pay before it
        // answers, because payment sends only type and never fee.
        chaXunYaJin();
    }

    @Override
    public void onClick(View v) {
        // A row tap clears every mark through setAllGra, marks the tapped row with zf_06 and
        // stores its code: Alipay row 0, WeChat row 1, balance row 2. Any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.rl_zhiFuBao:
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
                payYaJin();
                break;
        }
    }

    /**
     * Sets all three method icons to zf_11, so that once the caller marks one with zf_06 exactly
     * one row shows as chosen.
     */
    private void setAllGra() {
        iv_weiXin.setImageResource(R.mipmap.zf_11);
        iv_yuE.setImageResource(R.mipmap.zf_11);
        iv_zhiFuBao.setImageResource(R.mipmap.zf_11);
    }

    /**
     * Posts the chosen method as its decimal text, for example "2" for balance, together with the
     * stored login token, or an empty string when none is stored. The busy dialog opened here is
     * closed in both onFailed and onResponse.
     */
    private void payYaJin() {
        dialog();

        //添加参数
        String url = DSApi.SERVER + "deposit/pay";
        OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(
                                getApplicationContext()).getString(
                                SystemConsts.USER_TOKEN, ""))
                .url(url)
                .addParams("type", String.valueOf(type))
                .build()
                .execute(new ObjectCallBack<String>(context) {


                    // Empty; all handling for this request happens in the onResponse override
                    // below.
                    @Override
                    protected void onSuccessed(BaseBean<String> response, int id)
                    {
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean<String> response, int id) {
                        // Keeps the base class handling before this screen's own checks run.
                        super.onResponse(response, id);
                        dismiss();
                        // On code 2000, type 0 treats data as the Alipay order string, while type
                        // 2 relies only on the msg text. Type 1 (WeChat) has no pay SDK in this
                        // app, so it shows the failure.
                        if (response.code == 2000) {
                            switch (type) {
                                case 0:
                                    aliPay(response.data);
                                    break;

                                case 1:
                                    Toast.makeText(PayYaJin.this, "支付失败", Toast.LENGTH_SHORT).show();
                                    break;

                                case 2:
                                    balancePay(response.msg);
                                    break;
                            }

                        } else {
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }
                });
    }

    //提交订单
    private void aliPay(final String order) {
        // PayTask.pay does not return until the Alipay flow ends, so it must not block the UI
        // thread. Its raw result string is passed on to mHandler as an SDK_PAY_FLAG message.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayYaJin.this);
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

    /**
     * Closes the screen only when the server message contains 成功. Example: a msg of 支付成功 matches
     * and the screen finishes; any other text leaves it open and shows no prompt.
     */
    private void balancePay(String result) {
        if (result.contains("成功")) {
            finish();
        }
    }

    /**
     * 支付宝发送消息
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * The handler is built during construction on the main thread, so handleMessage runs there,
     * where Toasts and finish are allowed even though the message comes from the pay thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string from PayTask.pay; only its status decides
                    // the outcome, and on failure the screen stays open for another try.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    //判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayYaJin.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(PayYaJin.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Expects msg.obj to be a Map of String to String; the cast is unchecked.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(PayYaJin.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayYaJin.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 查询押金
     */
    private void chaXunYaJin() {
        dialog();

        // Posts to deposit with only the token header and no form fields; the reply's data is read
        // as a Double amount.
        String url = DSApi.SERVER + "deposit";
        OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(
                                getApplicationContext()).getString(
                                SystemConsts.USER_TOKEN, ""))
                .url(url)
                .build()
                .execute(new ObjectCallBack<Double>(context)
                {
                    @Override
                    protected void onSuccessed(BaseBean<Double> response, int id) {
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean<Double> response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                        if (response.code == 2000) {
                            fee = response.data;
                            // String.valueOf on a double always keeps a fraction part, so an
                            // amount of 200 is shown as 200.0元.
                            tv_money.setText(String.valueOf(fee) + "元");
                        } else {
                            // On any other code the server message is shown and fee keeps its
                            // previous value, 0 on the first load.
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }
                });
    }
}
