/*
 * Each callback of this activity hands its argument to the native helper's cV method, together
 * with the activity itself and a fixed integer. onCreate, onNewIntent and onResp each pass a
 * different integer, so the native side handles all three events. onReq does nothing. The api
 * field is never read or written in this class.
 */
package com.fenrevex.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bangcle.andJni.JniLib1567514378;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

	private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

	@Override
	protected void onCreate(Bundle paramBundle)
  	{
    		JniLib1567514378.cV(this, paramBundle, Integer.valueOf(393));
  	}

	@Override
	protected void onNewIntent(Intent paramIntent)
  	{
    		JniLib1567514378.cV(this, paramIntent, Integer.valueOf(394));
  	}

	@Override
	public void onReq(BaseReq paramBaseReq)
  	{
  	}

	@Override
	public void onResp(BaseResp paramBaseResp)
  	{
    		JniLib1567514378.cV(this, paramBaseResp, Integer.valueOf(395));
  	}
}
