/*
 * Covers role reporting through syncInfo, the welfare activity opened by openActPage and its
 * JavaScript bridge, and the web pages linked from the login dialog. Role tests check validator
 * messages and the parameters the backend receives, including defaults for fields not supplied.
 * Welfare tests start the requested activity, call bridge methods by name through reflection on
 * the object registered as "sdk", and check the clipboard, dialogs, callbacks, toasts, finishing
 * and the pay hand-off. Loaded URLs are compared with the expected address and query.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import com.zalbetro.sdk.juefengsdk.base.utils.RoleInfoValidator;
import com.zalbetro.sdk.juefengsdk.services.bean.JfRoleInfo;
import com.zalbetro.sdk.juefengsdk.ui.activity.JfWelfareActivity;
import com.zalbetro.sdk.juefengsdk.ui.activity.PayActivity;
import com.zalbetro.sdk.juefengsdk.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/** Role sync, the welfare page and its JS bridge, and the SDK's web pages. */
public class WelfareAndWebTest extends SdkTestSupport {

    private static JfRoleInfo role() {
        JfRoleInfo role = new JfRoleInfo();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setGameRoleLevel("12");
        role.setServerId("s1");
        role.setServerName("Server One");
        return role;
    }

    @Test
    public void roleSyncPostsAValidRoleWithDefaultsAndToastsAnInvalidOne() {
        loggedIn();
        JfRoleInfo bad = role();
        // A blank role name gives a toast; the valid role then posts roleName, level taken from
        // gameRoleLevel, and "0" for both experience and attach.
        bad.setRoleName("");
        JFSDK.getInstance().syncInfo(bad);
        assertEquals("角色名称不能为空", latestToast());

        JFSDK.getInstance().syncInfo(role());
        waitForRequest("member/gameDate", 1);
        Map<String, String> posted = server.lastParams("member/gameDate");
        assertEquals("Hero", posted.get("roleName"));
        assertEquals("12", posted.get("level"));
        assertEquals("0", posted.get("experience"));
        assertEquals("0", posted.get("attach"));

        Map<String, String> map = new HashMap<>();
        map.put("level", "3");
        map.put("roleId", "r2");
        map.put("roleName", "Mage");
        map.put("serverId", "s2");
        map.put("serverName", "Two");
        map.put("experience", "99");
        // The map form with argument 1 posts the given roleId and experience, while attach still
        // defaults to "0".
        JFSDK.getInstance().syncInfo(map, 1);
        waitForRequest("member/gameDate", 2);
        assertEquals("r2", server.lastParams("member/gameDate").get("roleId"));
        assertEquals("99", server.lastParams("member/gameDate").get("experience"));
        assertEquals("0", server.lastParams("member/gameDate").get("attach"));
    }

    @Test
    public void roleRules() {
        assertEquals("true", RoleInfoValidator.checkRoleInfo(role()));
        // checkRoleInfo returns "true" when valid; null info and a null serverId each yield their
        // own message.
        assertEquals("角色信息不能为空", RoleInfoValidator.checkRoleInfo(null));
        JfRoleInfo noServer = role();
        noServer.setServerId(null);
        assertEquals("区服ID不能为空", RoleInfoValidator.checkRoleInfo(noServer));
    }

    /**
     * Set by openWelfare; call reads the bridge from this activity, so a page must be opened
     * first.
     */
    private JfWelfareActivity welfare;

