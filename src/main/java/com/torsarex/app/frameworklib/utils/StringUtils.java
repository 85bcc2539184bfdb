/*
 * Example: " NULL " is trimmed and matched ignoring case, so it counts as empty.
 */
package com.torsarex.app.frameworklib.utils;

public class StringUtils {

    /**
     * null、空串或"null"都算空
     */
    public static boolean equalsNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }
}
