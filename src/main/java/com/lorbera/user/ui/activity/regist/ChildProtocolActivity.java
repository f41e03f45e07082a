/*
 * Fetches the child privacy text from the template API, appends a small script to it, and shows
 * the result in a WebView with JavaScript on. The script's jumpPrivacyPolicy calls back into this
 * activity through the bridge registered as "android", which opens the privacy policy screen. A
 * loading dialog covers the request and is closed whether it succeeds or fails.
 */
package com.lorbera.user.ui.activity.regist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lorbera.framework.ApiBase;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.AppTextTemplateModel;
import com.lorbera.framework.ui.BaseActivity;
import com.lorbera.user.R;

public class ChildProtocolActivity extends BaseActivity {

    private WebView wv_webview;
    /**
     * Defines jumpPrivacyPolicy for the page: it posts to a webkit message handler when one
     * exists, and otherwise calls window.android.jumpPrivacyPolicy, which is the name given to
     * addJavascriptInterface below. Renaming either side breaks the link.
     */
    private String addHtml = "<script>function jumpPrivacyPolicy(){" +
            "if(window['webkit']&&window['webkit']['messageHandlers']){" +
            "window['webkit']['messageHandlers']['jumpPrivacyPolicy'].postMessage('')" +
            "}else if(window['android']){" +
            "window['android']['jumpPrivacyPolicy']('')" +
            "}}</script>";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist_protocol;
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("儿童隐私政策", true);

        wv_webview = $(R.id.wv_webview);
        wv_webview.getSettings().setJavaScriptEnabled(true);
        wv_webview.getSettings().setBuiltInZoomControls(true);
        wv_webview.getSettings().setDisplayZoomControls(false);
        wv_webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        // Registered before any content is loaded, since an added interface is visible to pages
        // loaded after it.
        wv_webview.addJavascriptInterface(this, "android");//添加js监听 这样html就能调用客户端
        loadData();
    }

    private void loadData() {
        mDialog.showLoadingDialog();
        ApiTextTemplate.getUaTemplateData(mContext, new ApiBase.ResponseModel<AppTextTemplateModel>() {
            @Override
            public void onSuccess(AppTextTemplateModel result) {
                mDialog.closeDialog();
                String data = result.getMsyxChildContract();
                // The script is appended after the server HTML, so its function is defined once
                // the whole document has been parsed.
                String edit_data = data + addHtml;
                // HOST_SERVER is the base URL, so relative links and resources in the fetched HTML
                // resolve against the server.
                wv_webview.loadDataWithBaseURL(BaseRequestConst.HOST_SERVER, edit_data, "text/html", "UTF-8", null);
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                mDialog.closeDialog();
                mDialog.showMsgDialog(null, errorMsg);
            }
        });
    }

    /**
     * Called from page script on a WebView background thread, not the UI thread; it only starts
     * the privacy policy activity.
     */
    @JavascriptInterface
    public void jumpPrivacyPolicy(String msg) {
        Intent intent = new Intent(mContext, PrivatePolicyActivity.class);
        startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }
}
