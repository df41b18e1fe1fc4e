/*
 * Gson fills these fields by name through reflection. The classes expose getters only and have no
 * setters.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

import java.util.List;

/**
 * vshop/findMerchantList.do 的返回：商户列表。distance 以米计。
 */
public class CarMarketListBean {

    /**
     * Null when the response has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int merchantId;
        private String merchantName;
        /**
         * score and distance default to 0 when their keys are absent, so a missing value looks the
         * same as a real zero.
         */
        private float score;
        private String address;
        private double distance;
        private String doorHeaderImgUrl;
        private String couponNames;
        private String characteristicService;
        private String merchantLabel;
        private String contactPhone;
        /**
         * Opening hours stay as the server's strings and are not parsed here.
         */
        private String hoursStart;
        private String hoursEnd;
        /**
         * 不营业的星期，如 "7" 或 "6,7"；每天营业时为 null。
         */
        private String noBusinessDay;
        /**
         * Null when the key is absent.
         */
        private List<String> normalImgUrlList;

        public int getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public float getScore() {
            return score;
        }

        public String getAddress() {
            return address;
        }

        public double getDistance() {
            return distance;
        }

        public String getDoorHeaderImgUrl() {
            return doorHeaderImgUrl;
        }

        public String getCouponNames() {
            return couponNames;
        }

        public String getCharacteristicService() {
            return characteristicService;
        }

        public String getMerchantLabel() {
            return merchantLabel;
        }

        public String getContactPhone() {
            return contactPhone;
        }

        public String getHoursStart() {
            return hoursStart;
        }

        public String getHoursEnd() {
            return hoursEnd;
        }

        public String getNoBusinessDay() {
            return noBusinessDay;
        }

        public List<String> getNormalImgUrlList() {
            return normalImgUrlList;
        }
    }
}
