/*
 * Turns each payment result into one web page and then closes. The SDK locates this class by its
 * package and name. Both onCreate and onNewIntent route the intent through handle: it lets the SDK
 * call back onResp, or it builds a failed PayResp itself. onResp picks a URL from local params,
 * opens it in ShowWebPageActivity and finishes.
 */
package com.norsavel.qcline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果（微信按 应用包名.wxapi.WXPayEntryActivity 找到本页）：成功打开 wechat_successUrl，
 * 其它打开 wechat_failUrl，该地址为空时打开 wechat_resultUrl（JavascriptAPI.wchatpay 保存）。
 * 不是微信发来的结果（如未安装微信时 PayActivity 直接打开本页）一律按未支付处理。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ConstantUtil.APP_ID);
		handle(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls see the newest result instead of
		// the one the activity was created with.
		setIntent(intent);
		handle(intent);
	}

	private void handle(Intent intent) {
		if (!api.handleIntent(intent, this)) {
			PayResp resp = new PayResp();
			// Any code other than ERR_OK sends onResp to wechat_failUrl, so an intent the SDK
			// cannot parse counts as unpaid.
			resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
			onResp(resp);
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// ERR_OK selects wechat_successUrl, and every other code, including cancel, selects
		// wechat_failUrl. The empty check below falls back to wechat_resultUrl for a missing
		// success URL too, not only for a missing fail URL.
		String url = LocalParamUtils.readParam(
				resp.errCode == BaseResp.ErrCode.ERR_OK ? "wechat_successUrl" : "wechat_failUrl", this);
		if (TextUtils.isEmpty(url)) {
			url = LocalParamUtils.readParam("wechat_resultUrl", this);
		}
		// When both the chosen URL and wechat_resultUrl are empty, no page opens, but the activity
		// still finishes.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, ShowWebPageActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
		// Finishing on every path keeps this screen from staying on top after a result.
		finish();
	}
}
