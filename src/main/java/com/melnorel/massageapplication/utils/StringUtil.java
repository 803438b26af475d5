/*
 * Treats null, empty and whitespace-only strings as blank: "  " is blank, " a " is not.
 */
package com.melnorel.massageapplication.utils;

public class StringUtil {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
