/*
 * Gson target for the booking-time response. It holds a list of date entries, each with its own
 * list of time slots, and both levels carry their text in value.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

import java.util.List;

/**
 * vshop/getAppointmentTime.do 的返回：可预约的日期，每个日期带它的时间段。code 为 "1" 时成功。
 */
public class MarketBookTimeBean {

    private String code;
    private String message;
    /**
     * Null when the key is absent.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String value;
        /**
         * Each slot is a separate object holding one value string.
         */
        private List<TimeListMapBean> timeListMap;

        public String getValue() {
            return value;
        }

        public List<TimeListMapBean> getTimeListMap() {
            return timeListMap;
        }

        public static class TimeListMapBean {
            private String value;

            public String getValue() {
                return value;
            }
        }
    }
}
