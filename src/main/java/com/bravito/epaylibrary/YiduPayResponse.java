/*
 * Read-only holder for one order reply. No setter or constructor assigns its fields, so each stays
 * null until something outside this class fills it.
 */
package com.bravito.epaylibrary;

/**
 * 缴费下单的应答（服务器返回的列表中的一项）：code "1" 下单成功，info 为订单；"0" 失败，msg 为原因
 */
public class YiduPayResponse {

    private String code;
    private String msg;
    private ZxSynoReturnBean info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZxSynoReturnBean getInfo() {
        return info;
    }
}
