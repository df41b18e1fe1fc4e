/*
 * Formats a double as an amount string with two decimals.
 */
package com.norsavel.qcline.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额与距离的显示格式。
 */
public class MoneyUtil {

    /**
     * 四舍五入到两位小数，如 2.345 得 "2.35"，2.5 得 "2.50"。
     */
    public static String fromatMoneyDivide(double value) {
        // Going through String.valueOf rounds the short decimal form, so 2.345 is not treated as
        // its binary value just below it; NaN or infinity make the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
