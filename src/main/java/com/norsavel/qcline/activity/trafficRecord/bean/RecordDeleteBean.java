/*
 * Holds the delete-record reply, of which only the status code is read.
 */
package com.norsavel.qcline.activity.trafficRecord.bean;

/**
 * 删除备案的返回（deleteRecord）。code 为 "1" 时已删除。
 */
public class RecordDeleteBean {
    private String code;

    public String getCode() {
        return code;
    }
}
