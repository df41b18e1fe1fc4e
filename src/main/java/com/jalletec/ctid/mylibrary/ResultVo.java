/*
 * Plain mutable holder for an identity-check reply. Every field starts null and is filled through
 * setters. Every field is text, including success, so callers compare values with equals rather
 * than as numbers or booleans.
 */
package com.jalletec.ctid.mylibrary;

/**
 * 接口返回结果：resultCode 为服务端 code（"10000" 成功），resultMsg 为 msg，result 为原始返回内容。
 */
public class ResultVo {
    private String resultCode;
    private String resultMsg;
    private String result;
    private String businessSerialNumber;
    private String randomNumber;
    private String success;
    private String ctidInfo;
    private String imgStream;

    /**
     * A null code means the reply was never filled in, so compare as
     * "10000".equals(getResultCode()) to avoid a NullPointerException.
     */
    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getBusinessSerialNumber() {
        return businessSerialNumber;
    }

    public void setBusinessSerialNumber(String businessSerialNumber) {
        this.businessSerialNumber = businessSerialNumber;
    }

    public String getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(String randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setCtidInfo(String ctidInfo) {
        this.ctidInfo = ctidInfo;
    }

    public void setImgStream(String imgStream) {
        this.imgStream = imgStream;
    }
}
