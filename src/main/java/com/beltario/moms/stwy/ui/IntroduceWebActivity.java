/*
 * Shows a web page in an in-app WebView, using the URL and title passed as Intent extras. A
 * WebViewClient keeps link clicks inside the view, a WebChromeClient drives the progress bar, the
 * back key steps back through page history first, and onDestroy stops loading and tears the view
 * down.
 */
package com.beltario.moms.stwy.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltario.moms.stwy.BaseActivity;
import com.beltario.moms.stwy.R;
import com.beltario.moms.stwy.assist.Network;

/**
 * <p>Description：网页展示（使用攻略等）</p>
 * 参数："loadWebUrl" 网页地址，"webTitle" 标题
 */
public class IntroduceWebActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_web);

		String webUrl = getIntent().getStringExtra("loadWebUrl");
		String webTitle = getIntent().getStringExtra("webTitle");

		TextView title = (TextView) findViewById(R.id.introduce_web_title);
		// When the title extra is empty, the layout's default title text stays.
		if (!TextUtils.isEmpty(webTitle)) {
			title.setText(webTitle);
		}

		mProgressBar = (ProgressBar) findViewById(R.id.introduce_web_progress);
		mWebView = (WebView) findViewById(R.id.introduce_web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页打开，不跳到外部浏览器
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
		// 加载进度
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				// The bar hides once progress reaches 100 and shows again when the next page
				// starts loading.
				mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});

		// With no URL there is nothing to load, so the bar is hidden and the WebView stays blank.
		if (TextUtils.isEmpty(webUrl)) {
			mProgressBar.setVisibility(View.GONE);
			showToastor(R.string.introduce_web_load_failure);
			return;
		}
		// Being offline only adds a toast; the load is still attempted.
		if (!Network.isConnected(this)) {
			showToastor(R.string.toast_no_network_connection);
		}
		mWebView.loadUrl(webUrl);
	}

	/**
	 * 返回（布局中 android:onClick="bt_return"）
	 */
	public void bt_return(View v) {
		finish();
	}

	/**
	 * 返回键先在网页内后退，无可后退时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Loading is stopped before destroy, and both happen before super.onDestroy.
			mWebView.stopLoading();
			mWebView.destroy();
		}
		super.onDestroy();
	}
}
