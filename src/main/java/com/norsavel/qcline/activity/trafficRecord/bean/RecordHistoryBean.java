/*
 * Holds a response made of a string code, a string message and a nested data block, with plain
 * getters and setters that store and return values unchanged and check nothing. The data block,
 * DataBean, carries paging values kept as strings, a success flag and a list of MsgBean entries;
 * each entry is a flat record whose fields are typed either String or Object. Nothing is computed
 * or validated here, so any field never set reads as null, or false for the flag, and callers must
 * handle that themselves.
 */
package com.norsavel.qcline.activity.trafficRecord.bean;

import java.util.List;

public class RecordHistoryBean {


    /**
     * Kept as a String rather than a number, so callers compare it with equals on the exact text
     * and not numerically.
     */
    private String code;
    /**
     * Stays null until setData runs, so a chained call such as getData().getMsg() throws
     * NullPointerException on an instance whose data was never assigned.
     */
    private DataBean data;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created and filled without an enclosing RecordHistoryBean
     * instance.
     */
    public static class DataBean {
        /**
         * The page values and the total count are held as text; turning them into numbers needs
         * parsing, and Integer.parseInt throws NumberFormatException on null or non-digit text, so
         * callers should guard before doing arithmetic on them.
         */
        private String lastPageNumber;
        private String pageNumber;
        /**
         * Primitive boolean, so an instance whose flag was never set reports false and cannot be
         * told apart from one explicitly set to false.
         */
        private boolean success;
        private String totalRecordCount;
        /**
         * Null until setMsg is called; an empty list and a missing list are different states that
         * callers must check separately.
         */
        private List<MsgBean> msg;

        public String getLastPageNumber() {
            return lastPageNumber;
        }

        public void setLastPageNumber(String lastPageNumber) {
            this.lastPageNumber = lastPageNumber;
        }

        public String getPageNumber() {
            return pageNumber;
        }

