/*
 * Holds the reply of either route endpoint: a String status code and the list of roads or
 * controlled sections under data.argument.
 */
package com.norsavel.qcline.activity.trafficRecord.bean;

import java.util.List;

/**
 * 路线列表。getRoad（常规路线）填 mc/dh，getPartOfRoad（管控路线）填 ldmc/lddh。
 */
public class RouteBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ArgumentBean> argument;

        public List<ArgumentBean> getArgument() {
            return argument;
        }

        /**
         * Each endpoint fills only its own pair of names and codes, so readers must use mc/dh or
         * ldmc/lddh to match the request they made.
         */
        public static class ArgumentBean {
            private String mc;//道路名称
            private String dh;//道路代号
            private String ldmc;//管控路段名称
            private String lddh;//管控路段代号

            public String getMc() {
                return mc;
            }

            public String getDh() {
                return dh;
            }

            public String getLdmc() {
                return ldmc;
            }

            public String getLddh() {
                return lddh;
            }
        }
    }
}
