/*
 * Drives the account dialogs end to end against a fake backend. Each test opens the login dialog,
 * types into widgets looked up by resource name and clicks. It then checks the toasts, the dialog
 * on top, the requests the server counted, the saved session and the game events. Forms that break
 * a rule are rejected before any request, while accepted ones end in a loginSuccess or loginFailed
 * event.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;

import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.ui.widget.AccountRegisterDialog;
import com.zalbetro.sdk.juefengsdk.ui.widget.AddSmallAccountDialog;
import com.zalbetro.sdk.juefengsdk.ui.widget.LoginDialog;
import com.zalbetro.sdk.juefengsdk.ui.widget.RealNameDialog;
import com.zalbetro.sdk.juefengsdk.ui.widget.SmallAccountDialog;

import org.junit.Test;

import backend.BackendServer;

/** Register, real-name and small accounts, each started from the login dialog as the player does. */
public class AccountDialogsTest extends SdkTestSupport {

    /**
     * These two are only the card numbers that the real-name tests submit to reach the success and
     * the failure outcome.
     */
    private static final String ADULT_ID = "110101199003070070";
    private static final String MINOR_ID = "110101201503070026";

    /**
     * Submits name and password through the login dialog; the result arrives later, so callers
     * wait for the next dialog or event.
     */
    private Dialog loginAs(String name, String password) {
        initialised();
        JFSDK.getInstance().doLogin(host);
        Dialog login = latestDialog();
        type(login, "sdk_et_user_account", name);
        type(login, "sdk_et_login_password", password);
        view(login, "sdk_tv_login_commit").performClick();
        return login;
    }

    private Dialog registerDialog() {
        initialised();
        JFSDK.getInstance().doLogin(host);
        // The fast-register button opens AccountRegisterDialog, and the helper asserts that it is
        // showing.
        view(latestDialog(), "sdk_tvbutton_fast_register").performClick();
        Dialog register = latestDialog();
        assertTrue(register instanceof AccountRegisterDialog && register.isShowing());
        return register;
    }

    /**
     * Fills name, password and confirmation, then presses the register button; these ids must
     * match the register layout.
     */
    private static void register(Dialog dialog, String name, String password, String confirm) {
        type(dialog, "sdk_et_register_user_name", name);
        type(dialog, "sdk_et_register_username_password", password);
        type(dialog, "sdk_et_register_username_password_confirm", confirm);
        view(dialog, "sdv_tvbutton_register_login_username").performClick();
    }

