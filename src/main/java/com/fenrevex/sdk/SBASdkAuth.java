/*
 * Static entry points for an auth request. initAuthEnvir takes an environment number and
 * requestThirdPartEntry takes the activity, app id, token, mobile number and a
 * KBHttpEventCallBack; each hands all of its arguments to JniLib1567514378.cV. The private header
 * builder calls cL and casts the result to String.
 */
package com.fenrevex.sdk;

import android.app.Activity;

import com.bangcle.andJni.JniLib1567514378;
import com.fenrevex.keyboard.network.KBHttpEventCallBack;

public class SBASdkAuth {
	
	public static final int RequestID_Auth = 9009;
	
	private static String urlAuth = "";
	
	private static String getThirdPartEntryReqHead(Activity this_ctxt, String appId, String token, final String mobile)
	{
		return (String) JniLib1567514378.cL(this_ctxt, appId, token, mobile, 288);
	}

	
	public static void initAuthEnvir(int environ) {
		JniLib1567514378.cV(environ, 289);
	}


	public static void requestThirdPartEntry(final Activity this_ctxt, final String appId, final String token, 
			final String mobile, final KBHttpEventCallBack httpEventCallBack) { 
		JniLib1567514378.cV(this_ctxt, appId, token, mobile, httpEventCallBack, 290);
	}

}
