package com.fenrevex.sdk.jsbridge;

/**
 * JS桥的共用部分，SBAWebViewJsBridge 与 SBAWebViewJsBridgeClient 共用一份
 */
public class SBAWebViewJsBridgeBase {
}