    @Test
    public void registerChecksTheFormThenCreatesTheAccountAndLogsIn() {
        Dialog dialog = registerDialog();
        // With the agreement not yet ticked, a valid form is still refused by the first check.
        register(dialog, "new_player", "secret12", "secret12");
        assertEquals("请先同意用户协议", latestToast());

        // After the agreement is ticked, each case breaks exactly one rule: digit-only name,
        // digit-only password, mismatched confirmation.
        view(dialog, "sdk_agree_or_oppose_rules").performClick();
        register(dialog, "12345678", "secret12", "secret12");
        assertEquals("账号不能为纯数字", latestToast());
        register(dialog, "new_player", "12345678", "12345678");
        assertEquals("密码不能为纯数字", latestToast());
        register(dialog, "new_player", "secret12", "secret13");
        assertEquals("两次输入的密码不一致", latestToast());
        // None of the rejected forms may reach the existence check.
        assertEquals(0, server.count("member/accountOrPhoneExist/ntoken"));

        // A valid form passes the existence check and registration, then logs in with id u1 and
        // closes the dialog.
        register(dialog, "new_player", "secret12", "secret12");
        waitForEvent("loginSuccess:u1");
        assertEquals("new_player", lastLogin.getUserName());
        // The server keeps the typed password, and the saved session equals the new account's
        // token.
        assertEquals("secret12", server.account("new_player").password);
        assertEquals(server.account("new_player").token, UserPrefs.getSession());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void registerRefusesAnExistingNameAndGoesBackToLogin() {
        // Because the name is taken, the existence check stops with a toast, and no register
        // request follows.
        server.addAccount("old_player", "secret12");
        Dialog dialog = registerDialog();
        view(dialog, "sdk_agree_or_oppose_rules").performClick();
        register(dialog, "old_player", "secret12", "secret12");
        waitForRequest("member/accountOrPhoneExist/ntoken", 1);
        waitFor("toast", () -> "账号已存在".equals(latestToast()));
        assertEquals(0, server.count("member/registByUserName/ntoken"));

        view(dialog, "sdk_tvbutton_back_login_username").performClick();
        assertTrue(latestDialog() instanceof LoginDialog && latestDialog().isShowing());
    }

    private Dialog realNameDialog() {
        BackendServer.Account account = server.addAccount("player_one", "secret12");
        // forceRealName "1" makes login stop at RealNameDialog, and no game event may fire before
        // verification.
        account.forceRealName = "1";
        loginAs("player_one", "secret12");
        waitFor("real-name dialog", () -> latestDialog() instanceof RealNameDialog);
        assertTrue(events.isEmpty());
        return latestDialog();
    }

    @Test
    public void realNameForAnAdultChoosesTheAccountReportsLoginAndStartsTheHeartbeat() {
        Dialog dialog = realNameDialog();
        // An empty name with a valid card fails on the name check first.
        type(dialog, "sdk_et_user_realname", "");
        type(dialog, "sdk_et_user_cardnumber", ADULT_ID);
        view(dialog, "sdk_tvbutton_realname_commit").performClick();
        assertEquals("姓名不能为空", latestToast());
        type(dialog, "sdk_et_user_realname", "张三");
        // This card differs from ADULT_ID only in its last character and is refused locally, so no
        // realName request is sent.
        type(dialog, "sdk_et_user_cardnumber", "110101199003070079");
        view(dialog, "sdk_tvbutton_realname_commit").performClick();
        assertEquals("身份证号校验失败，请检查", latestToast());
        assertEquals(0, server.count("member/realName/nst"));

        type(dialog, "sdk_et_user_cardnumber", ADULT_ID);
        view(dialog, "sdk_tvbutton_realname_commit").performClick();
        // After verification, login chooses the account itself (altId u1), stores the real-name
        // state and starts the heartbeat.
        waitForEvent("loginSuccess:u1");
        assertEquals("u1", server.lastParams("memAlt/chooseAlt").get("altId"));
        assertTrue(UserPrefs.isRealNamed());
        waitForRequest("member/heartbeat", 1);
    }

    @Test
    public void realNameForAMinorReportsLoginFailure() {
        // A minor's card ends in loginFailed and never reaches account choice.
        Dialog dialog = realNameDialog();
        type(dialog, "sdk_et_user_realname", "李四");
        type(dialog, "sdk_et_user_cardnumber", MINOR_ID);
        view(dialog, "sdk_tvbutton_realname_commit").performClick();
        waitFor("login failure", () -> !events.isEmpty());
        assertTrue(events.get(0).startsWith("loginFailed:"));
        assertEquals(0, server.count("memAlt/chooseAlt"));
    }

    @Test
    public void smallAccountsAreListedChosenAndAdded() {
        BackendServer.Account account = server.addAccount("player_one", "secret12");
        // One existing alt makes login stop at SmallAccountDialog with a single row.
        account.alts.add(new BackendServer.Alt("a7", "alt_seven"));
        loginAs("player_one", "secret12");
        waitFor("small account dialog", () -> latestDialog() instanceof SmallAccountDialog);
        SmallAccountDialog accounts = (SmallAccountDialog) latestDialog();
        ListView list = view(accounts, "small_account_list");
        assertEquals(1, list.getAdapter().getCount());

        view(accounts, "add_xiaohao").performClick();
        Dialog add = latestDialog();
        assertTrue(add instanceof AddSmallAccountDialog);
        // A two-character nickname is refused locally; a longer one adds a second row and closes
        // the add dialog.
        type(add, "small_account_nickname", "ab");
        view(add, "confirm_add").performClick();
        assertEquals("昵称不能小于三位", latestToast());
        type(add, "small_account_nickname", "second");
        view(add, "confirm_add").performClick();
        waitFor("account added", () -> list.getAdapter().getCount() == 2);
        assertFalse(add.isShowing());

        // Clicking the first row's name logs in as the preloaded alt a7, marks it chosen on the
        // server and starts the heartbeat.
        view(list.getAdapter().getView(0, null, list), "small_account_name").performClick();
        waitForEvent("loginSuccess:a7");
        assertEquals("a7", server.account("player_one").chosenAlt);
        waitForRequest("member/heartbeat", 1);
    }
}
