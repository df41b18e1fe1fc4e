/*
 * Hosts a payment web page in a fragment activity that is set up through static fields before the
 * activity starts. initPay builds a JSON message with a reqHead (the public header, bank ID, time
 * and the caller's header entries) and a reqData (the caller's data entries), encrypts it and
 * stores it as a query string in param_url, then sets initSuccess. onCreate reads that shared
 * static state: it initialises the keypad, inflates the layout found by package name, and places
 * an SBAWebFragment in webview_container. initPay must therefore run first in the same process, or
 * onCreate shows a toast and stops before adding any fragment.
 */
package com.fenrevex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bangcle.andJni.JniLib1567514378;
import com.fenrevex.keyboard.BankConfigInterface;
import com.fenrevex.keyboard.KBMResource;
import com.fenrevex.keyboard.KBPublicReqHead;
import com.fenrevex.keyboard.FenrevexKeyPad;
import com.fenrevex.keyboard.network.KBHttpEventCallBack;
import com.fenrevex.sdk.utils.SBACommon;
import com.fenrevex.sdk.wxapi.IPayResultCallback;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class FenrevexSDK extends FragmentActivity implements
		SBAWebFragment.WebFragmentDelegate, BankConfigInterface {
	private Context mContext;
	// Static, so it persists across activity instances; here only initPay sets it, and onCreate
	// builds no fragment while it is false.
	private static boolean initSuccess = false;
	private SBAWebFragment mFragment;
	private static final String BASE_WEB_PATH = "https://203.0.113.10:5802/ArtFinance/dbankh5/entrust/web/";
	public static String mPkgName;
	public static final int RequestCode_PAY = 8008;
	public static int mBankID;
	private static String action_IC_check = "";
	private static String action_fingerprint_check = "";
	// Holds the request URL, "?rqId=", the rqId, "&jsonData=" and the encrypted message; onCreate
	// prefixes it with a base path.
	private static String param_url = "";
	// Passed to the keypad; in initPay the value 2016 alone turns encryptJSon's boolean argument
	// to true.
	private static int mEnvir = 0;
	// Set true by initPay; onCreate uses it to choose between SBACommon.getBaseUrl(mBankID) and
	// BASE_WEB_PATH, and passes it to initKeypad.
	private static boolean isPay = false;
	public static IPayResultCallback mIPayResultCallback;
	public static final int IC_RequestCode = 9009;
	public static boolean isCloudPay = false;
	private final String TAG = "FenrevexActivity";
	private final int SSL_ERROR = 1001;
	private final int MSG_SHOW_TOAST = 1002;
	private final int MSG_LOAD_URL = 1003;
	// The cloud-pay branch of onCreate loads this URL instead of param_url.
	public String urlWillLoad = "";

	/**
	 * 初始化支付参数
	 * 
	 * @param context
	 *            活动
	 * @param bankID
	 *            银行号
	 * @param envir
	 *            环境标志
	 * @param orignalurl
	 *            请求地址
	 * @param rqId
	 *            请求号
	 * @param withHead
	 *            追加到公共报文头的参数
	 * @param withData
	 *            报文主体数据参数
	 * @param callback
	 *            支付结果回调
	 */
	public static void initPay(Activity context, int bankID, int envir,
			String orignalurl, String rqId, HashMap<String, String> withHead,
			HashMap<String, String> withData, IPayResultCallback callback) {
		// The static fields are written before any JSON work, so after a JSONException the
		// package, bank, environment, isPay and callback keep their new values while initSuccess
		// becomes false.
		try {
			mPkgName = context.getPackageName();
			mBankID = bankID;
			mEnvir = envir;
			isPay = true;
			mIPayResultCallback = callback;
			JSONObject jsonObject = new JSONObject();
			JSONObject reqHead = KBPublicReqHead.getPublicParameter(context);
			reqHead.put("bkId", String.valueOf(bankID));
			reqHead.put("stime", SBACommon.getStime());
			// These entries are put after bkId and stime, so a caller key with the same name
			// replaces them; a null map throws NullPointerException, which the catch does not
			// handle.
			for (String key : withHead.keySet()) { // 将第三方的交易头参数添加到公共报文头中
				reqHead.put(key, withHead.get(key));
			}
			jsonObject.put("reqHead", reqHead);
			JSONObject reqdata = new JSONObject();
			for (String key : withData.keySet()) { // 将第三方的数据参数添加到报文主体数据中
				reqdata.put(key, withData.get(key));
			}
			jsonObject.put("reqData", reqdata);
			String params = jsonObject.toString();
			params = SBACommon.encryptJSon(context,FenrevexSDK.mEnvir == 2016, params);
			// For example, orignalurl "a/b" and rqId "B2" give "a/b?rqId=B2&jsonData=" followed by
			// the encrypted text.
			String token_channel_key = "?" + "rqId="+rqId+"&" + "jsonData=";
			param_url = orignalurl + token_channel_key + params;
			initSuccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
			initSuccess = false;
		}
	}

	/**
	 * 设置标题栏
	 */
	public void setTilte(String text) {
		// The layout ID is found by name in mPkgName's resources, so mPkgName must already be set.
		RelativeLayout rl_title = (RelativeLayout) this.findViewById(KBMResource
				.getIdByName(mPkgName, "id", "title_layout"));
		rl_title.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) rl_title.findViewById(R.id.child_title_tv_title);
		tv_title.setText(text);
		LinearLayout ll_close = (LinearLayout) rl_title
				.findViewById(R.id.child_title_btn_left);
		ll_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JniLib1567514378.cV(this, v, 311);
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JniLib1567514378.cV(this, msg, 310);
		}
	};

	class MyHttpEventCallBack implements KBHttpEventCallBack {

		public MyHttpEventCallBack() {
		}

		@Override
		public void onHttpSuccess(int requestId, Object rspBodyInfo) {
			JniLib1567514378.cV(this, requestId, rspBodyInfo, 314);
		}

		@Override
		public void onHttpFail(int requestId, KBHttpEventCallBack.HttpRetId arg1, String strErrMsg) {
			JniLib1567514378.cV(this, requestId, arg1, strErrMsg, 313);
		}

		@Override
		public void OnHttpReceived(int arg0, int arg1, int arg2) {
			JniLib1567514378.cV(this, arg0, arg1, arg2, 312);
		}
	}

	/**
	 * 初始化参数
	 */
	public static void init(Activity context, int bankID, int envir,
			String url) {
		JniLib1567514378.cV(context, bankID, envir, url, 321);
	}

	public static void show(Context context, String url) {
		JniLib1567514378.cV(context, url, 326);
	}

	public static void show(Context context) {
		JniLib1567514378.cV(context, 325);
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=FenrevexSDK.this;
		// The result picks the branch: cloud pay loads urlWillLoad with isPay forced to false for
		// the keypad, while the other branch builds the URL from param_url.
		isCloudPay = evokeBySDK();
		if (isCloudPay) {
			// Only this branch checks for an empty package name; the other branch passes mPkgName
			// on to the resource lookups unchecked.
			if (mPkgName == null || "".equals(mPkgName)) {
				Toast.makeText(mContext, "初始化有误，包名为空！", Toast.LENGTH_LONG).show();
				return;
			}
			FenrevexKeyPad.getInstance().initKeypad(FenrevexSDK.this, mBankID,
					mPkgName, mEnvir, false);

			setContentView(KBMResource.getIdByName(mPkgName, "layout","activity_fenrevex"));
			if (!initSuccess) {
				Toast.makeText(mContext, "尚未进行初始化！", Toast.LENGTH_LONG).show();
				return;
			}
			mFragment = SBAWebFragment.newInstance(urlWillLoad, mPkgName);
			mFragment.setDelegate(this);
			// Web contents debugging is turned on only on KitKat or later and only for debuggable
			// builds.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
					&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				Log.i("Your app", "Enabling web debugging");
				WebView.setWebContentsDebuggingEnabled(true);
			}
		} else {
			FenrevexKeyPad.getInstance().initKeypad(FenrevexSDK.this, mBankID,
					mPkgName, mEnvir, isPay);

			setContentView(KBMResource.getIdByName(mPkgName, "layout","activity_fenrevex"));
			if (!initSuccess) {
				Toast.makeText(mContext, "尚未进行初始化！", Toast.LENGTH_LONG).show();
				return;
			}
			String title = getIntent().getStringExtra("title"); // 设置标题栏标题
			if (!StringUtils.isEmpty(title)) {
				setTilte(title);
			}
			// With isPay true, the URL is the bank's base URL from SBACommon.getBaseUrl followed
			// by param_url; without it, BASE_WEB_PATH is used.
			mFragment = SBAWebFragment.newInstance((isPay?SBACommon.getBaseUrl(mBankID):BASE_WEB_PATH) + param_url, mPkgName);
			mFragment.setDelegate(this);
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		// The fragment is tagged with this class's name and replaces whatever is in the container.
		transaction.replace(KBMResource.getIdByName(mPkgName, "id","webview_container"), mFragment, getClass().getName());
		// Allowing state loss lets the commit go through even if the activity's state has already
		// been saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		JniLib1567514378.cV(this, 316);
	}
    
    public static String getFingerprintAction() {
		return (String) JniLib1567514378.cL(319);
    }
    
    public static String getICAction() {
		return (String) JniLib1567514378.cL(320);
    }

	public static void setFingerprintAction(String action) {
		JniLib1567514378.cV(action, 323);
		}

	public static void setICAction(String action) {
		JniLib1567514378.cV(action, 324);
		}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		JniLib1567514378.cV(this, requestCode, resultCode, data, 315);
	}
	
	private boolean evokeBySDK() {
		return JniLib1567514378.cZ(this, 318);
	}

	@Override
	public boolean shouldInterceptWebViewRequest(WebView mWebView, String mUrl) {
		return JniLib1567514378.cZ(this, mWebView, mUrl, 317);
	}

	private void parseSdkEvoke(Uri sdkuri) {
		JniLib1567514378.cV(this, sdkuri, 322);
	}
	
	public static void showCloudPay(Context context, String url) {
		JniLib1567514378.cV(context, url, 327);
	}
	
	public static void showForResult(Activity payActi) {
		JniLib1567514378.cV(payActi, 328);
    }
}
