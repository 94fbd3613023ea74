/*
 * Shows a web page in a WebView. The title comes from the "msg1" extra (defaulting to a fixed text
 * when empty) and the address comes from "msg2". The page loads with JavaScript on, file access
 * off and no cache. Links open in the same view, and the back key walks the page history before
 * closing the screen.
 */
package com.software.liujiawang.activity;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;

import net.tsz.afinal.annotation.view.ViewInject;

public class WebActivity extends AymActivity{

	@ViewInject(id=R.id.mywebview)
	private WebView webView;
	
	private String title;
	private String url;


	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_layout);


		if (TextUtils.isEmpty(getIntent().getStringExtra("msg1"))){
			title = "网页";
		}else {
			title = getIntent().getStringExtra("msg1");
		}
		url = getIntent().getStringExtra("msg2");
		initActivityTitle(title, true);
		initWebView();
		// The loading indicator stays up until onPageFinished dismisses it.
		loadingToast.show();
		setUrl(url);
		// Uses the field cleaned by setUrl, not the raw extra.
		webView.loadUrl(url);
		initPageViewListener();

		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// Returning true consumes long presses, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});

	}

	private void initWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setLoadWithOverviewMode(true);  
	    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	

	@SuppressLint("ClickableViewAccessibility")
	protected void initPageViewListener() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingToast.dismiss();
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every clicked link inside this WebView and returns true so the system does
				// not handle it.
				view.loadUrl(url);
				return true;
			}
		});
		this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back steps through the page history first. The screen only closes when there is no
	    // earlier page.
	    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
	    	webView.goBack();
	    	return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	
	public void setUrl(String url) {
		// Removes every "amp;", so an HTML-escaped "&amp;" becomes "&". For example,
		// "a?x=1&amp;y=2" becomes "a?x=1&y=2".
		this.url = url.replace("amp;", "");
		Log.e("网页的链接是", this.url);
	}
	
}
