/*
 * Handles phone-and-password sign-in, plus entry points to password reset, registration and three
 * third-party logins through ThirdLoginUtils. Login() posts the phone and a double MD5 of the
 * password with xUtils. On a code of "2000" it stores the token, phone, logged-in flag and deposit
 * in SpUtil, then closes. Each time the screen resumes, setAlias() clears any JPush alias recorded
 * under SystemConsts.SET_ALISA.
 */
package com.nortetia.Main.Login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.nortetia.Entity.LoginEntity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.AppApplication;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录
 */
public class LoginActivity extends BaseAtivity implements View.OnClickListener {


    private String fromActivity;

    private FrameLayout back;
    private TextView tv_zhuche, tv_pws_forget;
    private EditText ed_login_phone, ed_login_psw;
    private Button bt_login;
    private ImageView weix, qq, sina;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application object before the layout is set.
        AppApplication.getInstance().editActivity(this);
        setContentView(R.layout.login);
        intview();
    }

    private void intview() {
        bt_login = (Button) findViewById(R.id.bt_login);
        bt_login.setOnClickListener(this);
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_zhuche = (TextView) findViewById(R.id.tv_zhuche);
        tv_pws_forget = (TextView) findViewById(R.id.tv_pws_forget);
        ed_login_phone = (EditText) findViewById(R.id.ed_login_phone);
        ed_login_psw = (EditText) findViewById(R.id.ed_login_psw);
        weix = (ImageView) findViewById(R.id.weix);
        weix.setOnClickListener(this);
        qq = (ImageView) findViewById(R.id.qq);
        qq.setOnClickListener(this);
        sina = (ImageView) findViewById(R.id.sina);
        sina.setOnClickListener(this);
        // Reads the "fromActivity" extra once, during view setup.
        fromActivity = getIntent().getStringExtra("fromActivity");
        tv_zhuche.setOnClickListener(this);
        sina.setOnClickListener(this);
        tv_pws_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                // The back control starts MainActivity with "pos" set to 0 and then finishes this
                // screen.
                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                intent1.putExtra("pos", 0);
                startActivity(intent1);
                finish();
                break;
            case R.id.bt_login:
                // The phone format is checked on the untrimmed text, and the password must be
                // non-empty after trimming. The request is sent only when
                // CommonUtils.checkNetChange reports a connection.
                if (!CommonUtils.isMobileNO(ed_login_phone.getText().toString())) {
                    ToastUtil.show(getApplicationContext(), "请输入正确手机号码！");

                } else if (TextUtils.isEmpty(ed_login_psw.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "密码不能为空！");
                } else {
                    if (CommonUtils.checkNetChange(this)) {
                        Login();
                    } else {
                        ToastUtil.show(getApplicationContext(), "请检查网络连接！");
                    }

                }
                break;
            case R.id.tv_pws_forget:
                intent.setClass(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_zhuche:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.weix:
                // The third-party buttons differ only in the platform constant passed; the last
                // argument is 0 in each call.
                ThirdLoginUtils.login(this, ThirdLoginUtils.WECHAT, 0);
                break;
            case R.id.qq:
                ThirdLoginUtils.login(this, ThirdLoginUtils.qq, 0);
                break;
            case R.id.sina:
                ThirdLoginUtils.login(this, ThirdLoginUtils.WEIBO, 0);
                break;
            default:
                break;

        }

    }

    private void Login() {
        dialog();
        RequestParams params = new RequestParams(DSApi.SERVER + "user/login");
        params.addBodyParameter("phone", ed_login_phone.getText().toString());
        // Unlike ForgetActivity, the password is hashed here without trimming. Text with leading
        // or trailing spaces therefore hashes differently from a password set through the reset
        // screen.
        params.addBodyParameter("password", md5(md5(ed_login_psw.getText().toString())));
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.i("TAG", "result=" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // The server message is shown for every parsed response, success or not. A
                    // body without "msg" or "code" throws JSONException, which is only printed,
                    // and the screen stays open.
                    ToastUtil.showCenterToast(LoginActivity.this, "" + json.getString("msg"), Toast.LENGTH_SHORT);
                    // The code is compared as a string, so a numeric 2000 in the JSON also matches
                    // through getString.
                    if (json.getString("code").equals("2000")) {
                        JSONObject mjson = json.getJSONObject("data");
                        // The "data" object is parsed again with fastjson into LoginEntity. The
                        // token, the trimmed phone, the logged-in flag, account.deposit and a
                        // "showOrHidden" value of "true" are then written to SpUtil.
                        LoginEntity loginEntity = JSON.parseObject(mjson.toString(), LoginEntity.class);
                        if (loginEntity != null) {
                            SpUtil.getInstance(LoginActivity.this).putString(
                                    SystemConsts.USER_TOKEN, loginEntity.token);
                            SpUtil.getInstance(LoginActivity.this).putString(
                                    SystemConsts.USER_PHONE,
                                    ed_login_phone.getText().toString().trim());
                            SpUtil.getInstance(LoginActivity.this).putBoolean(
                                    SystemConsts.IS_LOGINED, true);
                            SpUtil.getInstance(LoginActivity.this).putString(
                                    "deposit", loginEntity.account.deposit);
                            SpUtil.getInstance(LoginActivity.this).putString(
                                    "showOrHidden", "true");
                        }
                        // The screen closes on code 2000 even if the parse produced null and
                        // nothing was stored.
                        LoginActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show(getApplicationContext(), "网络连接失败！");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // The loading dialog opened in Login() is closed here, the single place this
                // callback dismisses it.
                dismiss();
            }

        });
    }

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
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key finishes the screen directly instead of going through
        // onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setAlias();
    }

    /**
     * Runs on every onResume. When a stored alias is non-empty, it asks JPush to set an empty
     * alias, which unbinds this device from the user.
     */
    private void setAlias() {
        // 解绑alias
        if (!TextUtils.isEmpty(SpUtil.getInstance(getApplicationContext())
                .getString(SystemConsts.SET_ALISA, ""))) {
            JPushInterface.setAlias(getApplicationContext(), "",
                    new TagAliasCallback() {
                        @Override
                        public void gotResult(int responseCode, String alias,
                                              Set<String> tags) {
                            // Only a result code of 0 clears the stored alias. On failure the
                            // stored value stays non-empty, so the unbind is tried again on the
                            // next resume.
                            if (responseCode == 0) {
                                Log.i("TAG", "别名设置为空成功！");
                                SpUtil.getInstance(getApplicationContext()).putString(SystemConsts.SET_ALISA, "");
                            } else {
                                Log.i("TAG", "别名设置失败！");

                            }
                        }
                    });

        }
    }

}
