package com.norsavel.qcline.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 取值工具。None of these throws a checked exception: a missing key reads as "" or 0, and
 * text that does not parse reads as an empty object.
 */
public class JsonUtils {

	/** The value as text, or the literal "" when the key is missing or null. */
	public static String getStringValue(String key, JSONObject json) {
		if (json == null || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/** getStringValue on the object that jsonString holds. */
	public static String getStringValueFromJsonString(String key, String jsonString) {
		return getStringValue(key, stringToJson(jsonString));
	}

	/** A number or a numeric string; 0 when the key is missing or the value is not a number. */
	public static double getDoubleValue(String key, JSONObject json) {
		if (json == null) {
			return 0;
		}
		return json.optDouble(key, 0);
	}

	/** The object that str holds, or an empty object when str is null or not an object. */
	public static JSONObject stringToJson(String str) {
		if (str == null) {
			return new JSONObject();
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	/** A new array: the items of first, then those of second. */
	public static JSONArray joinJSONArray(JSONArray first, JSONArray second) {
		JSONArray joined = new JSONArray();
		for (int i = 0; i < first.length(); i++) {
			joined.put(first.opt(i));
		}
		for (int i = 0; i < second.length(); i++) {
			joined.put(second.opt(i));
		}
		return joined;
	}
}
