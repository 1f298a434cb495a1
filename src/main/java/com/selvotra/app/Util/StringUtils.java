/*
 * Null-tolerant emptiness tests for strings, with isNotEmpty defined as the exact negation of
 * isEmpty.
 */
package com.selvotra.app.Util;

public class StringUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }
}
