package com.jalletec.ctid.mylibrary;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    //unicode转utf-8
    public static String unicodeToUTF_8( String input ) {
        if (input == null) return null;
        System.out.println("src: " + input);
        String outstr = "";
        char c;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            c = input.charAt(i);
            if ((i + 6 <= input.length()) && c == '\\' && input.charAt(i + 1) == 'u') {
                i = i + 2; // set i to where the number starts
                String cMCharacters = input.substring(i, i + 4);
                try {
                    sb.append((char) Integer.parseInt(cMCharacters, 16));
                } catch (NumberFormatException e) { // ignore the unicode construct
                    e.fillInStackTrace();
                }
                // This runs even when parsing failed, so an escape with bad hex digits is dropped
                // entirely rather than copied.
                i += 4;
                continue;
            }
            sb.append(input.charAt(i));
            i++;
        }
        outstr = sb.toString();
        return outstr;
    }

    /*
        方法名：backMD5(String)
        功能：MD5加密
        参数：String 需要加密的字符串
        返回：BackMD5String 返回已加密的字符串
    */
    public static String backMD5(String text) {
        MessageDigest MD5 ;
        try {
            MD5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // The caller gets an empty string, not an exception, when no MD5 provider is
            // available.
            return "";
        }
        // UTF-8 bytes, so text outside Latin-1 (e.g. Chinese) hashes as standard MD5 does.
        byte[] byteArray = text.getBytes(Charset.forName("UTF-8"));
        byte[] md5Bytes = MD5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Java bytes are signed, so masking maps them to 0..255. Zero-padding values under 16
            // keeps two hex chars per byte (0x0a becomes "0a"), giving a 32-character result.
            int val = md5Bytes[i] & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));

        }
        return hexValue.toString();
    }

    public static long getNetworkTime(){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        // Formatting and re-parsing drops the milliseconds, so the device clock is truncated to
        // whole seconds before dividing by 1000.
        String nowTime = formatter.format(new Date());
        Date date =null;
        try {
            date = formatter.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    public static void sharePreferencesWriteData(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public static String sharePreferencesReadData(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // An absent key returns "", so callers cannot tell a missing key from a stored empty
        // value.
        String data = sharedPreferences.getString(key, "");
        return data;
    }

    public static void sharePreferencesDeleteData(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }

}
