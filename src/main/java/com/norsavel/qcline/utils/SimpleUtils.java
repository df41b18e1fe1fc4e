/*
 * Opens the dialer with a number filled in, and turns a date string into its day of the week.
 */
package com.norsavel.qcline.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 拨号与日期的小工具。
 */
public class SimpleUtils {

    /**
     * 打开拨号界面并填好号码，由用户确认拨出。
     */
    public static void CallPhone(Activity activity, String phone) {
        // ACTION_DIAL only shows the number, so no call permission is needed; the number goes into
        // the tel: Uri without encoding.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * "yyyy-MM-dd" 是星期几：1 为星期日，7 为星期六（Calendar.DAY_OF_WEEK）；日期无法解析时为 0。
     */
    public static int getDayofWeek(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over instead of failing.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return calendar.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            // Only ParseException maps to 0, which lies outside the 1 to 7 range of real results.
            return 0;
        }
    }
}
