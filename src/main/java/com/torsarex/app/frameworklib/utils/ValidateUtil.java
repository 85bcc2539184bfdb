/*
 * Format checks on user input; each format check returns false for null.
 */
package com.torsarex.app.frameworklib.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 密码：6到16位字母或数字
     */
    public static boolean validatePassword(String password) {
        // The whole string must match: abc12 (5 characters) fails, abc123 passes.
        return password != null && Pattern.matches("^[A-Za-z0-9]{6,16}$", password);
    }

    /**
     * 手机号：1开头的11位数字
     */
    public static boolean validateMobileNO(String mobile) {
        // A space or plus sign anywhere fails.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }
}
