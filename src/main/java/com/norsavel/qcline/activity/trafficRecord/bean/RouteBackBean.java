/*
 * Holds one route picked on the route page; of its fields only the road name is mapped.
 */
package com.norsavel.qcline.activity.trafficRecord.bean;

/**
 * 路线选择页返回的一条路线：{"mc":道路名称,"dh":道路代号,"postion":位置}。只读取 mc。
 */
public class RouteBackBean {
    private String mc;

    public String getMc() {
        return mc;
    }
}
