/*
 * Converts message text to and from its wire form. encrypt turns UTF-8 text into DES ciphertext
 * and then one-line Base64, and decrypt undoes those steps in reverse order. Both build a fresh
 * Cipher through cipher(mode) on every call, so no cipher state is shared between calls or
 * threads.
 */
package com.bravito.epaylibrary.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 与缴费服务器交换的报文：DES（CBC，PKCS5填充，向量同密钥）加密后Base64，UTF-8
 */
public class DesAddBase64Util {

    /** 与服务器约定的密钥（8字节） */
    private static final String KEY = "QCLePay1";

    public static String encrypt(String text) throws Exception {
        // text must not be null, because getBytes is called on it directly.
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"));
        // NO_WRAP keeps the output on a single line, so it can travel as one field.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        // DEFAULT decoding skips line breaks, so wrapped and unwrapped Base64 both decode; bad
        // padding makes doFinal throw.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT));
        return new String(bytes, "UTF-8");
    }

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = KEY.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key));
        return cipher;
    }
}
