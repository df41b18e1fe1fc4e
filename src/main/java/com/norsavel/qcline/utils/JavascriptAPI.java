/*
 * Connects a WebView page to native Android features: HTTP requests whose replies go back to the
 * page, screen navigation, photo, video and QR capture, map picking, sharing, calls, payments,
 * version checks and a liveness check. Results reach the page by loading "javascript:fn(args)"
 * URLs into the same WebView. Many features span several calls: a bridge method saves its inputs
 * in static fields, may ask for a runtime permission, and relies on the host activity to forward
 * onRequestPermissionsResult to permissionsResult and onActivityResult to activityResult, which
 * read those fields back. Static fields hold one pending request of each kind, so a newer request
 * replaces an older one.
 */
package com.norsavel.qcline.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bravito.epaylibrary.EpayBean;
import com.bravito.epaylibrary.EpayCallback;
import com.bravito.epaylibrary.EpayManager;
import com.hanweb.android.weexlib.HanwebWeex;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.HomeMapActivity;
import com.norsavel.qcline.activity.MainMenuActivity;
import com.norsavel.qcline.activity.QCLineApplication;
import com.norsavel.qcline.activity.ShowDetailPageActivity;
import com.norsavel.qcline.activity.ShowLocationMapActivity;
import com.norsavel.qcline.activity.ShowMapActivity;
import com.norsavel.qcline.activity.ShowOpenAdActivity;
import com.norsavel.qcline.activity.ShowPhotoActivity;
import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.norsavel.qcline.activity.TrafficListFragment;
import com.norsavel.qcline.activity.TrialCarMarket.MarketShow;
import com.norsavel.qcline.activity.UpdateActivity;
import com.norsavel.qcline.activity.messageCheck.MessageCeckAct;
import com.norsavel.qcline.alpay.ALIPayActivity;
import com.norsavel.qcline.utils.bmap.LocationUtils;
import com.norsavel.qcline.wxapi.PayActivity;
import com.norsavel.qcline.zxing.CaptureActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.fenrevex.sdk.FenrevexSDK;
import com.fenrevex.sdk.utils.AppSysUtil;
import com.fenrevex.sdk.utils.PermissionUtils;
import com.fenrevex.sdk.wxapi.IPayResultCallback;
import com.norsavel.qcline.activity.jingmohuoti.JingMoCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Create one instance per WebView and host activity. Instance fields hold the version-check
 * numbers and the photo mode. Static fields carry pending-request data between a bridge call and
 * its later permission or activity result.
 */
public class JavascriptAPI {
	
	/**
	 * Every callback to the page is a loadUrl on this view, so all results go to the page that is
	 * loaded in it at that moment.
	 */
	private WebView messageWebView;
	private Activity activity;
	/**
	 * Starts at -1 and is filled from the installed package by updateApk just before getVersion
	 * compares it with the server number.
	 */
	private int apkLocalVersion = -1;
    private String apkLocalVersionName = "0.0";
    /**
     * Set from the server reply in getVersion. If parsing fails they keep their earlier values,
     * which start at 0, so the update dialog does not appear unless the local code is also below
     * 0.
     */
    private int apkVersion = 0;
    private String apkVersionName = "0.0";
    private int lastForceVersion = 0;
    /**
     * 1 means a watermarked photo and 2 means no watermark. requestPermission and
     * permissionsResult read it after a camera grant to pick the argument for starMakePhoto.
     */
    private int photoType = 1;
    
    /**
     * Request codes for startActivityForResult, matched in activityResult. They are a separate
     * number space from the REQUEST_EXTERNAL_* permission codes, so equal values such as 1 do not
     * clash: the two kinds come back through different host callbacks.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
    public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    public static final int PHOTO_REQUEST_CUT = 3;
    public static final int GET_QRCODE = 4;
    public static final int SEARCH_LOCATION = 5;
    public static final int VIDEO_REQUEST_TAKEVIDEO = 6;	//录制视频
    public static final int VIDEO_REQUEST_GALLERY = 7;		//从相册中选择视频
    public static final int PHOTO_REQUEST_TAKEPHOTO_SELF = 8;// 变更名字拍照
    public static final int PHOTO_REQUEST_GALLERY_SELF = 9;// 变更名字从相册中选择
    /**
     * 21 and 22 lie outside the 1 to 9 range, so the no-watermark results get their own cases in
     * activityResult.
     */
    public static final int PHOTO_REQUEST_TAKEPHOTO_NO_WATER = 21;// 无水印拍照
    public static final int PHOTO_REQUEST_GALLERY_NO_WATER = 22;// 无水印从相册中选择
    /**
     * Used only by startLivenessActivity. activityResult has no case for this code.
     */
    public static final int JingMo_REQUEST_Code = 1300; // 活体检测
    
    /**
     * Permission request codes passed to requestPermission and received again in
     * permissionsResult. permissionsResult also handles the literal codes 0 (liveness) and 352
     * (bank payment SDK), which are not declared here.
     */
    public static final int REQUEST_EXTERNAL_CAMERA = 1;
    private static final int REQUEST_EXTERNAL_PHONE = 2;
    public static final int REQUEST_EXTERNAL_VIDEO = 3;
    public static final int REQUEST_EXTERNAL_CAMERA_ICON = 4;
    public static final int REQUEST_EXTERNAL_QRCODE = 5;
    public static final int REQUEST_EXTERNAL_USERMSG = 6;
    public static final int REQUEST_EXTERNAL_SHARE_QCLINE = 7;
    public static final int REQUEST_EXTERNAL_SHARE_URL = 8;
    public static final int REQUEST_EXTERNAL_SHARE_IMG = 9;
    public static final int REQUEST_EXTERNAL_CAMERA_SELF = 10;
    private static final int BAIDU_READ_PHONE_STATE = 100;
    private static final int PRIVATE_CODE = 1315;
    public static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    /**
     * Both permissions are requested together, but requestPermission checks only one of them
     * before it decides to ask: CALL_PHONE for calls and user info, and READ_PHONE_STATE for
     * sharing.
     */
    private static String[] PERMISSIONS_PHONE = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Absolute path of the file that the last camera launch writes to. imgName is only the bare
     * file name inside JBPHOTO_PATH that the page receives. videoName has no ".mp4" suffix.
     */
    public  static String fileName;
    public  static String imgName;
    public  static String videoName;
    /**
     * Kept so that the call can still be placed after an asynchronous permission grant, when the
     * original argument is no longer in scope.
     */
    private static String phoneNumber = "";
    public  static double lat;
    public  static double lon;
    /**
     * Name of the page function that receives capture results. null marks the avatar flow, whose
     * results go to HEAD_PHOTO_CALLBACK instead.
     */
    public  static String callBackName;
    private static String shareTitle = "";
	private static String shareUrl = "";
	private static String shareTxt = "";
	private static String shareImg = "";
    /**
     * Suffix for the named-photo flow, saved so that starMakeSelfPhoto can rebuild the file name
     * after a permission grant.
     */
    public static String imgNameSelf;
    /**
     * Records only the most recent permission answer. Each branch sets it and reads it again at
     * once, so no earlier value carries over.
     */
    private static boolean permissionAccepted;
    /**
     * Static so that startLivenessActivity can still send them after the asynchronous grant for
     * request code 0.
     */
    public static String JingMouserName ; //姓名
    public static String JingMouserDentityId ; //身份证号
	
