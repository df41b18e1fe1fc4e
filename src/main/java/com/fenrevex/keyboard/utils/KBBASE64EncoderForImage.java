/*
 * Turns image bytes into one-line Base64 text (NO_WRAP), with no line breaks.
 */
package com.fenrevex.keyboard.utils;

import android.util.Base64;

/**
 * 把图片字节编码成Base64文本
 */
public class KBBASE64EncoderForImage {

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