    /**
     * Invokes every public method of that name on the bridge; an exception thrown inside reaches
     * the test wrapped in InvocationTargetException.
     */
    private void call(String method, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) view(welfare, "jfsdk_webview_activity")).getJavascriptInterface("sdk");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    private void openWelfare() {
        // Entry id e1 and type 2 reach the page URL as entryId and entryType.
        JFSDK.getInstance().openActPage(host, "e1", "2");
        welfare = startNext(host, JfWelfareActivity.class).get();
    }

    @Test
    public void welfarePageLoadsWithTokenEntryAndScreenAndItsBridgeWorks() throws Exception {
        loggedIn();
        boolean[] recharge = new boolean[1];
        JFSDK.getInstance().setActivityCallBack(host, () -> recharge[0] = true);
        openWelfare();
        String url = shadowOf((WebView) view(welfare, "jfsdk_webview_activity")).getLastLoadedUrl();
        // The URL must hold the session token, entry id, entry type and showScreen=1 in that
        // order.
        assertTrue(url, url.contains("token=token-player_one&entryId=e1&entryType=2&showScreen=1"));

        WebView web = view(welfare, "jfsdk_webview_activity");
        shadowOf(welfare.getApplication()).checkActivities(true); // no WeChat here
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=p1"));

        // copyText puts the text on the clipboard, openApp shows a dialog with a confirm_go
        // button, and openGamePayPage runs the callback set with setActivityCallBack and finishes
        // the page.
        call("copyText", "GIFT-CODE");
        ClipboardManager clipboard = (ClipboardManager) welfare.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        call("openApp");
        assertTrue(view(latestDialog(), "confirm_go") != null && latestDialog().isShowing());
        call("openGamePayPage");
        assertTrue(recharge[0] && welfare.isFinishing());

        // A fresh page is opened before each remaining call, since the one above has finished.
        openWelfare();
        call("changePwdSuccess");
        assertEquals("密码修改成功", latestToast());
        openWelfare();
        call("closeActivity");
        assertTrue(welfare.isFinishing());
    }

    @Test
    public void welfarePayGoesStraightToAlipayWithThePlatformOrder() throws Exception {
        loggedIn();
        openWelfare();
        // The bridge supplies platform order JF900; PayActivity is started for result with request
        // code 100 and pays through Alipay with JF900 itself, so no createOrder request is sent.
        call("androidToJfPay", "JF900", "gems", "60 gems", "6", "r1", "Hero", "s1", "Server One");
        ShadowActivity.IntentForResult started = shadowOf(welfare).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // Built from the for-result intent, because startNext reads only activities started
        // without a result.
        PayActivity pay = org.robolectric.Robolectric.buildActivity(PayActivity.class, started.intent).setup().get();
        waitForRequest("member/getCashCouponList", 1);
        com.alipay.sdk.app.PayTask.answerPaid(true);
        view(pay, "sdk_tvbutton_immediately_recharge").performClick();
        waitForEvent("paySuccess:JF900");
        assertEquals("JF900", server.lastParams("finance/zfb/toOrder/nst").get("orderId"));
        assertEquals(0, server.count("finance/createOrder"));
    }

    @Test
    public void loginDialogLinksOpenTheirWebPages() {
        loggedIn();
        JFSDK.getInstance().doLogin(host);
        Dialog login = latestDialog();
        // The forgot-password page gets the session token and lang=EN; the two agreement links
        // below load _en pages carrying only lang.
        view(login, "sdk_tv_button_forget_pwd").performClick();
        ActivityController<WebViewActivity> page = startNext(host, WebViewActivity.class);
        assertEquals("https://api.gamesdk.example/view/html/findPwd.html?lang=EN&token=token-player_one",
                shadowOf((WebView) view(page.get(), "jfsdk_webview_activity")).getLastLoadedUrl());

        String[][] links = {{"sdk_login_user_rules", "userAgreement"}, {"sdk_yinsi_xieyi", "policyAgreement"}};
        for (String[] link : links) {
            view(login, link[0]).performClick();
            page = startNext(host, WebViewActivity.class);
            assertEquals("https://api.gamesdk.example/view/wap/" + link[1] + "_en.html?lang=EN",
                    shadowOf((WebView) view(page.get(), "jfsdk_webview_activity")).getLastLoadedUrl());
        }
        // Each click started exactly one page, so nothing is left over.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
