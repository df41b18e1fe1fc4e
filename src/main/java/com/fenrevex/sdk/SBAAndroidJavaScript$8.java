/*
 * Keypad listener bound at construction to an owning SBAAndroidJavaScript, a plugin header JSON
 * and a second SBAAndroidJavaScript reference, none of which change afterwards. Both keypad
 * events, the final dismissal with its result, code, digests, flags and mac, and each typed
 * character with the current length, are forwarded with all their arguments to JniLib1567514378.cV
 * under the constants 277 and 278.
 */
package com.fenrevex.sdk;

import com.alibaba.fastjson.JSONObject;
import com.bangcle.andJni.JniLib1567514378;
import com.fenrevex.keyboard.FenrevexKeyPad;

class SBAAndroidJavaScript$8 implements FenrevexKeyPad.FenrevexKeyPadListener {
	final SBAAndroidJavaScript this$0;
	final JSONObject val$pluginHead;
	final SBAAndroidJavaScript val$javaScript;

	SBAAndroidJavaScript$8(SBAAndroidJavaScript owner, JSONObject pluginHead, SBAAndroidJavaScript javaScript) {
		this$0 = owner;
		val$pluginHead = pluginHead;
		val$javaScript = javaScript;
	}

	@Override
	public void dismiss(FenrevexKeyPad.DismissType dismissType, String result,
			int responseCode, String md5Txt, String mdsTxt, boolean constrainRet, 
			boolean maliceAppRis, String mac) {
		JniLib1567514378.cV(this, dismissType, result, responseCode, md5Txt, mdsTxt, constrainRet,
				maliceAppRis, mac, 277);
	}

	/**
	 * Runs per keystroke, so anything done in the forwarded call repeats for every character
	 * typed.
	 */
	@Override
	public void inputChar(String result, int length) {
		JniLib1567514378.cV(this, result, length, 278);
	}
}
