/*
 * Holds the vehicle type list reply: a String status code and a list of entries, of which only the
 * description text is kept.
 */
package com.norsavel.qcline.activity.trafficRecord.bean;

import java.util.List;

/**
 * 车辆类型列表（getCodeList/cllx）。code 为 "1" 时成功；只读取各项的 description。
 */
public class CarTypeBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CodelistBean> codelist;

        public List<CodelistBean> getCodelist() {
            return codelist;
        }

        /**
         * Entries carry no code here, so a vehicle type is known only by its description.
         */
        public static class CodelistBean {
            private String description;

            public String getDescription() {
                return description;
            }
        }
    }
}
