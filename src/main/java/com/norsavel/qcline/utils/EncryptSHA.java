/*
 * Builds the check string for the cpt request header from a text and the minute of a date.
 */
package com.norsavel.qcline.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SHA-256摘要：请求头cpt所用的校验串
 */
public class EncryptSHA {

    /**
     * str与date的分钟(yyyyMMddHHmm)相连后取SHA-256，返回64位小写十六进制；同一分钟内结果相同
     */
    public static String encrypt(String str, Date date) {
        // The minute is formatted in the default time zone, so two sides agree only when they
        // format the same clock minute in the same zone.
        String text = str + new SimpleDateFormat("yyyyMMddHHmm").format(date);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so byte -1 prints as "ff". %02x
                // pads, so 10 prints as "0a", and the result is always 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // SHA-256 and UTF-8 are required on every Java platform, so these cases are wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
