/*
 * Same shape as SBAAndroidJavaScript$1$1, except that it passes the constant 270 to
 * JniLib1567514378.cV; the constant is the only Java-side difference.
 */
package com.fenrevex.sdk;

import com.bangcle.andJni.JniLib1567514378;
import com.fenrevex.sdk.jsbridge.SBAWVJBResponseCallback;

class SBAAndroidJavaScript$1$2 implements SBAWVJBResponseCallback {
	final SBAAndroidJavaScript$1 this$1;

	SBAAndroidJavaScript$1$2(SBAAndroidJavaScript$1 owner) {
		this$1 = owner;
	}

	@Override
	public void callback(String resultData) {
		JniLib1567514378.cV(this, resultData, 270);
	}
}
