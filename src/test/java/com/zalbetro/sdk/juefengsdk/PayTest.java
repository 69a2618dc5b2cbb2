/*
 * Exercises payment from JFSDK.showPay through PayActivity. The SDK checks login, the order fields
 * and the network, asks the backend's payment check, then starts the pay page, which loads coupons
 * and shows the total. Tests pick a pay method and coupons, click the pay button and assert
 * listener events, dialogs and what the backend recorded for the order. PayTask is told per test
 * whether to answer paid, and set-up resets it to unpaid. Platform order ids JF1, JF2 appear in
 * the order the backend creates them within a test.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalbetro.sdk.juefengsdk.base.utils.MoneyUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.OrderInfoValidator;
import com.zalbetro.sdk.juefengsdk.services.bean.JfOrderInfo;
import com.zalbetro.sdk.juefengsdk.ui.activity.PayActivity;
import com.zalbetro.sdk.juefengsdk.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;

public class PayTest extends SdkTestSupport {

    /**
     * Builds a complete order in which only the price varies; the validator accepts it when the
     * price is a positive number.
     */
    private static JfOrderInfo order(String price) {
        JfOrderInfo order = new JfOrderInfo();
        order.setCpOrderId("cp-1");
        order.setGoodsName("60 gems");
        order.setGoodsDes("a bag of gems");
        order.setPrice(price);
        order.setServerId("s1");
        order.setRoleId("r1");
        order.setRemark("note");
        return order;
    }

    /** showPay as the game calls it, then the pay page with its coupons loaded. */
    private PayActivity payPage(String price) {
        // The pay page starts only after the backend's check answers, so this waits for the
        // started intent, launches it, then waits for the coupon request and a non-empty total.
        JFSDK.getInstance().showPay(host, order(price));
        waitFor("pay page", () -> shadowOf(host).peekNextStartedActivity() != null);
        ActivityController<PayActivity> pay = startNext(host, PayActivity.class);
        waitForRequest("member/getCashCouponList", 1);
        waitFor("coupons", () -> !((TextView) view(pay.get(), "sdk_total_payment")).getText().toString().isEmpty());
        return pay.get();
    }

    private static String total(Activity pay) {
        return ((TextView) view(pay, "sdk_total_payment")).getText().toString();
    }

    private static void payButton(Activity pay) {
        view(pay, "sdk_tvbutton_immediately_recharge").performClick();
    }

    @Test
    public void showPayIsRefusedWithoutNetworkSessionOrValidOrder() {
        // Refusals in turn: not logged in, then a zero price, then no active network; the last
        // sends no payment check request and starts nothing.
        initialised();
        JFSDK.getInstance().showPay(host, order("6"));
        assertEquals("请先登录", latestToast());
        loggedIn();
        JFSDK.getInstance().showPay(host, order("0"));
        assertEquals("商品价格必须大于0", latestToast());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        JFSDK.getInstance().showPay(host, order("6"));
        assertEquals(0, server.count("member/payFcmCheck"));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void healthyPlayReplyShowsTheTipInsteadOfThePayPage() {
        loggedIn();
        // Code 903 from the payment check makes the SDK show the server's message in a tip dialog
        // instead of opening the pay page.
        server.setPayFcmReply(903, "未成年人不能充值");
        JFSDK.getInstance().showPay(host, order("6"));
        waitFor("tip", () -> latestDialog() != null);
        assertEquals("未成年人不能充值", ((TextView) view(latestDialog(), "healthy_tip_info")).getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void alipayUnpaidShowsFailureAndPaidShowsSuccess() {
        loggedIn();
        PayActivity pay = payPage("6");
        assertEquals("cp-1", pay.getIntent().getStringExtra("cpOrderNo"));
        // With PayTask answering unpaid, the SDK still creates platform order JF1 and sends it to
        // the Alipay endpoint, then reports failure code 6001 and shows a dialog whose go-back
        // button finishes the page.
        payButton(pay);
        waitForEvent("payFailed:6001");
        assertTrue(events.contains("orderCreated:JF1"));
        assertEquals("JF1", server.lastParams("finance/zfb/toOrder/nst").get("orderId"));
        Dialog failed = latestDialog();
        view(failed, "sdv_tv_button_goback_game").performClick();
        assertTrue(pay.isFinishing());

        // The second attempt answers paid and creates JF2; the success dialog shows the amount
        // paid.
        PayTask.answerPaid(true);
        PayActivity again = payPage("6");
        payButton(again);
        waitForEvent("paySuccess:JF2");
        assertEquals("成功支付6元", ((TextView) view(latestDialog(), "sdk_pay_success_money")).getText().toString());
    }

    @Test
    public void platformCoinsAreRefusedWhenShortAndPayWhenEnough() {
        BackendServer.Account account = loggedIn();
        server.addFullReduction(account, "f1", "5", "3");
        account.balance = "4";
        PayActivity poor = payPage("6");
        ((ListView) view(poor, "sdk_djq_list")).performItemClick(null, 0, 0);
        view(poor, "sdk_pay_method_jfpay").performClick(); // coins pay the price, not what the coupon leaves
        assertEquals("易点余额不足", latestToast());

        // With balance 10, paying 6 in coins goes through a confirm dialog, records payway "1" on
        // JF1 and leaves 10 - 6 = 4, compared with BigDecimal.compareTo so that 4 and 4.00 count
        // as equal.
        account.balance = "10";
        PayActivity pay = payPage("6");
        view(pay, "sdk_pay_method_jfpay").performClick();
        payButton(pay);
        view(latestDialog(), "sdk_tvbutton_pay").performClick();
        waitForEvent("paySuccess:JF1");
        assertEquals("1", server.order("JF1").payway);
        assertEquals(0, new java.math.BigDecimal("4").compareTo(new java.math.BigDecimal(account.balance)));
    }

    @Test
    public void couponsChangeTheTotalAndAFreeOrderIsCompletedByCoupon() {
        BackendServer.Account account = loggedIn();
        // Rows follow the order added: v1 takes 4 off, v2 takes 20, f1 takes 3. At price 10, row 0
        // gives 10 - 4 = 6.0, row 2 gives 10 - 3 = 7.0, no coupon gives 10.0, and row 1 gives 0.0
        // because a 20 voucher cannot push the total below zero.
        server.addVoucher(account, "v1", "4");
        server.addVoucher(account, "v2", "20");
        server.addFullReduction(account, "f1", "5", "3");
        PayActivity pay = payPage("10");
        ListView coupons = view(pay, "sdk_djq_list");
        assertEquals(3, coupons.getAdapter().getCount());
        coupons.performItemClick(null, 0, 0);
        assertEquals("￥6.0", total(pay));
        coupons.performItemClick(null, 2, 0);
        assertEquals("￥7.0", total(pay));
        view(pay, "sdk_no_use_djq_pay").performClick();
        assertEquals("￥10.0", total(pay));

        coupons.performItemClick(null, 1, 0);
        assertEquals("￥0.0", total(pay));
        // At zero total the confirm dialog shows the coupon covering 10.00; confirming completes
        // JF1 with amount 0.00, marked paid on the backend.
        payButton(pay);
        assertEquals("￥10.00", ((TextView) view(latestDialog(), "sdk_conpon_money")).getText().toString());
        view(latestDialog(), "sdk_tvbutton_pay").performClick();
        waitForEvent("paySuccess:JF1");
        assertEquals("0.00", server.order("JF1").amount);
        assertTrue(server.order("JF1").paid);
    }

    @Test
    public void discountAppliesBeforeAFullReductionCoupon() {
        BackendServer.Account account = loggedIn();
        // Discount "8" turns 10 into 8.00 before any coupon; f1 then takes 3 off the discounted 8,
        // giving 5.0. The total shows two decimals before a coupon is chosen and one after.
        server.setDiscount("8");
        server.addFullReduction(account, "f1", "5", "3");
        PayActivity pay = payPage("10");
        assertEquals("￥8.00", total(pay));
        ((ListView) view(pay, "sdk_djq_list")).performItemClick(null, 0, 0);
        assertEquals("￥5.0", total(pay));
    }

    @Test
    public void wechatNeedsTheAppThenOpensTheSignedOrderPageAndAsksForTheResultOnReturn() throws Exception {
        loggedIn();
        PayActivity pay = payPage("6");
        // Without the com.tencent.mm package installed, the pay button shows a reason dialog;
        // after installing it, the same click starts WebViewActivity for result with request code
        // 200.
        view(pay, "sdk_pay_method_wechat").performClick();
        payButton(pay);
        assertEquals("您的手机尚未安装微信", ((TextView) view(latestDialog(), "sdk_tv_reason")).getText().toString());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        payButton(pay);
        ShadowActivity.IntentForResult page = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(200, page.requestCode);
        assertEquals(WebViewActivity.class.getName(), page.intent.getComponent().getClassName());
        // Query values are URL-decoded into a sorted TreeMap; with sign removed, the remaining
        // parameters must reproduce it through BackendServer.sign.
        Uri url = Uri.parse(page.intent.getStringExtra("wxUrl"));
        Map<String, String> params = new TreeMap<>();
        for (String name : url.getQueryParameterNames()) {
            params.put(name, URLDecoder.decode(url.getQueryParameter(name), StandardCharsets.UTF_8.name()));
        }
        String sign = params.remove("sign");
        assertEquals("cp-1", params.get("cpOrderNo"));
        assertEquals(BackendServer.sign(params), sign);

        // A cancelled return makes the page ask the backend about cp-1 through isPaySucess, and
        // the listener then gets failure code 300.
        shadowOf(pay).receiveResult(page.intent, Activity.RESULT_CANCELED, null);
        waitForEvent("payFailed:300");
        assertEquals("cp-1", server.lastParams("member/order/isPaySucess").get("cpOrderNo"));
    }

    @Test
    public void payOptionsWorkBeforeTheCouponsArrive() {
        loggedIn();
        // With the coupon endpoint unavailable, the error toast appears and the method and coupon
        // controls must still respond; coins are still refused for lack of balance.
        server.setUnavailable("member/getCashCouponList");
        JFSDK.getInstance().showPay(host, order("6"));
        waitFor("pay page", () -> shadowOf(host).peekNextStartedActivity() != null);
        PayActivity pay = startNext(host, PayActivity.class).get();
        waitFor("coupon error", () -> "网络连接不可用".equals(latestToast()));
        view(pay, "sdk_pay_method_wechat").performClick();
        view(pay, "sdk_pay_method_alipay").performClick();
        assertEquals(View.VISIBLE, view(pay, "sdk_djqinfo_layout").getVisibility());
        view(pay, "sdk_no_use_djq_pay").performClick();
        view(pay, "sdk_pay_method_jfpay").performClick();
        assertEquals("易点余额不足", latestToast());
    }

    @Test
    public void closingThePayPageReportsWaiverOfPayment() {
        loggedIn();
        PayActivity pay = payPage("6");
        // Closing reports failure code 300, the same code as the cancelled WeChat return, and
        // finishes the page.
        view(pay, "sdk_close_pay_activity").performClick();
        assertEquals("payFailed:300", events.get(events.size() - 1));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void orderRulesAndRounding() {
        // checkOrderInfo returns the string "true" for a valid order and otherwise a message.
        assertEquals("true", OrderInfoValidator.checkOrderInfo(order("6")));
        assertEquals("订单信息不能为空", OrderInfoValidator.checkOrderInfo(null));
        JfOrderInfo noRole = order("6");
        noRole.setRoleId("");
        assertEquals("角色ID不能为空", OrderInfoValidator.checkOrderInfo(noRole));
        assertEquals("商品价格格式错误", OrderInfoValidator.checkOrderInfo(order("six")));
        // roundMoney keeps two places: 2.345 gives 2.35, and 0.1 + 0.2 - 0.2, which in double
        // arithmetic is slightly above 0.1, comes back as exactly 0.1.
        assertEquals(2.35, MoneyUtils.roundMoney(2.345), 0);
        assertEquals(0.1, MoneyUtils.roundMoney(0.1 + 0.2 - 0.2), 0);
    }
}
