/*
 * Gson target for one page of appointment records: a code, then data holding this page's content
 * list and totalElements, the count across all pages. CarMarkeRecordtList appends each content
 * list and compares the accumulated size with totalElements to decide whether more pages remain.
 * Each record nests the merchandise, with its merchant's name and address, and the coupon for the
 * appointment.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

import java.util.List;

/**
 * vshop/findAVAList.do 的返回：一页审车预约记录。code 为 "1" 时成功。
 */
public class MarketRecordListBean {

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
        /**
         * This is the total over all pages, not this page's size. It is 0 when missing, which ends
         * paging after the first response.
         */
        private int totalElements;

        public List<ContentBean> getContent() {
            return content;
        }

        public int getTotalElements() {
            return totalElements;
        }

        public static class ContentBean {
            /**
             * 预约单的唯一编号，评价时作为 auditVehicleAppointment.id 提交。
             */
            private long id;
            /**
             * Times stay as the server's strings and are not parsed here.
             */
            private String appointmentTime;
            private String createDate;
            /**
             * "NO_COMMENT" 表示未评价。
             */
            private String isCommented;
            /**
             * The navigation tap reads merchandise.fromMerchant.address, so each record needs both
             * nested objects.
             */
            private MerchandiseBean merchandise;
            private CouponBean coupon;

            public long getId() {
                return id;
            }

            public String getAppointmentTime() {
                return appointmentTime;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getIsCommented() {
                return isCommented;
            }

            public MerchandiseBean getMerchandise() {
                return merchandise;
            }

            public CouponBean getCoupon() {
                return coupon;
            }

            public static class MerchandiseBean {
                private int merchandiseId;
                private FromMerchantBean fromMerchant;

                public int getMerchandiseId() {
                    return merchandiseId;
                }

                public FromMerchantBean getFromMerchant() {
                    return fromMerchant;
                }

                public static class FromMerchantBean {
                    private String merchantName;
                    private String address;

                    public String getMerchantName() {
                        return merchantName;
                    }

                    public String getAddress() {
                        return address;
                    }
                }
            }

            /**
             * 预约所得的优惠券："未使用" 时服务尚未完成，不能评价。customer 是积分商城的用户编号。
             */
            public static class CouponBean {
                private String couponStatus;
                private long customer;

                public String getCouponStatus() {
                    return couponStatus;
                }

                public long getCustomer() {
                    return customer;
                }
            }
        }
    }
}
