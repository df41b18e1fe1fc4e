package com.fenrevex.sdk;

import android.os.Handler;
import android.os.Message;

import com.bangcle.andJni.JniLib1567514378;

/**
 * The Handler held in SBAAndroidJavaScript.mHandler, which the callbacks SBAAndroidJavaScript$1$1..$1$3 refer to
 * (their this$1); its messages (REQUEST_OVER, SHOW_KEYBOARD, AUTH_CHECK) go to JniLib1567514378.
 */
class SBAAndroidJavaScript$1 extends Handler {
	final SBAAndroidJavaScript this$0;

	SBAAndroidJavaScript$1(SBAAndroidJavaScript owner) {
		this$0 = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		JniLib1567514378.cV(this, msg, 271);
	}
}
