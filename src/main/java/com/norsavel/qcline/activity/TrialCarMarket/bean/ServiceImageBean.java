/*
 * Gson target that reduces the image response to its code and a list of objects, each wrapping one
 * url.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

import java.util.List;

/**
 * vshop/getMerchantImage.do 的返回：服务的图片地址。code 为 "1" 时成功。
 */
public class ServiceImageBean {

    private String code;
    /**
     * Null when the key is absent, and an empty list when there are no images.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
