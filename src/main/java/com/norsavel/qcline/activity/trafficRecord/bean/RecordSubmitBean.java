/*
 * Holds the reply to saving or submitting a traffic record: a String status code, a message
 * explaining a refusal, and the stored record. DataBean keeps every record field as a String. It
 * is also the base of RecordListBean's list item, so a field added here appears on list rows too.
 */
package com.norsavel.qcline.activity.trafficRecord.bean;

/**
 * 保存或提交备案（createRecord）的返回：code 为 "1" 时 data 是保存后的整条备案，否则 message 说明原因。
 */
public class RecordSubmitBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The stored record. A field the record does not have yet is null.
     */
    public static class DataBean {
        /**
         * Every field is text, including the term and the dates, so the server's exact strings are
         * kept and any arithmetic needs parsing first.
         */
        private String hphm;//号牌号码
        private String recordId;//备案id
        private String typeName;//通行备案种类名称
        private String createDate;//创建时间
        private String recordDate;//申请日期
        private String lxdh;//经办人电话
        private String sfzhm;//身份证号
        private String goodsName;//货物名称
        private String recordType;//通行备案种类
        private String driverLicense;//行驶证照片
        private String operatingLicense;//营运证照片
        private String hpzl;//号牌种类
        /**
         * A day count as text, while TxzDurationBean gives the longest allowed term as an int, so
         * comparing the two needs a parse.
         */
        private String recordTerm;//备案期限（天）
        private String endDate;//有效期止
        private String controlName;//管控路线
        private String routineName;//常规路线

        public String getHphm() {
            return hphm;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public String getLxdh() {
            return lxdh;
        }

        public String getSfzhm() {
            return sfzhm;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getRecordType() {
            return recordType;
        }

        public String getDriverLicense() {
            return driverLicense;
        }

        public String getOperatingLicense() {
            return operatingLicense;
        }

        public String getHpzl() {
            return hpzl;
        }

        public String getRecordTerm() {
            return recordTerm;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getControlName() {
            return controlName;
        }

        public String getRoutineName() {
            return routineName;
        }
    }
}
