/*
 * Changes the login password. The confirm button checks that the old and new fields are not blank
 * and that the new value matches its repeat. resetPwd then posts both passwords, each hashed twice
 * with md5, to user/updatePwd with the saved token. Reply code 2000 shows a success toast and
 * closes the screen; other codes show the server message.
 */
package com.nortetia.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

/**
 * @Description: 修改登录密码
 */
public class ResetPwdActivity extends BaseAtivity implements View.OnClickListener {
    private EditText oldPwd;
    private EditText newPwd;
    private EditText sureNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        setBack();
        setTopTitle("修改登录密码");
        oldPwd = (EditText) findViewById(R.id.et_yuan_mi_ma);
        newPwd = (EditText) findViewById(R.id.et_new_login_pwd);
        sureNewPwd = (EditText) findViewById(R.id.et_chongFu_pwd);
        findViewById(R.id.bt_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sure:
                // The checks run in order and stop at the first failure. They compare trimmed
                // text, while resetPwd hashes the untrimmed text, so surrounding spaces pass the
                // checks but still change the hash.
                if (TextUtils.isEmpty(oldPwd.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "原密码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(newPwd.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "新密码不能为空！");
                    return;
                }
                if (!newPwd.getText().toString().trim().equals(sureNewPwd.getText().toString().trim())) {
                    ToastUtil.show(getApplicationContext(), "两次输入的新密码不一致！");
                    return;
                }
                resetPwd();
                break;
        }
    }

    /**
     * 修改登录密码
     */
    private void resetPwd() {
        showProgressDialog();
        OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER
                        + "user/updatePwd")
                .addParams("oldPwd", md5(md5(oldPwd.getText().toString())))
                .addParams("newPwd", md5(md5(newPwd.getText().toString())))
                .build()
                .execute(new ObjectCallBack(this) {
                    @Override
                    protected void onSuccessed(BaseBean response, int id) {
                        if (response.code == 2000) {
                            ToastUtil.show(getApplicationContext(), "密码修改成功！");
                            finish();
                        } else {
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(BaseBean response, int id) {
                        super.onResponse(response, id);
                        // Closes the progress dialog that resetPwd opened, after super.onResponse
                        // has run.
                        cancelProgressDialog();
                    }
                });
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as lowercase hex; the digest is 16 bytes, so the
     * result is always 32 characters.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // MD5 and UTF-8 are both required on every Java platform, so the checked exceptions
            // are only rethrown unchecked.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // b & 0xFF turns the signed byte into 0..255, and values below 16 get a leading zero
            // so each byte yields two digits, e.g. 0x0A gives "0a" and -1 gives "ff".
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
}
