/*
 * Gson target holding the three top-level strings shared by the booking and review submit
 * responses. Other keys are ignored.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

/**
 * 预约与评价提交的返回：code 为 "1" 时成功，data 与 message 是给用户看的说明。
 */
public class RemarkSucBean {

    private String code;
    private String data;
    private String message;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
