package com.norsavel.qcline.activity.trafficRecord.bean;

import java.util.List;

/**
 * 通行证期限（getCodeList/txzqx）。第一项的 description 是可选的最长天数。
 */
public class TxzDurationBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CodelistBean> codelist;

        public List<CodelistBean> getCodelist() {
            return codelist;
        }

        public static class CodelistBean {
            /**
             * The longest term in days. An int, because it is compared with a loop counter.
             */
            private int description;

            public int getDescription() {
                return description;
            }
        }
    }
}
