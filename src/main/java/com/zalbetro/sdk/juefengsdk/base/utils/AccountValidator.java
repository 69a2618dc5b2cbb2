/*
 * Static input checks that return normally on valid input and throw a plain Exception whose
 * message is the prompt shown to the user. checkUsername, checkPassword and checkIdCard run their
 * rules in a fixed order, so the first failing rule decides the message. The length, not-numeric
 * and match checks for passwords are separate calls that a caller combines. isWeChatInstalled
 * delegates to MoneyUtils.isInstalled.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 输入校验：不通过时抛出异常，异常信息由弹窗直接提示给用户
 */
public class AccountValidator {

    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CARD_CHECK_CODES = "10X98765432";

    public static void checkNotEmpty(String value, String message) throws Exception {
        if (TextUtils.isEmpty(value)) {
            throw new Exception(message);
        }
    }

    public static void checkNotNumeric(String value, String message) throws Exception {
        // Null is let through here; only a non-empty run of ASCII digits such as "123456" throws.
        if (value != null && value.matches("\\d+")) {
            throw new Exception(message);
        }
    }

    /**
     * 账号：6-20位字母、数字或下划线
     */
    public static void checkUsername(String userName) throws Exception {
        checkNotEmpty(userName, "账号不能为空");
        // Runs after the empty check, so userName is non-null by this point.
        if (userName.length() < 6 || userName.length() > 20) {
            throw new Exception("账号长度为6-20位");
        }
        // \\w covers ASCII letters, digits and underscore only, so "abc_123" passes and a name
        // with Chinese characters fails.
        if (!userName.matches("\\w+")) {
            throw new Exception("账号只能由字母、数字和下划线组成");
        }
    }

    /**
     * 密码：不能为空，不能含空格或中文
     */
    public static void checkPassword(String password) throws Exception {
        checkNotEmpty(password, "密码不能为空");
        // \\p{Graph} is the visible ASCII range, which leaves out the space and every non-ASCII
        // character.
        if (!password.matches("\\p{Graph}+")) {
            throw new Exception("密码只能由字母、数字和符号组成");
        }
    }

    public static void checkPasswordNotNumeric(String password) throws Exception {
        checkNotNumeric(password, "密码不能为纯数字");
    }

    public static void checkPasswordLength(String password) throws Exception {
        // There is no empty check here: a null password throws NullPointerException, so call
        // checkPassword first when the empty-input message is wanted.
        if (password.length() < 6 || password.length() > 20) {
            throw new Exception("密码长度为6-20位");
        }
    }

    public static void checkPasswordMatch(String password, String confirm) throws Exception {
        if (!TextUtils.equals(password, confirm)) {
            throw new Exception("两次输入的密码不一致");
        }
    }

    /**
     * 18位居民身份证号：前17位数字，出生日期有效，末位为校验码
     */
    public static void checkIdCard(String idCard) throws Exception {
        checkNotEmpty(idCard, "身份证号不能为空");
        // The format check comes first, so the substring and charAt calls below always see 18
        // characters, the first 17 being digits.
        if (!idCard.matches("\\d{17}[0-9Xx]")) {
            throw new Exception("请输入18位身份证号");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects a month 13 or a day 32 instead of rolling it over into the next
        // month or year.
        format.setLenient(false);
        try {
            // Characters 6 to 13 hold the birth date as yyyyMMdd; a date later than now fails as
            // well.
            Date birthday = format.parse(idCard.substring(6, 14));
            if (birthday.after(new Date())) {
                // This Exception is not a ParseException, so it passes through the catch below
                // unchanged.
                throw new Exception("身份证号的出生日期有误");
            }
        } catch (ParseException e) {
            throw new Exception("身份证号的出生日期有误");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits, each digit times the weight at the same
            // position.
            sum += (idCard.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // sum % 11 indexes the check string; a remainder of 2, for example, requires 'X', and
        // toUpperCase lets a lowercase 'x' match too.
        if (Character.toUpperCase(idCard.charAt(17)) != ID_CARD_CHECK_CODES.charAt(sum % 11)) {
            throw new Exception("身份证号校验失败，请检查");
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        return MoneyUtils.isInstalled(context, "com.tencent.mm");
    }
}
