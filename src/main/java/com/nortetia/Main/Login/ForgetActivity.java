/*
 * Resets a forgotten password in two steps. First it requests an SMS code for the entered phone
 * number; on a success response it starts a 60-second countdown that locks the request button.
 * Then it submits the phone, the new password and the code. Both requests go through OkHttpUtils
 * with ObjectCallBack, and a response code of 2000 is treated as success. The password is sent as
 * a double MD5 hex digest built by md5().
 */
package com.nortetia.Main.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

/**
 * 忘记密码
 *
 */
public class ForgetActivity extends BaseAtivity implements View.OnClickListener {

    private FrameLayout back;
    private TextView tv_name;
    private Button bt_getAuthCode, bt_login_comit;
    private EditText ed_forget_phone, ed_foget_code, ed_forget_psw;
    /**
     * Created in intview() during onCreate, so onDestroy can cancel it without a null check.
     */
    private TimeCount time;
    private RelativeLayout rl_par;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_forget);
        setBack();
        setTopTitle("忘记密码");
        rl_par = (RelativeLayout) findViewById(R.id.rl_pare);
        rl_par.setBackgroundColor(getResources().getColor(R.color.transparent));
        intview();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending onTick/onFinish calls, which would otherwise touch
        // bt_getAuthCode after the screen is gone.
        time.cancel();
    }

    private void intview() {
        // A total of 60000 ms with a 1000 ms interval gives about one tick per second, shown as
        // seconds remaining.
        time = new TimeCount(60000, 1000);
        bt_getAuthCode = (Button) findViewById(R.id.bt_getAuthCode);
        bt_getAuthCode.setOnClickListener(this);
        bt_login_comit = (Button) findViewById(R.id.bt_login_comit);
        bt_login_comit.setOnClickListener(this);
        ed_forget_phone = (EditText) findViewById(R.id.ed_forget_phone);
        ed_foget_code = (EditText) findViewById(R.id.ed_foget_code);
        ed_forget_psw = (EditText) findViewById(R.id.ed_forget_psw);

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bt_getAuthCode:

                // Empty input gets its own message, checked on the untrimmed text. Only non-empty
                // input is trimmed and passed to CommonUtils.isMobileNO before a code is
                // requested.
                if (!ed_forget_phone.getText().toString().equals("")) {
                    if (CommonUtils.isMobileNO(ed_forget_phone.getText()
                            .toString().trim())) {
                        GetCode();
                    } else {
                        ToastUtil.showCenterToast(this, "请输入正确手机号！", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtil.showCenterToast(this, "请输入您的手机号！", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.bt_login_comit:
                // The checks run in order: phone format on the untrimmed text, then a non-empty
                // trimmed password, then a non-empty trimmed code. Only the first failure is
                // reported.
                if (!CommonUtils.isMobileNO(ed_forget_phone.getText().toString())) {
                    ToastUtil.show(getApplicationContext(), "请输入正确手机号码！");
                } else if (TextUtils.isEmpty(ed_forget_psw.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "密码不能为空！");

                } else if (TextUtils.isEmpty(ed_foget_code.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "验证码不能为空！");
                } else {
                    toRegister();
                }
                break;
            default:
                break;
        }
    }

    private void toRegister() {
        // The phone is sent untrimmed. The password is trimmed and then hashed twice with md5, so
        // the server receives the hex of MD5 applied to the hex of MD5, not the plain text. No
        // loading dialog is shown for this request.
        OkHttpUtils.post().url(DSApi.SERVER + "user/forgotPwd").addParams("phone", ed_forget_phone.getText().toString())
                .addParams("password", md5((md5(ed_forget_psw.getText().toString().trim()))))
                .addParams("code", ed_foget_code.getText().toString().trim()).
                build().execute(new ObjectCallBack(this) {
            @Override
            protected void onSuccessed(BaseBean response, int id) {

            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // On code 2000 the server message is shown and the screen closes. Any other code
                // shows the message and keeps the form so the user can correct it.
                if (response.code == 2000) {
                    ToastUtil.show(getApplicationContext(), response.msg);
                    ForgetActivity.this.finish();
                } else {
                    ToastUtil.show(getApplicationContext(), response.msg);
                }

            }
        });
    }

    /**
     * 2忘记密码
     *
     */
    private void GetCode() {
        // The dialog opened here is closed by dismiss() in each callback override below.
        dialog();
        // Posts the phone together with a fixed flag value to the code endpoint; the same endpoint
        // is presumably shared by other flows that send other flag values.
        OkHttpUtils.post().url(DSApi.SERVER + "user/getValCode")
                .addParams("phone", ed_forget_phone.getText().toString()).addParams("flag", "2").build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    protected void onSuccessed(BaseBean response, int id) {
                        dismiss();
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                        ToastUtil.show(context, response.msg);
                        // The countdown starts only after the server reports 2000, so a failed
                        // request leaves the button usable right away.
                        if (response.code == 2000) {
                            time.start();
                        }
                    }
                });
    }

    /**
     * Drives the request-code button: while counting, the button is unclickable and shows the
     * seconds left. When the count ends, its text, clickability and background are restored.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            bt_getAuthCode.setText("重新验证");
            bt_getAuthCode.setClickable(true);
            bt_getAuthCode.setBackgroundResource(R.mipmap.zc_06);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            bt_getAuthCode.setClickable(false);
            // Integer division drops the fraction. For example, 59400 ms shows 59 and 900 ms shows
            // 0.
            bt_getAuthCode.setText("还剩" + millisUntilFinished / 1000 + "s");
            bt_getAuthCode.setBackgroundResource(R.mipmap.zc_03);

        }
    }

    /**
     * Returns the lowercase hex MD5 digest of the UTF-8 bytes of the input, always 32 characters
     * for the 16-byte digest. Both checked exceptions are rethrown as RuntimeException.
     */
    public static String md5(final String string) {
        final byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (final NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (final UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        final StringBuilder hex = new StringBuilder(hash.length * 2);
        for (final byte b : hash) {
            // Pads bytes below 16 with a leading zero. For example, byte 0x0A gives "0a", and byte
            // -1 masked with 0xFF gives 255, or "ff", so every byte takes exactly two characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
}
