/*
 * Static screen with a title and a back button; it sends no request and returns no result, so
 * closing it leaves the caller unchanged.
 */
package com.nortetia.Main.Login;

import android.os.Bundle;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;

/**
 * 用户协议：注册页的协议链接（RegisterActivity 的 rl_agree）打开，只显示协议正文，返回即关闭。
 */
public class AgreeActivity extends BaseAtivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree);
        setBack();
        setTopTitle("用户协议");
    }
}
