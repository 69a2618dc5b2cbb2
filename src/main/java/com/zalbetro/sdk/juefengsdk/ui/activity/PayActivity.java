/*
 * Runs the in-game recharge screen: it shows the account, product and price, lets the user pick a
 * payment way (balance, Alipay or WeChat) and optionally one coupon, then creates and completes an
 * order on the server. On load, asyncRetrive asks for the coupon list, and refreshCashCouponList
 * fills the discount, the balance, the coupon list and the discounted price. A click on the pay
 * button, or a confirm message sent to mHandler, calls pay(), which either opens a WeChat web page
 * or requests order creation. refreshRechargeOnlinePay then chooses coupon completion, balance
 * completion or an Alipay URL. The fields payMethod, totalMoney, mDjqId and mMemDjqId carry the
 * user's choice between these steps, and every outcome is reported through JFSDK's event listener.
 */
package com.zalbetro.sdk.juefengsdk.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.base.utils.AccountValidator;
import com.zalbetro.sdk.juefengsdk.base.utils.ActivityNavigator;
import com.zalbetro.sdk.juefengsdk.base.utils.DeviceIdUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.DialogHelper;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.MoneyUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SignUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UrlEncodeUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.services.alipay.AlipayService;
import com.zalbetro.sdk.juefengsdk.services.bean.AlipayInfoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.ConponInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.ConponInfoItem;
import com.zalbetro.sdk.juefengsdk.services.bean.CreatOrderInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.CreatOrderJson;
import com.zalbetro.sdk.juefengsdk.services.bean.OrderInfoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.PaySuccessInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.SmsCaptchaBean;
import com.zalbetro.sdk.juefengsdk.services.bean.SyncGameInfoBean;
import com.zalbetro.sdk.juefengsdk.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏充值的的地方
 *
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes handled by mHandler: SDK_PAY_FLAG carries the Alipay result map,
     * SDK_CHECK_FLAG a check result shown as a toast, and SDK_TO_PAY_FLAG starts the same pay
     * decision as the pay button.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int SDK_TO_PAY_FLAG = 4;

    private RelativeLayout mSdkChargeRlExplain;
    private TextView mSdkTvbuttonImmediatelyRecharge;
    private View mChargeMenu;
    private RelativeLayout mSdkClosePayActivity;
    private TextView mSdkPayAccount;
    private TextView mSdkPayHowMuchMoney;
    private RelativeLayout mSdkPayMethodJfpay;
    private RelativeLayout mSdkPayMethodAlipay;
    private RelativeLayout mSdkPayMethodWechat;
    private TextView mSdkChargeRecord;
    private ImageView mSdkTvPtb;
    private ImageView mSdkTvZfb;
    private ImageView mSdkTvWx;
    private RelativeLayout mSdkRechargeMethodLayout;
    private RelativeLayout mRelativeLayout;
    private TextView mSdkNoUseDjqPay;
    private TextView mSdkNoDjq;
    private LinearLayout mSdkDjqLayout;
    private RelativeLayout mSdkCloseDjq;
    private LinearLayout mSdkDjqinfoLayout;
    private TextView mSdkHowManyDjqCanuse;
    private TextView mSdkHowManyTailangMoney;
    private ListView mSdkDjqList;
    private TextView sdkGoodsNameTv;
    private TextView mSdkTotalPayment;
    private TextView sdkDiscountTv;
    private LinearLayout sdkDiscountLayout;
    private TextView mSdkPayHelpExplain;
    /**
     * Id of the selected cash coupon; set only by the item click for non-"1" coupons and cleared
     * whenever a member coupon is picked, so at most one of mDjqId and mMemDjqId is non-empty.
     */
    private String mDjqId = "";
    private OrderInfoBean mOrderInfoBean;
    /**
     * Amount still to pay after a coupon is applied, in currency units; 0 means the coupon covers
     * the whole price, which sends pay() down the zero-amount order path.
     */
    private double totalMoney;
    private String mOrderId;
    /**
     * Id of the selected member (full-reduction, type "1") coupon; it is cleared when a cash
     * coupon is chosen or when "no coupon" is clicked.
     */
    private String mMemDjqId = "";
    /**
     * Last successful coupon-list response; null until refreshCashCouponList accepts a response
     * with code "1", so every reader checks it for null first.
     */
    private ConponInfo mBean;
    /**
     * Holds the "from" extra; when it equals "androidToJfPay", the screen pays an existing order
     * number (jfOrderNo) instead of creating one from the product extras.
     */
    private String androidToJfPay;

    /**
     * Message codes a confirm dialog can send back through mHandler; both lead straight to pay().
     */
    public static final int SDK_TO_PAY_PTB_CONFIRM = 5;
    public static final int SDK_TO_PAY_DJQ_CONFIRM = 6;
    private String payMethod = ALI_PAY;
    /**
     * Payway codes sent to the server as payMethod; JF_PAY "1" is also the payway forced for
     * zero-amount orders in pay().
     */
    private static final String ALI_PAY = "3";
    private static final String WX_PAY = "9";
    private static final String JF_PAY = "1";


    /**
     * 抵扣券列表
     */
    private List<ConponInfoItem> couponList = new ArrayList<>();
    private View emptyView;
    private Gson gson = new Gson();

    /**
     * Dispatches messages on the main thread. It is created without a Looper argument, so it binds
     * to the thread that builds the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = result.get("resultStatus");
                    if (TextUtils.equals(resultStatus, "9000")) {
                        JFSDK.getInstance().getSdkEventListener().onPaySuccessCallback(
                                new PaySuccessInfo(mOrderId,
                                        getIntent().getStringExtra("gameRole"),
                                        getIntent().getStringExtra("gameArea"),
                                        getIntent().getStringExtra("productName"),
                                        getIntent().getStringExtra("productDesc"),
                                        getIntent().getStringExtra("remark")));
                        DialogHelper.showPaySuccessDialog(PayActivity.this, getIntent().getStringExtra("money"), mOrderId);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast("支付结果确认中", PayActivity.this);
                    } else {
                        JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(
                                new PayFaildInfo(resultStatus, result.get("memo")));
                        DialogHelper.showPayFailedDialog(PayActivity.this,
                                getResources().getString(ResourceUtils.getStringId(PayActivity.this,
                                        "jfsdk_pay_faild")),
                                getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_pay_faild_return_game")));
                    }
                    break;
                // Only shows the result text; no payment state changes here.
                case SDK_CHECK_FLAG:
                    Toast.makeText(PayActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Repeats the pay-button decision: a balance payment asks for confirmation first,
                // a coupon that brings the amount to zero asks for coupon confirmation, and
                // anything else pays at once.
                case SDK_TO_PAY_FLAG:
                    if (JF_PAY.equals(payMethod)) {//走易点
                        DialogHelper.showPayPtbTipDialog(
                                PayActivity.this,
                                getIntent().getStringExtra("money") + "",
                                UserPrefs.getUserAccount(),
                                mHandler);
                    } else {
                        // This case only applies when a coupon has brought totalMoney to 0 while
                        // the listed price is above 0. For example, a price of "30" with a 50 cash
                        // coupon gives a total of 0, so the user must confirm before a zero-amount
                        // order is made.
                        if ((totalMoney == 0) && Double.parseDouble(getIntent().getStringExtra("money")) > 0) {
                            DialogHelper.showCouponTipDialog(
                                    PayActivity.this, getIntent().getStringExtra("money"), mHandler);
                        } else {
                            pay();
                        }
                    }
                    break;
                // Both confirm codes fall through to pay(), so the dialogs only need to send one
                // of them back.
                case SDK_TO_PAY_PTB_CONFIRM:
                case SDK_TO_PAY_DJQ_CONFIRM:
                    pay();
                    break;
                // Sent 4000 ms after an Alipay payment starts; it puts back the pay-button
                // listener that onClick removed, so repeated taps are blocked for that time.
                case 666:
                    mSdkTvbuttonImmediatelyRecharge.setOnClickListener(PayActivity.this);
                    break;
            }
        }

        ;
    };

    /**
     * Used for "androidToJfPay" orders: it hides the balance payment row, the discount row and the
     * coupon row, because the order already exists. It is called both at startup and after each
     * coupon-list refresh, since that refresh can make the discount row visible again.
     */
    private void setJfOrderLayout() {
        mSdkPayMethodJfpay.setVisibility(View.GONE);
        sdkDiscountLayout.setVisibility(View.GONE);
        mSdkDjqinfoLayout.setVisibility(View.GONE);
    }

    /**
     * Discounted price (the "money" extra × discount / 10). It stays null until the coupon list
     * arrives, which is why choosing balance payment before then is refused.
     */
    private Double money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content is added, so this call comes
        // before onCreateView sets the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreateView(ResourceUtils.getLayoutId(this, "jfsdk_activity_pay_layout"));
    }

    /**
     * Pressing back reports a failure with code "300" and the "waiver of payment" text before the
     * default back handling closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(new PayFaildInfo("300", getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_waiver_of_payment"))));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void findWidgets() {
        mSdkTvbuttonImmediatelyRecharge = (TextView) findViewById(ResourceUtils.getId(this, "sdk_tvbutton_immediately_recharge"));
        mSdkChargeRlExplain = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_charge_rl_explain"));
        mSdkClosePayActivity = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_close_pay_activity"));
        mSdkPayAccount = (TextView) findViewById(ResourceUtils.getId(this, "sdk_pay_account"));
        mSdkPayHowMuchMoney = (TextView) findViewById(ResourceUtils.getId(this, "sdk_pay_how_much_money"));
        mSdkPayMethodJfpay = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_pay_method_jfpay"));
        mSdkPayMethodAlipay = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_pay_method_alipay"));
        mSdkPayMethodWechat = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_pay_method_wechat"));
        mSdkRechargeMethodLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_recharge_method_layout"));
        mSdkHowManyTailangMoney = (TextView) findViewById(ResourceUtils.getId(this, "sdk_how_many_tailang_money"));
        mSdkTvPtb = (ImageView) findViewById(ResourceUtils.getId(this, "sdk_recharge_icon_selected_jfpay"));
        mSdkTvZfb = (ImageView) findViewById(ResourceUtils.getId(this, "sdk_recharge_icon_selected_alipay"));
        mSdkTvWx = (ImageView) findViewById(ResourceUtils.getId(this, "sdk_recharge_icon_selected_wxpay"));
        mRelativeLayout = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_djq_relativelayout"));
        // mSdkDjqLayout and mSdkDjqinfoLayout look up the same id, so both fields refer to one
        // view: the coupon row that opens the coupon panel.
        mSdkDjqLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "sdk_djqinfo_layout"));
        mSdkDjqinfoLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "sdk_djqinfo_layout"));
        mSdkHowManyDjqCanuse = (TextView) findViewById(ResourceUtils.getId(this, "sdk_how_many_djq_canuse"));
        mSdkCloseDjq = (RelativeLayout) findViewById(ResourceUtils.getId(this, "sdk_close_djq"));
        mSdkNoUseDjqPay = (TextView) findViewById(ResourceUtils.getId(this, "sdk_no_use_djq_pay"));
        mSdkNoDjq = (TextView) findViewById(ResourceUtils.getId(this, "sdk_no_djq"));
        sdkGoodsNameTv = (TextView) findViewById(ResourceUtils.getId(this, "sdk_goods_name_tv"));
        mSdkTotalPayment = (TextView) findViewById(ResourceUtils.getId(this, "sdk_total_payment"));
        sdkDiscountTv = (TextView) findViewById(ResourceUtils.getId(this, "sdk_discount_tv"));
        mSdkDjqList = (ListView) findViewById(ResourceUtils.getId(this, "sdk_djq_list"));
        sdkDiscountLayout = (LinearLayout) findViewById(ResourceUtils.getId(this, "sdk_discount_layout"));
        emptyView = findViewById(ResourceUtils.getId(this, "empty_view"));
    }

    @Override
    protected void initListener() {
        mSdkTvbuttonImmediatelyRecharge.setOnClickListener(this);
        mSdkChargeRlExplain.setOnClickListener(this);
        mSdkPayMethodJfpay.setOnClickListener(this);
        mSdkPayMethodAlipay.setOnClickListener(this);
        mSdkPayMethodWechat.setOnClickListener(this);
        mSdkClosePayActivity.setOnClickListener(this);
        mSdkNoUseDjqPay.setOnClickListener(this);
        mSdkCloseDjq.setOnClickListener(this);
        mSdkDjqinfoLayout.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        // Alipay starts out selected, which matches the initial payMethod value ALI_PAY.
        mSdkTvZfb.setSelected(true);

        // Applies the tapped coupon: it computes totalMoney, shows the deduction, closes the
        // coupon panel and records the coupon id in the matching field while clearing the other.
        mSdkDjqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ConponInfoItem conponInfoItem = couponList.get(position);

                // Type "1" is the marker that refreshCashCouponList sets on every member coupon;
                // all other items are cash coupons.
                if ("1".equals(conponInfoItem.getType())) {//满减卷
                    if ("1".equals(conponInfoItem.getUseableFlag())) {//满减卷可用状态
                        // The full-reduction amount is taken off the discounted price. For
                        // example, money "100" with discount "8" gives 100 × 8 / 10 = 80; a face
                        // value of "20" leaves 60, which roundMoney then rounds. This branch reads
                        // mBean without a null check, so it relies on the list having been filled
                        // from mBean.
                        double couponMoney = Double.parseDouble(getIntent().getStringExtra("money")) * Double.parseDouble(mBean.getData()
                                .getDiscount()) / 10;
                        couponMoney = couponMoney - Double.parseDouble(conponInfoItem.getCouponFaceValue());
                        totalMoney = MoneyUtils.roundMoney(couponMoney);
                        // A negative result is clamped to 0; both branches show the coupon's face
                        // value as the deduction.
                        if (totalMoney <= 0) {
                            totalMoney = 0;
                            mSdkHowManyDjqCanuse.setText("-" + "\uffe5" + conponInfoItem.getCouponFaceValue());
                        } else {
                            mSdkHowManyDjqCanuse.setText("-" + "\uffe5" + conponInfoItem.getCouponFaceValue());
                        }
                        mSdkTotalPayment.setText("\uffe5" + totalMoney);
                        mRelativeLayout.setVisibility(View.GONE);
                        mMemDjqId = conponInfoItem.getCouponId();
                        mDjqId = "";
                        mSdkHowManyDjqCanuse.setTextColor(Color.parseColor("#fe2222"));

                    } else {
                        ToastUtils.showToast("暂不可用", PayActivity.this);
                    }
                } else {//抵用卷
                    // A cash coupon is subtracted from the undiscounted price. For example, money
                    // "50" and coupon "60" give -10, which is clamped to 0, and the label then
                    // shows -¥50, the price actually covered, instead of the coupon value.
                    if (conponInfoItem.isUsable()) {
                        totalMoney = Double.parseDouble(getIntent().getStringExtra("money")) -
                                Double.parseDouble(conponInfoItem.getCouponMoney());
                        totalMoney = Double.parseDouble(SystemUtils.formatMoney(totalMoney));
                        if (totalMoney <= 0) {
                            totalMoney = 0;
                            mSdkHowManyDjqCanuse.setText("-" + "\uffe5" + getIntent().getStringExtra("money"));
                        } else {
                            mSdkHowManyDjqCanuse.setText("-" + "\uffe5" + conponInfoItem.getCouponMoney());
                        }
                        mSdkTotalPayment.setText("\uffe5" + totalMoney);
                        mRelativeLayout.setVisibility(View.GONE);
                        mDjqId = conponInfoItem.getCouponId();
                        mMemDjqId = "";
                        mSdkHowManyDjqCanuse.setTextColor(Color.parseColor("#fe2222"));
                    }
                }
            }
        });
    }

    /**
     * Sets up the price display from the launching intent. Any parse failure is only printed: for
     * example, a missing "money" extra makes Double.parseDouble throw, and totalMoney stays 0.
     */
    @Override
    protected void initComponent() {
        try {
            // The price is parsed, then passed through formatMoney and parsed again, so totalMoney
            // matches the formatted value used elsewhere.
            totalMoney = Double.parseDouble(getIntent().getStringExtra("money"));
            totalMoney = Double.parseDouble(SystemUtils.formatMoney(totalMoney));
            mSdkPayAccount.setText(UserPrefs.getUserAccount());
            mSdkPayHowMuchMoney.setText("\uffe5" + getIntent().getStringExtra("money"));
            sdkGoodsNameTv.setText(getIntent().getStringExtra("productName"));

            // Hides the extra rows for existing-order payments. refreshCashCouponList checks this
            // flag again later.
            androidToJfPay = getIntent().getStringExtra("from");
            if("androidToJfPay".equals(androidToJfPay)) {
                setJfOrderLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the coupon list for the current session, channel and price, with the current time
     * as a request stamp and the "new" version flag.
     */
    @Override
    protected void asyncRetrive() {
        HttpServiceFactory.createHttpService().cashCouponList(
                this,
                "member/getCashCouponList",
                UserPrefs.getSession(),
                String.valueOf(System.currentTimeMillis()),
                UserPrefs.getChannelId(this),
                getIntent().getStringExtra("money"),
                "new"
        );
    }

    /**
     * Request code 200 is the one pay() uses to open the WeChat web page. Result 300 means success
     * with an "orderId" extra, and 400 means failure. When no data comes back, the server is asked
     * whether the order identified by "cpOrderNo" was paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200
                && resultCode == 300) {
            DialogHelper.showPaySuccessDialog(PayActivity.this,
                    getIntent().getStringExtra("money"),
                    data.getStringExtra("orderId"));

        } else if (requestCode == 200
                && resultCode == 400) {
            DialogHelper.showPayFailedDialog(PayActivity.this,
                    getResources().getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_pay_faild")),
                    getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_pay_faild_return_game")));
        } else if (requestCode == 200
                && null == data) {
            // The session, cpOrderNo and a timestamp identify the query. refreshIsPaySucess turns
            // a SyncGameInfoBean answer into a success or failure dialog.
            HttpServiceFactory.createHttpService().isPaySucess(this, "member/order/isPaySucess", UserPrefs.getSession(), getIntent().getStringExtra("cpOrderNo"),
                    System.currentTimeMillis() + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Routes every click by comparing view ids. The null checks let the popup-menu views
     * (mSdkChargeRecord, mSdkPayHelpExplain) be handled even before the menu has been built.
     */
    @Override
    public void onClick(View v) {
        if (mSdkTvbuttonImmediatelyRecharge != null &&
                v.getId() == mSdkTvbuttonImmediatelyRecharge.getId()) {
            // Balance payment always asks for confirmation first, passing mHandler so the dialog
            // can send the confirm code that calls pay().
            if (JF_PAY.equals(payMethod)) {
                DialogHelper.showPayPtbTipDialog(
                        PayActivity.this,
                        getIntent().getStringExtra("money"),
                        UserPrefs.getUserAccount(),
                        mHandler
                );
            } else {
                // This is the same zero-total check as the SDK_TO_PAY_FLAG case, but this dialog
                // is given the formatted discounted price instead of the raw "money" extra.
                if ((totalMoney == 0) && Double.parseDouble(getIntent().getStringExtra("money")) > 0) {
                    DialogHelper.showCouponTipDialog(PayActivity.this, SystemUtils.formatMoney(money) + "", mHandler);
                } else {
                    pay();
                    // Only Alipay payments lock the button, and message 666 sent to mHandler
                    // unlocks it after 4 seconds.
                    if (ALI_PAY.equals(payMethod)) {
                        // 防止重复点击，稍后恢复点击事件
                        mSdkTvbuttonImmediatelyRecharge.setOnClickListener(null);
                        mHandler.sendEmptyMessageDelayed(666, 4000);
                    }
                }
            }
        } else if (mSdkChargeRlExplain != null &&
                v.getId() == mSdkChargeRlExplain.getId()) {
            // A new menu view and popup are built on each tap, and the menu's two items are wired
            // back to this onClick. The popup is shown below the anchor and shifted left by the
            // anchor's width.
            mChargeMenu = View.inflate(this, ResourceUtils.getLayoutId(this, "sdk_charge_menu"), null);
            mSdkChargeRecord = (TextView) mChargeMenu.findViewById(ResourceUtils.getId(this, "sdk_charge_record"));
            mSdkPayHelpExplain = (TextView) mChargeMenu.findViewById(ResourceUtils.getId(this, "sdk_pay_help_explain"));
            mChargeMenu.findViewById(ResourceUtils.getId(this, "sdk_charge_record")).setOnClickListener(this);
            mSdkPayHelpExplain.setOnClickListener(this);
            PopupWindow popupWindow = new PopupWindow(PayActivity.this);
            popupWindow.setContentView(mChargeMenu);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(v, -v.getWidth(), 0);
        } else if (mSdkChargeRecord != null && v.getId() == mSdkChargeRecord.getId()) {
            ActivityNavigator.navigateTo(PayActivity.this, WebViewActivity.class, "URL", "https://api.example/view/html/costRecord.html?");
        } else if (mSdkPayMethodJfpay != null && v.getId() == mSdkPayMethodJfpay.getId()) {
            // Balance payment is refused when the discounted price is unknown or above the stored
            // balance. For example, money 80 and balance "50" show the insufficient-balance toast,
            // and payMethod stays unchanged.
            if (money == null || money > Double.parseDouble(UserPrefs.getRemain())) {//余额不足
                ToastUtils.showToast("易点余额不足");
            } else {
                payMethod = JF_PAY;
                mSdkTvPtb.setSelected(true);
                mSdkTvZfb.setSelected(false);
                mSdkTvWx.setSelected(false);
                mSdkDjqLayout.setVisibility(View.GONE);
                mSdkHowManyTailangMoney.setVisibility(View.VISIBLE);
            }
        } else if (mSdkPayMethodAlipay != null && v.getId() == mSdkPayMethodAlipay.getId()) {
            payMethod = ALI_PAY;
            mSdkTvZfb.setSelected(true);
            mSdkTvPtb.setSelected(false);
            mSdkTvWx.setSelected(false);
            // When the server gives a discount below 10, no cash coupons were loaded, so the
            // coupon row is hidden; otherwise it is shown again after balance payment hid it.
            if (mBean != null && Double.parseDouble(mBean.getData().getDiscount()) < 10) {//打折情况
                mSdkDjqLayout.setVisibility(View.GONE);
            } else {//正常模式
                mSdkDjqLayout.setVisibility(View.VISIBLE);
            }

            mSdkHowManyTailangMoney.setVisibility(View.GONE);
        } else if (mSdkPayMethodWechat != null && v.getId() == mSdkPayMethodWechat.getId()) {
            payMethod = WX_PAY;
            mSdkTvWx.setSelected(true);
            mSdkTvZfb.setSelected(false);
            mSdkTvPtb.setSelected(false);
            if (mBean != null && Double.parseDouble(mBean.getData().getDiscount()) < 10) {//打折情况
                mSdkDjqLayout.setVisibility(View.GONE);
            } else {//正常模式
                mSdkDjqLayout.setVisibility(View.VISIBLE);
            }
            mSdkHowManyTailangMoney.setVisibility(View.GONE);
        } else if (mSdkClosePayActivity != null && v.getId() == mSdkClosePayActivity.getId()) {
            // Closing the screen reports the same "300" failure as the back key. It also sets
            // result code 200 with a "resutltstauts" extra of 300 for the caller before finishing.
            JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(new PayFaildInfo("300", getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_waiver_of_payment"))));
            Intent intent = new Intent();
            intent.putExtra("resutltstauts", 300);
            setResult(200, intent);
            finish();
        } else if (emptyView != null && v.getId() == emptyView.getId()) {
            JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(new PayFaildInfo("300", getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_waiver_of_payment"))));
            Intent intent = new Intent();
            intent.putExtra("resutltstauts", 300);
            setResult(200, intent);
            finish();
        } else if (mSdkCloseDjq != null && v.getId() == mSdkCloseDjq.getId()) {
            // Only hides the coupon panel; the selected coupon and totalMoney are kept.
            mRelativeLayout.setVisibility(View.GONE);
        } else if (mSdkNoUseDjqPay != null && v.getId() == mSdkNoUseDjqPay.getId()) {
            // Drops any selected coupon. It restores the row's label and colour, resets totalMoney
            // to the formatted full price, and clears both coupon ids.
            mRelativeLayout.setVisibility(View.GONE);
            if (mBean != null && mBean.getData().isHasUsableCoupon()) {
                mSdkHowManyDjqCanuse.setText(mBean.getData().getCouponNums() + "张代金券可用");
                mSdkHowManyDjqCanuse.setTextColor(Color.parseColor("#fe2222"));
            } else {
                mSdkHowManyDjqCanuse.setText("暂无可用代金券");
                mSdkHowManyDjqCanuse.setTextColor(Color.parseColor("#b9b9b9"));
            }

            totalMoney = Double.parseDouble(getIntent().getStringExtra("money"));
            totalMoney = Double.parseDouble(SystemUtils.formatMoney(totalMoney));
            mDjqId = "";
            mMemDjqId = "";
            mSdkTotalPayment.setText("\uffe5" + totalMoney);

        } else if (mSdkDjqinfoLayout != null && v.getId() == mSdkDjqinfoLayout.getId()) {
            mRelativeLayout.setVisibility(View.VISIBLE);
        } else if (mSdkPayHelpExplain != null && v.getId() == mSdkPayHelpExplain.getId()) {
            ActivityNavigator.navigateTo(
                    PayActivity.this,
                    WebViewActivity.class,
                    "URL",
                    "https://api.example/view/html/helpCenter.html?"
            );
        }

    }

    /**
     * Server errors are shown only as a toast; no payment callback is fired.
     */
    @Override
    public void showErrorMessage(Integer errorCode, String errorMessage) {
        ToastUtils.showToast(errorMessage);
    }

    /**
     * Applies a coupon-list response, but only when its code is "1". It stores the response and
     * the balance, then builds the coupon list. Items are appended to couponList, which keeps
     * entries from earlier calls. Finally it shows the discount and the discounted price.
     */
    private void refreshCashCouponList(ConponInfo bean) {
        if (TextUtils.equals("1", bean.getCode())) {
            mBean = bean;
            UserPrefs.setRemain(bean.getData().getRemain());
            // Cash coupons are listed only at discount 10 (no discount), so they are never
            // combined with a discounted price. Member coupons are listed in every case.
            if (Double.parseDouble(bean.getData().getDiscount()) == 10) {
                couponList.addAll(bean.getData().getCouponList());
            }

            // Each member coupon is marked with type "1" before it is added, which is the marker
            // the item click and the adapter use to tell the two kinds apart.
            for (int i = 0; i < bean.getData().getMemCouponList().size(); i++) {
                bean.getData().getMemCouponList().get(i).setType("1");
            }
            couponList.addAll(bean.getData().getMemCouponList());
            // With an empty list, the adapter is not set and the "no coupon" text is shown
            // instead.
            if (couponList != null && couponList.size() > 0) {
                mSdkDjqList.setAdapter(new CouponAdapter(couponList));
                mSdkNoDjq.setVisibility(View.GONE);
            } else {
                mSdkNoDjq.setVisibility(View.VISIBLE);
            }

            try {
                // A discount of 10 or more hides the discount row. An unparsable discount is only
                // printed here, but the money calculation below parses the same value again.
                if (Float.parseFloat(bean.getData().getDiscount()) >= 10) {
                    sdkDiscountLayout.setVisibility(View.GONE);
                } else {
                    sdkDiscountLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //刷新折扣信息
            sdkDiscountTv.setText(bean.getData().getDiscount() + "折");

            //计算折扣后的钱
            money = Double.parseDouble(getIntent().getStringExtra("money")) * Double.parseDouble(bean.getData()
                    .getDiscount()) / 10;
            // The money used here was computed just above; for example, money "100" with discount
            // "8.5" gives 100 × 8.5 / 10 = 85, shown after the balance text and as the total.
            mSdkHowManyTailangMoney.setText(
                    getResources().getString(ResourceUtils.getStringId(this, "jfsdk_ptb_balance"))
                            + bean.getData().getRemain()
                            + getResources().getString(ResourceUtils.getStringId(this, "jfsdk_ptb_need_to_pay")) + SystemUtils.formatMoney(money));
            mSdkTotalPayment.setText("￥" + SystemUtils.formatMoney(money));

            // Sets the initial coupon row text and colour from the list size. The item click later
            // replaces it with the chosen deduction.
            if (couponList.size() > 0) {
                mSdkHowManyDjqCanuse.setText("选择代金券");
                mSdkHowManyDjqCanuse.setTextColor(Color.parseColor("#fe2222"));
            } else {
                mSdkHowManyDjqCanuse.setText("暂无可用代金券");
                mSdkHowManyDjqCanuse.setTextColor(Color.parseColor("#b9b9b9"));
            }
        }

        // Runs even when the response code isn't "1", so existing-order payments keep their
        // reduced layout.
        if ("androidToJfPay".equals(androidToJfPay)) {
            setJfOrderLayout();
        }

    }

    /**
     * 按支付方式创建订单或发起支付
     */
    private void pay() {

        // The extra order data is serialised into "otherInfo" or the last createOrder argument.
        // The "new" flag and the coupon ids are its only fields set here.
        CreatOrderJson orderJson = new CreatOrderJson();
        orderJson.setNewVersionFlag("new");
        // Balance payments send an empty coupon id and no member coupon id, so a coupon picked
        // earlier is not used with the balance.
        if(JF_PAY.equals(payMethod)) {
            orderJson.setCouponId("");
        } else {
            orderJson.setCouponId(mDjqId);
            orderJson.setMemCouponId(mMemDjqId);
        }
        //如果要支付的钱大于0走原有流程
        if (totalMoney > 0) {

            // WeChat payments create no order in this activity. Instead, a signed URL is opened in
            // WebViewActivity with request code 200, and onActivityResult handles the outcome.
            if (WX_PAY.equals(payMethod)) { //支付的方式是微信
                Map<String, String> map = new HashMap<>();
                Log.e("JFSDK_ANDROID_VERSION", Build.VERSION.RELEASE);

                // On Android release "4.4.4", only a tip dialog is shown and no payment starts.
                if ("4.4.4".equals(Build.VERSION.RELEASE)) {
                    DialogHelper.showWxPayTipDialog(PayActivity.this);
                } else {
                    //调起支付:
                    if (AccountValidator.isWeChatInstalled(this)) {
                        // These fields form the signed query. For existing orders only "orderNo"
                        // is added; otherwise the product extras and the serialised coupon data
                        // are added.
                        map.put("token", UserPrefs.getSession());
                        map.put("payway", payMethod);
                        map.put("from", "5");
                        map.put("appInfo", UserPrefs.getChannelId(this));
                        map.put("imei", DeviceIdUtils.getImei(this));
                        map.put("device", SystemUtils.getDeviceInfo());
                        if("androidToJfPay".equals(androidToJfPay)) {
                            map.put("orderNo", getIntent().getStringExtra("jfOrderNo"));
                        } else {
                            map.put("money", getIntent().getStringExtra("money"));
                            map.put("gameRole", getIntent().getStringExtra("gameRole"));
                            map.put("gameArea", getIntent().getStringExtra("gameArea"));
                            map.put("productName", getIntent().getStringExtra("productName"));
                            map.put("productDesc", getIntent().getStringExtra("productDesc"));
                            map.put("cpOrderNo", getIntent().getStringExtra("cpOrderNo"));
                            map.put("remark", getIntent().getStringExtra("remark"));

                            map.put("otherInfo", gson.toJson(orderJson));
                        }

                        String wxUrl = "https://api.example/api/finance/wx/createOrder?";
                        wxUrl = wxUrl + getWxParameter(map);


                        // The page opens for result with request code 200, which onActivityResult
                        // matches.
                        ActivityNavigator.navigateTo(PayActivity.this,
                                WebViewActivity.class,
                                "wxUrl",
                                wxUrl,
                                200
                        );


                    } else {
                        DialogHelper.showPayFailedDialog(this,
                                "调起支付失败", "您的手机尚未安装微信");
                    }
                }

            } else {

                // An existing order skips order creation. Its number becomes mOrderId, and the
                // Alipay URL is requested for it directly.
                if ("androidToJfPay".equals(androidToJfPay)) {
                    mOrderId = getIntent().getStringExtra("jfOrderNo");
                    HttpServiceFactory.createHttpService().getAlipayUrl(PayActivity.this,
                            "finance/zfb/toOrder/nst",
                            UserPrefs.getChannelId(JFSDK.getInstance().getContext()),
                            UserPrefs.getSession(), getIntent().getStringExtra("jfOrderNo"));
                } else {
                    // Covers both Alipay and balance payments with a positive total. payMethod is
                    // sent as the payway, and refreshRechargeOnlinePay takes over once the order
                    // exists.
                    HttpServiceFactory.createHttpService().createOrder(
                            PayActivity.this,
                            "finance/createOrder",
                            UserPrefs.getSession(),
                            getIntent().getStringExtra("money"),
                            payMethod,
                            "5",
                            getIntent().getStringExtra("remark"),
                            UserPrefs.getChannelId(this),
                            getIntent().getStringExtra("gameRole"),
                            getIntent().getStringExtra("gameArea"),
                            getIntent().getStringExtra("productName"),
                            getIntent().getStringExtra("productDesc"),
                            getIntent().getStringExtra("cpOrderNo"),
                            gson.toJson(orderJson)
                    );

                }
            }
        } else {

            // A total of 0 or less always creates the order with payway "1", whatever method is
            // selected. refreshRechargeOnlinePay then completes it with the coupon.
            HttpServiceFactory.createHttpService().createOrder(
                    PayActivity.this,
                    "finance/createOrder",
                    UserPrefs.getSession(),
                    getIntent().getStringExtra("money"),
                    "1",//金额为0都走易点支付
                    "5",
                    getIntent().getStringExtra("remark"),
                    UserPrefs.getChannelId(this),
                    getIntent().getStringExtra("gameRole"),
                    getIntent().getStringExtra("gameArea"),
                    getIntent().getStringExtra("productName"),
                    getIntent().getStringExtra("productDesc"),
                    getIntent().getStringExtra("cpOrderNo"),
                    gson.toJson(orderJson)
            );
        }
    }

    /**
     * Turns the paid-or-not answer into a success dialog (with the server's order id) or a "300"
     * failure callback plus failure dialog. The success branch shows only the dialog, without
     * onPaySuccessCallback.
     */
    private void refreshIsPaySucess(SyncGameInfoBean bean) {
        if (bean.getData().isPaySuccessFlag()) {
            DialogHelper.showPaySuccessDialog(PayActivity.this,
                    getIntent().getStringExtra("money"),
                    bean.getData().getOrderId());
        } else {
            JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(new PayFaildInfo("300", getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_waiver_of_payment"))));
            DialogHelper.showPayFailedDialog(PayActivity.this,
                    getResources().getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_pay_faild")),
                    getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_pay_faild_return_game")));
        }
    }

    /**
     * 拼接微信支付的参数
     */
    private String getWxParameter(Map<String, String> map) {

        // Builds "key=value&" pairs where only the values are URL-encoded, then appends a
        // signature over the same map; for example, {from: "5"} becomes "from=5&sign=…". Pair
        // order follows HashMap iteration, so the signature must not depend on the query order.
        String parameter = "";

        for (String key : map.keySet()) {
            parameter = parameter + key + "=" + UrlEncodeUtils.encode(map.get(key)) + "&";
        }

        // The signature is computed from the unencoded map values, with an empty string as the
        // second argument.
        parameter = parameter + "sign=" + SignUtils.sign(map, "");
        return parameter;
    }

    /**
     * Handles the coupon-completion answer: code "1" fires the success callback and dialog for
     * mOrderId. Any other code fires the failure callback with the server code and message, shows
     * the failure dialog and a toast.
     */
    private void refreshCompleteOrderDjq(SyncGameInfoBean bean) {
        if (TextUtils.equals("1", bean.getCode())) {
            JFSDK.getInstance().getSdkEventListener().onPaySuccessCallback(
                    new PaySuccessInfo(mOrderId,
                            getIntent().getStringExtra("gameRole"),
                            getIntent().getStringExtra("gameArea"),
                            getIntent().getStringExtra("productName"),
                            getIntent().getStringExtra("productDesc"),
                            getIntent().getStringExtra("remark"))
            );
            DialogHelper.showPaySuccessDialog(PayActivity.this, getIntent().getStringExtra("money"), mOrderId);
        } else {
            JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(
                    new PayFaildInfo(bean.getCode(), bean.getMsg()));
            DialogHelper.showPayFailedDialog(PayActivity.this,
                    getResources().getString(ResourceUtils.getStringId(PayActivity.this,
                            "jfsdk_pay_faild")),
                    getString(ResourceUtils.getStringId(PayActivity.this, "jfsdk_pay_faild_return_game")));
            ToastUtils.showToast(bean.getMsg());
        }
    }

    /**
     * 订单创建后，按支付方式完成订单
     *
     */
    private void refreshRechargeOnlinePay(OrderInfoBean bean) {

        // 更新订单状态
        mOrderId = bean.getData().getOrderId();
        // Keeps the order so the balance branch can read its amount and id. mOrderId is also read
        // later by the Alipay and completion result handlers.
        mOrderInfoBean = bean;
        // The game is told about the new order before any completion step, so it receives
        // onCreatedOrder even if payment later fails.
        JFSDK.getInstance().getSdkEventListener().onCreatedOrder(
                        new CreatOrderInfo(mOrderId,
                getIntent().getStringExtra("gameRole"),
                getIntent().getStringExtra("gameArea"),
                getIntent().getStringExtra("productName"),
                getIntent().getStringExtra("productDesc"),
                getIntent().getStringExtra("remark"))
        );
        // A zero total means a coupon covers the price, so the order is completed with the coupon.
        // Balance payments are excluded and go on to balance completion.
        if ((totalMoney == 0) && !(JF_PAY.equals(payMethod))) {//要付的钱为0
            // The sixth argument is the listed price when no member coupon is used, otherwise "0";
            // mMemDjqId is passed last as the member coupon id.
            HttpServiceFactory.createHttpService().completeOrderDjq(this,
                    "finance/completeOrderDjq",
                    UserPrefs.getSession(),
                    mOrderId,
                    totalMoney + "",
                    TextUtils.isEmpty(mMemDjqId) ? getIntent().getStringExtra("money") : "0",
                    System.currentTimeMillis() + "",
                    "new",
                    mMemDjqId);

        } else {
            // Only Alipay and balance have cases, so a WeChat order reaching this switch with a
            // positive total does nothing further.
            switch (payMethod) {
                case ALI_PAY:
                    HttpServiceFactory.createHttpService().getAlipayUrl(PayActivity.this,
                            "finance/zfb/toOrder/nst",
                            UserPrefs.getChannelId(JFSDK.getInstance().getContext()),
                            UserPrefs.getSession(), bean.getData().getOrderId());

                    break;
                case JF_PAY: {
                    // Shows the payment method layout again before balance completion starts.
                    mSdkRechargeMethodLayout.setVisibility(View.VISIBLE);
                    // The balance count is the order amount reparsed as a float; for example,
                    // amount "10" becomes "10.0", while the raw amount is sent alongside it.
                    String pybNum = String.valueOf(Float.parseFloat(mOrderInfoBean.getData().getAmount()));

                    HttpServiceFactory.createHttpService().completeOrderPtb(this,
                            "finance/completeOrderPtb",
                            UserPrefs.getSession(),
                            mOrderInfoBean.getData().getOrderId(),
                            mOrderInfoBean.getData().getAmount(),
                            pybNum,
                            "new");

                    break;
                }

            }
        }
    }


    /**
     * Same outcome handling as refreshCompleteOrderDjq, applied to the balance-completion answer
     * (a SmsCaptchaBean, whose code "1" means success).
     */
    private void refreshCompleteOrderPtb(SmsCaptchaBean bean) {
        if (TextUtils.equals("1", bean.getCode())) {
            JFSDK.getInstance().getSdkEventListener().onPaySuccessCallback(
                    new PaySuccessInfo(mOrderId,
                            getIntent().getStringExtra("gameRole"),
                            getIntent().getStringExtra("gameArea"),
                            getIntent().getStringExtra("productName"),
                            getIntent().getStringExtra("productDesc"),
                            getIntent().getStringExtra("remark")
                    )
            );
            DialogHelper.showPaySuccessDialog(PayActivity.this, getIntent().getStringExtra("money"), mOrderId);
        } else {
            JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(new PayFaildInfo(bean.getCode(), bean
                    .getMsg()));
            DialogHelper.showPayFailedDialog(PayActivity.this,
                    getResources().getString(ResourceUtils.getStringId(PayActivity.this,
                            "jfsdk_pay_faild")),
                    getString(ResourceUtils.getStringId(PayActivity.this,
                            "jfsdk_pay_faild_return_game")));
            ToastUtils.showToast(bean.getMsg());
        }
    }

    /**
     * 刷新阿里支付url
     *
     */
    private void refreshAlipayUrl(AlipayInfoBean bean) {
        // 把建立信息好的url加进去请求
        new AlipayService(PayActivity.this, mHandler, bean.getData()).pay();
    }

    /**
     * Renders the mixed coupon list with two row layouts. It inflates a new view on every call
     * instead of reusing convertView, and reads the same list object that the item click indexes.
     */
    private class CouponAdapter extends BaseAdapter {

        List<ConponInfoItem> mList;

        public CouponAdapter(List<ConponInfoItem> list) {
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * The row type decides the layout: type "1" uses the full-reduction layout with face
         * value, name, expiry, usage note and games, and other types use the cash layout with
         * amount, expiry and tip.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConponInfoItem conponInfoItem = mList.get(position);
            View inflate;
            if ("1".equals(mList.get(position).getType())) {

                inflate = View.inflate(PayActivity.this, ResourceUtils.getLayoutId(PayActivity.this,
                        "jfsdk_item_djq_manjian"), null);
                RelativeLayout manjian_djq_bg = (RelativeLayout) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "manjian_djq_bg"));
                TextView djq_value = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "djq_value"));
                TextView djq_name = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "djq_name"));
                TextView shiyong_game = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "shiyong_game"));
                TextView djq_youxiao_date = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "djq_youxiao_date"));
                TextView shiyong_method = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "shiyong_method"));

                // Only a useableFlag of "0" shows the unavailable background. The item click
                // instead requires "1", so any other flag value looks usable but is rejected with
                // a toast.
                if ("0".equals(conponInfoItem.getUseableFlag())) {
                    manjian_djq_bg.setBackgroundResource(ResourceUtils.getDrawableId(PayActivity.this, "jfsdk_manjian_bukeyong"));
                } else {
                    manjian_djq_bg.setBackgroundResource(ResourceUtils.getDrawableId(PayActivity.this, "jfsdk_top_discount_manjian"));
                }

                djq_value.setText("￥" + conponInfoItem.getCouponFaceValue());
                djq_name.setText(conponInfoItem.getCouponName());
                djq_youxiao_date.setText(conponInfoItem.getDownTime() + "到期");
                shiyong_method.setText(conponInfoItem.getCouponUseRemark());
                shiyong_game.setText("适用游戏" + conponInfoItem.getGameNames());

            } else {
                inflate =  View.inflate(PayActivity.this, ResourceUtils.getLayoutId(PayActivity.this,
                        "jfsdk_item_djq_yue"), null);

                RelativeLayout jfsdk_yue_top_bg = (RelativeLayout) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "jfsdk_yue_top_bg"));
                TextView djq_value = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "djq_value"));
                TextView djq_youxiao_date = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "djq_youxiao_date"));
                TextView shiyong_method = (TextView) inflate.findViewById(ResourceUtils.getId(PayActivity.this,
                        "shiyong_method"));

                // Reads the isUsable field directly, the same value that isUsable() returns in the
                // item click, so a row's look matches whether tapping it is accepted.
                if (conponInfoItem.isUsable) {
                    jfsdk_yue_top_bg.setBackgroundResource(ResourceUtils.getDrawableId(PayActivity.this, "jfsdk_discount_dazhe"));
                } else {
                    jfsdk_yue_top_bg.setBackgroundResource(ResourceUtils.getDrawableId(PayActivity.this, "jfsdk_manjian_bukeyong"));
                }
                djq_value.setText(conponInfoItem.getCouponMoney());
                djq_youxiao_date.setText(conponInfoItem.getValidateTime() + "到期");
                shiyong_method.setText(conponInfoItem.getTipInfo());
            }
            return inflate;
        }
    }
}
