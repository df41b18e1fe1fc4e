/*
 * Holds the plate type list reply: a String status code and entries that pair a plate type code
 * with its description. TxzTypeBean reuses this shape for record types.
 */
package com.norsavel.qcline.activity.trafficRecord.bean;

import java.util.List;

/**
 * 号牌种类列表（getCodeList/hpzl）。code 为 "1" 时成功。
 */
public class NumberBean {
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
         * One entry: a code and its display text.
         */
        public static class CodelistBean {
            /**
             * A String, so that equals matches codes such as "02".
             */
            private String code;
            private String description;

            public String getCode() {
                return code;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
