/*
 * Checks the account helpers without the UI. Each validator call is wrapped by refusal, which
 * turns a thrown exception into its message and a pass into null, so one assertEquals covers both
 * outcomes. The tests also store and delete login history through UserDao, and drive the
 * announcement "don't show today" flag and the session values in UserPrefs.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalbetro.sdk.juefengsdk.base.utils.AccountValidator;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.data.db.UserDao;

import org.junit.Test;

public class AccountRulesTest extends SdkTestSupport {

    private interface Check {
        void run() throws Exception;
    }

    /**
     * Runs the check and returns null if it completes, or the message of the Exception it throws;
     * the validators report a refusal by throwing with the text shown to the user.
     */
    private static String refusal(Check check) {
        try {
            check.run();
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test
    public void accountAndPasswordRules() {
        assertEquals(null, refusal(() -> AccountValidator.checkUsername("player_1")));
        // This account is 21 characters, one past the 20 allowed, so the length message comes
        // before any character check.
        assertEquals("账号长度为6-20位", refusal(() -> AccountValidator.checkUsername("a23456789012345678901")));
        assertEquals("账号只能由字母、数字和下划线组成", refusal(() -> AccountValidator.checkUsername("player-1")));
        // Six digits and nothing else are refused with the caller's own message; one letter, as in
        // the next line, lets the value pass.
        assertEquals("no", refusal(() -> AccountValidator.checkNotNumeric("123456", "no")));
        assertEquals(null, refusal(() -> AccountValidator.checkNotNumeric("12345a", "no")));
        assertEquals("密码只能由字母、数字和符号组成", refusal(() -> AccountValidator.checkPassword("pass word")));
        assertEquals("密码长度为6-20位", refusal(() -> AccountValidator.checkPasswordLength("abc12")));
        assertEquals(null, refusal(() -> AccountValidator.checkPasswordMatch("abc123", "abc123")));
    }

    @Test
    public void idCardNeedsEighteenCharactersARealBirthDateAndItsCheckCode() {
        // Both accepted numbers carry the date 19900307 in characters 7 to 14; the second shows
        // that a lowercase x is taken as the check character.
        assertEquals(null, refusal(() -> AccountValidator.checkIdCard("110101199003070070")));
        assertEquals(null, refusal(() -> AccountValidator.checkIdCard("11010119900307002x")));
        assertEquals("请输入18位身份证号", refusal(() -> AccountValidator.checkIdCard("11010119900307007")));
        // 19900230 is February 30, so the length passes but the date fails; the next line changes
        // only the last character, so just the check code fails.
        assertEquals("身份证号的出生日期有误", refusal(() -> AccountValidator.checkIdCard("110101199002300070")));
        assertEquals("身份证号校验失败，请检查", refusal(() -> AccountValidator.checkIdCard("110101199003070071")));
    }

    @Test
    public void loginHistoryIsStoredListedAndDeletedByName() {
        UserDao dao = new UserDao(host);
        // The apostrophe in the password shows stored text comes back unchanged, and index 0 being
        // the first user added shows the list keeps insertion order.
        dao.addUser("first_player", "pw'1");
        dao.addUser("second_player", "pw2");
        assertEquals(2, dao.getLoginHistory().size());
        assertEquals("pw'1", dao.getLoginHistory().get(0).getUserpwd());
        dao.deleteUser("first_player");
        assertEquals(1, dao.getLoginHistory().size());
        assertEquals("second_player", dao.getLoginHistory().get(0).getUsername());
    }

    @Test
    public void dontShowTodayExpiresWithTheDayAndClearSessionKeepsTheAccount() {
        UserPrefs.setGongGaoTip("1");
        // A time exactly one day old counts as expired, so the tip flag alone does not make the
        // tip count as shown; resetting the time to now does.
        UserPrefs.setGonggaoTime(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        assertTrue(UserPrefs.isGonggaoExpired());
        assertFalse(UserPrefs.isGongGaoTipShown());
        UserPrefs.setGonggaoTime(System.currentTimeMillis());
        assertTrue(UserPrefs.isGongGaoTipShown());

        UserPrefs.setSession("token-1");
        UserPrefs.setUserAccount("player_one");
        assertTrue(UserPrefs.hasSession());
        // Clearing the session drops the token but keeps the saved account name.
        UserPrefs.clearSession();
        assertFalse(UserPrefs.hasSession());
        assertEquals("player_one", UserPrefs.getUserAccount());
    }
}
