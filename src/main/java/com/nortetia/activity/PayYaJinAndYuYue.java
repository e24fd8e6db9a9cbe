/*
 * Pays the deposit for a house viewing and, once payment succeeds, books the viewing. onCreate
 * reads houseId, appointTime, userName and sex from the starting Intent into fields; chaXunYaJin
 * then fetches the amount to display. The pay button posts the chosen method to deposit/pay. An
 * Alipay status of 9000 in mHandler, or a balance reply whose msg contains 成功, leads to goYuYue,
 * which posts the saved fields to house/appointment. Its reply decides whether to show
 * PayResultActivity and close, open the login screen, start this screen again with the same
 * booking fields, or only show the message.
 */
package com.nortetia.activity;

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
import com.nortetia.mine.PayResultActivity;
import com.nortetia.mine.PaySerViceMoneyActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * One listener handles the three method rows and the pay button, told apart by view id.
 */
public class PayYaJinAndYuYue extends BaseAtivity implements View.OnClickListener {

    /**
     * This and the other annotated views are null until x.view().inject(this) runs in onCreate.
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
     * Set only by chaXunYaJin and used only for the amount text; payment never sends it.
     */
    private double fee = 0;//押金金额

    /**
     0-支付宝，1-微信，2-余额
     */
    private int type = 0;

    private int heTongId = 0;//合同id
    /**
     * Copied from the Intent extras in onCreate and sent unchanged by goYuYue; an extra that is
     * absent leaves its field null.
     */
    private String appointTime;
    private String houseId;
    private  String userName;
    private String sex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Must run before the listener calls below, because the view fields are still null until
        // injection.
        x.view().inject(this);
        setBack();
        setTopTitle("支付");

        rl_yuE.setOnClickListener(this);
        rl_weiXin.setOnClickListener(this);
        rl_zhiFuBao.setOnClickListener(this);
        tv_zhiFu.setOnClickListener(this);
        // Kept in fields because goYuYue runs long after onCreate and reads these rather than the
        // Intent; the 4004 branch passes them on again under the same keys.
        appointTime =  getIntent().getStringExtra("appointTime");
        houseId =  getIntent().getStringExtra("houseId");
        userName =  getIntent().getStringExtra("userName");
        sex =  getIntent().getStringExtra("sex");

