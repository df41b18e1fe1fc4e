/*
 * Gson target for one page of service reviews, wrapped in a one-element data list. That entry
 * holds the review content and the total count across pages. Each review nests its reviewer in
 * commentCustomer.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

import java.util.List;

/**
 * vshop/findComment.do 的返回：data 只有一个元素，即所请求的那一页评价。
 */
public class ServiceRemarkListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private List<ContentBean> content;
        /**
         * This is the total across all pages, not the size of this page.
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
             * Null when the review has no photo key.
             */
            private List<String> commentImgUrlList;
            /**
             * 字符串形式的分数，如 "4.0"。
             */
            private String environmentScore;
            /**
             * A JSON number here, unlike the string environmentScore, so the two scores need
             * different handling.
             */
            private double serviceScore;
            private String details;
            private String createDate;
            /**
             * 1 为匿名评价，0 为实名。
             */
            private int anonymous;
            /**
             * Null when the key is absent, so reading trueName needs a null check.
             */
            private CommentCustomerBean commentCustomer;

            public List<String> getCommentImgUrlList() {
                return commentImgUrlList;
            }

            public String getEnvironmentScore() {
                return environmentScore;
            }

            public double getServiceScore() {
                return serviceScore;
            }

            public String getDetails() {
                return details;
            }

            public String getCreateDate() {
                return createDate;
            }

            public int getAnonymous() {
                return anonymous;
            }

            public CommentCustomerBean getCommentCustomer() {
                return commentCustomer;
            }

            public static class CommentCustomerBean {
                private String trueName;

                public String getTrueName() {
                    return trueName;
                }
            }
        }
    }
}
