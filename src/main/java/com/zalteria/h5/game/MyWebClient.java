/*
 * Keeps page navigation inside the same WebView and publishes the URL of each page that starts
 * loading through a volatile static field.
 */
package com.zalteria.h5.game;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 页面内的链接在本WebView中打开
 */
public class MyWebClient extends WebViewClient {
	/** 当前主页面地址（AndroidBox 在JS线程里读取） */
	public static volatile String pageUrl;
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView that this loadUrl call has already handled the
		// navigation.
		view.loadUrl(url);
		return true;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		pageUrl = url;
		super.onPageStarted(view, url, favicon);
	}
}
