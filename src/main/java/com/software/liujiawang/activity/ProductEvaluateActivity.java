/*
 * Shows one product's comment page in a WebView, with the product id from extra msg1 placed in the
 * page query. A loading toast is shown before the page loads and dismissed in onPageFinished. Long
 * presses are consumed, and link taps are either ignored or loaded in the same WebView. The back
 * button finishes the activity.
 */
package com.software.liujiawang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.software.liujiawang.AymActivity;
import com.software.liujiawang.R;

import net.tsz.afinal.annotation.view.ViewInject;

//产品评论
public class ProductEvaluateActivity extends AymActivity {

    private ProductEvaluateActivity mContext;
    @ViewInject(id = R.id.webView)
    private WebView webView;
    /**
     * Built by setUrl and read by loadUrl in onCreate, so setUrl must run first.
     */
    private String url;


    private String productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landingpage);
        initActivityTitle(R.string.user_shoped_product_list_title, true);

        mContext = this;
        Intent intent = getIntent();
        productId = intent.getStringExtra("msg1");
        initWebView();
        // Must follow reading productId, since setUrl concatenates it.
        setUrl();
        loadingToast.show();
        webView.loadUrl(url);
        initPageViewListener();
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
    }

    private void initWebView() {
        // JavaScript is on for the page, while local file access is off.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setBuiltInZoomControls(false);// 关掉默认内置缩放
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);// 全屏显示页面内容
    }

    protected void initPageViewListener() {

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                /* 当页面载入完毕时，取消对话框 */
                loadingToast.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links containing this fixed prefix are ignored, and any other URL loads in this
                // WebView; returning true in both cases keeps the WebView from handling navigation
                // on its own.
                int i = url.indexOf("http://service.example/Id=");
                if (i > -1) {
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductEvaluateActivity.this.finish();
            }
        });
    }

    /**
     * 设置url
     */
    public void setUrl() {
        // Appends productId as pid plus a fixed t=1; a null productId becomes the text "null" in
        // the query.
        url = "http://api.shop.example/CommentList.aspx"+"?pid="+productId+"&t=1";

    }
}
