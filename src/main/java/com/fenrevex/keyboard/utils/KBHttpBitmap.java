/*
 * Holds one image as Base64 text, set only by the constructor.
 */
package com.fenrevex.keyboard.utils;

/**
 * 网络返回的图片，Base64文本
 */
public class KBHttpBitmap {
    private String base64;

    public KBHttpBitmap(String base64) {
        this.base64 = base64;
    }

    public String getBase64() {
        return base64;
    }
}
