/*
 * Gson target for one permit filing detail, nested as data.msg. Every field of the filing is a raw
 * string from the server.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

/**
 * 通行证备案详情的返回（trafficRecord/BeiAnRecordDetail 使用）：code 为 "1" 时 data.msg 是那一条备案。
 */
public class RecordDetailBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the response has no msg key, so check code before reading it.
         */
        private MsgBean msg;

        public MsgBean getMsg() {
            return msg;
        }

        public static class MsgBean {
            /**
             * 号牌种类与通行证种类以三位代码开头，显示时去掉这三位。
             */
            private String hpzl;
            /**
             * The display text is substring(3). For example, a six-character value shows as its
             * last three characters.
             */
            private String txzzl;
            private String hphm;
            private String txzqx;
            private String sqlx;
            private String fjlx;
            /**
             * yyxqq and yxqz stay as strings, and nothing here parses or orders them.
             */
            private String yxqq;
            private String yxqz;
            private String sqsj;
            private String sqr;

            public String getHpzl() {
                return hpzl;
            }

            public String getTxzzl() {
                return txzzl;
            }

            public String getHphm() {
                return hphm;
            }

            public String getTxzqx() {
                return txzqx;
            }

            public String getSqlx() {
                return sqlx;
            }

            public String getFjlx() {
                return fjlx;
            }

            public String getYxqq() {
                return yxqq;
            }

            public String getYxqz() {
                return yxqz;
            }

            public String getSqsj() {
                return sqsj;
            }

            public String getSqr() {
                return sqr;
            }
        }
    }
}
