/*
 * Carries the order details the payment server returns for a successful submission, which
 * EpayManager gets from the response's getInfo(); Gson fills the fields by matching JSON keys to
 * field names.
 */
package com.bravito.epaylibrary;

import java.io.Serializable;

public class ZxSynoReturnBean implements Serializable{

	/**
	 * Fixed so that instances serialized earlier still deserialize after compatible field changes;
	 * changing it breaks that.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * EpayManager reads only this field and orderNo, which it sends on to CyberPay to start the
	 * payment; the other fields are carried but not used there.
	 */
	private String merId;// 商户号
	private String orderNo;// 订单号
	private String merJnlNo;// 商户流水号
	private String mershortnm;//商户简称
	/**
	 * Held as text, not parsed into a number.
	 */
	private String orderAmt;//订单金额
	private String supptCardType;// 允许使用的卡类型
	private String riskLevel; // 交易风险等级
	private String orderBnf; // 订单收货人
	private String merNote;// 商户备注
	private String reqReserved;//请求方保留域
	private String sysReserved;//系统保留域

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getMerJnlNo() {
		return merJnlNo;
	}

	public void setMerJnlNo(String merJnlNo) {
		this.merJnlNo = merJnlNo;
	}

	public String getMershortnm() {
		return mershortnm;
	}

	public void setMershortnm(String mershortnm) {
		this.mershortnm = mershortnm;
	}

	public String getOrderAmt() {
		return orderAmt;
	}

	public void setOrderAmt(String orderAmt) {
		this.orderAmt = orderAmt;
	}

	public String getSupptCardType() {
		return supptCardType;
	}

	public void setSupptCardType(String supptCardType) {
		this.supptCardType = supptCardType;
	}

	public String getRiskLevel() {
		return riskLevel;
	}

	public void setRiskLevel(String riskLevel) {
		this.riskLevel = riskLevel;
	}

	public String getOrderBnf() {
		return orderBnf;
	}

	public void setOrderBnf(String orderBnf) {
		this.orderBnf = orderBnf;
	}

	public String getMerNote() {
		return merNote;
	}

	public void setMerNote(String merNote) {
		this.merNote = merNote;
	}

	public String getReqReserved() {
		return reqReserved;
	}

	public void setReqReserved(String reqReserved) {
		this.reqReserved = reqReserved;
	}

	public String getSysReserved() {
		return sysReserved;
	}

	public void setSysReserved(String sysReserved) {
		this.sysReserved = sysReserved;
	}
}