        chaXunYaJin();
    }

    @Override
    public void onClick(View v) {
        // Each row tap clears all marks, marks the tapped row with zf_06 and stores its code:
        // Alipay 0, WeChat 1, balance 2.
        switch (v.getId()) {
            case R.id.rl_zhiFuBao:
                setAllGra();
                iv_zhiFuBao.setImageResource(R.mipmap.zf_06);
                type=0;
                break;

            case R.id.rl_yuE:
                setAllGra();
                iv_yuE.setImageResource(R.mipmap.zf_06);
                type=2;
                break;

            case R.id.rl_weiXin:
                setAllGra();
                iv_weiXin.setImageResource(R.mipmap.zf_06);
                type=1;
                break;

            case R.id.tv_zhiFu:
                payYaJin();
                break;
        }
    }

    /**
     * Resets all three icons to zf_11 so only the row marked afterwards looks selected.
     */
    private void setAllGra() {
        iv_weiXin.setImageResource(R.mipmap.zf_11);
        iv_yuE.setImageResource(R.mipmap.zf_11);
        iv_zhiFuBao.setImageResource(R.mipmap.zf_11);
    }

    private void payYaJin() {
        // Opens the busy dialog that both callbacks below close.
        dialog();

        //添加参数
        String url = DSApi.SERVER + "deposit/pay";
        // Only the token header and the method code are sent; the booking fields travel later, in
        // goYuYue.
        OkHttpUtils.post().addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(url).addParams("type", String.valueOf(type)).build().
                execute(new ObjectCallBack<String>(context) {


                    @Override
                    protected void onSuccessed(BaseBean<String> response, int id) {
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean<String> response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                        // On code 2000, type 0 treats data as the Alipay order string, while type
                        // 2 relies only on the msg text. Type 1 (WeChat) has no pay SDK in this
                        // app, so it shows the failure.
                        if (response.code == 2000) {
                            // Alipay and balance both end in goYuYue on success, while WeChat
                            // shows a failure toast and the screen stays as it is.
                            switch (type) {
                                case 0:
                                    aliPay(response.data);
                                    break;

                                case 1:
                                    Toast.makeText(PayYaJinAndYuYue.this, "支付失败", Toast.LENGTH_SHORT).show();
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
        // PayTask.pay waits for the Alipay flow to end, so it runs on its own thread and reports
        // back through mHandler with SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayYaJinAndYuYue.this);
                String result = alipay.pay(order,true);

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
     * A message containing 成功, such as 支付成功, sends the booking at once; any other text does
     * nothing and shows no prompt.
     */
    private void balancePay(String result) {
        if (result.contains("成功")) {
            goYuYue();
        }
    }
    /**
     * 支付宝发送消息
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Built on the main thread when the activity is constructed, so handleMessage runs there and
     * may show Toasts and start the booking request.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    //判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayYaJinAndYuYue.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The screen does not close here; it stays open until goYuYue's reply, and
                        // only a reply with code 2000 closes it.
                        goYuYue();
                    } else {
                        Toast.makeText(PayYaJinAndYuYue.this, "支付失败", Toast.LENGTH_SHORT).show();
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
                        Toast.makeText(PayYaJinAndYuYue.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(PayYaJinAndYuYue.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
    /**
     * 查询押金
     */
    private void chaXunYaJin() {
        dialog();

        // Posts to deposit with only the token header; the reply's data is read as a Double
        // amount.
        String url = DSApi.SERVER + "deposit";
        OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(
                                getApplicationContext()).getString(
                                SystemConsts.USER_TOKEN, ""))
                .url(url)
                .build()
                .execute(new ObjectCallBack<Double>(context) {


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
                            // String.valueOf always keeps a fraction part, so an amount of 50
                            // appears as 50.0元.
                            tv_money.setText(String.valueOf(fee) + "元");
                        } else {
                            // On any other code the message is shown and fee keeps its prior
                            // value, 0 on first load.
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }
                });
    }

    /**
     * Sends the booking using the okhttp package's OkHttpUtils with a JSONCallback rather than the
     * ObjectCallBack used for payment. The reply therefore arrives as a raw JSONObject, and its
     * code is compared as a string.
     */
    private void goYuYue(){
        String url  = DSApi.SERVER+"house/appointment";

        // The four booking fields go into a HashMap that becomes the form parameters of the
        // request.
        Map<String, String> param = new HashMap<>();
        param.put("houseId",houseId);
        param.put("appointTime",appointTime);
        param.put("userName",userName);
        param.put("sex",sex);

        okhttp.OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(context).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure only shows a long toast and leaves the screen open; no
                        // booking retry is made here.
                        Toast.makeText(context, "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("列表" + response.toString());
                            // getString throws JSONException when a key is missing, which the
                            // catch below only prints. The branches go 2000 to the result screen,
                            // 4002 to login, 4004 to this screen again, and anything else to a
                            // plain message.
                            if (response.getString("code").equals("2000")) {
                                ToastUtil.showCenterToast(context, response.getString("msg"), Toast.LENGTH_SHORT);
                                // Assigns the inherited intent field, while the other branches use
                                // locals. "what" is an int, as PayResultActivity reads it.
                                intent = new Intent(getApplicationContext(),PayResultActivity.class);
                                intent.putExtra("what",0);
                                startActivity(intent);
                                // Finishing right after startActivity puts the result screen in
                                // this one's place on the back stack.
                                finish();
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(context, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(context, LoginActivity.class);
                                // Passes the clazzName of context, cast to BaseAtivity, as
                                // fromActivity; this screen stays open beneath the login screen.
                                intent.putExtra("fromActivity", ((BaseAtivity)context).clazzName);
                                startActivity(intent);
                            }else if (response.getString("code").equals("4004")) {
                                ToastUtil.show(getApplicationContext(), response.getString("msg"));
                                // The deposit is still missing: pay it again for the same booking.
                                // This screen also stays open behind it.
                                Intent intent = new Intent(getApplicationContext(), PayYaJinAndYuYue.class);
                                // Uses the same four keys that onCreate reads, so the new instance
                                // books with identical values.
                                intent.putExtra("houseId", houseId);
                                intent.putExtra("appointTime", appointTime);
                                intent.putExtra("userName", userName);
                                intent.putExtra("sex", sex);
                                startActivity(intent);
                            }else {
                                // Any other code shows its msg as a long toast and leaves the
                                // screen as it is.
                                Toast.makeText(context, "" + response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed; the user sees no message.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
