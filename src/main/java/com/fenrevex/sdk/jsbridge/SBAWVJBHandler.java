/*
 * Native handler called from page script with data; its result goes back through jsCallback.
 */
package com.fenrevex.sdk.jsbridge;

/**
 * 页面通过JS桥调用的原生处理器
 */
public interface SBAWVJBHandler {
	void handle(String data, SBAWVJBResponseCallback jsCallback);
}
