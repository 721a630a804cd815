/*
 * Shows one web page under the common title bar. BaseActivity's onCreate calls initView to set the
 * title and find the WebView, then initListener to keep navigation inside it, then initData to
 * enable JavaScript and load the URL from the launching intent.
 */
package com.talvetro;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;

/**
 * 网页：标题和地址由 extras 的 "title"、"url" 给出
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("title"));
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        mWebView = findView(R.id.webview);
    }

    @Override
    protected void initListener() {
        // 链接在本页里打开
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Runs after initListener, so the WebViewClient is already set when the first page loads.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
