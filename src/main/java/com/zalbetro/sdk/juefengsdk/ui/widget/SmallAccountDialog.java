/*
 * Lets the user pick one of the sub-accounts passed in as a list and finish login with it.
 * onCreate sets the layout, finds the list and the two buttons, then binds listeners and the
 * adapter; listeners and adapter come last because they use the views found first. Tapping a row
 * in AccountAdapter stores that row id in UserPrefs and builds loginCallback from the prefs. It
 * then flags the SDK as logged in, shows the float view, handles notices, asks the HTTP service to
 * update the token with this dialog passed along, and dismisses. The back button returns to
 * LoginDialog, and the add button opens AddSmallAccountDialog over this one.
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.JFSDK;
import com.zalbetro.sdk.juefengsdk.base.utils.DialogHelper;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.GonggaoUtil;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.services.bean.AddSmallAccountBean;
import com.zalbetro.sdk.juefengsdk.services.bean.GongGaoBean;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.SmallAccountBean;

import java.util.List;

public class SmallAccountDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Kept by reference and read on every getCount and getView, so it must be non-null once the
     * list view is bound; getAccountList hands out this same list.
     */
    private List<SmallAccountBean> accountList;
    private AccountAdapter adapter;

    ListView accountListView;

    ImageView backButton;
    TextView addAccountButton;

    /**
     * Assigned only in AccountAdapter.onClick, so it stays null until a row has been tapped.
     */
    LogincallBack loginCallback;

    private List<GongGaoBean> noticeList;

    public SmallAccountDialog(Activity activity, List<SmallAccountBean> accountList) {
        super(activity, ResourceUtils.getStyleId(activity, "JFDialog.Common"));
        this.activity = activity;
        this.accountList = accountList;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        addAccountButton.setOnClickListener(this);
    }

    private void findViews() {
        accountListView = (ListView) findViewById(ResourceUtils.getId(activity, "small_account_list"));
        backButton = (ImageView) findViewById(ResourceUtils.getId(activity, "small_account_back"));
        addAccountButton = (TextView) findViewById(ResourceUtils.getId(activity, "add_xiaohao"));
    }

    private void initAdapter() {
        adapter = new AccountAdapter();
        accountListView.setAdapter(adapter);
    }

    private void showErrorMessage(Integer code, String msg) {
    }

    /**
     * Passes loginCallback to the SDK event listener's onLoginSuccess, then calls outTimeout
     * before scheduleTimeout. It relies on a row tap having set loginCallback first.
     */
    private void refreshUpdateToken(AddSmallAccountBean bean) {

        Log.d("SmallAccountDialog", "refreshUpdateToken() called with: bean = [" + bean + "]");

        JFSDK.getInstance().getSdkEventListener().onLoginSuccess(loginCallback);
        JFSDK.getInstance().outTimeout();
        JFSDK.getInstance().scheduleTimeout();

    }

    public List<SmallAccountBean> getAccountList() {
        return accountList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(activity, "jfsdk_xiaohao_layout"));
        // With both outside taps and back cancelling turned off, the dialog closes only through
        // the dismiss calls in the click handlers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViews();
        bindListeners();
        initAdapter();
    }

    public AccountAdapter getAdapter() {
        return adapter;
    }

    /**
     * 获得焦点时若窗口尺寸为0，则重新布局
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Checks the host activity's decor view, not this dialog's own window.
        Window window = activity.getWindow();
        if (hasFocus && window != null) {
            View root = window.getDecorView();
            if (root.getHeight() == 0 || root.getWidth() == 0) {
                root.requestLayout();
                Log.d("SmallAccountDialog", "布局异常，重新布局");
            }
        }
    }

    @Override
    public void onClick(View v) {

        try {

            // Clicks are matched by view id, and the null checks keep a missing view from
            // throwing. Any exception, for example while building the next dialog, is shown as a
            // toast of its message.
            if (addAccountButton != null &&
                    v.getId() == addAccountButton.getId()) {
                Dialog addSmallAccountDialog = new AddSmallAccountDialog(activity, SmallAccountDialog.this);
                addSmallAccountDialog.show();
            } else if (backButton != null &&
                    v.getId() == backButton.getId()) {
                // Dismisses before showing LoginDialog, so this path never leaves both on screen.
                SmallAccountDialog.this.dismiss();
                Dialog loginDialog = new LoginDialog(activity);
                loginDialog.show();
            }

        } catch (Exception e) {
            ToastUtils.showToast(e.getMessage(), activity);
        }

    }

    /**
     * Rows are bound by position. getItem and getItemId return placeholders, so anything needing
     * the account must read accountList directly.
     */
    public class AccountAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return accountList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView. It tags the name view
            // with its position so onClick can find the account; for example, the third row
            // carries tag 2.
            View inflate = View.inflate(activity, ResourceUtils.getLayoutId(activity, "jfsdk_item_xiaohao_layout"), null);
            TextView text_view = (TextView) inflate.findViewById(ResourceUtils.getId(activity, "small_account_name"));
            text_view.setText(accountList.get(position).getMemberAltName());
            text_view.setTag(position);
            text_view.setOnClickListener(this);
            return inflate;
        }

        @Override
        public void onClick(View v) {
            //选中小号
            int index = (int) v.getTag();
            // The tag is the position boxed in getView and unboxed here. It indexes accountList,
            // so the list must not have shrunk since the row was drawn.
            UserPrefs.setSmallAccountId(accountList.get(index).getRowId());
            //构造登录回调
            loginCallback = new LogincallBack();
            // The id was just written to UserPrefs and is read back, so user id and user name both
            // carry the selected row id; the token is the current session.
            loginCallback.setUserId(UserPrefs.getSmallAccountId());
            loginCallback.setToken(UserPrefs.getSession());
            loginCallback.setUserName(UserPrefs.getSmallAccountId());
            loginCallback.setAge(UserPrefs.getAge());
            loginCallback.setAuthenticated(true);
            loginCallback.pi = UserPrefs.getPi();

            // Login state is set and the float view shown before the token request goes out,
            // without waiting for its answer.
            JFSDK.getInstance().setLoginState(true);
            JFSDK.getInstance().showFloatView(activity);

            // When notices are held, the image dialog opens at the first one. Otherwise notices
            // are fetched only when the tip has not been shown and isGonggaoExpired is true.
            if (null != noticeList && noticeList.size() > 0) {
                //展示公告
                DialogHelper.showAnnouncementImageDialog(activity, noticeList, 0);
            } else {
                if (!UserPrefs.isGongGaoTipShown() && UserPrefs.isGonggaoExpired()) {
                    //拉取公告信息
                    GonggaoUtil.getInstance().getGongGaoData();
                }
            }

            //token刷新
            HttpServiceFactory.createHttpService().updateSmallAccountToken(SmallAccountDialog.this, "/memAlt/chooseAlt",
                    UserPrefs.getSession(), UserPrefs.getChannelId(activity), UserPrefs.getSmallAccountId(),
                    SystemUtils.getMetaData("JF_APPID", activity));

            // The dialog closes right after the request is issued, not when it answers.
            SmallAccountDialog.this.dismiss();
        }
    }
}
