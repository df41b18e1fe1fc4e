/*
 * Response callback tied to SBAAndroidJavaScript$1 whose callback body is empty, so any reply
 * routed here is discarded.
 */
package com.fenrevex.sdk;

import com.fenrevex.sdk.jsbridge.SBAWVJBResponseCallback;

class SBAAndroidJavaScript$1$3 implements SBAWVJBResponseCallback {
	final SBAAndroidJavaScript$1 this$1;

	SBAAndroidJavaScript$1$3(SBAAndroidJavaScript$1 owner) {
		this$1 = owner;
	}

	@Override
	public void callback(String resultData) {
	}
}
