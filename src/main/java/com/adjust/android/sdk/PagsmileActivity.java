/*
 * Runs the wallet bind flow on top of WebActivity: the page address comes from the intent's url
 * extra, and bindSuccess answers the caller with result code 112, the uuid and the amount extra it
 * was started with, then closes the page.
 */
package com.adjust.android.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

/**
 * 钱包绑定页面：页面通过 window.Android.bindSuccess(uuid) 告知绑定的钱包
 */
public class PagsmileActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 未绑定钱包就离开页面时，游戏收到 onBindCancel
        setResult(RESULT_CANCELED, new Intent());
        super.onCreate(savedInstanceState);
        webView.addJavascriptInterface(this, "Android");
    }

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }

    @JavascriptInterface
    public void bindSuccess(String uuid) {
        Intent data = new Intent();
        data.putExtra("uuid", uuid);
        data.putExtra("amount", getIntent().getStringExtra("amount"));
        setResult(112, data);
        finish();
    }
}
