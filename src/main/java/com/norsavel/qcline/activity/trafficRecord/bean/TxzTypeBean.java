package com.norsavel.qcline.activity.trafficRecord.bean;

/**
 * 通行备案种类列表（getCodeList/txzzlw）：与号牌种类列表同一形式。code 为 "1" 时成功。
 */
public class TxzTypeBean extends NumberBean {
}
