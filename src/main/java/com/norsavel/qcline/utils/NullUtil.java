/*
 * Substitutes a fallback for a missing string value.
 */
package com.norsavel.qcline.utils;

/**
 * 空值处理
 */
public class NullUtil {
    // value为null或""时返回defaultValue
    public static String null2Str(String value, String defaultValue) {
        // A string of only spaces counts as present and is returned unchanged.
        return value == null || value.length() == 0 ? defaultValue : value;
    }
}
