/*
 * Gson target for one merchant's service list, holding each service's display fields and the
 * nested commodity given with a booking.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

import java.util.List;

/**
 * vshop/findMerchandiseList.do 的返回：一个商户的服务（商品）列表。
 */
public class MarketServiceBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int merchandiseId;
        private String merchandiseName;
        private String describe;
        /**
         * Numeric fields default to 0 when their keys are absent.
         */
        private int appointmentTotal;
        private String posterImageUrl;
        /**
         * 价格为字符串，如 "120.00"。
         */
        private String originalPrice;
        /**
         * Kept as a string like originalPrice, so arithmetic needs parsing first, for example with
         * BigDecimal.
         */
        private String favorablePrice;
        /**
         * A double here, while CarMarketListBean keeps its score as a float.
         */
        private double score;
        /**
         * Null when the key is absent.
         */
        private CommodityBean commodity;

        public int getMerchandiseId() {
            return merchandiseId;
        }

        public String getMerchandiseName() {
            return merchandiseName;
        }

        public String getDescribe() {
            return describe;
        }

        public int getAppointmentTotal() {
            return appointmentTotal;
        }

        public String getPosterImageUrl() {
            return posterImageUrl;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getFavorablePrice() {
            return favorablePrice;
        }

        public double getScore() {
            return score;
        }

        public CommodityBean getCommodity() {
            return commodity;
        }

        /**
         * 预约后赠送的积分商城商品（优惠券）。
         */
        public static class CommodityBean {
            private int commodityId;
            private String commodityName;

            public int getCommodityId() {
                return commodityId;
            }

            public String getCommodityName() {
                return commodityName;
            }
        }
    }
}
