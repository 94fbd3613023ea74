/*
 * Wraps a single WebView that fills the width, with JavaScript on and wide-viewport overview mode,
 * so pages built wider than the screen are zoomed out to fit. loadUrl passes the address straight
 * to it.
 */
package com.software.liujiawang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * 商品详情（图文）：内嵌网页显示商品详情页
 */
public class LayoutProductInfoInfoShowView extends LinearLayout {
	private WebView webView;

	public LayoutProductInfoInfoShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// 页面内的链接仍在本视图中打开
		webView.setWebViewClient(new WebViewClient());
		// The WRAP_CONTENT height lets the loaded page set the view's height.
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 加载商品详情页
	 */
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}
}
