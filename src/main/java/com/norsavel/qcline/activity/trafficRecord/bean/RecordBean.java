package com.norsavel.qcline.activity.trafficRecord.bean;

/**
 * Plain holder with public fields only. Every field is a String with no checks, so any of them may
 * be null.
 */
public class RecordBean {
    public String recordId;//id
    public String recordDate;//操作时间
    public String recordType;//操作类型
    public String hphp;//号牌号码
    public String hpzl;//号牌种类

    public String jbrsjhm;//经办人手机号码
    public String sfzh;//身份证号
    public String typeName;//业务类型名称
    public String txlx;//通行证照类型
    public String txzzl;
    public String hwmc;//货物或者客票名称
    public String createDate;//生效时间
    public String endDate;//终结时间
    public String baqx;//办理区县
    public String gklx;//策略类型
    public String operatingLicense;//营运证

    public String driverLicense;//驾驶证
}
