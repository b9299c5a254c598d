/*
 * Shows one page in a full-screen WebView with JavaScript on; onCreate loads whatever pageUrl
 * returns, which subclasses override.
 */
package com.adjust.android.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * cash out 兑换页面
 */
public class WebActivity extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(pageUrl());
    }

    protected String pageUrl() {
        // The default address is the wallet site with email, total and need taken from the intent,
        // each URL-encoded, so an email with a space and @ gets %20 and %40.
        return Uri.parse("https://wallet.pagsmile.com").buildUpon()
                .appendQueryParameter("email", getIntent().getStringExtra("email"))
                .appendQueryParameter("total", getIntent().getStringExtra("total"))
                .appendQueryParameter("need", getIntent().getStringExtra("need"))
                .build().toString();
    }
}