        public void setPageNumber(String pageNumber) {
            this.pageNumber = pageNumber;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getTotalRecordCount() {
            return totalRecordCount;
        }

        public void setTotalRecordCount(String totalRecordCount) {
            this.totalRecordCount = totalRecordCount;
        }

        public List<MsgBean> getMsg() {
            return msg;
        }

        /**
         * Stores the caller's list reference as is, so later changes made through either the
         * caller's reference or getMsg are seen by both.
         */
        public void setMsg(List<MsgBean> msg) {
            this.msg = msg;
        }

        /**
         * Static nested record for one list entry, creatable without a DataBean instance; it holds
         * only getters and setters, with no equality or ordering of its own.
         */
        public static class MsgBean {
            /**
             * Fields typed Object accept a value of any type, so reading one needs an instanceof
             * check or a cast, and a cast to the wrong type throws ClassCastException at run time.
             */
            private Object bz1;
            private Object cllx;
            private Object clzl;
            private Object dadui;
            private Object destination;
            private Object dycs;
            private Object dysj;
            private Object fjlx;
            private Object gkdw;
            /**
             * The String-typed fields are the ones callers can read as text directly; each is null
             * until its setter runs.
             */
            private String hphm;
            private String hpzl;
            private String id;
            private Object lsh;
            private Object lstRoad;
            private Object lxdh;
            private String sfzmhm;
            private Object sfzmmc;
            private Object shbm;
            private Object ship;
            private Object shr;
            private Object shsj;
            private Object sqip;
            private Object sqlx;
            private Object sqr;
            private String sqsj;
            private Object syr;
            private Object syxz;
            private Object txlb;
            private String txzewm;
            private String txzqx;
            private String txzzl;
            private Object yshwmc;
            private String yxqq;
            private String yxqz;
            private Object yxtxsj;
            private String yy;
            private String zt;

            /**
             * Each getter returns the field as stored and each setter assigns the argument
             * unchanged, null included, so the record enforces no required fields.
             */
            public Object getBz1() {
                return bz1;
            }

            public void setBz1(Object bz1) {
                this.bz1 = bz1;
            }

            public Object getCllx() {
                return cllx;
            }

            public void setCllx(Object cllx) {
                this.cllx = cllx;
            }

            public Object getClzl() {
                return clzl;
            }

            public void setClzl(Object clzl) {
                this.clzl = clzl;
            }

            public Object getDadui() {
                return dadui;
            }

            public void setDadui(Object dadui) {
                this.dadui = dadui;
            }

            public Object getDestination() {
                return destination;
            }

            public void setDestination(Object destination) {
                this.destination = destination;
            }

            public Object getDycs() {
                return dycs;
            }

            public void setDycs(Object dycs) {
                this.dycs = dycs;
            }

            public Object getDysj() {
                return dysj;
            }

            public void setDysj(Object dysj) {
                this.dysj = dysj;
            }

            public Object getFjlx() {
                return fjlx;
            }

            public void setFjlx(Object fjlx) {
                this.fjlx = fjlx;
            }

            public Object getGkdw() {
                return gkdw;
            }

            public void setGkdw(Object gkdw) {
                this.gkdw = gkdw;
            }

            public String getHphm() {
                return hphm;
            }

            public void setHphm(String hphm) {
                this.hphm = hphm;
            }

            public String getHpzl() {
                return hpzl;
            }

            public void setHpzl(String hpzl) {
                this.hpzl = hpzl;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public Object getLsh() {
                return lsh;
            }

            public void setLsh(Object lsh) {
                this.lsh = lsh;
            }

            public Object getLstRoad() {
                return lstRoad;
            }

            public void setLstRoad(Object lstRoad) {
                this.lstRoad = lstRoad;
            }

            public Object getLxdh() {
                return lxdh;
            }

            public void setLxdh(Object lxdh) {
                this.lxdh = lxdh;
            }

            public String getSfzmhm() {
                return sfzmhm;
            }

            public void setSfzmhm(String sfzmhm) {
                this.sfzmhm = sfzmhm;
            }

            public Object getSfzmmc() {
                return sfzmmc;
            }

            public void setSfzmmc(Object sfzmmc) {
                this.sfzmmc = sfzmmc;
            }

            public Object getShbm() {
                return shbm;
            }

            public void setShbm(Object shbm) {
                this.shbm = shbm;
            }

            public Object getShip() {
                return ship;
            }

            public void setShip(Object ship) {
                this.ship = ship;
            }

            public Object getShr() {
                return shr;
            }

            public void setShr(Object shr) {
                this.shr = shr;
            }

            public Object getShsj() {
                return shsj;
            }

            public void setShsj(Object shsj) {
                this.shsj = shsj;
            }

            public Object getSqip() {
                return sqip;
            }

            public void setSqip(Object sqip) {
                this.sqip = sqip;
            }

            public Object getSqlx() {
                return sqlx;
            }

            public void setSqlx(Object sqlx) {
                this.sqlx = sqlx;
            }

            public Object getSqr() {
                return sqr;
            }

            public void setSqr(Object sqr) {
                this.sqr = sqr;
            }

            public String getSqsj() {
                return sqsj;
            }

            public void setSqsj(String sqsj) {
                this.sqsj = sqsj;
            }

            public Object getSyr() {
                return syr;
            }

            public void setSyr(Object syr) {
                this.syr = syr;
            }

            public Object getSyxz() {
                return syxz;
            }

            public void setSyxz(Object syxz) {
                this.syxz = syxz;
            }

            public Object getTxlb() {
                return txlb;
            }

            public void setTxlb(Object txlb) {
                this.txlb = txlb;
            }

            public String getTxzewm() {
                return txzewm;
            }

            public void setTxzewm(String txzewm) {
                this.txzewm = txzewm;
            }

            public String getTxzqx() {
                return txzqx;
            }

            public void setTxzqx(String txzqx) {
                this.txzqx = txzqx;
            }

            public String getTxzzl() {
                return txzzl;
            }

            public void setTxzzl(String txzzl) {
                this.txzzl = txzzl;
            }

            public Object getYshwmc() {
                return yshwmc;
            }

            public void setYshwmc(Object yshwmc) {
                this.yshwmc = yshwmc;
            }

            public String getYxqq() {
                return yxqq;
            }

            public void setYxqq(String yxqq) {
                this.yxqq = yxqq;
            }

            public String getYxqz() {
                return yxqz;
            }

            public void setYxqz(String yxqz) {
                this.yxqz = yxqz;
            }

            public Object getYxtxsj() {
                return yxtxsj;
            }

            public void setYxtxsj(Object yxtxsj) {
                this.yxtxsj = yxtxsj;
            }

            public String getYy() {
                return yy;
            }

            public void setYy(String yy) {
                this.yy = yy;
            }

            public String getZt() {
                return zt;
            }

            public void setZt(String zt) {
                this.zt = zt;
            }
        }
    }
}
