package com.norsavel.qcline.activity.trafficRecord.bean;

import java.util.List;

/**
 * 我的备案列表一页（recordList/{page}/{size}/{userId}）。code 为 "1" 时 data.content 是本页的备案，data.totalElements 是备案总数。
 */
public class RecordListBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ContentBean> content;
        private int totalElements;

        public List<ContentBean> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }

        /**
         * One record: the fields of a saved record, plus isSubmit, "0" for a draft and "1" once submitted.
         */
        public static class ContentBean extends RecordSubmitBean.DataBean {
            private String isSubmit;//是否已提交

            public String getIsSubmit() {
                return isSubmit;
            }
        }
    }
}