	/**
	 * Installs a default WebChromeClient on the view, replacing any chrome client that was set
	 * earlier.
	 */
	public JavascriptAPI(WebView messageWebView, Activity activity) {
		this.messageWebView = messageWebView;
		this.messageWebView.setWebChromeClient(new WebChromeClient());
		this.activity = activity;
	}
	//内部登陆
	@JavascriptInterface
	public void unionLogin() {
		// Delegates login to the weex library, passing the application instance rather than the
		// activity.
		HanwebWeex.intnetLogin(QCLineApplication.getInstance());
	}
	/**
	 * 获取json数据方法
	 * @param url
	 */
	@JavascriptInterface
	public void calljson(String url, final String callBack){
		Log.i("qqqqqq请求回调",callBack);
    	RequestParams requestParams = new RequestParams();
		requestParams.addHeader("type", "mobile");
		String userName = LocalParamUtils.readParam("userName", activity);
		requestParams.addHeader("currentLoginName", userName == null ? "" : userName);
		// Only spaces are encoded here. Any other character that needs escaping must already be
		// encoded by the page.
		String httpUrl = url.replace(" ","%20");
		Log.i("qqqqqqqqUrl",httpUrl);
		HttpUtils httpUtils = new HttpUtils(10000);
		// A cache expiry of 0 makes each call fetch fresh data instead of reusing an earlier GET
		// reply.
		httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, httpUrl, requestParams,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonDate = responseInfo.result;
				Log.i("qqqqqqJosn",jsonDate);
				// An empty callback name skips the page call on success. onFailure has no such
				// check.
				if (!"".equals(callBack)) {
					Log.i("callBack",callBack);
					Log.i("jsonDate",jsonDate);
					messageWebView.loadUrl("javascript:"+callBack+"("+jsonDate+")");
				}

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException error,String msg) {
				Log.i("qqqqqqJosn",error.getExceptionCode()+"");
				messageWebView.loadUrl("javascript:"+callBack+"('error')");
			}
		});
	}

	/**
	 * 提交电子签名
	 * @param url
	 * @param accidentId
	 * @param vehicleId
	 * @param signatureImage1
	 * @param signatureImage2
	 * @param callBack
	 */
	@JavascriptInterface
	public void postBase64(String url, String accidentId,String vehicleId, String signatureImage1,String signatureImage2,final String callBack){
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("type", "mobile");
		String userName = LocalParamUtils.readParam("userName", activity);
		requestParams.addHeader("currentLoginName", userName == null ? "" : userName);
		String httpUrl = url.replace(" ","%20");
		requestParams.addBodyParameter("accidentId", accidentId);
		requestParams.addBodyParameter("signatureImage1", signatureImage1);
		requestParams.addBodyParameter("signatureImage2", signatureImage2);
		requestParams.addBodyParameter("vehicleId", vehicleId);
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, requestParams,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonDate = responseInfo.result;
				Log.i("qqqqqqJson",jsonDate);
				if (!"".equals(callBack)) {
					messageWebView.loadUrl("javascript:"+callBack+"("+jsonDate+")");
				}

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error,String msg) {
				messageWebView.loadUrl("javascript:"+callBack+"('error')");
			}
		});
	}
	
	/**
	 * 获取json数据方法
	 * @param url
	 */
	@JavascriptInterface
	@SuppressLint("SimpleDateFormat")
	public void calljsonPay(String url, final String callBack){
		RequestParams requestParams = new RequestParams();
		requestParams.addHeader("type", "mobile");
		requestParams.addHeader("device-type", "tyy_androidDevice");
		Date date = new Date();
		// The cpt value is EncryptSHA.encrypt over a fixed string joined with today's date in
		// yyyy年MM月dd日 form, wrapped in "$" signs, plus the same Date. The header therefore changes
		// once per calendar day.
		requestParams.addHeader("cpt",EncryptSHA.encrypt("$"+"CPT_SALT_PLACEHOLDER"+new SimpleDateFormat("yyyy年MM月dd日").format(date)+"$", date));
		String httpUrl = url.replace(" ","%20");
		HttpUtils httpUtils = new HttpUtils(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET, httpUrl, requestParams,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String jsonDate = responseInfo.result;
				if (!"".equals(callBack)) {
					messageWebView.loadUrl("javascript:"+callBack+"("+jsonDate+")");
				}

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException error,String msg) {
				messageWebView.loadUrl("javascript:"+callBack+"('error')");
			}
		});
	}
	
	@JavascriptInterface
	public void openWebPage(String url){
		Log.i("qqqqqtml位置","走到这个方法了");
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(activity, ShowWebPageActivity.class);
		activity.startActivity(intent);	
	}
	@JavascriptInterface
	public void qlLViolationPay(String bankId,String orderNo,String amt){
		Log.i("qqqqq齐鲁银行", bankId+"    "+orderNo+"    "+amt);
//		opId  : 交易名称
//		rqId  : 客户端系统标识
//		bkId  : 银行标识
		HashMap<String, String> rootMap = new HashMap<>();
		rootMap.put("opId", "ebus_PYOrderDealApp");
		rootMap.put("rqId", "Z6");
		rootMap.put("bkId", bankId);
		rootMap.put("stime", "");
		
		HashMap<String, String> orderInfoMap = new HashMap<>();
		orderInfoMap.put("orderNo", orderNo);
		orderInfoMap.put("currency", "CNY");
		orderInfoMap.put("orderAmt", amt);
		orderInfoMap.put("orderTitle", "违法缴费");
		orderInfoMap.put("orderDesc", "订单描述");
		orderInfoMap.put("orderTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
		orderInfoMap.put("notifyURL", "");
		orderInfoMap.put("oneMerchNo", "YOUR_MERCHANT_NO");
		orderInfoMap.put("transType", "AP03");
		orderInfoMap.put("ipAddress",AppSysUtil.getIP(activity));		
		
		FenrevexSDK.initPay(activity, 866, 2016, "PYOrderDeal.do", "P2", rootMap, orderInfoMap,new IPayResultCallback() {
			
			@Override
			public void onResponse(int resultCode) {
				Toast.makeText(activity, "微信支付结果回调: " + resultCode, Toast.LENGTH_LONG).show();
			}
		});
		// The pay screen opens here only when PermissionUtils reports the permissions as granted.
		// Otherwise permissionsResult case 352 calls showForResult after the user grants them.
		if (PermissionUtils.getPermission(activity, 352, PermissionUtils.SDK_PERMISSIONS)) {
			FenrevexSDK.showForResult(activity);
		}
		
	}
	@JavascriptInterface
	public void openDetailPage(String back,String title,String url){  
		Intent intent = new Intent();
		intent.putExtra("back", back);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.setClass(activity, ShowDetailPageActivity.class);
		activity.startActivity(intent);	
	}
	//详情页面
	@JavascriptInterface
	public void showDetaileOnClick(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(activity, ShowOpenAdActivity.class);
		activity.startActivity(intent);
	}
	@JavascriptInterface  
	public void closePage(){ 
		ConstantUtil.refreshFunctionName = "";
		if (activity != null) {
			activity.finish();
		}
	}
	@JavascriptInterface
	public void backMain(){ 
		Intent intent = new Intent();
		intent.setClass(activity, MainMenuActivity.class);
		activity.startActivity(intent);
	}
	@JavascriptInterface
	public void backMy(){
		// Sets the refresh name to "isLogin" before returning to the main menu, the same mechanism
		// closePageAndRefresh uses with a page-supplied name.
		ConstantUtil.refreshFunctionName = "isLogin";
		Intent intent = new Intent();
		intent.setClass(activity, MainMenuActivity.class);
		activity.startActivity(intent);
	}
	@JavascriptInterface  
	public void closePageAndRefresh(String functionName){ 
		ConstantUtil.refreshFunctionName = functionName; 
		if (activity != null) {
			activity.finish();
		}
	}
	@JavascriptInterface
	public void imageHeadDialog() {
		callBackName = null; // 头像不回调页面方法，结果交给HEAD_PHOTO_CALLBACK
		LayoutInflater inflater = activity.getLayoutInflater();  
		View layout = inflater.inflate(R.layout.photo_choose_dialog,
				new LinearLayout(activity), false);
		final Dialog dialog = new Dialog(activity,
				R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the full display height pushes the window to the bottom edge, so the sheet
		// slides up from below.
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

        Button makePhoto = (Button) layout.findViewById(R.id.makePhoto);
        Button gallery = (Button) layout.findViewById(R.id.gallery);
        Button cancel = (Button) layout.findViewById(R.id.cancel);

		makePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// From Android 6 the camera permission is checked at run time. requestPermission
				// either starts the camera at once or asks the user and lets permissionsResult
				// continue with REQUEST_EXTERNAL_CAMERA_ICON.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//检查是否有访问相机的权限
					requestPermission(REQUEST_EXTERNAL_CAMERA_ICON);
				}else{
					starMakeMyIcon();
				}
				dialog.cancel();
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						null);
				photoPickerIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// With callBackName null, activityResult copies the picked image into PHOTO_PATH
				// under a time-based name and sends that path.
				activity.startActivityForResult(photoPickerIntent,
						PHOTO_REQUEST_GALLERY);
				dialog.cancel();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

	}
	
	/**
	 * Returns without any page callback when external storage is not mounted. Otherwise it names
	 * the target PHOTO_PATH plus a yyyyMMdd_HHmmss timestamp and ".jpg", so two captures within
	 * one second share a name and the second overwrites the first.
	 */
	private void starMakeMyIcon(){
		// 指定调用相机拍照后照片的储存路径
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED))  {
		    Log.i("Message", "SD card is not avaiable/writeable right now.");
		    return;
		}
		File directory = new File(ConstantUtil.PHOTO_PATH);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileName = ConstantUtil.PHOTO_PATH + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance()) +".jpg";
		Uri uri = Uri.fromFile(new File(fileName));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri imageUri = FileProvider.getUriForFile( activity, "com.norsavel.qcline.fileprovider", new File(fileName));//通过FileProvider创建一个content类型的Uri;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
		}
	}
	
	@JavascriptInterface
	public void getUrl(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.setClass(activity, ShowPhotoActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void openQRCode(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查是否有访问相机的权限
			requestPermission(REQUEST_EXTERNAL_QRCODE);
		}else{
			starMarkCode();
		}
	}

	private void starMarkCode(){
		Intent intent = new Intent(activity, CaptureActivity.class);
		// The scanner's result returns as GET_QRCODE. activityResult sends its
		// CaptureActivity.RESULT extra to QRCODE_CALLBACK.
		activity.startActivityForResult(intent, GET_QRCODE);
	}

	@JavascriptInterface
	public void toPay(final String WFXH, final String JDSBH, final String ORDERAMT
			, final String JSZH, final String SJHM, final String YLZZ4, final String DSR
			, final String CLJG, final String ZNJ, final String WFJFS) {

		EpayManager epayManager = new EpayManager(activity.getApplication());
		EpayBean epayBean = new EpayBean();
		epayBean.setWfxh(WFXH);
		epayBean.setJdsbh(JDSBH);
		epayBean.setOrderAmt(ORDERAMT);
		epayBean.setJszh(JSZH);
		epayBean.setSjhm(SJHM);
		epayBean.setYlzz4(YLZZ4);
		epayBean.setDsr(DSR);
		epayBean.setCljg(CLJG);
		epayBean.setZnj(ZNJ);
		epayBean.setWfjfs(WFJFS);

		epayManager.pay(activity, epayBean, new EpayCallback() {
			@Override
			public void onSuccess() {
				Log.i("Message", "支付成功");
				messageWebView.loadUrl("javascript:getPayMessage('2', '支付成功！')");
			}

			@Override
			public void onError(Exception ex) {
				ex.printStackTrace();
				Log.i("Message", ex.getMessage());
				messageWebView.loadUrl("javascript:getPayMessage('1', '" + ex.getMessage() + "')");
			}

			@Override
			public void onCancelled() {
				Log.i("Message", "支付取消");
				messageWebView.loadUrl("javascript:getPayMessage('0', '支付取消！')");
			}
		});
	}
	
	@JavascriptInterface
	public void showShare() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查是否有读取手机状态的权限
			requestPermission(REQUEST_EXTERNAL_SHARE_QCLINE);
		}else{
			starMakeQcline();
		}
	}

	/**
	 * Shares the app itself: title and text come from string resources, and the four link fields
	 * use one fixed site address.
	 */
	private void starMakeQcline(){
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(activity.getString(R.string.share_title));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.traffic-service.example/");
		// text是分享文本
		oks.setText(activity.getString(R.string.share_text));
		// imagePath是图片的本地路径
		oks.setImagePath(ConstantUtil.SHARE_IMAGE_PATH + "share_photo.png");//确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl("http://www.traffic-service.example/");
		// site是分享此内容的网站名称
		oks.setSite("http://www.traffic-service.example/");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.traffic-service.example/");
		// 启动分享GUI
		oks.show(activity);
	}
	@JavascriptInterface
	public void callPhone(String number) {
		phoneNumber = number;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查是否有拨打电话的权限
			requestPermission(REQUEST_EXTERNAL_PHONE);
		}else{
			starMakeCall(number);
		}
	}
	/**
	 * ACTION_CALL dials at once instead of opening the dialer. A SecurityException is swallowed,
	 * so the page gets no sign that nothing happened.
	 */
	private void starMakeCall(String number){
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			Uri data = Uri.parse("tel:" + number);
			intent.setData(data);
			activity.startActivity(intent);
		}catch(SecurityException e){

		}
	}

	@JavascriptInterface
	public void setLS(String key,String value) {
		LocalParamUtils.writeParam(key, value, activity);
	}
	
	@JavascriptInterface
	public String getLS(String key) {
		return LocalParamUtils.readParam(key, activity);
	}

	@JavascriptInterface
	public void removeLS(String key) {
		// Removal is a write of null through LocalParamUtils.
		LocalParamUtils.writeParam(key, null, activity);
	}
	
	@JavascriptInterface
	public void exit(){
		activity.finish();
	}
	//========更新APP版本
	@JavascriptInterface
	public void updateApk() throws NameNotFoundException {
		PackageManager manager = activity.getPackageManager();
        PackageInfo info = manager.getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        apkLocalVersion = info.versionCode;
        apkLocalVersionName = info.versionName;
		getVersion();
	}
	
	/**
	 * getAddress and getLocAddr open different map screens but share SEARCH_LOCATION. Both must
	 * return checkedAddr, lon and lat extras for activityResult.
	 */
	@JavascriptInterface
	public void getAddress() {
		Intent intent = new Intent();
		intent.setClass(activity, ShowMapActivity.class);
		activity.startActivityForResult(intent, SEARCH_LOCATION);
	}
	
	@JavascriptInterface
	public void getLocAddr() {
		Intent intent = new Intent();
		intent.setClass(activity, ShowLocationMapActivity.class);
		activity.startActivityForResult(intent, SEARCH_LOCATION);
	}
	
	@JavascriptInterface
	public void getLocation(final String callBack) {
		messageWebView.post(new Runnable(){
			public void run(){
				messageWebView.loadUrl("javascript:"+callBack+"("+ LocationUtils.lat +", "+ LocationUtils.lon+")");
				if (!LocationUtils.canGetLocation) {
					Toast.makeText(activity, R.string.message_cannot_get_location, Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@JavascriptInterface
	public void openNavigation(String stationId) {
		Intent intent = new Intent();
		intent.putExtra("type", "stationId");
		intent.putExtra("stationId", stationId);
		intent.setClass(activity, HomeMapActivity.class);
		activity.startActivity(intent);
	}
	
	

	@JavascriptInterface
	public void getUserMessage() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查是否有获取手机信息的权限
			requestPermission(REQUEST_EXTERNAL_USERMSG);
		}else{
			starMakeMsg();
		}
	}

	/**
	 * Calls getUserMessageBack with six quoted arguments in this order: manufacturer, model,
	 * device id, system, app version, carrier. The system string is the codename and release
	 * joined by a space, e.g. "REL 9".
	 */
	private void starMakeMsg(){
		messageWebView.post(new Runnable(){
			@Override
			public void run(){
				// Above Android 9 the device id and carrier are sent as empty strings, and the
				// TelephonyManager is not queried.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
					TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					String IMEIDN = "";

					//电话厂商
					String MANUFACTURER = Build.MANUFACTURER;
					//手机型号
					String MODEL = Build.MODEL;
					//运营商
					String PROVIDERS_NAME = "";
					//系统版本
					String SDK_SYSTEM = Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
					//应用版本
					String sysVersion = "";
					try {
						sysVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						Log.e("qqqqq错误",e.toString());
					}

					Log.i("qqqqqqSP存储数据","开始获取"+"");
					messageWebView.loadUrl("javascript:getUserMessageBack('"+MANUFACTURER+"', '"+MODEL+"', '"+IMEIDN+"', '"+SDK_SYSTEM+"', '"+sysVersion+"', '"+PROVIDERS_NAME+"');");
					Log.i("qqqqqq登录传输数据","");

				}else {
					Log.i("qqqqqq位置","小于28");
					TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
					@SuppressLint("MissingPermission") String IMEIDN = null;
					try {
						// A SecurityException leaves IMEIDN null, and string concatenation then
						// sends the text 'null' to the page.
						IMEIDN = tm.getDeviceId();//这里需要获取手机的权限
					}catch (SecurityException e){

					}

					//电话厂商
					String MANUFACTURER = Build.MANUFACTURER;
					//手机型号
					String MODEL = Build.MODEL;
					//系统版本
					String SDK_SYSTEM = Build.VERSION.CODENAME + " " + Build.VERSION.RELEASE;
					//应用版本
					String sysVersion = "";
					try {
						sysVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					//运营商
					String simState = "";
					//根据IMSI判断运营商
					@SuppressLint("MissingPermission") String imsi = null;
					try {
						imsi = tm.getSubscriberId();
					}catch (SecurityException e){

					}
					// The first five IMSI digits choose one of three carrier labels. Both of the
					// first two prefixes map to the same label. A null IMSI or any other prefix
					// leaves the carrier empty.
					if (imsi != null) {
						if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
			                simState = "中国移动";
			            } else if (imsi.startsWith("46001")) {
							simState = "中国联通";
						} else if (imsi.startsWith("46003")) {
							simState = "中国电信";
						}
					}


					messageWebView.loadUrl("javascript:getUserMessageBack('"+MANUFACTURER+"', '"+MODEL+"', '"+IMEIDN+"', '"+SDK_SYSTEM+"', '"+sysVersion+"', '"+simState+"');");
					Log.i("qqqqqq登录传输数据",MANUFACTURER+"   "+IMEIDN+"      "+MODEL+"      "+SDK_SYSTEM+"       "+simState);
				}
			}
		});
	}
	/**
	 * 不读取设备标识和运营商，向页面回传手机信息
	 */
	private void starMakeMessage(){
		messageWebView.post(new Runnable(){
			@Override
			public void run(){

			//电话厂商
			String MANUFACTURER = Build.MANUFACTURER;
			//手机型号
			String MODEL = Build.MODEL;

			String IMEIDN = "";
			//运营商
			String PROVIDERS_NAME = "";
			//系统版本
			String SDK_SYSTEM = Build.VERSION.CODENAME+" "+Build.VERSION.RELEASE;
			//应用版本
			String sysVersion = "";
			try {
				sysVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			messageWebView.loadUrl("javascript:getUserMessageBack('"+MANUFACTURER+"', '"+MODEL+"', '"+IMEIDN+"', '"+SDK_SYSTEM+"', '"+sysVersion+"', '"+PROVIDERS_NAME+"');");
			}
		});
	}
	
	/**
	 * Fetches a plain-text version file of comma-separated key:value pairs.
	 * "apkVersion:12,apkVersionName:1.2,lastForceVersion:10" gives a map of three entries. A pair
	 * without a colon, a missing key or a non-numeric value throws, and the catch leaves the
	 * fields as they were.
	 */
	private void getVersion() {
    	HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://m.traffic-service.example/version/version.ver",  
		        new RequestCallBack<String>() {  
	
		            @Override  
		            public void onSuccess(ResponseInfo<String> responseInfo) {  
		            	try {
		            		String jsonDate = responseInfo.result;
		            		String [] allVersion = jsonDate.split(",");
		            		Map<String,String> version = new HashMap<String,String>();
		            		for (int i=0;i<allVersion.length;i++){
		            		   String [] values = allVersion[i].split(":");
							   // Only the text between the first and second colon is kept, so a
							   // value that itself contains ':' is cut short.
							   version.put(values[0], values[1]);
		            		}
							apkVersion = Integer.parseInt(version.get("apkVersion"));
							apkVersionName = version.get("apkVersionName");
							lastForceVersion = Integer.parseInt(version.get("lastForceVersion"));
		            	}catch (Exception e) {
						}
						if (apkVersion > apkLocalVersion) {
							String pattern = activity.getString(R.string.message_update);
			                String message = String.format(pattern, apkLocalVersionName, apkVersionName);
		                	new AlertDialog.Builder(activity).setTitle(R.string.message_title).setMessage(message).setPositiveButton(R.string.button_cancel_update, new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialogInterface, int which) {
					            	// Refusing the update closes the activity only when the
					            	// installed code is below lastForceVersion. With local 8,
					            	// server 12 and force 10 the activity is finished; with local
					            	// 11 only the dialog closes.
					            	if (apkLocalVersion < lastForceVersion) {
					            		activity.finish();
									}
					            }
					          }).setNegativeButton(R.string.button_update_now, new DialogInterface.OnClickListener() {
					            // Finishes the current activity after starting UpdateActivity, so
					            // going back does not return here.
					            public void onClick(DialogInterface dialogInterface, int which){
					            	Intent it = new Intent();
				            		it.setClass(activity, UpdateActivity.class);
				            		activity.startActivity(it);
				            		activity.finish();
					            }
					          }).create().show();
						}else {
			            	// Shown when the server number is not above the local one, which is
			            	// also the outcome after a parse failure.
			            	Toast.makeText(activity, activity.getResources().getString(R.string.message_new), Toast.LENGTH_SHORT).show();
			            }
		            }  

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(activity, activity.getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}
		        });
	}	
	@JavascriptInterface
	public void setJPushAppName(String appName) {
		// Registers the page string as the push alias. The result callback is empty, so failures
		// are not reported.
		JPushInterface.setAlias(activity, appName, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				
			}
		});
	}
	
	@JavascriptInterface
	public void takeCameraWftp(String callBack) {
		Log.i("qqqqq拍照位置","有水印");
		photoType = 1;
		callBackName = callBack;
		LayoutInflater inflater = activity.getLayoutInflater();  
		View layout = inflater.inflate(R.layout.photo_choose_dialog,
				new LinearLayout(activity), false);
		final Dialog dialog = new Dialog(activity,
				R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// heightPixels serves the same purpose as the display height in imageHeadDialog: it places
		// the sheet at the bottom.
		wl.y = dm.heightPixels;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button makePhoto = (Button) layout.findViewById(R.id.makePhoto);
		makePhoto.setText("拍照");
		Button gallery = (Button) layout.findViewById(R.id.gallery);
		Button cancel = (Button) layout.findViewById(R.id.cancel);

		makePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//检查是否有访问相机的权限
					requestPermission(REQUEST_EXTERNAL_CAMERA);
				}else{
					starMakePhoto(1);
				}
				dialog.cancel();
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						null);
				photoPickerIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The folder is created before the picker opens because activityResult copies the
				// picked image into JBPHOTO_PATH.
				File directory = new File(ConstantUtil.JBPHOTO_PATH);
		        if (!directory.exists()) {
		            directory.mkdirs();
		        }
				activity.startActivityForResult(photoPickerIntent,
						PHOTO_REQUEST_GALLERY);
				dialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
	}
	//无水印的拍照
	@JavascriptInterface
	public void takeCameraWftpNoWatermark(String callBack) {
		photoType = 2;
		Log.i("qqqqq拍照位置","无水印");
		callBackName = callBack;
		LayoutInflater inflater = activity.getLayoutInflater();
		View layout = inflater.inflate(R.layout.photo_choose_dialog,
				new LinearLayout(activity), false);
		final Dialog dialog = new Dialog(activity,
				R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.y = dm.heightPixels;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button makePhoto = (Button) layout.findViewById(R.id.makePhoto);
		makePhoto.setText("拍照");
		Button gallery = (Button) layout.findViewById(R.id.gallery);
		Button cancel = (Button) layout.findViewById(R.id.cancel);

		makePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//检查是否有访问相机的权限
					requestPermission(REQUEST_EXTERNAL_CAMERA);
				}else{
					starMakePhoto(2);
				}
				dialog.cancel();
			}
		});
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						null);
				photoPickerIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
						"image/*");
				File directory = new File(ConstantUtil.JBPHOTO_PATH);
				if (!directory.exists()) {
					directory.mkdirs();
				}
				activity.startActivityForResult(photoPickerIntent,
						PHOTO_REQUEST_GALLERY_NO_WATER);
				dialog.cancel();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * A requestCode of 1 launches PHOTO_REQUEST_TAKEPHOTO. Any other value launches
	 * PHOTO_REQUEST_TAKEPHOTO_NO_WATER. imgName and fileName are set before the camera starts
	 * because activityResult reads them when the picture returns.
	 */
	private void starMakePhoto(int requestCode){
		// 指定调用相机拍照后照片的储存路径
		String sdcardState = Environment.getExternalStorageState();
		if(!sdcardState.equals(Environment.MEDIA_MOUNTED))  {
			Log.i("Message", "SD card is not avaiable/writeable right now.");
			return;
		}
		File directory = new File(ConstantUtil.JBPHOTO_PATH);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		imgName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance()) + ".jpg";
		fileName = ConstantUtil.JBPHOTO_PATH + imgName;
		Uri uri = Uri.fromFile(new File(fileName));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri imageUri = FileProvider.getUriForFile( activity, "com.norsavel.qcline.fileprovider", new File(fileName));//通过FileProvider创建一个content类型的Uri;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			if(requestCode==1){
				activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}else{
				activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO_NO_WATER);
			}
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			if(requestCode==1){
				activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
			}else{
				activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO_NO_WATER);
			}

		}
	}
	
	@JavascriptInterface
	public void takeCameraName(String callBack,final String name) {
		callBackName = callBack;
		imgNameSelf = name;
		LayoutInflater inflater = activity.getLayoutInflater();  
		View layout = inflater.inflate(R.layout.photo_choose_dialog,
				new LinearLayout(activity), false);
		final Dialog dialog = new Dialog(activity,
				R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.y = dm.heightPixels;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button makePhoto = (Button) layout.findViewById(R.id.makePhoto);
		makePhoto.setText("拍照");
		Button gallery = (Button) layout.findViewById(R.id.gallery);
		Button cancel = (Button) layout.findViewById(R.id.cancel);

		makePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses REQUEST_EXTERNAL_CAMERA_SELF so that a grant resumes with
				// starMakeSelfPhoto(imgNameSelf), because the local name is no longer in scope
				// then.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//检查是否有访问相机的权限
					requestPermission(REQUEST_EXTERNAL_CAMERA_SELF);
				}else{
					starMakeSelfPhoto(name);
				}
				dialog.cancel();
			}
		});
		
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// imgName is fixed at click time because the PHOTO_REQUEST_GALLERY_SELF case in
				// activityResult copies into this name without rebuilding it.
				imgName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance()) + "_" + name + ".jpg";
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						null);
				photoPickerIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
						"image/*");
				File directory = new File(ConstantUtil.JBPHOTO_PATH);
		        if (!directory.exists()) {
		            directory.mkdirs();
		        }
				activity.startActivityForResult(photoPickerIntent,
						PHOTO_REQUEST_GALLERY_SELF);
				dialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
	}
	
	/**
	 * Same as starMakePhoto except that the file name carries the page's name and the request code
	 * is PHOTO_REQUEST_TAKEPHOTO_SELF, whose result sends imgName unchanged.
	 */
	private void starMakeSelfPhoto(String name){
		// 指定调用相机拍照后照片的储存路径
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED))  {
			Log.i("Message", "SD card is not avaiable/writeable right now.");
			return;
		}
		File directory = new File(ConstantUtil.JBPHOTO_PATH);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imgName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance()) + "_" + name + ".jpg";
		fileName = ConstantUtil.JBPHOTO_PATH + imgName;
		Uri uri = Uri.fromFile(new File(fileName));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri imageUri = FileProvider.getUriForFile( activity, "com.norsavel.qcline.fileprovider", new File(fileName));//通过FileProvider创建一个content类型的Uri;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO_SELF);
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO_SELF);
		}



	}

	@SuppressLint("NewApi")
	private void requestPermission(int requestCode){
		String permission = null;
		int result = 0;
		String[] permissions = null;
		switch (requestCode){
			case REQUEST_EXTERNAL_CAMERA:
				permissions = PERMISSIONS_CAMERA;
				result = REQUEST_EXTERNAL_CAMERA;
				permission = Manifest.permission.CAMERA;
				break;
			case REQUEST_EXTERNAL_PHONE:
				permissions = PERMISSIONS_PHONE;
				result = REQUEST_EXTERNAL_PHONE;
				permission = Manifest.permission.CALL_PHONE;
				break;
			case REQUEST_EXTERNAL_VIDEO:
				permissions = PERMISSIONS_CAMERA;
				result = REQUEST_EXTERNAL_VIDEO;
				permission = Manifest.permission.CAMERA;
				break;
			case REQUEST_EXTERNAL_CAMERA_ICON:
				permissions = PERMISSIONS_CAMERA;
				result = REQUEST_EXTERNAL_CAMERA_ICON;
				permission = Manifest.permission.CAMERA;
				break;
			case REQUEST_EXTERNAL_QRCODE:
				permissions = PERMISSIONS_CAMERA;
				result = REQUEST_EXTERNAL_QRCODE;
				permission = Manifest.permission.CAMERA;
				break;
			case REQUEST_EXTERNAL_USERMSG:
				permissions = PERMISSIONS_PHONE;
				result = REQUEST_EXTERNAL_USERMSG;
				permission = Manifest.permission.CALL_PHONE;
				break;
			case REQUEST_EXTERNAL_SHARE_QCLINE:
				permissions = PERMISSIONS_PHONE;
				result = REQUEST_EXTERNAL_SHARE_QCLINE;
				permission = android.Manifest.permission.READ_PHONE_STATE;
				break;
			case REQUEST_EXTERNAL_SHARE_URL:
				permissions = PERMISSIONS_PHONE;
				result = REQUEST_EXTERNAL_SHARE_URL;
				permission = android.Manifest.permission.READ_PHONE_STATE;
				break;
			case REQUEST_EXTERNAL_SHARE_IMG:
				permissions = PERMISSIONS_PHONE;
				result = REQUEST_EXTERNAL_SHARE_IMG;
				permission = android.Manifest.permission.READ_PHONE_STATE;
				break;
			case REQUEST_EXTERNAL_CAMERA_SELF:
				permissions = PERMISSIONS_CAMERA;
				result = REQUEST_EXTERNAL_CAMERA_SELF;
				permission = Manifest.permission.CAMERA;
				break;
		}
		// Any exception here is only printed. The feature does not start and the page gets no
		// callback.
		try{
			if(activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
				activity.requestPermissions(permissions, result);
			}else{
				//已经有权限，直接调用SDK功能
				switch (requestCode){
					case REQUEST_EXTERNAL_CAMERA:
						if(photoType == 1){
							starMakePhoto(1);
						}else{
							starMakePhoto(2);
						}
						break;
					case REQUEST_EXTERNAL_PHONE:
						starMakeCall(phoneNumber);
						break;
					case REQUEST_EXTERNAL_VIDEO:
						starMakeVideo();
						break;
					case REQUEST_EXTERNAL_CAMERA_ICON:
						starMakeMyIcon();
						break;
					case REQUEST_EXTERNAL_QRCODE:
						starMarkCode();
						break;
					case REQUEST_EXTERNAL_USERMSG:
						starMakeMsg();
						break;
					case REQUEST_EXTERNAL_SHARE_QCLINE:
						starMakeQcline();
						break;
					case REQUEST_EXTERNAL_SHARE_URL:
						starMakeUrl(shareTitle,shareUrl,shareTxt);
						break;
					case REQUEST_EXTERNAL_SHARE_IMG:
						starMakeImg(shareTitle,shareUrl,shareTxt,shareImg);
						break;
					case REQUEST_EXTERNAL_CAMERA_SELF:
						starMakeSelfPhoto(imgNameSelf);
						break;
				}
			}
		}catch(Exception  e){
			e.printStackTrace();
		}

	}

	/**
	 * The host activity must forward onRequestPermissionsResult here. Each case checks only
	 * grantResults[0], the answer for the first permission asked for. Code 0 comes from biometrics
	 * and 352 from qlLViolationPay.
	 */
	public void permissionsResult(int requestCode, int[] grantResults) {
		switch (requestCode){
			case 0: // 活体检测所需权限(biometrics)
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					startLivenessActivity();
				}
				break;
			case 352: // 银行SDK支付所需权限(qlLViolationPay、fenrevexSDK)
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					FenrevexSDK.showForResult(activity);
				}
				break;
			case REQUEST_EXTERNAL_CAMERA:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				// photoType decides whether the resumed capture is watermarked, so it must have
				// been set by the dialog method before the permission request.
				if(permissionAccepted){
					//已经申请到权限
					if(photoType == 1){
						starMakePhoto(1);
					}else{
						starMakePhoto(2);
					}
				}else{
					Toast.makeText(activity,"请开启相机权限,否则无法拍摄图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_PHONE:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeCall(phoneNumber);
				}else{
					Toast.makeText(activity,"请开启拨打电话权限，否则无法拨打客户电话", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_VIDEO:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeVideo();
				}else{
					Toast.makeText(activity,"请开启相机权限,否则无法拍摄视频", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_CAMERA_ICON:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeMyIcon();
				}else{
					Toast.makeText(activity,"请开启相机权限,否则无法拍摄图片", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_QRCODE:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMarkCode();
				}else{
					Toast.makeText(activity,"请开启相机权限,否则开启扫描", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_USERMSG:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeMsg();
				}else{
					starMakeMessage();
					Toast.makeText(activity,"请开启获取手机信息权限，以便提供更精确的服务", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_SHARE_QCLINE:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeQcline();
				}else{
					Toast.makeText(activity,"请开启获取手机信息权限，以便分享到其他平台", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_SHARE_URL:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeUrl(shareTitle,shareUrl,shareTxt);
				}else{
					Toast.makeText(activity,"请开启获取手机信息权限，以便分享到其他平台", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_SHARE_IMG:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeImg(shareTitle,shareUrl,shareTxt,shareImg);
				}else{
					Toast.makeText(activity,"请开启获取手机信息权限，以便分享到其他平台", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQUEST_EXTERNAL_CAMERA_SELF:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
					permissionAccepted = true;
				}else{
					permissionAccepted = false;
				}
				if(permissionAccepted){
					//已经申请到权限
					starMakeSelfPhoto(imgNameSelf);
				}else{
					Toast.makeText(activity,"请开启相机权限,否则无法拍摄图片", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@JavascriptInterface
	public void uploadImg(String url, String callBack,final String[] fileNames,final String[] fileNameList){
		Log.i("qqqqqqJSON",url);
		UpLoadUtils uploader = new UpLoadUtils() {
			@Override
			public void onSuccessRun(ResponseInfo<String> responseInfo) {
				Log.i("qqqqqqJSON",responseInfo.result);
				File photoDir = new File(ConstantUtil.JBPHOTO_PATH);
				for(int i=0;i<fileNames.length;i++){
					File target = new File(ConstantUtil.JBPHOTO_PATH+fileNames[i]);
					// Deletion is limited to files whose canonical path lies inside the photo
					// folder, so a name such as "../x.jpg" that resolves outside it is left alone.
					if (isInsideFolder(photoDir, target)) {
						delete(target);
					}
				}
				String jsonDate = responseInfo.result;
				messageWebView.loadUrl("javascript:"+callBack+"("+jsonDate+")");
			}

			@Override
			public void onFailureRun(HttpException error, String msg) {
				super.onFailureRun(error, msg);
				Log.i("qqqqqqJSON",msg);
				messageWebView.loadUrl("javascript:"+callBack+"('error')");
			}
		};
		uploader.uploadJBTPByHttpUtils(url, fileNames, fileNameList, activity);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the compare. The trailing separator
	 * stops sibling folders from matching: for base /a/photo the prefix is "/a/photo/", so
	 * /a/photo2/x.jpg is rejected. An IOException gives false.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
    /**
     * Recursive delete: a file is removed directly, and a directory is emptied depth-first and
     * then removed. A null or empty listing removes the directory at once. A path that is neither
     * a file nor a directory is left alone, and the results of delete() are ignored.
     */
    public static void delete(File file){
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            if(childFile == null || childFile.length == 0){
                file.delete();
                return;
            }
            for(int i = 0; i < childFile.length; i++){
                delete(childFile[i]);
            }
            file.delete();
        }
    }
	
	@JavascriptInterface
	public void wchatpay(String object, String resultUrl, String failUrl,
			String successUrl) {
		// The three result URLs are written to local params before pay() runs, so they are stored
		// before any payment result can arrive.
		PayActivity payActivity = new PayActivity(activity);
		LocalParamUtils.writeParam("wechat_resultUrl", resultUrl, activity);
		LocalParamUtils.writeParam("wechat_failUrl", failUrl, activity);
		LocalParamUtils.writeParam("wechat_successUrl", successUrl, activity);
		payActivity.pay(object);
	}

	@JavascriptInterface
	public void alipay(String object, String resultUrl, String failUrl,
					   String successUrl) {
		// Unlike wchatpay, the result URLs go straight to the constructor instead of local params.
		ALIPayActivity payActivity = new ALIPayActivity(activity, resultUrl, failUrl, successUrl);
		payActivity.pay(object);
	}
	@JavascriptInterface
	public void openManyNavigation(String viewFlag) {
		Intent intent = new Intent();
		intent.putExtra("type", "viewFlag");
		intent.setClass(activity, HomeMapActivity.class);
		activity.startActivity(intent);
	}	
	
	@JavascriptInterface
	public void openNewCarLife() {
		// Without fine location it only requests the permission with code 2000 and returns.
		// permissionsResult has no case for 2000, so the market screen opens only on a later call
		// once the permission is held.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
			}, 2000);
		}else{
			Intent intent = new Intent();
			intent.setClass(activity, MarketShow.class);
			activity.startActivity(intent);
		}

	}
	
	@JavascriptInterface
	public void getHtmlVersion() {
		Log.i("qqqqq位置", LocalParamUtils.getHtmlVersion());
		messageWebView.post(new Runnable(){
			public void run(){
				String htmlVersion = LocalParamUtils.getHtmlVersion();
				// The version is inserted unquoted, so it must be valid as a bare JavaScript value
				// such as a number.
				messageWebView.loadUrl("javascript:getHtmlVersionBack("+htmlVersion+")");
			}
		});
	}
	
	/**
	 * 弹出录制视频或从相册选择视频的对话框
	 * @param callBack 回调方法名
	 */
	@JavascriptInterface
	public void takeVideoWftp(String callBack) {
		callBackName = callBack;
		LayoutInflater inflater = activity.getLayoutInflater();  
		View layout = inflater.inflate(R.layout.photo_choose_dialog,
				new LinearLayout(activity), false);
		final Dialog dialog = new Dialog(activity,
				R.style.transparentFrameWindowStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.y = dm.heightPixels;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		Button makePhoto = (Button) layout.findViewById(R.id.makePhoto);
		makePhoto.setText("录制");
		Button gallery = (Button) layout.findViewById(R.id.gallery);
		Button cancel = (Button) layout.findViewById(R.id.cancel);

		makePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					//检查是否有访问相机的权限
					requestPermission(REQUEST_EXTERNAL_VIDEO);
				}else{
					starMakeVideo();
				}
				dialog.cancel();
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
						null);
				photoPickerIntent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
						"video/*");
				File directory = new File(ConstantUtil.JBPHOTO_PATH);
		        if (!directory.exists()) {
		            directory.mkdirs();
		        }
				activity.startActivityForResult(photoPickerIntent,
						VIDEO_REQUEST_GALLERY);
				dialog.cancel();
			}
		});
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	/**
	 * videoName is stored without the extension and fileName with it. activityResult adds ".mp4"
	 * again when it calls the page.
	 */
	private void starMakeVideo(){
		// 指定调用相机录制后视频的储存路径
		String state = Environment.getExternalStorageState();
		if(!state.equals(Environment.MEDIA_MOUNTED))  {
		    Log.i("Message", "SD card is not avaiable/writeable right now.");
		    return;
		}
		File directory = new File(ConstantUtil.JBPHOTO_PATH);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		videoName = "" + DateFormat.format("VID_yyyyMMdd_HHmmss", Calendar.getInstance());
		fileName = ConstantUtil.JBPHOTO_PATH + videoName + ".mp4";
		Uri uri = Uri.fromFile(new File(fileName));
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);


		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Uri imageUri = FileProvider.getUriForFile( activity, "com.norsavel.qcline.fileprovider", new File(fileName));//通过FileProvider创建一个content类型的Uri;
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			// MediaStore.EXTRA_DURATION_LIMIT is given in seconds, so recording stops after 20
			// seconds. It is set in both branches.
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
			activity.startActivityForResult(intent, VIDEO_REQUEST_TAKEVIDEO);
		}else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
			activity.startActivityForResult(intent, VIDEO_REQUEST_TAKEVIDEO);
		}



	}
	
	@JavascriptInterface
	public void stationsOnClick() {
		Intent intent = new Intent();
		intent.putExtra("type", "stations");
		intent.setClass(activity, HomeMapActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void trafficOnClick() {
		Intent intent = new Intent();
		intent.putExtra("type", "traffic");
		intent.setClass(activity, HomeMapActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void trafficOnClickNew() {
		Intent intent = new Intent();
		intent.putExtra("type", "trafficNew");
		intent.setClass(activity, HomeMapActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void trafficOnClickCheGuanSuoDaoHang(String id){
		Intent intent = new Intent();
		intent.putExtra("type", "daohang");
	    intent.putExtra("id", id);
		intent.setClass(activity, HomeMapActivity.class);
		activity.startActivity(intent);
	}
	
	@JavascriptInterface
	public void traffic() {
		Intent intent = new Intent(activity, MainMenuActivity.class);
		activity.startActivity(intent);
		// Sets a static marker on TrafficListFragment after asking for the main menu.
		TrafficListFragment.detail = "11";
	}
	
	@JavascriptInterface
	public void shareInfo(String title,String url,String txt) {
		shareTitle = title;
		shareUrl = url;
		shareTxt = txt;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查是否有读取手机状态的权限
			requestPermission(REQUEST_EXTERNAL_SHARE_URL);
		}else{
			starMakeUrl(title,url,txt);
		}
	}
	
	/**
	 * The single url fills the title link, link, site and site URL. The image is a fixed local
	 * file under SHARE_IMAGE_PATH.
	 */
	private void starMakeUrl(String title,String url,String txt){
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(txt);
		// imagePath是图片的本地路径
		oks.setImagePath(ConstantUtil.SHARE_IMAGE_PATH + "share_photo.png");//确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(url);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(activity);
	}
	
	@JavascriptInterface
	public void shareInfoImg(String title,String url,String txt,String imgUrl) {
		shareTitle = title;
		shareUrl = url;
		shareTxt = txt;
		shareImg = imgUrl;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//检查是否有读取手机状态的权限
			requestPermission(REQUEST_EXTERNAL_SHARE_IMG);
		}else{
			starMakeImg(title,url,txt,imgUrl);
		}
	}
	
	/**
	 * Unlike starMakeUrl, the image is given by network address through setImageUrl instead of a
	 * local path.
	 */
	private void starMakeImg(String title,String url,String txt,String imgUrl){
		ShareSDK.initSDK(activity);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(txt);
		// imageUrl是图片的网络地址
		oks.setImageUrl(imgUrl);
		// url是分享的链接
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(url);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(activity);
	}

	@JavascriptInterface
	public void getSysType(final String callBack){
		messageWebView.post(new Runnable(){
			public void run(){
				// Always answers the fixed string 'Android', so the page can tell which platform
				// it runs on.
				messageWebView.loadUrl("javascript:"+callBack+"('Android')");                
			}
		});
	}

	@JavascriptInterface
	public void fenrevexSDK(String callBack, String data){
		// Stores the callback name in the shared static field before handing the data to the pay
		// helper. A later capture request overwrites the same field.
		callBackName = callBack;
		FenrevexSDKPay fenrevexSDK = new FenrevexSDKPay(activity);
		fenrevexSDK.requestData(data);
	}
	@JavascriptInterface
	public void viewMyMessage(){
		ActivityUtil.startActivity(activity, MessageCeckAct.class);

	}

	/**
	 * 调起活体检测
	 * @param xm
	 * @param zjhm
	 */
	@JavascriptInterface
	public void biometrics(String xm, String zjhm) {
		Log.i("qqqqq活体检测",xm+"    "+zjhm);
		JingMouserName = xm;
		JingMouserDentityId = zjhm;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			startLivenessActivity();
		} else {
			List<String> applyPermissionList = null;
			//照片保存至相册
			if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				applyPermissionList = new ArrayList<>();
				applyPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			//照相
			if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				if (applyPermissionList == null) {
					applyPermissionList = new ArrayList<>();
				}
				applyPermissionList.add(Manifest.permission.CAMERA);
			}
			//所需权限均已被允许
			if (applyPermissionList == null) {
				startLivenessActivity();
			} else {
				String[] requestPermissions = new String[applyPermissionList.size()];
				applyPermissionList.toArray(requestPermissions);
				activity.requestPermissions(requestPermissions, 0);
			}
		}
	}
	private void startLivenessActivity() {
		// Sends the name and id number saved by biometrics as extras. The result returns under
		// JingMo_REQUEST_Code.
		Intent intent = new Intent(activity, JingMoCheck.class).putExtra("userName", JingMouserName).putExtra("userDentityId", JingMouserDentityId);
		activity.startActivityForResult(intent, JingMo_REQUEST_Code);
	}

	// 没有页面回调名的结果所调用的页面方法
	public static final String HEAD_PHOTO_CALLBACK = "imageHeadDialogBack";	// 头像照片(完整路径)
	public static final String QRCODE_CALLBACK = "openQRCodeBack";			// 扫码结果
	public static final String ADDRESS_CALLBACK = "getAddressBack";			// 选址结果(地址, 经度, 纬度)

	/**
	 * 宿主Activity的onActivityResult转交至此：拍照、相册、录像、扫码、选址的结果回传给页面。
	 * 照片与视频存于JBPHOTO_PATH，页面得到文件名(uploadImg据此上传)；有水印的照片加上拍摄时间。
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		String time = "" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance());
		switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				// A null callBackName means the avatar flow: the full path goes to
				// HEAD_PHOTO_CALLBACK without a watermark. Otherwise the file is stamped first and
				// the page gets only the bare name.
				if (callBackName == null) {
					callPage(HEAD_PHOTO_CALLBACK, fileName);
				} else {
					addWatermark(fileName);
					callPage(callBackName, imgName);
				}
				break;
			case PHOTO_REQUEST_GALLERY:
				if (callBackName == null) {
					// The avatar copy goes to PHOTO_PATH, while page photos go to JBPHOTO_PATH,
					// where uploadImg looks for them.
					fileName = ConstantUtil.PHOTO_PATH + time + ".jpg";
					if (copyPicked(data, fileName)) {
						callPage(HEAD_PHOTO_CALLBACK, fileName);
					}
				} else {
					imgName = time + ".jpg";
					fileName = ConstantUtil.JBPHOTO_PATH + imgName;
					if (copyPicked(data, fileName)) {
						addWatermark(fileName);
						callPage(callBackName, imgName);
					}
				}
				break;
			// The camera has already written to the file named in imgName, so only the name is
			// sent.
			case PHOTO_REQUEST_TAKEPHOTO_NO_WATER:
			case PHOTO_REQUEST_TAKEPHOTO_SELF:
				callPage(callBackName, imgName);
				break;
			case PHOTO_REQUEST_GALLERY_NO_WATER:
				imgName = time + ".jpg";
				if (copyPicked(data, ConstantUtil.JBPHOTO_PATH + imgName)) {
					callPage(callBackName, imgName);
				}
				break;
			case PHOTO_REQUEST_GALLERY_SELF:
				// imgName(时间_名字.jpg)在点击相册时已定
				if (copyPicked(data, ConstantUtil.JBPHOTO_PATH + imgName)) {
					callPage(callBackName, imgName);
				}
				break;
			case VIDEO_REQUEST_TAKEVIDEO:
				callPage(callBackName, videoName + ".mp4");
				break;
			case VIDEO_REQUEST_GALLERY:
				videoName = "VID_" + time;
				if (copyPicked(data, ConstantUtil.JBPHOTO_PATH + videoName + ".mp4")) {
					callPage(callBackName, videoName + ".mp4");
				}
				break;
			case GET_QRCODE:
				// Reads the scanner's CaptureActivity.RESULT extra and sends it escaped to
				// QRCODE_CALLBACK.
				callPage(QRCODE_CALLBACK, data.getStringExtra(CaptureActivity.RESULT));
				break;
			case SEARCH_LOCATION:
				// Sends three escaped strings in the order address, longitude, latitude. A missing
				// extra arrives as the text 'null'.
				messageWebView.loadUrl("javascript:" + ADDRESS_CALLBACK + "('" + jsEscape(data.getStringExtra("checkedAddr"))
						+ "','" + jsEscape(data.getStringExtra("lon")) + "','" + jsEscape(data.getStringExtra("lat")) + "')");
				break;
		}
	}

	/**
	 * A null or empty callback name makes this a no-op. The value is escaped and single-quoted, so
	 * a file name always reaches the page as a string.
	 */
	private void callPage(String callBack, String value) {
		if (callBack != null && !"".equals(callBack)) {
			messageWebView.loadUrl("javascript:" + callBack + "('" + jsEscape(value) + "')");
		}
	}

	// 转义后放入单引号js字符串
	private static String jsEscape(String value) {
		// Backslashes are escaped first, so the backslashes added for quotes are not doubled: it's
		// becomes it\'s and a\b becomes a\\b. String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	// 把相册选中的文件复制到target
	private boolean copyPicked(Intent data, String target) {
		// Returns false when the picker gave no URI. The caller then skips the page callback.
		if (data == null || data.getData() == null) {
			return false;
		}
		try {
			new File(target).getParentFile().mkdirs();
			InputStream in = activity.getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[ConstantUtil.BUFFER];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException | RuntimeException e) {
			Log.e("qqqqq相册", e.toString());
			return false;
		}
	}

	// 在照片右下角写上拍摄时间
	private static void addWatermark(String path) {
		// A file that cannot be decoded is left unchanged. The decoded bitmap is copied as mutable
		// ARGB_8888 because the Canvas draws into it.
		Bitmap photo = BitmapFactory.decodeFile(path);
		if (photo == null) {
			return;
		}
		Bitmap marked = photo.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(marked);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The text height is one twenty-fifth of the width, but at least 12 px: a width of 1000
		// gives 40 px and a width of 200 gives 12 px.
		paint.setTextSize(Math.max(12, marked.getWidth() / 25));
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		// The stamp is the time the watermark is drawn, which is later than the moment of capture.
		String text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// Right-aligned text is drawn half a text height in from the right and bottom edges: a
		// 1000x750 image with 40 px text puts the anchor at (980, 730).
		canvas.drawText(text, marked.getWidth() - paint.getTextSize() / 2, marked.getHeight() - paint.getTextSize() / 2, paint);
		try {
			// The stamped bitmap overwrites the same path as a JPEG at quality 90. A write error
			// is only logged, and the caller sends the page the file name either way.
			OutputStream out = new FileOutputStream(path);
			try {
				marked.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("qqqqq水印", e.toString());
		}
	}
}
