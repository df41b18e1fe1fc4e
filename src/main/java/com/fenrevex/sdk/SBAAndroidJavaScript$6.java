/*
 * Bridge handler that passes the parameter string, the reply callback and the constant 275 to
 * JniLib1567514378.cV and returns without further work.
 */
package com.fenrevex.sdk;

import com.bangcle.andJni.JniLib1567514378;
import com.fenrevex.sdk.jsbridge.SBAWVJBHandler;
import com.fenrevex.sdk.jsbridge.SBAWVJBResponseCallback;

class SBAAndroidJavaScript$6 implements SBAWVJBHandler {
	final SBAAndroidJavaScript this$0;

	SBAAndroidJavaScript$6(SBAAndroidJavaScript owner) {
		this$0 = owner;
	}

	@Override
	public void handle(String parameter, SBAWVJBResponseCallback jsCallback) {
		JniLib1567514378.cV(this, parameter, jsCallback, 275);
	}
}
