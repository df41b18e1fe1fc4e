/*
 * Gson target that keeps only the code of the registration response and ignores the other keys.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

/**
 * 积分商城注册的返回：code 为 "0" 时失败。
 */
public class JiFenRegisterBean {

    private String code;

    public String getCode() {
        return code;
    }
}
