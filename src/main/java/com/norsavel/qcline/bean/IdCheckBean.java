/*
 * Carries the outcome of the liveness and identity check as three Strings set once in the
 * constructor. The class has no setters, so a posted event cannot be changed afterwards.
 */
package com.norsavel.qcline.bean;

/**
 * 活体检测与实名认证结果（EventBus 粘性事件），值对应 JingMoCheck 回传的 code、msg、phothData。
 */
public class IdCheckBean {
    private String code;// 认证结果码，"10000" 为通过
    private String msg;// 认证信息
    private String photo;// 通过时的照片（Base64），否则为 ""

    public IdCheckBean(String code, String msg, String photo) {
        this.code = code;
        this.msg = msg;
        this.photo = photo;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhoto() {
        return photo;
    }
}
