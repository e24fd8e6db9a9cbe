/*
 * Shows an advertisement page in a WebView, using the AdvEntity passed in the "entity" intent
 * extra for the title and the URL. Links the page follows stay in the same WebView. A loading
 * dialog is shown while each page loads. The back key returns to MainActivity.
 */
package com.nortetia.Main.Login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortetia.Entity.AdvEntity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;

/**
 * 广告
 */
public class AdvH5Activity extends BaseAtivity {

	private WebView webview;
	private AdvEntity advEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adv_h5_activity);
		// May be null when the intent has no "entity" extra; the else branch then shows a fixed
		// title and loads nothing.
		advEntity = (AdvEntity) getIntent().getSerializableExtra("entity");
		setBacks(MainActivity.class);
		webview = (WebView) findViewById(R.id.webviews);
		webview.getSettings().setJavaScriptEnabled(true);
		if (advEntity != null) {
			setTopTitle(advEntity.title);
			webview.loadUrl(advEntity.href);
			// Returning true after loading the URL keeps every followed link inside this WebView.
			// dialog() runs at each page start, and it is paired with dismiss() on finish or error
			// so the spinner never outlives the load.
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					webview.loadUrl(url);
					return true;
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					dialog();
				}

				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dismiss();
				}

				@Override
				public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
					super.onReceivedError(view, request, error);
					dismiss();
				}
			});

		} else {
			setTopTitle("租户端");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key starts MainActivity instead of letting the WebView or the default
		// handler act; this activity does not call finish() here.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
