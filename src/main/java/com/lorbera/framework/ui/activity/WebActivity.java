/*
 * Screen that loads the url extra into a WebView with JavaScript enabled.
 */
package com.lorbera.framework.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.framework.R;

/**
 * 网页（extras：url（String））
 */
public class WebActivity extends BaseActivity {

    private String url;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_protocol;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("网页", true);
        WebView wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        // url is set by getBundleExtras, which BaseActivity calls before this method; with no
        // extras it stays null.
        wv_webview.loadUrl(url);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {
        url = bundle.getString("url");
    }
}
