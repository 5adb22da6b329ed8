package com.obvera.mysports.util;

/**
 * Character class tests for names: Chinese, English letters, digits. Each is true when the whole
 * (non-empty) text is of that class.
 */
public class Cn2SpellUtil {

    public static boolean isChninase(String str) {
        return str != null && str.matches("[\\u4e00-\\u9fa5]+");
    }

    public static boolean isEnglish(String str) {
        return str != null && str.matches("[a-zA-Z]+");
    }

    public static boolean isnumber(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
