/*
 * Java side of a WebView JavaScript bridge: it keeps the context and the SBAWebViewJsBridge given
 * at construction, plus a Handler that receives work as Message codes. Most public methods pass
 * their arguments with a distinct constant to JniLib1567514378.cV; callAuthCheckHandler is the
 * only public method whose work is done in Java, wrapping a parameter map into a JSON message for
 * mHandler. The static accessors let the nested callback and handler classes reach the private
 * bridge, context and payment method.
 */
package com.fenrevex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.bangcle.andJni.JniLib1567514378;
import com.fenrevex.sdk.jsbridge.SBAWebViewJsBridge;

import java.util.HashMap;

public class SBAAndroidJavaScript {

	private final String TAG = "AndroidJavaScript";
	
	private Context mContxt;
	
	/**
	 * Message.what codes read by mHandler; callAuthCheckHandler is the sender of AUTH_CHECK here.
	 */
	public static final int REQUEST_OVER = 1001;
	public static final int SHOW_KEYBOARD = 1002;
	public static final int AUTH_CHECK = 1003;
	
	
	/**
	 * Placed as the pluginHeader of every auth-check message that callAuthCheckHandler builds.
	 */
	private JSONObject authCheckPluginHeader;
	
	private SBAWebViewJsBridge mJsBridge;
	
	public static String appId;
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
	 * object must be created on a thread that has one, usually the main thread. Its class is the
	 * piece SBAAndroidJavaScript$1, which the response callbacks $1$1..$1$3 refer to.
	 */
	public Handler mHandler = new SBAAndroidJavaScript$1(this);

	public SBAAndroidJavaScript(Context mContxt, SBAWebViewJsBridge mJsBridge) {
		this.mContxt = mContxt;
		this.mJsBridge = mJsBridge;
	}

	// 供内部回调类访问私有成员
	static SBAWebViewJsBridge access$000(SBAAndroidJavaScript javaScript) {
		return javaScript.mJsBridge;
	}

	static Context access$100(SBAAndroidJavaScript javaScript) {
		return javaScript.mContxt;
	}

	static void access$200(SBAAndroidJavaScript javaScript, String returnData) {
		javaScript.gotoWXPay(returnData);
	}


	public void showKeyBoard(final String jsStr, final SBAAndroidJavaScript javascript) {
		JniLib1567514378.cV(this, jsStr, javascript, 285);
	}
	
	
	public void doAuthCheck(final String authCheck) {
		JniLib1567514378.cV(this, authCheck, 282);
	}

	
	public void callKeyBoardtHandler(final String data) {
		JniLib1567514378.cV(this, data, 280);
	}
	
	
	public void callRequestHandler(final String appId) {
		JniLib1567514378.cV(this, appId, 281);
	}
	
	/**
	 * Builds {"pluginHeader": authCheckPluginHeader, "pluginBody": {...}} with one body entry per
	 * map key, so {uid=7} gives the body {"uid":"7"}. An empty map gives an empty pluginBody, and
	 * a null map throws NullPointerException at keySet.
	 */
	public void callAuthCheckHandler(HashMap<String, String> authParam) {
		JSONObject authCheckParam = new JSONObject();
		
		JSONObject pluginData = new JSONObject();
		
		for (String key : authParam.keySet()) {
			pluginData.put(key, authParam.get(key));
		}
		
		authCheckParam.put("pluginHeader", authCheckPluginHeader);
		authCheckParam.put("pluginBody", pluginData);
		
		// sendMessage only queues the JSON text; handleMessage runs later on the Handler's Looper
		// thread, not inside this call.
		Message msg = new Message();
		msg.what = AUTH_CHECK;
		msg.obj = authCheckParam.toString();
		mHandler.sendMessage(msg);
	}
	
	public void callJs() {
		JniLib1567514378.cV(this, 279);
	}
	
	public void request(final String data) {
		JniLib1567514378.cV(this, data, 284);
	}
	

	
	public void registerAllHandler() {
		JniLib1567514378.cV(this, 283);
	}
	
	
	/**
	 * The cL result is cast to String, so a result of any other type would throw
	 * ClassCastException here.
	 */
	private String getAppId() {
		return (String) JniLib1567514378.cL(this, 286);
	}

	
	private void gotoWXPay(String returnData) {
		JniLib1567514378.cV(this, returnData, 287);
	}
}
