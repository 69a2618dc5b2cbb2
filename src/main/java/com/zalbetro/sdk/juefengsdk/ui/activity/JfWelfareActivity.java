/*
 * Shows the web-based activity portal full screen in a WebView and lets the page drive the app
 * through a JavaScript bridge. findWidgets binds the WebView and makes it transparent.
 * initComponent sets up its settings, the bridge and both clients. excuteOther builds the page URL
 * from intent extras and stored session data and loads it. Page scripts call WebOperation to close
 * the screen, copy text, open recharge, start a payment or launch another app. XWebViewClient
 * keeps portal links inside the view and hands other web links to outside apps.
 */
package com.zalbetro.sdk.juefengsdk.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.base.utils.DialogHelper;
import com.zalbetro.sdk.juefengsdk.base.utils.ActivityNavigator;
import com.zalbetro.sdk.juefengsdk.base.utils.MoneyUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ParamBuilder;
import com.zalbetro.sdk.juefengsdk.base.utils.ParamUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.ui.base.BaseActivity;

import java.util.List;

public class JfWelfareActivity extends BaseActivity {

    private WebView welfareWebView;
    /**
     * Set by XWebChromClient.onShowFileChooser to the callback the page is waiting on for chosen
     * files.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * Set by any of the three XWebChromClient.openFileChooser overloads.
     */
    private ValueCallback<Uri> mUploadMessage;

    @TargetApi(21)
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        final WebSettings websettings = welfareWebView.getSettings();
        websettings.setJavaScriptEnabled(true);// 支持js脚本  

        // 表示当前是不是需要获取焦点，来显示屏幕键盘
        websettings.setNeedInitialFocus(false);
        // 关闭存储密码功能 
        websettings.setSavePassword(false);
        websettings.setSupportZoom(true);
        // 启用应用缓存 
        websettings.setAppCacheEnabled(true);
        websettings.setDomStorageEnabled(true);

        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //不要缓存
        websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);    //允许混合内容
        // Page scripts reach WebOperation under the name "sdk", for example sdk.closeActivity();
        // only its @JavascriptInterface methods are exposed.
        welfareWebView.addJavascriptInterface(new WebOperation(), "sdk");
        welfareWebView.setWebChromeClient(new XWebChromClient());
        welfareWebView.setWebViewClient(new XWebViewClient());
        // Repeats the mixed-content mode already set above, but only when the API level is above
        // 21.
        if (Build.VERSION.SDK_INT > 21) {
            welfareWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        welfareWebView.getSettings().setBlockNetworkImage(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is looked up by resource name at runtime, so renaming the layout file breaks
        // this lookup.
        super.onCreateView(ResourceUtils.getLayoutId(this,"jfsdk_welfare_activity"));
    }

    @Override
    protected void findWidgets() {
        welfareWebView=(WebView)findViewById(ResourceUtils.getId(this,"jfsdk_webview_activity"));
        // A colour of 0 is fully transparent ARGB, so the page draws over whatever lies behind the
        // activity.
        welfareWebView.setBackgroundColor(0); // 设置背景色透明
        welfareWebView.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
    }

    @Override
    protected void excuteOther() {
        // A missing extra yields null, which String.format writes into the query as the text
        // "null".
        String entryId = getIntent().getStringExtra("entryId");
        String entryType = getIntent().getStringExtra("entryType");
        UserPrefs.getScreenInfo();
        // Built only for the log line below; the regex replaces everything from "token=" up to the
        // next '&', so "token=abc&entryId=7" is logged as "token=***&entryId=7".
        String url = String.format("https://api.game-portal.example/view/activityPage/global.html?from=android&token=%s&entryId=%s&entryType=%s&showScreen=%s",
                UserPrefs.getSession(), entryId, entryType,UserPrefs.getScreenInfo());
        // 日志中隐去token
        Log.d("JfWelfareActivity", url.replaceAll("token=[^&]*", "token=***"));
        // Rebuilt with the same format and arguments, so the loaded URL matches the logged one
        // apart from the token mask.
        welfareWebView.loadUrl(String.format("https://api.game-portal.example/view/activityPage/global.html?from=android&token=%s&entryId=%s&entryType=%s&showScreen=%s",
                UserPrefs.getSession(), entryId, entryType,UserPrefs.getScreenInfo()));
    }

    @Override
    protected void initComponent() {
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where the activity is destroyed before findWidgets has
        // run; destroy comes last because the WebView is unusable afterwards.
        if (welfareWebView != null) {
            welfareWebView.clearFormData();
            welfareWebView.clearHistory();
            welfareWebView.destroy();
        }
    }

    /**
     * Exposed to page scripts as "sdk"; the WebView invokes these methods from its bridge thread,
     * not from the caller's page code directly.
     */
    private class WebOperation {
        @JavascriptInterface
        public void closeActivity() {
            finish();
        }
        @JavascriptInterface
        public void copyText(String text){
            SystemUtils.copyToClipboard(JfWelfareActivity.this,text);
        }
        @JavascriptInterface
        public void openGamePayPage(){
            // Hands off to the SDK's activity callback to open recharge, then closes this screen.
            JFSDK.getInstance().getJfActivityCallBack().openRechargePage();
            finish();
        }
        @JavascriptInterface
        public void changePwdSuccess(){
            ToastUtils.showToast("密码修改成功",JfWelfareActivity.this);
            finish();
        }
        @JavascriptInterface
        public void androidToJfPay(String orderId, String goodDes, String goodName, String price, String roleId, String roleName, String serverId,String serverName){
            List<ParamUtils.NameValue> params = ParamBuilder.create().addParam("jfOrderNo", orderId)
                    .addParam("gameRole", roleId)
                    .addParam("from", "androidToJfPay")
                    .addParam("productName", goodName)
                    .addParam("productDesc", goodDes)
                    .addParam("money", price)
                    .addParam("gameArea", serverId)
                    .addParam("remark", orderId)
                    .getParams();
            // Starts PayActivity with request code 100 while this screen stays open.
            ActivityNavigator.startForResult(JfWelfareActivity.this, PayActivity.class, params, 100);
        }
        @JavascriptInterface
        public void openApp() {
            // If the app is missing, a dialog is shown instead of a launch.
            boolean isAvilible = MoneyUtils.isAppInstalled(JfWelfareActivity.this);
            if(!isAvilible){
                DialogHelper.showOpenAppDialog(JfWelfareActivity.this);
            }else {
                PackageManager packageManager= getPackageManager();
                // Returns null when the package has no launcher activity; in that case nothing
                // happens.
                Intent intent= packageManager.getLaunchIntentForPackage("com.zalbetro.game");
                if (intent!= null) {
                    // The launched app runs in its own task rather than on top of this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        }

    }
    /**
     * True only for the https scheme with exactly the portal host, compared case-insensitively; an
     * http link to the same host returns false and goes to an outside browser.
     */
    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "api.game-portal.example".equalsIgnoreCase(uri.getHost());
    }

    private class XWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.stopLoading();
            if (isPortalUrl(url)) {
                view.loadUrl(url);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.d("JfWelfareActivity", "no activity to open url");
                }
            } else if (url.startsWith("weixin://wap/pay")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d("JfWelfareActivity", "no activity to open url");
                }
            }
            // Returning true in every case means the WebView never navigates on its own; only the
            // explicit loadUrl above keeps a page inside.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private class XWebChromClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            // Returning true tells the WebView the chooser is handled; the page waits until the
            // stored callback is invoked.
            return true;
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
        }
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            mUploadMessage = uploadMsg;
        }
    }
}
