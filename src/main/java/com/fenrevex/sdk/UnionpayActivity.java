/*
 * Turns an incoming intent into a FenrevexSDK payment. It reads the extras, pulls url, opid and
 * reqData from the url extra's query, builds the header and data maps, calls FenrevexSDK.initPay
 * and then FenrevexSDK.show, and closes itself. On any failure it closes without starting a
 * payment.
 */
package com.fenrevex.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class UnionpayActivity extends Activity {

	private View root;
	private String title = "";
	private String url = "";
	private String customID = "";
	private String bankID = "";
	private int envir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		root = LayoutInflater.from(this).inflate(R.layout.activity_fenrevex, null);
		setContentView(root);

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		customID = getIntent().getStringExtra("customID");
		envir = getIntent().getIntExtra("envir", 0);
		bankID = getIntent().getStringExtra("bankID");

		if (TextUtils.isEmpty(url)) {
			this.finish();
			return;
		}
		// 初始化
		String payUrl = getValueByName(url, "url");
		// Each value comes back exactly as written in the query, without URL decoding.
		String opId = getValueByName(url, "opid");
		String reqData = getValueByName(url, "reqData");

		try {
			// reqData must parse as a JSON object; a parse error, or a non-numeric bankID reaching
			// parseInt, lands in the catch, which closes the activity.
			JSONObject json = new JSONObject(reqData);
			HashMap<String, String> withHead = new HashMap<String, String>();
			withHead.put("opId", opId);
			// The header carries rqId "Z6", while initPay puts the "B2" passed below into the
			// URL's query.
			withHead.put("rqId", "Z6");
			withHead.put("bkId", bankID);
			// Seventeen digits from year to milliseconds; initPay puts this entry after its own
			// stime, so this one wins.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			String stime = df.format(new Date());
			withHead.put("stime", stime);
			HashMap<String, String> withData = new HashMap<String, String>();
			withData.put("thirdCstNo", customID);
			withData.put("dTyp", "02");
			withData.put("NFCFlag", "0");
			// 参数组装
			Iterator<String> keys = json.keys();
			// The JSON keys are copied after the defaults, so reqData can override thirdCstNo,
			// dTyp and NFCFlag.
			while (keys.hasNext()) {
				String key = keys.next();
				withData.put(key, json.optString(key));
			}
			
			FenrevexSDK.initPay(this, Integer.parseInt(bankID), envir, payUrl, "B2", withHead, withData, null);
			FenrevexSDK.show(this, title);
			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}

	public static String getValueByName(String url, String name) {

		// With no '?', indexOf returns -1, so the whole string is treated as the query.
		String query = url.substring(url.indexOf("?") + 1);
		String[] params = query.split("&");
		String value = "";
		for (String param : params) {
			// Only the first matching pair counts, and "" is returned if none matches; for
			// example, "x?url=a&opid=7" with "opid" gives "7", and a value containing '&' is cut
			// off there.
			if (param.startsWith(name + "=")) {
				value = param.substring(name.length() + 1);
				break;
			}
		}
		return value;
	}

}
