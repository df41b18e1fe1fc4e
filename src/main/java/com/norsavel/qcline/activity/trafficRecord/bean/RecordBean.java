package com.norsavel.qcline.activity.trafficRecord.bean;

/**
 * Plain holder with public fields only. Every field is a String with no checks, so any of them may
 * be null.
 */
public class RecordBean {
    public String recordId;//id
    public String recordDate;//申请日期
    public String recordType;//通行备案种类
    public String hphp;//号牌号码
    public String hpzl;//号牌种类

    public String jbrsjhm;//经办人手机号码
    public String sfzh;//身份证号
    public String typeName;//通行备案种类名称
    public String txlx;//常规路线
    public String txzzl;//通行证种类（同 typeName）
    public String hwmc;//货物或者客票名称
    public String createDate;//创建时间
    public String endDate;//终结时间
    public String baqx;//备案期限（天）
    public String gklx;//管控路线
    public String operatingLicense;//营运证照片

    public String driverLicense;//行驶证照片
}
