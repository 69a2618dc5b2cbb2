/*
 * Hosts a WebView that loads one page picked from the intent extras. A platform URL is tried first
 * and gets the saved session token appended; otherwise the page is the agreement URL or the WeChat
 * pay URL. Links with non-web schemes are sent to other apps, and back steps through web history
 * before closing.
 */
package com.zalbetro.sdk.juefengsdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.ui.base.BaseActivity;

/**
 * 网页页面：打开extra "URL"（平台页面，参数中加上登录token）、"xieyiUrl"（协议）或 "wxUrl"（微信支付下单）
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before onCreateView sets the content view, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateView(ResourceUtils.getLayoutId(this, "jfsdk_welfare_activity"));
    }

    @Override
    protected void findWidgets() {
        webView = (WebView) findViewById(ResourceUtils.getId(this, "jfsdk_webview_activity"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initComponent() {
        // JavaScript and DOM storage are on so that script-driven pages, such as payment pages,
        // can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself, so they stay
                // in its back history.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                // weixin://、alipays:// 等交给对应App
                try {
                    // Any other scheme opens in whatever app handles it; if no app does, the
                    // exception is only logged.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // Returning true keeps the WebView from loading a scheme it cannot show.
                return true;
            }
        });
    }

    @Override
    protected void excuteOther() {
        String url = getIntent().getStringExtra("URL");
        // URL has priority, then xieyiUrl; wxUrl is used without a check.
        if (!TextUtils.isEmpty(url)) {
            url = url + (url.endsWith("?") ? "" : "&") + "token=" + UserPrefs.getSession();
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("xieyiUrl"))) {
            url = getIntent().getStringExtra("xieyiUrl");
        } else {
            url = getIntent().getStringExtra("wxUrl");
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only when none is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
