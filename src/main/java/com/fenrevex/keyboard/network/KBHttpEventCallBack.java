/*
 * Callback contract for KBHttpClient requests. httpTaskId carries the id given with the request,
 * so one callback can serve several requests.
 */
package com.fenrevex.keyboard.network;

/**
 * KBHttpClient 请求的回调
 */
public interface KBHttpEventCallBack {

    /** 失败原因 */
    enum HttpRetId {
        EHttpResTimerOut, EHttpNotFound, EHttpResFailed, EHttpNotNet
    }

    void onHttpSuccess(int httpTaskId, Object responseObj);

    void onHttpFail(int httpTaskId, HttpRetId retId, String errMsg);

    void OnHttpReceived(int httpTaskId, int downLoadLen, int totalLen);
}
