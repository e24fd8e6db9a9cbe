/*
 * Shows the server's about-us page in a WebView under a titled bar with a back button. A plain
 * WebViewClient keeps navigation inside this page.
 */
package com.nortetia.mine;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.base.DSApi;

/**
 * 关于我们：SettingActivity 打开，不带参数；在网页里显示 DSApi.SERVER_AOUBT_US。
 */
public class AboutUsActivity extends BaseAtivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		setBack();
		setTopTitle("关于我们");
		// The layout must provide a WebView with id webview; the page loads as soon as the
		// activity is created.
		WebView webview = (WebView) findViewById(R.id.webview);
		// 页面里的链接也在这里打开
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(DSApi.SERVER_AOUBT_US);
	}
}
