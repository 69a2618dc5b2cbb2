/*
 * Drives the SDK's login flow through its UI. Each test initialises the SDK, opens the login
 * dialog with doLogin on the host activity, fills the account and password fields and clicks
 * commit. It then checks toasts, the listener events recorded by SdkTestSupport, the session
 * stored in UserPrefs and the login history in UserDao. Replies come from the backend started in
 * set-up, so tests wait on request counts or events before asserting.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.data.db.UserDao;
import com.zalbetro.sdk.juefengsdk.ui.widget.LoginDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

public class LoginTest extends SdkTestSupport {

    /**
     * Initialises first, because doLogin before init only toasts and opens nothing; fails the test
     * unless the newest dialog is a showing LoginDialog.
     */
    private Dialog loginDialog() {
        initialised();
        JFSDK.getInstance().doLogin(host);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        return dialog;
    }

    /**
     * Does not wait for anything, so callers follow it with a toast check or a wait on requests or
     * events.
     */
    private static void login(Dialog dialog, String name, String password) {
        type(dialog, "sdk_et_user_account", name);
        type(dialog, "sdk_et_login_password", password);
        view(dialog, "sdk_tv_login_commit").performClick();
    }

    @Test
    public void loginIsRefusedBeforeInit() {
        ToastUtils.setAppContext(null);
        JFSDK.getInstance().doLogin(host);
        assertEquals("请先初始化", latestToast());
        assertNull(latestDialog());
    }

    @Test
    public void loginChecksInputThenSavesTheSessionAndReportsTheUser() {
        BackendServer.Account account = server.addAccount("player_one", "secret12");
        UserPrefs.saveAgreeRules("0");
        Dialog dialog = loginDialog();
        assertFalse(view(dialog, "sdk_agree_or_oppose_rules").isSelected());
        // Saving "0" leaves the rules box unselected, as the assertion above confirms; this click
        // selects it before any commit.
        view(dialog, "sdk_agree_or_oppose_rules").performClick();

        // Each bad input is rejected on the device: a blank account, a two-character account
        // (below 6-20) and a blank password each give a toast, and the request count below
        // confirms none reached the login endpoint.
        login(dialog, "", "secret12");
        assertEquals("账号不能为空", latestToast());
        login(dialog, "ab", "secret12");
        assertEquals("账号长度为6-20位", latestToast());
        login(dialog, "player_one", "");
        assertEquals("密码不能为空", latestToast());
        assertEquals(0, server.count("member/login/ntoken"));

        // A valid login closes the dialog, saves the server's token as the session, stores the
        // account as the last one and first in the history, shows the float icon and sends a
        // notice request.
        login(dialog, "player_one", "secret12");
        waitForEvent("loginSuccess:" + account.userId);
        assertEquals("player_one", lastLogin.getUserName());
        assertFalse(dialog.isShowing());
        assertEquals(account.token, UserPrefs.getSession());
        assertEquals("player_one", UserPrefs.getUserAccount());
        assertEquals("player_one", new UserDao(host).getLoginHistory().get(0).getUsername());
        assertNotNull(floatIcon());
        waitForRequest("member/getGonggao", 1);
    }

    @Test
    public void wrongPasswordReportsTheFailureAndLetsThePlayerRetry() {
        server.addAccount("player_one", "secret12");
        Dialog dialog = loginDialog();
        // A wrong password is reported with code 0 and leaves no session, while the dialog stays
        // usable, so the retry sends a second login request.
        login(dialog, "player_one", "wrong123");
        waitForEvent("loginFailed:0");
        assertEquals("账号或密码错误", latestToast());
        assertFalse(UserPrefs.hasSession());

        login(dialog, "player_one", "secret12");
        waitForRequest("member/login/ntoken", 2);
        waitFor("login", () -> events.size() == 2);
    }

    private static ListView historyList(Dialog dialog) {
        view(dialog, "sdk_show_all_login_history").performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return view(popup.getContentView(), "sdk_list_login_history");
    }

    @Test
    public void historyListsEachLoginOnceFillsTheFormAndDeletesAccounts() {
        // Seeds one history entry straight into the database so the list holds two accounts once
        // player_one has logged in.
        UserDao dao = new UserDao(host);
        dao.addUser("first_player", "pw_first");
        server.addAccount("player_one", "secret12");
        Dialog dialog = loginDialog();
        login(dialog, "player_one", "secret12");
        waitFor("login", () -> events.size() == 1);
        // After logout, doLogin shows the same dialog object again, so the handle kept above still
        // works.
        JFSDK.getInstance().logoutLogin(host);
        JFSDK.getInstance().doLogin(host);
        assertTrue(dialog.isShowing());

        ListView list = historyList(dialog);
        // Row 0 is the seeded account; clicking it copies its stored name and password into the
        // form.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("first_player", ((EditText) view(dialog, "sdk_et_user_account")).getText().toString());
        assertEquals("pw_first", ((EditText) view(dialog, "sdk_et_login_password")).getText().toString());

        list = historyList(dialog);
        // Deleting row 0 with its own delete button removes first_player from the database,
        // leaving only player_one.
        view(list.getAdapter().getView(0, null, list), "sdk_delete_this_history").performClick();
        assertEquals(1, dao.getLoginHistory().size());
        assertEquals("player_one", dao.getLoginHistory().get(0).getUsername());

        advance(8000); // the commit button takes clicks again 8 s after a login
        login(dialog, "player_one", "secret12");
        // Three events: first login, logout, second login; the history still holds one entry, so a
        // repeat login adds no duplicate.
        waitFor("second login", () -> events.size() == 3);
        assertEquals(1, dao.getLoginHistory().size());
    }

    @Test
    public void switchFlagReportsTheStoredSessionAfterTwoSecondsForAdultsOnly() {
        // Stored session, age 20 and the switch flag make doLogin skip the dialog and report the
        // stored token after 2000 ms: nothing at 1900 ms, the login at 2000 ms, and the flag is
        // cleared afterwards.
        initialised();
        UserPrefs.setSession("stored-token");
        UserPrefs.setAge(20);
        UserPrefs.setSwitchFlag(true);
        JFSDK.getInstance().doLogin(host);
        assertNull(latestDialog());
        advance(1900);
        assertTrue(events.isEmpty());
        advance(100);
        assertEquals("stored-token", lastLogin.getToken());
        assertFalse(UserPrefs.isSwitchOn());

        // With age 16 the same path reports a login failure with code 400 instead of the stored
        // token.
        UserPrefs.setAge(16);
        UserPrefs.setSwitchFlag(true);
        JFSDK.getInstance().doLogin(host);
        advance(2000);
        assertEquals("loginFailed:400", events.get(events.size() - 1));
    }
}
