/*
 * Builds the SDK's modal dialogs for payment, announcements, permissions, health tips and network
 * loss. Each method makes a Dialog through createDialog with the common style and inflates a
 * layout; the style and layout ids come from the SDK's stored context, while view ids come from
 * the passed activity. It then fills in text, wires buttons and shows the dialog. Results leave
 * through a Handler message for payment confirmations, the SDK event listener for init, exit and
 * pay failure, or finishing the hosting activity. Announcement dialogs chain themselves, each
 * close opening the next list entry.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.services.bean.GongGaoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.ui.activity.InitdataActivity;
import com.zalbetro.sdk.juefengsdk.ui.activity.PayActivity;
import com.zalbetro.sdk.juefengsdk.ui.activity.WebViewActivity;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DialogHelper {

    private static ConcurrentHashMap<String, Dialog> dialogCache = new ConcurrentHashMap<>();

    /**
     * Asks the user to confirm a platform-currency payment; only the pay button reports back, so
     * cancel, or a touch outside (allowed here), closes it with no message to the handler.
     */
    public static void showPayPtbTipDialog(final PayActivity context, String payMoney, String userAccount, final Handler handler) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_dialog_pay_ptb_tip"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextView sdk_how_much = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_how_much"));
        TextView sdk_user_account = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_user_account"));
        // The amount is shown exactly as given, between a fixed label and a currency unit, with no
        // formatting.
        sdk_how_much.setText("确认支付" + payMoney + "元");
        // The account line is a localized prefix from string resources followed by the raw
        // account.
        sdk_user_account.setText(context.getResources().getString(ResourceUtils.getStringId(context, "jfsdk_your_account")) + userAccount);

        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog closes even when no handler was given.
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    // The handler tells this confirmation apart from the coupon confirmation by
                    // SDK_TO_PAY_PTB_CONFIRM; the coupon dialog sends SDK_TO_PAY_DJQ_CONFIRM.
                    msg.what = PayActivity.SDK_TO_PAY_PTB_CONFIRM;
                    handler.sendMessage(msg);
                }
            }
        });

        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_cancle")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows the HTML announcement at position, which must index into list or get throws. Touch
     * outside is blocked, but back still cancels, and closing that way skips the close listener
     * and so ends the chain.
     */
    public static void showAnnouncementContentDialog(final Activity context, final List<GongGaoBean> list, final int position) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "jfsdk_dialog_guanfu"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        TextView gonggao_title = (TextView) view.findViewById(ResourceUtils.getId(context, "gonggao_title"));
        final ImageView sdk_agree_or_oppose_rules = (ImageView) view.findViewById(ResourceUtils.getId(context, "sdk_agree_or_oppose_rules"));
        LinearLayout jfsdk_today_tip = (LinearLayout) view.findViewById(ResourceUtils.getId(context, "jfsdk_today_tip"));
        jfsdk_today_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the stored tip flag between 1 and 0 and mirrors it in the check image;
                // the time is stored only when switching on.
                if (UserPrefs.isGongGaoTipShown()) {
                    sdk_agree_or_oppose_rules.setSelected(false);
                    UserPrefs.setGongGaoTip("0");
                } else {
                    sdk_agree_or_oppose_rules.setSelected(true);
                    UserPrefs.setGongGaoTip("1");
                    UserPrefs.setGonggaoTime(Long.valueOf(System.currentTimeMillis()));
                }
            }
        });
        WebView gonggao_content = (WebView) view.findViewById(ResourceUtils.getId(context, "gonggao_content"));
        // The content arrives with &lt; and &gt; escaped. They are restored so the WebView renders
        // tags instead of showing them as text.
        gonggao_content.loadDataWithBaseURL(null, "<!doctype html> <html>" + list.get(position).getInfoContent().replaceAll("&lt;", "<").replaceAll("&gt;", ">") + " </html>", "text/html", "UTF-8", null);
        gonggao_title.setText(list.get(position).getInfoTitle());
        view.findViewById(ResourceUtils.getId(context, "close_gonggao")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Chains to the next entry: with three entries starting at 0, closing 0 opens 1,
                // closing 1 opens 2, and closing 2 stops because 3 is not greater than 3.
                if (list.size() > position + 1) {
                    showAnnouncementContentDialog(context, list, position + 1);
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Image version of the announcement chain, with the same index rule and the same back-key
     * behavior; the picture is loaded by xUtils from the entry's picture address.
     */
    public static void showAnnouncementImageDialog(final Activity context, final List<GongGaoBean> list, final int position) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "jfsdk_dialog_gonggao"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        ImageView gonggao_image = (ImageView) view.findViewById(ResourceUtils.getId(context, "gonggao_image"));
        org.xutils.x.image().bind(gonggao_image, list.get(position).getAtShowPic());
        view.findViewById(ResourceUtils.getId(context, "close_gonggao")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (list.size() > position + 1) {
                    showAnnouncementImageDialog(context, list, position + 1);
                }
            }
        });

        view.findViewById(ResourceUtils.getId(context, "dianji_jinru")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only for H5 entries whose content begins with http; any other click leaves
                // the dialog open and does nothing.
                if ("H5".equals(list.get(position).getPushType()) && list.get(position).getPushContent().startsWith("http")) {
                    // The target gets a trailing question mark if it lacks one, so x becomes x?
                    // while x? passes unchanged, under the extra key URL.
                    ActivityNavigator.navigateTo(context, WebViewActivity.class, "URL", list.get(position).getPushContent().endsWith("?")?list.get(position).getPushContent():list.get(position).getPushContent() + "?");
                    // Dismissing here does not open the next announcement; only the close button
                    // chains.
                    dialog.dismiss();
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Confirms paying with a coupon; it mirrors the currency dialog but shows the amount after a
     * yuan sign and sends its own message code.
     */
    public static void showCouponTipDialog(final PayActivity context, String payMoney, final Handler handler) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_dialog_pay_djq_tip"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        TextView sdk_conpon_money = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_conpon_money"));
        sdk_conpon_money.setText("￥" + payMoney);
        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_pay")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (handler != null) {
                    Message msg = new Message();
                    // SDK_TO_PAY_DJQ_CONFIRM marks coupon confirmation; the handler also receives
                    // SDK_TO_PAY_PTB_CONFIRM from the currency dialog.
                    msg.what = PayActivity.SDK_TO_PAY_DJQ_CONFIRM;
                    handler.sendMessage(msg);
                }
            }
        });
        // Cancel sends nothing to the handler, and neither does a touch outside.
        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_cancle")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Offers to open a fixed web address through MoneyUtils.openUrl; cancel just closes.
     */
    public static void showOpenAppDialog(final Activity context) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "jfsdk_open_app_tip"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        view.findViewById(ResourceUtils.getId(context, "confirm_go")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoneyUtils.openUrl(context, "http://portal.example");
                dialog.dismiss();
            }
        });

        view.findViewById(ResourceUtils.getId(context, "cancle_go")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Blocks until the user picks a button: neither back nor a touch outside closes it.
     */
    public static void showPermissionDialog(final InitdataActivity context) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_dialog_get_jurisdiction"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_to_open_jurisdiction")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's system details page while the dialog stays up; the result
                // returns to the activity's onActivityResult under request code 100.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                context.startActivityForResult(intent, 100);
            }
        });

        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_play_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user continue without the permission: the activity's report flag and
                // the SDK init state are set before the listener's success callback runs, then the
                // activity closes.
                context.initReported = true;
                JFSDK.getInstance().setInitState(true);
                // Auto-login is passed as false when no account is stored, otherwise as the saved
                // auto-login preference.
                JFSDK.getInstance().getSdkEventListener().onInitSuccess("初始化成功", TextUtils.isEmpty(UserPrefs.getUserAccount()) ? false : UserPrefs.isAutomaticLogin());
                context.finish();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Non-cancelable health notice; the caller gets the Dialog back so it can dismiss it later.
     * code must be non-null, since a switch on a null String throws.
     */
    public static Dialog showHealthyTipDialog(final Activity context, String code, String msg) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_dialog_healthy_tip"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView healthy_tip_info = (TextView) view.findViewById(ResourceUtils.getId(context, "healthy_tip_info"));
        healthy_tip_info.setText(msg);
        TextView tip_confirm = (TextView) view.findViewById(ResourceUtils.getId(context, "tip_confirm"));
        // Only codes 904 to 907 make the confirm button visible, e.g. 905 shows it; for any other
        // code its visibility is left as the layout sets it.
        switch (code) {
            case "904":
            case "905":
            case "906":
            case "907":
                tip_confirm.setVisibility(View.VISIBLE);
                break;
        }
        view.findViewById(ResourceUtils.getId(context, "sdk_exit_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then removes the floating view before telling the listener to
                // exit.
                dialog.dismiss();
                JFSDK.getInstance().removeFloatView();
                JFSDK.getInstance().getSdkEventListener().onExit("退出游戏");
            }
        });
        tip_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Offers no retry: its only button sends the user to the home screen, finishes the activity
     * and ends the process with System.exit(0).
     */
    public static void showNoNetworkDialog(final InitdataActivity context) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_dialog_internet_state"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_exit_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent MyIntent = new Intent(Intent.ACTION_MAIN);
                MyIntent.addCategory(Intent.CATEGORY_HOME);
                context.startActivity(MyIntent);
                context.finish();
                System.exit(0);
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Plain notice whose only button dismisses it; back and a touch outside are blocked.
     */
    public static void showWxPayTipDialog(final PayActivity context) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_dialog_wxpay_tip"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        view.findViewById(ResourceUtils.getId(context, "sdk_tvbutton_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows a successful payment; the account line comes from UserPrefs rather than from the
     * arguments.
     */
    public static void showPaySuccessDialog(final PayActivity context, String money, String orderId) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_pay_success_layout"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView successMoney = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_pay_success_money"));
        TextView userAccount = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_tv_user_account"));
        TextView tvOrderId = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_tv_order_id"));
        successMoney.setText("成功支付" + money + "元");
        tvOrderId.setText(orderId);
        userAccount.setText(UserPrefs.getUserAccount());
        view.findViewById(ResourceUtils.getId(context, "sdv_tv_button_goback_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning to the game dismisses and finishes the PayActivity; no listener
                // callback is made here.
                dialog.dismiss();
                context.finish();
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Shows a payment failure that the user must acknowledge; back and a touch outside are
     * blocked.
     */
    public static void showPayFailedDialog(final PayActivity context, String title, String reason) {
        final Dialog dialog = DialogHelper.createDialog(context, ResourceUtils.getStyleId(JFSDK.getInstance().context, "JFDialog.Common"));
        View view = View.inflate(dialog.getContext(), ResourceUtils.getLayoutId(JFSDK.getInstance().context, "sdk_dialog_pay_faild_layout"), null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView sdk_pay_faild = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_pay_faild"));
        TextView sdk_tv_reason = (TextView) view.findViewById(ResourceUtils.getId(context, "sdk_tv_reason"));
        sdk_pay_faild.setText(title);
        sdk_tv_reason.setText(reason);
        view.findViewById(ResourceUtils.getId(context, "sdv_tv_button_goback_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // title and reason only fill the text; the listener always receives code 300 with
                // a fixed message, whatever was shown.
                JFSDK.getInstance().getSdkEventListener().onPayFaildCallback(new PayFaildInfo("300", "支付失败"));
                context.finish();
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Single factory for every dialog here; style is a resource id, which in this class is always
     * looked up by name as JFDialog.Common.
     */
    public static Dialog createDialog(Context context, int style) {
        return new Dialog(context, style);
    }
}
