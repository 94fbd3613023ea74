/*
 * Shows one web page inside a WebView: the title comes from the "msg1" extra and the address from
 * "msg2". Links clicked in the page load in the same view. The back key steps back through the
 * page history before leaving. The loading indicator shown in onCreate is dismissed when a page
 * finishes.
 */
package com.software.liujiawang.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;

import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 加载网页的页面
 */
public class NoTitleWebActivity extends AymActivity {

	@ViewInject(id = R.id.mywebview)
	private WebView webView;

	private String url;// 访问路径
	private String title;// 标题名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("msg1"))) {
			this.title = getIntent().getStringExtra("msg1");// 标题名称
		}
		this.url = getIntent().getStringExtra("msg2");// 访问路径
		initActivityTitle(title, true);
		initWebView();
		loadingToast.show();
		// setUrl strips every "amp;" from the string, so "a=1&amp;b=2" becomes "a=1&b=2"; a null
		// "msg2" throws here.
		setUrl(url);
		// url here is the field, so the page loaded is the cleaned address stored by setUrl.
		webView.loadUrl(url);
		initPageViewListener();
		// Returning true consumes long presses, so the WebView's default long-press handling does
		// not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * 初始化 webview
	 */
	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Pages are fetched from the network each time rather than from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * 初始化事件
	 */
	protected void initPageViewListener() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingToast.dismiss();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时由默认实现取消加载
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link in this view and returning true keeps navigation inside this
				// activity instead of handing the URL to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// 返回上一页
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while history exists; on the first page it falls through
		// to the normal back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void setUrl(String url) {
		this.url = url.replace("amp;", "");
	}
}
