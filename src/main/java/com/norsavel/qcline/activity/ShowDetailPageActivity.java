/*
 * Shows a web page named by the launching intent's "url", with its "title" extra in the header,
 * loading it through WebViewUtil. The share button first makes sure the phone-state permission is
 * held on API 23 and above, then opens the OnekeyShare panel with that title and url. Permission
 * results are split by request code: the phone code starts sharing, 2000 opens MarketShow, and any
 * other code goes to the JavascriptAPI that WebViewUtil returns for this WebView. Every activity
 * result also goes to that API. JPush is told of each pause and resume.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.MarketShow;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.utils.WebViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/** 
 * 显示首页广告详情
 */
@ContentView(R.layout.activity_show_detail_page)
public class ShowDetailPageActivity extends Activity {	
	/**
	 * Passed with the request in requestPermission and matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_PHONE_PERMISSION = 1;		// 权限操作判定
	/**
	 * The order matters: the callback reads grantResults by position, so READ_PHONE_STATE must
	 * stay second.
	 */
	private static String[] PERMISSIONS_PHONE = {
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
	};
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.load)
	private TextView load;
	@ViewInject(R.id.webView)
	private WebView webView;
	@ViewInject(R.id.loading_process_dialog_progressBar)
	private ProgressBar progressBar;
	private String url;
	private String titleStr;
	private boolean permissionAccepted = false;					// 手机信息权限
	
	@SuppressWarnings("deprecation")
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {		// 创建
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	getWindow().getDecorView().setSystemUiVisibility(
        			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusBarUtils.setStatusBarColor(this,R.color.whiteBackground);
        }
        ViewUtils.inject(this);
        Log.i("qqqqqq位置", "这里了");
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        titleStr = intent.getStringExtra("title");
        title.setText(titleStr);		// 设置广告栏目名称
        // Loads the page given by the intent's url, with null as the second argument.
        new WebViewUtil(this.webView, this.progressBar, this.load, this).load(url, null);	// 设置webView显示页面
	}
	
	@OnClick(R.id.img_btn_back)
	public void backButtonOnClick(View view){			// 返回点击
		this.finish();
	}
	
	@OnClick(R.id.img_btn_share)
	public void shareButtonOnClick(View view){			// 分享点击
		// Below API 23, permissions are granted at install, so sharing starts directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			requestPermission();
		} else {
			startShare();
		}
	}
	
	// 分享按钮
	private void startShare(){		
		// Initialises ShareSDK every time before the share panel is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(titleStr);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl(url);
		// text是分享文本，所有平台都需要这个字段
		oks.setText("");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		oks.setImagePath(ConstantUtil.SHARE_IMAGE_PATH + "share_photo.png");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl(url);
		// 分享出去的网站描述信息
		oks.setSite(url);
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(url);
		oks.show(this);
	}
	
	
	// 权限操作
	private void requestPermission(){
		try {
			// Only READ_PHONE_STATE is checked, although both permissions are requested. If it is
			// already held, sharing starts without asking for CALL_PHONE.
			if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, PERMISSIONS_PHONE, REQUEST_PHONE_PERMISSION);
			} else {
				startShare();
			}
		} catch (Exception e) {
			// Any exception is only printed, and no share panel opens.
			e.printStackTrace();
		}
	}

	// 权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == REQUEST_PHONE_PERMISSION){
			// grantResults follows the order of PERMISSIONS_PHONE, so index 1 is the READ_PHONE_STATE
			// result, the permission checked before sharing.
			permissionAccepted = grantResults[1]==PackageManager.PERMISSION_GRANTED;
			if(permissionAccepted){
				startShare();
			} else {
				Toast.makeText(this, "请开启获取手机信息权限，以便分享到其他平台", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 2000) {	// 页面openNewCarLife的定位权限
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivity(new Intent(this, MarketShow.class));
			}
		} else {	// 页面的其他权限请求
			// Any other request code is passed to the page's JavascriptAPI, which gets the code
			// and the results.
			WebViewUtil.getJavascriptAPI(webView).permissionsResult(requestCode, grantResults);
		}
	}

	// 返回结果交给页面的JavascriptAPI(拍照、相册、扫码、选址等)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded, whatever its request code, after the base class handles it.
		WebViewUtil.getJavascriptAPI(webView).activityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPause() {			// pause
		super.onPause();
		JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {			// resume
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {			// 监听返回
		// Consuming the back key keeps it from closing the screen; only the back icon finishes it.
		// Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

}
