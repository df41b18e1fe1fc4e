/*
 * Mutable holder for the user's name, card number and card validity dates, all kept as text.
 */
package com.jalletec.ctid.mylibrary;

/**
 * 认证用户信息。证件有效期起止日期默认为 ""，未设置时也能作为表单字段提交。
 */
public class UserInfo {
    /**
     * userName and cardNo start null until set, unlike the two date fields.
     */
    private String userName;// 姓名
    private String cardNo;// 证件号码
    private String beginTime = "";// 有效期起始日期
    private String endTime = "";// 有效期截止日期

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
