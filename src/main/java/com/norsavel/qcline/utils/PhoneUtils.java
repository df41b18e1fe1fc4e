package com.norsavel.qcline.utils;

import java.util.regex.Pattern;

/**
 * 号码格式的校验。
 */
public class PhoneUtils {

    /**
     * 普通车牌：省份简称 + 发牌机关字母 + 5 位字母或数字（末位也可为 挂 学 警 港 澳）；
     * 新能源车牌：省份简称 + 字母 + 6 位，D/F 在第一位或最后一位。字母须大写，不含 I 和 O。
     */
    private static final Pattern CAR_NUMBER = Pattern.compile(
            "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-HJ-NP-Z]"
                    + "(?:[A-HJ-NP-Z0-9]{4}[A-HJ-NP-Z0-9挂学警港澳]|[DF][A-HJ-NP-Z0-9]{5}|[0-9]{5}[DF])");

    public static boolean isCarnumberNO(String carNumber) {
        return carNumber != null && CAR_NUMBER.matcher(carNumber).matches();
    }
}
