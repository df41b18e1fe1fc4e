/*
 * Acts as the launch screen: it shows a loading dialog, gets storage permission on Android M and
 * later, and then runs CopyAssets, getLocalVersion and getVersion in that order, because the
 * version checks compare against the local fields that getLocalVersion fills. getVersion reads the
 * remote version file and hands off to updateApk, which can offer an app update and then calls
 * updateHtml to download and unzip a newer HTML bundle. Download progress moves from the HTTP
 * callback into the shared totalSize and currentSize fields and reaches the progress bar through a
 * Handler message. Each path ends in toHomePage, which requests the opening advert and starts
 * MainMenuActivity.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.homepage.HomePageFragment;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.utils.ZipUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends Activity{
	/**
	 * Values for Message.what that handleMessage switches on.
	 */
	public static final int HANDLER_MESSAGE_LOADING = 0 ;
	public static final int HANDLER_MESSAGE_SUCCESS = 1 ;
	/**
	 * The -1 local defaults make a server value of 0 or more count as newer; for example, with no
	 * stored HTML version, remote 0 fails the check 0 <= -1, so the bundle is downloaded.
	 */
	private int apkLocalVersion = -1;
	private String apkLocalVersionName = "0.0";
	private int htmlLocalVersion = -1;
	/**
	 * Server-side versions; they keep these defaults until getVersion parses the version file.
	 */
	private int apkVersion = 0;
	private String apkVersionName = "0.0";
	private int htmlVersion = 0;
	/**
	 * An installed versionCode below this value makes the cancel button in the update dialog close
	 * the activity instead of continuing.
	 */
	private int lastForceVersion=0;
	@ViewInject(R.id.progressAPK)
	private ProgressBar loadProgressBar;
	@ViewInject(R.id.apkTextView)
	private TextView loadText;
	private ProgressDialog dialog;
	/**
	 * Written by the download onLoading callback and read by handleMessage when it draws progress.
	 */
	private long totalSize;
	private long currentSize;
	
	/**
	 * Read from the launching intent and passed unchanged to MainMenuActivity.
	 */
	private boolean isJPush = false;
	private String jpushUrl = "";
	
	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unused")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
				case HANDLER_MESSAGE_LOADING:
					loadProgressBar.setMax((int)totalSize);
					loadProgressBar.setProgress((int)currentSize) ;
					// Percent shown in the label; for example, currentSize 512000 of totalSize
					// 2048000 gives 51200000/2048000 = 25.
					long proportion = (currentSize*100/totalSize);
					Log.i("qqqqqqq下载比例", proportion+"    已下载大小"+currentSize+"       总大小"+totalSize);
					loadText.setText(String.format(getString(R.string.message_fileLoading), proportion+"%"));
					break;
				case HANDLER_MESSAGE_SUCCESS:
					loadText.setText(R.string.message_fileDownLoadComplate);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		};
	};
	/** Called when the activity is first created. */  
    @Override  
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        // requestWindowFeature has to run before the content view is set, which happens inside
        // ViewUtils.inject below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //改变欢迎界面状态栏颜色
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
		 	// Dark status-bar icons over a layout that extends behind the status bar; these flags
		 	// exist only from API 23.
		 	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); 
		 	StatusBarUtils.transparencyBar(this);
		}
        ViewUtils.inject(this);
        
        Intent intent = this.getIntent();
        isJPush = intent.getBooleanExtra("isJPush", false);
        jpushUrl = intent.getStringExtra("url");
		
        // Non-indeterminate, cancelable dialog; updateHtml dismisses it before a download so the
        // progress bar shows, and toHomePage dismisses it otherwise.
        dialog = ProgressDialog.show(this,null,getString(R.string.message_now_loading),false,true);
        
        // Below API 23 permissions are granted at install, so the startup steps run at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
			requestPermission();
		} else {
			CopyAssets();
			getLocalVersion();
			getVersion();
		}
	}
    
    /**
     * 删除旧的安装包和html压缩包，并复制分享图片到本地
     */
    private void CopyAssets() {
    	// Removes an APK or HTML zip left over from an earlier update, so later downloads start
    	// from a clean path.
    	File file = new File(ConstantUtil.UPDATE_APK_PATH + "QCLine.apk");
    	File htmlZipFile = new File(ConstantUtil.HTML_ZIP_FILE_PATH);
    	if(file.exists()) file.delete();
    	if(htmlZipFile.exists()) htmlZipFile.delete();
    	
    	//copy分享图片到本地
        File folder = new File(ConstantUtil.SHARE_IMAGE_PATH); 
        if(!folder.exists()){
            if(!folder.mkdirs()){
                Log.e("--CopyAssets--", "cannot create directory.");
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getResources().getAssets().open("share_photo.png");
            File outFile = new File(folder, "share_photo.png");
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // read bytes of the 1024-byte buffer.
            while((read = in.read(buffer)) > 0){
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.close();
            out = null;

        } catch (IOException e) {
            Log.e("IOException", e.getMessage());
        }
    }
    

  	//访问网页获得版本信息
  	private void getVersion(){
  		HttpUtils httpUtils = new HttpUtils();
  		// The response is expected as comma-separated key:value pairs, for example
  		// "apkVersion:5,apkVersionName:1.2,htmlVersion:3,lastForceVersion:2".
  		httpUtils.send(HttpRequest.HttpMethod.GET, "http://m.service.example/version/version.ver", new RequestCallBack<String>() {
  			@Override
  			public void onSuccess(ResponseInfo<String> responseInfo) {
  				Log.i("qqqqq版本信息", responseInfo.result);
  				try {
  					String[] info_arr = responseInfo.result.split(",");
  					Map<String,String> versionMap = new HashMap<String,String>();
  					for(int i = 0;i<info_arr.length;i++){
  						// Only the part after the first colon is kept, so "a:b:c" stores "b"; a
  						// pair with no colon throws and reaches the catch below.
  						String[] version = info_arr[i].split(":");
  						versionMap.put(version[0], version[1]);
  					}
  					// A missing key gives parseInt(null), which throws NumberFormatException; any
  					// parse error is handled like a network failure, with a toast and the home
  					// page.
  					apkVersion = Integer.parseInt(versionMap.get("apkVersion"));
  					apkVersionName = versionMap.get("apkVersionName");
  					htmlVersion = Integer.parseInt(versionMap.get("htmlVersion"));
  					lastForceVersion = Integer.parseInt(versionMap.get("lastForceVersion"));
  					Log.i("qqqqq版本", htmlVersion+"   "+htmlLocalVersion);
  					// Runs only after all four values have been parsed.
  					updateApk();
  				} catch (Exception e) {
  					Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
  					toHomePage();
  				} 
  			}
  			
  			@Override
  			public void onFailure(HttpException error, String msg) {
  				Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
  				toHomePage();
  			}

  			@Override
  			public void onLoading(long total, long current, boolean isUploading) {
  			}
  		});
  	}
  	
  	//获得当前版本
  	private void getLocalVersion(){
  		// 获取当前应用程序版本和包名
  		PackageInfo info;
  		try {
  			// Only versionCode and versionName are used from the result.
  			info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
  			apkLocalVersion = info.versionCode;
  			apkLocalVersionName = info.versionName;
  			String apkVname = LocalParamUtils.readParam("apkLocalVersionName", this);
  			// Stores the installed versionName in local params when none is stored yet or when it
  			// has changed.
  			if(apkVname==null || !apkLocalVersionName.equals(apkVname)){
  				LocalParamUtils.writeParam("apkLocalVersionName", apkLocalVersionName, this);
  			}
  			//html5版本保存在本地参数htmlVersion中
  			String htmlVersionLocal = LocalParamUtils.readParam("htmlVersion", this);
			// A missing or empty stored value leaves htmlLocalVersion at -1, which forces a bundle
			// download.
			if(htmlVersionLocal != null && !"".equals(htmlVersionLocal))
				htmlLocalVersion = Integer.parseInt(htmlVersionLocal);
			Log.i("qqqqqqhtml", htmlLocalVersion+"    "+apkLocalVersion);
  		} catch (PackageManager.NameNotFoundException e) {
  			e.printStackTrace();
  		}
  	}
  	
  	//升级apk,判断本地版本是否小于最新版本
  	private void updateApk(){
  		Log.i("qqqqqqVersion", apkLocalVersion+"");
  		// Compares versionCodes; for example, server 5 and installed 4 show the dialog, and equal
  		// codes go straight to the HTML check.
  		if(apkVersion > apkLocalVersion){
  			String message = String.format(getString(R.string.message_update), apkLocalVersionName,apkVersionName);
  			AlertDialog.Builder builder = new AlertDialog.Builder(this);
  			builder.setTitle(R.string.message_title) .setMessage(message)
  			.setPositiveButton(R.string.button_cancel_update, new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int which) {
  					// The positive button is the cancel choice; installed 4 with lastForceVersion
  					// 5 closes the app, while installed 4 with lastForceVersion 3 goes on to the
  					// HTML check.
  					if(apkLocalVersion < lastForceVersion){
  						finish();
  					} else {
  						updateHtml();
  					}
  				}
  			}).setNegativeButton(R.string.button_update_now, new DialogInterface.OnClickListener() {
  				// The negative button starts the update: it opens UpdateActivity and finishes this
  				// screen, so the HTML check is skipped.
  				public void onClick(DialogInterface dialog, int which) {
  					Intent intent = new Intent();
  					intent.setClass(WelcomeActivity.this, UpdateActivity.class);
  					startActivity(intent);
  					finish();
  				}
  			});
  			builder .create().show();
  		} else {
  			Log.i("qqqqqq版本信息", "apk为最新版本,j检查html版本");
  			updateHtml();
  		}
  	}
  	
  	//更新html，判断本地版本是否小于最新版本
  	private void updateHtml(){
  		Log.i("qqqqqhtml版本",htmlVersion+"     "+htmlLocalVersion);
		File checkFile = new File(ConstantUtil.CHECK_FILE_PATH);
  		// The download is skipped only when the server version is not newer and the check file
  		// exists, so a missing check file forces a download even when the versions match.
  		if(htmlVersion <= htmlLocalVersion && checkFile.exists()) {
  			toHomePage();
  		} else {
  			dialog.dismiss();
  			HttpUtils httpUtils = new HttpUtils();
  			// Downloads to the fixed zip path with auto-resume on and auto-rename off, so the file
  			// keeps the name that the unzip step expects.
  			httpUtils.download("http://m.service.example/version/html.zip", ConstantUtil.HTML_ZIP_FILE_PATH, true, false, new RequestCallBack<File>() {
  				@Override
  				public void onLoading(long total, long current, boolean isUploading) {
  					totalSize = total;
  					currentSize = current;
  					// The callback stores the sizes in fields and posts a message, so the progress
  					// views are updated in handleMessage.
  					sendMsg(HANDLER_MESSAGE_LOADING);
  				}
  				@Override
  				public void onSuccess(ResponseInfo<File> responseInfo) {
  					sendMsg(HANDLER_MESSAGE_SUCCESS);
  					ZipUtils.unZip(ConstantUtil.HTML_ZIP_FILE_PATH, ConstantUtil.HTML_FILE_PATH);
  					//删除压缩文件
  					new File(ConstantUtil.HTML_ZIP_FILE_PATH).delete();
  					// The new version is recorded only after the unzip, so a failed download keeps
  					// the old stored version and the next launch tries again.
  					LocalParamUtils.writeParam("htmlVersion",String.valueOf(htmlVersion), WelcomeActivity.this);
  					toHomePage();
  				}
  				@Override
  				public void onFailure(HttpException error, String msg) {
  					Log.e("error", msg,error);
  					Toast.makeText(WelcomeActivity.this,	getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
  					// On failure the app continues with whatever bundle is already on disk.
  					toHomePage();
  				}
  			});
  		}
  	}
  	
	/**
	 * 递归删除文件夹的方法
	 * @param folder
	 */
	public static void deleteDirWithFile(File folder) {
		// Does nothing for null, missing or non-directory paths; otherwise it deletes files,
		// recurses into subfolders, and then deletes the now-emptied folder.
		if (folder == null || !folder.exists() || !folder.isDirectory()) {
			return;// 判断是否为文件夹
		}
		if (folder.isDirectory()) {
			File[] files = folder.listFiles();
			for (File file : files) {
				if (file.isFile()) {// 如果是文件，则直接删除
					file.delete();
				} else if (file.isDirectory()) {// 如果是文件夹，递归调用
					deleteDirWithFile(file);
				}
			}
		}
		folder.delete();
	}
    
    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All entries are requested together under request code 1.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            ""
    };

    private boolean PermissionAccepted = false;
     
    /**
     * Only READ_EXTERNAL_STORAGE is checked; if it is already granted, the startup steps run
     * without a prompt.
     */
    private void requestPermission() {
        // 检查读的权限是否已经获得
        int permission = 0;
        try {
            permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if(permission!= PackageManager.PERMISSION_GRANTED) {
                // 没有读写权限，去申请权限，会弹出对话框
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
            } else {
            	CopyAssets();
            	getLocalVersion();
    			getVersion();
            }
            
       } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
        	// Only the first result, READ_EXTERNAL_STORAGE, decides the outcome; when it is
        	// denied, no startup step runs after the toast.
        	PermissionAccepted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        	if(PermissionAccepted) {
        		CopyAssets();
        		getLocalVersion();
        		getVersion();
            } else {
            	Toast.makeText(WelcomeActivity.this, "请开启应用读写权限,否则应用资源无法加载", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    //跳转到首页
  	private void toHomePage(){
  		// OpenAdvert is asynchronous, so its callback runs after MainMenuActivity has started and
  		// this activity has finished, and any advert screen opens on top of the main menu.
  		dialog.dismiss();
  		OpenAdvert();
  		Intent intent = new Intent();
  		intent.putExtra("isJPush", isJPush);
  		intent.putExtra("url", jpushUrl);
  		intent.setClass(WelcomeActivity.this, MainMenuActivity.class);
  		startActivity(intent);
  		finish();
  	}

  	/**
  	 * 进入app时展示广告
  	 */
  	private void OpenAdvert(){
  		HttpUtils utils = new HttpUtils();
  		// Asks for the first page of up to five items from channel 40.
  		utils.send(HttpRequest.HttpMethod.POST, "http://m.service.example/admin/cms/ajax/contents.do?channel_id=40&page=1&pageSize=5&isMobile=1", new RequestCallBack<String>() {
  			@Override
  			public void onFailure(HttpException error, String msg) {
  				Toast.makeText(getApplicationContext(), R.string.message_loadNotConnect, Toast.LENGTH_SHORT).show();
  				Log.e("error", msg,error);
  			}
  			@Override
  			public void onSuccess(ResponseInfo<String> responseInfo) {
  				try {
  					JSONObject json = new JSONObject(responseInfo.result);
  					JSONArray jsonArray = json.getJSONArray("list");
  					// A non-empty list fills three index-aligned arrays and passes them through
  					// ShowOpenAdvertActivity's static fields before starting it; an empty list
  					// sets HomePageFragment.advertFlag instead.
  					if(jsonArray.length()>0){
  						
  						String[] imagePaths = new String[jsonArray.length()];
  						String[] titles = new String[jsonArray.length()];
  						String[] urls = new String[jsonArray.length()];
  						if(jsonArray != null){
  		    				for (int i=0;i< jsonArray.length();i++) {
  		    					// getString throws JSONException when a key is missing, which
  		    					// skips the whole advert and is only logged.
  		    					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
  		    					String imagePath = jsonObject.getString("title_img");
  		    					String title = jsonObject.getString("title");
  		    					String url = jsonObject.getString("url");
  		    					imagePaths[i] = imagePath;
  		    					titles[i] = title;
  		    					urls[i] = url;
  		    				}
  		    			}
  		    			ShowOpenAdvertActivity.imagePaths = imagePaths;
  		    			ShowOpenAdvertActivity.titles = titles;
  		    			ShowOpenAdvertActivity.urls = urls;
  		    			Intent intent = new Intent();
  		    			intent.setClass(WelcomeActivity.this, ShowOpenAdvertActivity.class);
  		    			startActivity(intent);
  					}else{
  						HomePageFragment.advertFlag = true;
  					}
  				} catch (JSONException e) {
  					e.printStackTrace();
  				}
  			}
  		});
  	}
  	
  	/**
	 * 发送handler
	 * @param message
	 */
	private void sendMsg(int message){
		// Sending through the Handler moves the view updates onto the thread that created the
		// handler.
		Message msg = new Message();
		msg.what = message;
		handler.sendMessage(msg);
	}
	
    @Override
 	protected void onPause() {
 		super.onPause();
 		// Pairs JPush pause and resume reporting with this activity's lifecycle.
 		JPushInterface.onPause(this);
 	}

 	@Override
 	protected void onResume() {
 		super.onResume();
 		JPushInterface.onResume(this);
 	}
}
