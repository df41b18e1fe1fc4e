/*
 * Shows a Baidu map that centres on the user's position and lays switchable point layers over it,
 * each fetched over HTTP: cameras, parking, travel-time panels, diagrams, nearby stations and
 * point-of-interest groups picked from a popup list. onCreate makes sure the offline map of one
 * city is present, sets up the map and the location client, then opens a layer named by the
 * intent's "type" extra. Each layer toggle shows its selector image, zooms to a fixed level, shows
 * a blocking progress dialog and sends a request. The callback dismisses the dialog and draws
 * markers through MarkerUtils, or zooms out one level while MarkerUtils.isAuto is still set.
 * Location fixes are written into LocationUtils' static lat, lon and canGetLocation, which
 * navigation, requests and recentring read back. A bottom carousel of station activities, held in
 * the static activityArray, is paged every four seconds by a scheduled task through a Handler.
 */
package com.norsavel.qcline.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.JsonUtils;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.utils.WindowUtils;
import com.norsavel.qcline.utils.bmap.LocationUtils;
import com.norsavel.qcline.utils.bmap.MarkerUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_home_page)
public class HomeMapActivity extends Activity {
	/**
	 * Both location permissions are requested together, but onRequestPermissionsResult decides
	 * only from the first entry, fine location.
	 */
	private static String[] PERMISSIONS_LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Request code matched in onRequestPermissionsResult; the call button asks for its permission
	 * with code 2, which that method does not handle.
	 */
	private static final int REQUEST_LOCATION = 1;
	
	/**** 广告位 *********/
	@ViewInject(R.id.advImages)
	private ViewPager viewPager;
	/**
	 * One ImageView per activityArray entry, rebuilt by addBottomActivity; MyAdapter's page count
	 * and ScrollTask's wrap-around both come from its size.
	 */
	private List<ImageView> imageViews; // 滑动的图片集合
	/**
	 * Carousel indicator views, one per entry and in page order, so a page index is also a dot
	 * index for MyPageChangeListener.
	 */
	private List<View> dots; // 图片标题正文的那些点
	private List<View> views;// 轮播图
	/**
	 * Page of the carousel in view. ScrollTask advances it, onPageSelected overwrites it on manual
	 * swipes, and the share button reads it to pick the entry to share.
	 */
	private int imagePathIndex = 0;
	@ViewInject(R.id.dots)
	private LinearLayout dotsLayout;
	/**
	 * Runs ScrollTask every 4 seconds after a 4 second delay; it is null, or shut down after an
	 * image tap, when no scroller runs.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	@ViewInject(R.id.showAdv)
	private ImageView showAdvBtn;

	// 底部移动广告
	public static JSONArray activityArray;
	@ViewInject(R.id.bottomActivity)
	private RelativeLayout botActivity;
	@ViewInject(R.id.warningLayout)
	private View target;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	@ViewInject(R.id.closeBtn)
	private Button closeBtn;
	@ViewInject(R.id.shareBtn)
	private Button shareBtn;
	
	@ViewInject(R.id.gaodian)
	private ImageView gaodianBtn;
	/**
	 * The visibility of each *_select image doubles as its layer's on/off state: GONE means off,
	 * and the toggle methods test it before anything else.
	 */
	@ViewInject(R.id.gaodian_select)
	private ImageView gaodianSelect;
	/**
	 * Parking layer state; while visible, every finished camera move refetches parking data.
	 */
	@ViewInject(R.id.local_parking_select)
	private ImageView localParkSelect;
	@ViewInject(R.id.local_parking)
	private ImageView localParkingBtn;
	@ViewInject(R.id.stations)
	private ImageView stationsBtn;
	/**
	 * Station layer state; while visible, every finished camera move refetches stations for the
	 * new centre and zoom.
	 */
	@ViewInject(R.id.stationsSelect)
	private ImageView stationsSelect;
	@ViewInject(R.id.popwindow)
	private ImageView popwindowBtn;
	@ViewInject(R.id.navigator)
	private ImageView navigatorBtn;
	@ViewInject(R.id.traffic)
	private ImageView trafficBtn;
	/**
	 * Traffic overlay state, toggled by showTraffic independently of the marker layers.
	 */
	@ViewInject(R.id.trafficSelect)
	private ImageView trafficSelect;
	@ViewInject(R.id.trafficDiagram)
	private ImageView trafficDiagramBtn;
	@ViewInject(R.id.travelTime_select)
	private ImageView travelTimeSelect;
	@ViewInject(R.id.travelTime)
	private ImageView travelTimeBtn;
	@ViewInject(R.id.trafficDiagram_select)
	private ImageView trafficDiagram_select;
	@ViewInject(R.id.textTitle)
	private TextView textTitle;
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	/**
	 * Taken from mMapView in showMapView; every other method uses it, so showMapView must have run
	 * first, which onCreate guarantees.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * Reset in onResume; showStations uses it so the carousel views are rebuilt at most once per
	 * resume when the carousel is already visible.
	 */
	private Boolean showFlag = false;

	// 定位相关
	public LocationClient mLocationClient;
	public MyLocationListener myListener = new MyLocationListener();
	/**
	 * The first fix recentres the map, or falls back to the default centre when it lies outside
	 * the served city. Intents that open specific stations clear it so that fix does not move the
	 * map away.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Set by the locate button; the next fix recentres on the user and clears it.
	 */
	private boolean isRequest = false;// 是否手动触发请求
	/**
	 * Street address of the latest fix, written by MyLocationListener.
	 */
	private String addressName;// 定位地址

	private InfoWindow mInfoWindow;
	/**
	 * Built once from the server's group list; later taps reuse it, and onDestroy drops it.
	 */
	private PopupWindow popupWindow;
	private RoutePlanSearch mSearch = null;
	private MKOfflineMap mOffline = null;// 离线地图数据
	private JSONArray jsonArray = null;
	/**
	 * Maps a group's button text to its id. Two groups with the same name keep only the later id,
	 * and requestServer looks the id up by the text of the checked button.
	 */
	private Map<String, String> radioMap = new HashMap<String, String>();
	private int total = 0;
	private int every = 0;
	/**
	 * Starting zoom used by showMapView and by the first station request.
	 */
	private int zoom = 15;
	/**
	 * Last point list from daoHangZhiCheGuanSuo or requestServer; the map listeners read this
	 * field, not a copy, when the camera stops.
	 */
	private JSONArray markers = null;
	/**
	 * One dialog reference shared by all layers: each toggle replaces it, and every callback
	 * dismisses whichever dialog is current, if it still shows.
	 */
	private ProgressDialog dialog;
	private boolean permissionAccepted = false;

	/**
	 * Receives the offline map's progress from mOffline. When the download of the requested city
	 * reaches 100 percent the map is set up again through showMapView, whose guard keeps the
	 * running location client.
	 */
	MKOfflineMapListener offlineMapListener = new MKOfflineMapListener() {
		@Override
		public void onGetOfflineMapState(int type, int state) {
			MKOLUpdateElement update;
			switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
				// For download updates the state value is passed as the id to getUpdateInfo, which
				// returns that download's progress or null.
				update = mOffline.getUpdateInfo(state);
				if (update != null && update.ratio == 100) {
					showMapView();
				}
				break;
			case MKOfflineMap.TYPE_NEW_OFFLINE:
				// For new offline packages the state value is only logged as a count.
				Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
				break;
			case MKOfflineMap.TYPE_VER_UPDATE:
				break;
			}
		}
		
	};

	/**
	 * Order matters here: views are injected before anything touches them, the offline check and
	 * map setup come before any layer, and only then is the intent's type handled.
	 */
	@SuppressLint({"ResourceAsColor", "InlinedApi", "NewApi"})
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 23 the status bar gets dark icons, the layout runs under the bar, and the bar
		// colour is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);  
			StatusBarUtils.transparencyBar(this);
			getWindow().setStatusBarColor(getResources().getColor(R.color.blackBackground));
		} 

		// Fills every @ViewInject field from the layout named by @ContentView and binds the
		// @OnClick methods; any view use before this line would find null fields.
		ViewUtils.inject(this);

		// The offline map must be initialised with its listener before isdownloadOffline queries
		// it, or progress would go unheard.
		mOffline = new MKOfflineMap();
		mOffline.init(offlineMapListener);
		isdownloadOffline();
		
		// Called even when isdownloadOffline already called it, so the map is centred either way.
		showMapView();
		// Close and share stay hidden until addBottomActivity has built a carousel.
		closeBtn.setVisibility(View.GONE);
		shareBtn.setVisibility(View.GONE);
		Intent intent = getIntent();
		// The extra picks the starting layer; an unknown or missing type leaves the plain map with
		// no layer.
		String type = intent.getStringExtra("type");
		if ("trafficNew".equals(type)) {
			// "trafficNew" turns on both the camera layer and the traffic overlay.
			gaoDianSelect(true);
			showTraffic();
		}else if("daohang".equals(type)){
			String id = intent.getStringExtra("id");
			daoHangZhiCheGuanSuo(id);
		}else if ("stations".equals(type)) {
			showStations();
		}else if("stationId".equals(type)){
			// The requested station is drawn instead of moving to the user's first fix.
			isFirstLoc = false;
			String id = intent.getStringExtra("stationId");
			showOneStation(id);
		}else if ("viewFlag".equals(type)) {
			isFirstLoc = false;
			showManyStation();
		}else if ("traffic".equals(type)) {
			showTraffic();
		}
	}
	
	/**
	 * Loads one point of interest by id and shows it with its info window. Because the answer is a
	 * single object, it is wrapped into a one-element array for MarkerUtils. When auto mode is on
	 * and the point is off screen, the map zooms out one level per finished camera move until the
	 * point is visible, then draws it; otherwise it draws at once, zooms out a level and opens the
	 * info window.
	 */
	public void daoHangZhiCheGuanSuo(String id){
		String url = "http://m.cityservice.example//mobile/cgs/queryNearListInfo.do?id="+id;
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// The brackets turn one object into an array: an answer {"name":"A"} becomes
					// [{"name":"A"}] of length 1.
					markers = new JSONArray("["+responseInfo.result+"]");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (markers != null && markers.length() > 0) {
					final MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					// Example: at zoom 15 with the point off screen, the map goes to 14, the
					// listener checks again and goes to 13, and so on until hasMarkerInScreen is
					// true or isAuto is cleared.
					if (MarkerUtils.isAuto && !markerUtils.hasMarkerInScreen(markers)) {
						float newZoom = mBaiduMap.getMapStatus().zoom-1;
						MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
								.newMapStatus(new MapStatus.Builder().zoom(newZoom).build());
						mBaiduMap.animateMapStatus(mapStatusUpdate);
						
						// This listener replaces any layer's listener, so a layer that refetches
						// on camera moves stops doing so.
						mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
							@Override
							public void onMapStatusChangeStart(MapStatus status) {}
							@Override
							public void onMapStatusChangeStart(MapStatus status, int reason) {}
							@Override
							public void onMapStatusChangeFinish(MapStatus status) {
								if (MarkerUtils.isAuto && !markerUtils.hasMarkerInScreen(markers)) {
									float newZoom = mBaiduMap.getMapStatus().zoom-1;
									MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
											.newMapStatus(new MapStatus.Builder().zoom(newZoom).build());
									mBaiduMap.animateMapStatus(mapStatusUpdate);
								}else{
									MarkerUtils.isAuto = false;
									markerUtils.drawMarkers(markers,
											"popup", HomeMapActivity.this,
											true);
									// Removing the listener ends the zoom-out loop, so later pans
									// do not draw the point again.
									mBaiduMap.setOnMapStatusChangeListener(null);
								}	
							}
							@Override
							public void onMapStatusChange(MapStatus status) {}
						});
					}else{
						MarkerUtils.isAuto = false;
						markerUtils.drawMarkers(markers,
								"popup", HomeMapActivity.this,
								true);
						// After drawing, one level out shows the surroundings; showPopupWindow
						// then moves the centre without changing the zoom.
						float newZoom = mBaiduMap.getMapStatus().zoom-1;
						MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
								.newMapStatus(new MapStatus.Builder().zoom(newZoom).build());
						mBaiduMap.animateMapStatus(mapStatusUpdate);
						
						// The info window is only opened in this branch, not after the zoom-out
						// loop.
						showPopupWindow(responseInfo);
					}
				}
			}
		});
		// Checked right after sending, before any answer, so it only reports whether a fix had
		// arrived yet.
		if (!LocationUtils.canGetLocation) {
			Toast.makeText(this, R.string.message_cannot_get_location,Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Parses the raw answer, centres on its latitude and longitude, and fills the popup layout
	 * with name, address and phone. Rows whose text is too wide are made taller. The navigation
	 * and call buttons capture the point and strings, and the window is anchored at the point with
	 * a y offset of -80 pixels, which places it above the marker.
	 */
	public void showPopupWindow(ResponseInfo<String> responseInfo){
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseInfo.result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If the answer does not parse, no window is shown and nothing is reported.
		if(jsonObject != null){
			double lat = JsonUtils.getDoubleValue("latitude", jsonObject);
			double lon = JsonUtils.getDoubleValue("longitude", jsonObject);
			final LatLng latlng = new LatLng(lat, lon);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latlng));//将地图定在所点击的地方
			
			final String address = JsonUtils.getStringValue("address", jsonObject);
			final String name = JsonUtils.getStringValue("name", jsonObject);
			final String tel = JsonUtils.getStringValue("tel", jsonObject);
			
			LinearLayout contents = new LinearLayout(HomeMapActivity.this);
			View windowView = getLayoutInflater().inflate(R.layout.popup_window, contents,false);
			TextView titleName = (TextView) windowView.findViewById(R.id.titleName);
			TextView addressInfo = (TextView) windowView.findViewById(R.id.addressInfo);
			TextView phoneInfo = (TextView) windowView.findViewById(R.id.phoneInfo);
			
			titleName.setText(name);
			// Titles wider than 240 dip get a 60 dip row and addresses wider than 204 dip a 40 dip
			// row; for example a title measuring 300 dip exceeds 240 and its row grows.
			if (isWiderThan(titleName, name,240)) {
				RelativeLayout titleLayout = (RelativeLayout) windowView.findViewById(R.id.titleLayout);
				ViewGroup.LayoutParams layoutParams = titleLayout.getLayoutParams();
				layoutParams.height = WindowUtils.dipToPx(HomeMapActivity.this, 60);
				titleLayout.setLayoutParams(layoutParams);
			}
			
			addressInfo.setText(address);
			if (isWiderThan(addressInfo, address,204)) {
				RelativeLayout addressLayout = (RelativeLayout) windowView.findViewById(R.id.addressLayout);
				ViewGroup.LayoutParams layoutParams = addressLayout.getLayoutParams();
				layoutParams.height = WindowUtils.dipToPx(HomeMapActivity.this, 40);
				addressLayout.setLayoutParams(layoutParams);
			}
			
			phoneInfo.setText(tel);
			Button toNavigation = (Button) windowView.findViewById(R.id.toNavigation);
			toNavigation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The start point is the last stored fix, or the default pair that onDestroy
					// writes when no fix has come since.
					NaviParaOption para = new NaviParaOption()
							.startPoint(new LatLng(LocationUtils.lat,LocationUtils.lon))
							.endPoint(latlng)
							.startName(getString(R.string.title_now_location))
							.endName(name);
					Log.e("name", name);
					Log.e("latlng", latlng.toString());
					try {
						// Throws when the installed map app cannot navigate, which shows a toast
						// instead.
						BaiduMapNavigation.openBaiduMapNavi(para,HomeMapActivity.this);
					} catch (BaiduMapAppNotSupportNaviException e) {
						Log.e("BaiduNoNaviException", e.getMessage());
						Toast.makeText(HomeMapActivity.this, R.string.message_cannot_support_baidumap,Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			// The tel value from the answer is dialled as is.
			Button call = (Button) windowView.findViewById(R.id.call);
			call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly and, from API 23, needs the CALL_PHONE
					// runtime permission: without it the permission is asked for, and the next tap calls.
					if (ActivityCompat.checkSelfPermission(HomeMapActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(HomeMapActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 2);
						return;
					}
					Intent aIntent = new Intent(Intent.ACTION_CALL);
					aIntent.setData(Uri.parse("tel:" + tel));
					startActivity(aIntent);
				}
			});
			//创建InfoWindow , 传入 view， 地理坐标， y 轴偏移量
			InfoWindow mInfoWindow = new InfoWindow(windowView, latlng, -80);
			//显示InfoWindow 
			mBaiduMap.showInfoWindow(mInfoWindow);
		}    
	}
	
	/**
	 * Measures str with the view's own paint, converts the pixel width to dip with
	 * WindowUtils.pxToDip and compares it with num. Only the string's measured width decides the
	 * result; for example, if the conversion gives 250, then 250 > 240 and the result is true.
	 */
	private Boolean isWiderThan(TextView text,String str,int num){
		Boolean flag = false;
		int w = View.MeasureSpec.makeMeasureSpec(0,
		        View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
		        View.MeasureSpec.UNSPECIFIED);
		
		// UNSPECIFIED specs let the view take its natural size, so the measurement works before
		// the view is laid out.
		text.measure(w, h);

		// 得到控件的宽度
		int width = text.getMeasuredWidth();
		TextPaint paint = text.getPaint();

		// 得到使用该paint写上text的时候,像素为多少
		int textSize = WindowUtils.pxToDip(HomeMapActivity.this, paint.measureText(str));
		if (textSize > num) {
			flag = true;
		}
		
		return flag;
	}

	/**
	 * 离线地图是否下载判断
	 */
	public void isdownloadOffline() {
		// Looks through all downloaded or downloading packages. A package of the city named in the
		// string ends the search with the map shown; when there is no package info at all, the
		// download is started.
		ArrayList<MKOLUpdateElement> updates = mOffline.getAllUpdateInfo();
		if(updates != null){
			Iterator<MKOLUpdateElement> it = updates.iterator();  

			while(it.hasNext()){
				MKOLUpdateElement item = it.next();
				if ("济南市".equals(item.cityName)) {
					showMapView();
					return ;
				}
				downloadOffline();
			}
		}else{
			downloadOffline();
		}
	}

	/**
	 * 离线地图下载
	 */
	public void downloadOffline() {
		// Walks the offline city list to the province named in the string, then to its city, and
		// starts that city's download by city id. Progress arrives at offlineMapListener. Once the
		// province is found, the method returns whether or not the city was among its children.
		ArrayList<MKOLSearchRecord> records = mOffline.getOfflineCityList();
		for (MKOLSearchRecord province : records) {
			if ("山东省".equals(province.cityName)) {
				for (MKOLSearchRecord city : province.childCities) {
					if ("济南市".equals(city.cityName)) {
						mOffline.start(city.cityID);
						return ;
					}
				}
				return ;
			}
		}
	}
	
	/**
	 * 初始化地图界面
	 */
	public void showMapView() {
		// 地图初始化
		mBaiduMap = mMapView.getMap();
		// Centres on the stored position at the zoom field; every call resets centre and zoom,
		// including the call made when the offline download finishes.
		LatLng latLng = new LatLng(LocationUtils.lat, LocationUtils.lon); // 设置中心点
		//去掉百度地图缩放按钮
		mMapView.showZoomControls(false);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoom).build()); // 定位到当前位置
		mBaiduMap.setMapStatus(mapStatusUpdate);
		// Needed for setMyLocationData in the listener to draw the user's position.
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化. Once a screen: a later run (the offline map found or downloaded) keeps the
		// client that runs, which onDestroy stops.
		if (mLocationClient != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermission();
		} else {
			// Before API 23 the location permissions are granted at install, so the client starts
			// at once.
			mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
			mLocationClient.registerLocationListener(myListener); // 注册监听函数
			initLocation();
			mLocationClient.start();
		}
	}

	/**
	 * Creates and starts the client only when fine location is already granted; otherwise the
	 * start is left to onRequestPermissionsResult. Exceptions are printed, so the client may stay
	 * null, which onDestroy allows for.
	 */
	private void requestPermission() {
		try {
			// Without fine location the permissions are asked for; onRequestPermissionsResult starts
			// the client once they are granted.
			if (ActivityCompat.checkSelfPermission(HomeMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Both permissions are asked for although only fine location is checked.
				ActivityCompat.requestPermissions(HomeMapActivity.this, PERMISSIONS_LOCATION, REQUEST_LOCATION);
			}else{
				mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
				mLocationClient.registerLocationListener(myListener); // 注册监听函数
				initLocation();
				mLocationClient.start();
			}
		}catch(Exception ee){
			ee.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_LOCATION) {
			// Only the first entry, fine location, decides whether the client starts; an interrupted
			// request gives no entries and starts none.
			permissionAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			if (permissionAccepted) {
				mLocationClient = new LocationClient(getApplicationContext());
				mLocationClient.registerLocationListener(myListener); // 注册监听函数
				initLocation();
				mLocationClient.start();
			}else{
				// On refusal no client exists, so the map keeps the stored centre and
				// requestOnClick skips its recentring.
				Toast.makeText(this,"请开启应用定位权限,否则定位无效！",Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Must run after the client is created and before start. bd09ll coordinates match the map's
	 * own, and the 1000 ms scan span makes the listener fire about once a second, so the
	 * isFirstLoc and isRequest flags are what limit recentring.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setPriority(LocationClientOption.GpsFirst); // 设置定位优先级
		option.setScanSpan(1000);
		// Address data is what fills addressName and getCity, on which the listener's city check
		// depends.
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		option.setIsNeedLocationPoiList(true);// 可选，设置是否需要设施描述，可以根据需要开
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集Crash信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤
		mLocationClient.setLocOption(option);
	}

	/**
	 * 定位超出范围，定位到默认中心点
	 */
	private void setUserMapCenter() {
		// Fixed default centre at zoom 18; it is the same pair onDestroy writes back into
		// LocationUtils.
		LatLng cenpt = new LatLng(36.667910, 117.027649);
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(18).build());
		mBaiduMap.setMapStatus(u);
	}
	
	@OnClick(2131231034)
	public void backButtonOnClick(View v) {
		// Leaves the screen; onDestroy then releases the map and the location client.
		HomeMapActivity.this.finish();
	}

	/**
	 * 放大地图
	 * 
	 * @param v
	 */

	@OnClick(R.id.bigger)
	public void biggerOnClick(View v) {
		// Zooms in one level from the current zoom with an animation; the centre is left
		// unchanged.
		float z = mBaiduMap.getMapStatus().zoom;
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z + 1).build());
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}

	/**
	 * 缩小地图
	 * 
	 * @param v
	 */
	@OnClick(R.id.smaller)
	public void smallerOnClick(View v) {
		// Zooms out one level; with a parking or station layer on, the camera stop that follows
		// refetches that layer.
		float z = mBaiduMap.getMapStatus().zoom;
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z - 1).build());
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}
	
	@OnClick(R.id.navigator)
	public void navigatorOnClick(View v){
		// 调用百度地图主页的接口
		try {
			// Opens the map app's driving route page through its URI scheme; with no app to handle
			// it startActivity throws and the catch opens a web map page in the browser instead.
			Intent intent = new Intent();    
			intent.setData(Uri.parse("baidumap://map/routepage?type=car"));    
			startActivity(intent);  //启动调用
		} catch (Exception e) {
			e.printStackTrace();
			//调用网页版
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://map.baidu.com/mobile/webapp/index/index/qt=cur&wd=%E6%B5%8E%E5%8D%97%E5%B8%82&from=maponline&tn=m01&ie=utf-8=utf-8/tab=line"));
			startActivity(intent);
		}
	}

	/**
	 * 定位请求
	 * 
	 * @param v
	 */
	@OnClick(2131231244)
	public void requestOnClick(View v) {
		// isRequest makes the next fix recentre. When the client runs, the map also moves at once
		// to the last stored position, and the pager is hidden.
		isRequest = true;
		if (mLocationClient != null && mLocationClient.isStarted()) {
			LatLng cenpt = new LatLng(LocationUtils.lat, LocationUtils.lon);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
			mBaiduMap.animateMapStatus(u);
			pager.setVisibility(View.GONE);
		}
		if (!LocationUtils.canGetLocation) {
				Toast.makeText(this, R.string.message_cannot_get_location,Toast.LENGTH_LONG).show();
		}
	}
	
	@OnClick(R.id.gaodian)
	public void showGaoDian(View v){
		// Always clears the map when drawing the camera layer.
		gaoDianSelect(true);
	}
	
	/**
	 * Turning on zooms to 13, sets isAuto, shows the dialog and fetches cameras. The listener with
	 * empty callbacks replaces any other layer's listener, so that layer stops refetching. Turning
	 * off clears every overlay on the map, not only the cameras.
	 */
	private void gaoDianSelect(boolean clearMap){
		if (gaodianSelect.getVisibility() == View.GONE) {
			gaodianSelect.setVisibility(View.VISIBLE);

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build());
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			// 创建ProgressDialog对象
			MarkerUtils.isAuto = true;
			dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
			gaoDianData(clearMap);
			// Empty callbacks: the camera layer is fetched once and never refetched on camera
			// moves.
			mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChangeStart(MapStatus status) {}
				@Override
				public void onMapStatusChangeStart(MapStatus status, int reason) {}
				@Override
				public void onMapStatusChange(MapStatus status) {}
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {}
			});
		}else{
			mBaiduMap.clear();
			gaodianSelect.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * GETs the camera list and draws the answer's "data" array as "video" markers. An empty or
	 * unparsable answer while isAuto is set zooms out one level once, since the camera layer's
	 * listener does not refetch.
	 */
	public void gaoDianData(final boolean clearMap){
		String url = "http://203.0.113.10:11000/gzcy/resf/videoList/QCX";
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The dialog is dismissed before any parsing, so an answer that cannot be used
				// still releases the screen.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONArray resultArray = null;
				try {
					resultArray = new JSONObject(responseInfo.result).getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (resultArray != null && resultArray.length() > 0) {
					// isAuto is cleared once data is drawn, so a later empty answer no longer
					// zooms out.
					MarkerUtils.isAuto = false;
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					markerUtils.drawMarkers(resultArray, "video",
							HomeMapActivity.this,clearMap);
				} else if (MarkerUtils.isAuto) {
					float z = mBaiduMap.getMapStatus().zoom;
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z-1).build());
					mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
		});
	}
	
	@OnClick(R.id.traffic)
	public void trafficOnClick(View v){
		showTraffic();
	}
	
	/**
	 * Toggles only the map's traffic overlay and its selector image; markers are left alone.
	 */
	private void showTraffic(){
		if (trafficSelect.getVisibility() == View.GONE) {
			trafficSelect.setVisibility(View.VISIBLE);
			mBaiduMap.setTrafficEnabled(true);
			Toast.makeText(this, R.string.message_traffic_open,Toast.LENGTH_LONG).show();
		} else {
			trafficSelect.setVisibility(View.GONE);
			mBaiduMap.setTrafficEnabled(false);
		}
	}
	
	/**
	 * Fetches a page of content items and hands them to ShowAdvertActivity through its static
	 * arrays. Each item fills one slot of three parallel arrays: a null title_img becomes an empty
	 * string, while a missing title or url throws, is caught, and nothing is opened. An empty list
	 * opens nothing either.
	 */
	@OnClick(R.id.showAdv)
	public void showAdvOnClick(View v){
		dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
		HttpUtils utils = new HttpUtils();
		String url = "http://m.cityservice.example/admin/cms/ajax/contents.do?channel_id=25&page=1&pageSize=5&isMobile=1";
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONArray list = null;
				try {
					list = new JSONObject(responseInfo.result).getJSONArray("list");
					if (list.length() > 0) {
						JSONObject jsonObject = null;
						// The arrays have the list's length, so two items give three arrays of
						// length 2.
						String[] imagePaths = new String[list.length()];
						String[] titles = new String[list.length()];
						String[] urls = new String[list.length()];
						
						if (list != null) {
							for (int i = 0; i < list.length(); i++) {
								jsonObject = (JSONObject) list.get(i);
								if (!jsonObject.isNull("title_img")) {
									imagePaths[i] = jsonObject.getString("title_img");
								}else{
									imagePaths[i] = "";
								}
								titles[i] = jsonObject.getString("title");
								urls[i] = jsonObject.getString("url");
							}
						}
						// The static fields must be set before startActivity, because the new
						// screen reads them instead of intent extras.
						ShowAdvertActivity.imagePaths = imagePaths;
						ShowAdvertActivity.titles = titles;
						ShowAdvertActivity.urls = urls;
						ShowAdvertActivity.types = null;
						Intent advIntent = new Intent();
						advIntent.setClass(HomeMapActivity.this,ShowAdvertActivity.class);
						startActivity(advIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@OnClick(R.id.local_parking)
	public void localParkingOnClick(View v){
		parkSelect();
	}
	
	/**
	 * Same pattern as the other toggles, except that this layer's listener refetches parking on
	 * each camera stop while the layer stays on.
	 */
	private void parkSelect(){
		if (localParkSelect.getVisibility() == View.GONE) {
			localParkSelect.setVisibility(View.VISIBLE);

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build());
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			// 创建ProgressDialog对象
			MarkerUtils.isAuto = true;
			dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
			parkingData();
			mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChangeStart(MapStatus status) {}
				@Override
				public void onMapStatusChangeStart(MapStatus status, int reason) {}
				@Override
				public void onMapStatusChange(MapStatus status) {}
				// Each camera stop but a car-park tap's refetches parking while the layer is on. An empty result zooms
				// out one level, whose end refetches again, so zooming out goes on until data
				// arrives or isAuto is cleared.
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {
					// A car-park tap's own recentring refetches nothing: the redraw would clear its window.
					if (localParkSelect.getVisibility() != View.GONE && !MarkerUtils.isTapTarget(status.target)) {
						// Refetches the whole parking list; the request carries no position, so
						// every refetch asks for the same data.
						parkingData();
					}
				}
			});
		}else{
			mBaiduMap.clear();
			localParkSelect.setVisibility(View.GONE);
		}
	}
	
	/**
	 * POSTs for parking and draws the answer's "msg" array as "parking" markers, always clearing
	 * the map first. An empty answer while isAuto is set zooms out a level, and parkSelect's
	 * listener turns that camera stop into another fetch.
	 */
	public void parkingData(){
		HttpUtils utils = new HttpUtils();
		String url = "http://m.cityservice.example/parkController/getPark.do";
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONArray resultArray = null;
				try {
					resultArray = new JSONObject(responseInfo.result).getJSONArray("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (resultArray != null && resultArray.length() > 0) {
					MarkerUtils.isAuto = false;
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					// The clear flag is fixed to true, so each refetch replaces everything on the
					// map, including other layers' markers.
					markerUtils.drawMarkers(resultArray, "parking",
							HomeMapActivity.this,true);
				} else if (MarkerUtils.isAuto) {
					float z = mBaiduMap.getMapStatus().zoom;
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z-1).build());
					mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
		});
	}
	
	@OnClick(R.id.travelTime)
	public void travelTime(View v){
		travelTimeSelect(true);
	}
	
	/**
	 * Toggles the travel-time layer: zoom 13, isAuto, dialog and one fetch; its listener is empty,
	 * so camera moves do not refetch.
	 */
	private void travelTimeSelect(boolean clear){
		if (travelTimeSelect.getVisibility() == View.GONE) {
			travelTimeSelect.setVisibility(View.VISIBLE);

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build());
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			// 创建ProgressDialog对象
			MarkerUtils.isAuto = true;
			dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
			travelTimeData(clear);
			mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChangeStart(MapStatus status) {}
				@Override
				public void onMapStatusChangeStart(MapStatus status, int reason) {}
				@Override
				public void onMapStatusChange(MapStatus status) {}
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {}
			});
		}else{
			mBaiduMap.clear();
			travelTimeSelect.setVisibility(View.GONE);
		}
	}
	
	/**
	 * POSTs for travel-time panels. The list sits at msg.panles and is drawn as "travel" markers,
	 * with the caller's clear flag.
	 */
	public void travelTimeData(final boolean clear){
		HttpUtils utils = new HttpUtils();
		String url = "http://m.cityservice.example/graphicController/showAllGraphicsApp.do";
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONArray resultArray = null;
				try {
					// "msg" is read as a plain Object and parsed again from its text, so both
					// {"msg":{"panles":[…]}} and {"msg":"{\"panles\":[…]}"} give the same list.
					Object msg = new JSONObject(responseInfo.result).get("msg");
					JSONObject msgJson = new JSONObject(msg.toString());
					resultArray = msgJson.getJSONArray("panles");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (resultArray != null && resultArray.length() > 0) {
					MarkerUtils.isAuto = false;
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					markerUtils.drawMarkers(resultArray, "travel",
							HomeMapActivity.this,clear);
				} else if (MarkerUtils.isAuto) {
					float z = mBaiduMap.getMapStatus().zoom;
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z-1).build());
					mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
		});
	}
	
	@OnClick(R.id.trafficDiagram)
	public void trafficDiagram(View v){
		diagramSelect(true);
	}
	
	/**
	 * Toggles the diagram layer like the travel-time one: one fetch, and an empty listener that
	 * replaces any refetching one.
	 */
	private void diagramSelect(boolean clear){
		if (trafficDiagram_select.getVisibility() == View.GONE) {
			trafficDiagram_select.setVisibility(View.VISIBLE);

			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build());
			mBaiduMap.animateMapStatus(mapStatusUpdate);
			// 创建ProgressDialog对象
			MarkerUtils.isAuto = true;
			dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
			diagramData(clear);
			mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChangeStart(MapStatus status) {}
				@Override
				public void onMapStatusChangeStart(MapStatus status, int reason) {}
				@Override
				public void onMapStatusChange(MapStatus status) {}
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {}
			});
		}else{
			mBaiduMap.clear();
			trafficDiagram_select.setVisibility(View.GONE);
		}
	}
	
	/**
	 * POSTs for diagrams and draws the answer's "msg" array as "diagrams" markers with the
	 * caller's clear flag; the whole answer is logged at info level first.
	 */
	public void diagramData(final boolean clear){
		HttpUtils utils = new HttpUtils();
		String url = "http://m.cityservice.example/graphicController/showAllGraphicsGT.do";
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("qqqqqq查看","http://m.cityservice.example/graphicController/showAllGraphicsGT.do"+responseInfo.result);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONArray resultArray = null;
				try {
					resultArray = new JSONObject(responseInfo.result).getJSONArray("msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (resultArray != null && resultArray.length() > 0) {
					MarkerUtils.isAuto = false;
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					markerUtils.drawMarkers(resultArray, "diagrams",
							HomeMapActivity.this,clear);
				} else if (MarkerUtils.isAuto) {
					float z = mBaiduMap.getMapStatus().zoom;
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z-1).build());
					mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
		});
	}
	
	@OnClick(R.id.stations)
	public void stationsOnClick(View v){
		showStations();
	}
	
	/**
	 * Turning on zooms to the zoom field and fetches stations around the current centre. It then
	 * keeps them fresh on every camera stop and sets up the bottom carousel. The centre is read
	 * while the zoom animation is still running; the animation changes only the zoom, so the
	 * centre is the same either way.
	 */
	private void showStations(){
		if (stationsSelect.getVisibility() == View.GONE) {
			MarkerUtils.isAuto = true;
			stationsSelect.setVisibility(View.VISIBLE);
			
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build());
			mBaiduMap.animateMapStatus(mapStatusUpdate);

			dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
			LatLng target = mBaiduMap.getMapStatus().target;
			double targetLat = target.latitude;
			double targetLon = target.longitude;
			// The first request sends the zoom field, 15, not the map's current zoom; later
			// refetches send status.zoom.
			getStationMarkers(targetLat, targetLon, zoom);
			mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
				@Override
				public void onMapStatusChangeStart(MapStatus status) {}
				@Override
				public void onMapStatusChangeStart(MapStatus status, int reason) {}
				@Override
				public void onMapStatusChange(MapStatus status) {}
				@Override
				public void onMapStatusChangeFinish(MapStatus status) {
					// After each pan or zoom, stations are refetched for the new center and zoom
					// while the layer is selected.
					// A station tap's own recentring refetches nothing: the redraw would clear its window.
					if (stationsSelect.getVisibility() != View.GONE && !MarkerUtils.isTapTarget(status.target)) {
						LatLng target = status.target;
						double lat = target.latitude;
						double lon = target.longitude;
						getStationMarkers(lat, lon, status.zoom);
					} 
				}
			});
			// Shown whenever no fix has arrived yet, independent of the station request.
			if (!LocationUtils.canGetLocation) {
				Toast.makeText(this, R.string.message_cannot_get_location,Toast.LENGTH_LONG).show();
			}
			
			// Three cases: a stored list with the carousel hidden shows it and makes sure a
			// scroller runs; a stored list with the carousel shown rebuilds its views once per
			// resume; no stored list fetches one and starts a scroller.
			if (activityArray != null && activityArray.length() > 0) {
				if (botActivity.getVisibility() != View.VISIBLE) {
					botActivity.setVisibility(View.VISIBLE);

					// The scroller is recreated if an image tap stopped it, or started if none runs (the
					// activities were fetched by an earlier screen).
					if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
						scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,TimeUnit.SECONDS);
					}
				}else {
					if (showFlag == false) {
						showFlag = true;
						addBottomActivity();
					} 
				}
				
			}else{
				showBottomActivity();
			}
		}else{
			// Clears every overlay on the map and marks the layer off, so the listener above stops
			// refetching.
			mBaiduMap.clear();
			stationsSelect.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * POSTs the centre and zoom as form strings (a zoom of 15.0f is sent as "15.0") and draws the
	 * answer's "obj" array as "stations" markers, always clearing the map first. An empty answer
	 * while isAuto is set zooms out a level, which the station listener turns into another
	 * request.
	 */
	private void getStationMarkers(double latitude, double longitude,float zoom) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("latitude", String.valueOf(latitude));
		params.addBodyParameter("longitude", String.valueOf(longitude));
		params.addBodyParameter("zoom",  String.valueOf(zoom));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, "http://203.0.113.10:11000/MS/jnjjApiController.do?findStationsNearBy",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONArray resultArray = null;
				try {
					resultArray = new JSONObject(responseInfo.result).getJSONArray("obj");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (resultArray != null && resultArray.length() > 0) {
					MarkerUtils.isAuto = false;
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					markerUtils.drawMarkers(resultArray, "stations",
							HomeMapActivity.this,true);
				} else if (MarkerUtils.isAuto) {
					float z = mBaiduMap.getMapStatus().zoom;
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z-1).build());
					mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
		});
	}
	
	/**
	 * The first tap fetches the group list, builds the popup and shows it; later taps dismiss and
	 * show the same popup without a request. The y offset is a quarter of the screen height
	 * upward: a 1920 px screen gives -480.
	 */
	@OnClick(R.id.popwindow)
	public void popwindowOnClick(final View v){
		//获取屏幕高度
		final int height = WindowUtils.getWindowHeightPx(HomeMapActivity.this);
		if(popupWindow != null){
			popupWindow.dismiss();  
			popupWindow.showAsDropDown(v,  
			        0, -1 * (height / 4));  
		}else{
			HttpUtils utils = new HttpUtils();
			// The answer is expected to be a bare JSON array of groups; anything else is caught
			// and no popup is built.
			utils.send(HttpMethod.POST, "http://m.cityservice.example//mobile/address/mold/queryNearGroup.do", new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
					Log.e("error", msg, error);
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONArray groups = new JSONArray(responseInfo.result);
						createPopupWindow(groups);
						//显示PopupWindow
						popupWindow.showAsDropDown(v,0, -1 * (height / 4));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Adds one radio button per group and records name→id in radioMap; an entry that fails to
	 * parse is skipped. The popup is screen-high, wrap-width and focusable. A touch on its content
	 * dismisses it, and a selection clears the map and starts a point request for that group.
	 */
	protected void createPopupWindow(JSONArray groups) {
		View contentView = getLayoutInflater().inflate(R.layout.popwindow, new LinearLayout(this), false);
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
	    for (int i = 0; i < groups.length(); i++) {
	    	JSONObject json = null;
			try {
				// Each element is turned back into text and parsed again by
				// JsonUtils.stringToJson, so non-object elements fail here and are skipped.
				json = JsonUtils.stringToJson(groups.getString(i));
				String id = JsonUtils.getStringValue("id", json);
				String name = JsonUtils.getStringValue("name", json);
				ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				RadioButton radioButton = new RadioButton(this);
				radioButton.setLayoutParams(layoutParams);
				radioButton.setText(name);
				radioButton.setTextColor(this.getResources().getColor(R.color.textBlackColor));
				radioGroup.addView(radioButton);
				radioMap.put(name, id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	    
	    int height = WindowUtils.getWindowHeightPx(HomeMapActivity.this);
		//设置popupWindow 的大小
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, height,true);
	    //设置popupwindow 显示的动画  
		popupWindow.setAnimationStyle(R.style.AnimationFade); 
		contentView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.performClick();
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The map is cleared and the station and parking selectors hidden, so their
				// listeners stop refetching before the group's points are drawn.
				mBaiduMap.clear();
				stationsSelect.setVisibility(View.GONE);
				localParkSelect.setVisibility(View.GONE);
				
				MarkerUtils.isAuto = true;
				// Checking the already-checked id returns without firing this listener again.
				group.check(checkedId);
				RadioButton radioChooseButton = (RadioButton) group.findViewById(checkedId);	
				String checkButtonName = (String) radioChooseButton.getText();
					
				requestServer(checkButtonName);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * POSTs for the group's points near the user, then, as in daoHangZhiCheGuanSuo, zooms out step
	 * by step until a point is on screen before drawing. The answer here is already an array, so
	 * no brackets are added. An empty answer shows message_no_poi with the group name filled in.
	 */
	private void requestServer(final String checkButtonName) {
		// The category id is looked up by its button text, so the text must match a key stored in
		// createPopupWindow. The user's last known position is sent with it.
		String url = "http://m.cityservice.example//mobile/cgs/queryNearList.do?id="+radioMap.get(checkButtonName)+"&userLati="+LocationUtils.lat+"&userLongi="+LocationUtils.lon;
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					markers = new JSONArray(responseInfo.result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (markers != null && markers.length() > 0) {
					final MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					if (MarkerUtils.isAuto && !markerUtils.hasMarkerInScreen(markers)) {
						float newZoom = mBaiduMap.getMapStatus().zoom-1;
						MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
								.newMapStatus(new MapStatus.Builder().zoom(newZoom).build());
						mBaiduMap.animateMapStatus(mapStatusUpdate);
						
						mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
							@Override
							public void onMapStatusChangeStart(MapStatus status) {}
							@Override
							public void onMapStatusChangeStart(MapStatus status, int reason) {}
							@Override
							public void onMapStatusChangeFinish(MapStatus status) {
								if (MarkerUtils.isAuto && !markerUtils.hasMarkerInScreen(markers)) {
									float newZoom = mBaiduMap.getMapStatus().zoom-1;
									MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
											.newMapStatus(new MapStatus.Builder().zoom(newZoom).build());
									mBaiduMap.animateMapStatus(mapStatusUpdate);
								}else{
									MarkerUtils.isAuto = false;
									markerUtils.drawMarkers(markers,
											"popup", HomeMapActivity.this,
											true);
									mBaiduMap.setOnMapStatusChangeListener(null);
								}	
							}
							@Override
							public void onMapStatusChange(MapStatus status) {}
						});
					}else{
						MarkerUtils.isAuto = false;
						markerUtils.drawMarkers(markers,
								"popup", HomeMapActivity.this,
								true);
					}
				} else {
					// The button text is inserted into the message's format placeholder.
					String result = String.format(getString(R.string.message_no_poi), checkButtonName);
					Toast.makeText(HomeMapActivity.this, result, Toast.LENGTH_LONG).show();
				}
			}
		});
		
		if (!LocationUtils.canGetLocation) {
			Toast.makeText(this, R.string.message_cannot_get_location,Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Draws one station from the answer object through drawStationMarker. A failed request or an
	 * unparsable answer is only logged; the user sees nothing.
	 */
	public void showOneStation(final String stationId){
		HttpUtils utils = new HttpUtils();
		String address = "http://m.cityservice.example//mobile/cgs/queryNearListInfo.do?id="+stationId;
		utils.send(HttpMethod.POST, address, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("error", msg, error);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);			
					markerUtils.drawStationMarker(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * POSTs for a station list and draws its "obj" array through drawStationMarkers without any
	 * zoom-out step. The dialog is dismissed on every outcome, since it cannot be cancelled by the
	 * user.
	 */
	public void showManyStation(){
		dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
		HttpUtils utils = new HttpUtils();
		String url = "http://203.0.113.10:11000/MS/jnjjApiController.do?getStationInfosCNPC";
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONArray resultArray = new JSONObject(responseInfo.result).getJSONArray("obj");
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					markerUtils.drawStationMarkers(resultArray);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// An answer without its list must not leave the non-cancelable dialog up.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
	}
	
	/**
	 * 对底部轮播的处理
	 */
	private void showBottomActivity(){
		// Any earlier scroller is shut down before the fetch so that only one ever pages the
		// carousel. The new scroller starts at once, while the activity list is still on its way.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		getBottomData();
		
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,TimeUnit.SECONDS);
	}
	/**
	 * shutdownNow keeps the reference but leaves it shut down, which showStations detects through
	 * isShutdown and replaces.
	 */
	private void stopBottomActivity(){
		// None runs when the activities were fetched by an earlier screen.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
	}
	/*
	 * 从数据中获取底部移动的活动广告
	 */
	private void getBottomData(){
		// POSTs with no parameters and stores the answer's "obj" array in the static
		// activityArray, which later screens reuse. Only a non-empty list builds the carousel.
		String url = "http://203.0.113.10:11000/MS/jnjjApiController.do?findStationsActivity";
		RequestParams params = null;
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					activityArray = new JSONObject(responseInfo.result).getJSONArray("obj");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (activityArray != null && activityArray.length() > 0) {
					addBottomActivity();
				}
			}
		});
	}
	//添加图片和点击事件
	private void addBottomActivity(){
		// Builds the pages only while the list is longer than the current page index; with 3
		// entries and imagePathIndex 3, nothing is built. Each entry gives one image loaded from
		// its "image" path, one 5 dip square dot (the first one focused) and a click handler.
		// Close and share become visible at the end.
		if (activityArray != null && activityArray.length() > imagePathIndex) {
			imageViews = new ArrayList<ImageView>();
			BitmapUtils bitmapUtils = new BitmapUtils(getApplicationContext());
			for (int i = 0; i < activityArray.length(); i++) {
				// 初始化轮播视图
				ImageView imageView = new ImageView(getApplicationContext());
				String jsonStr = null;
				try {
					jsonStr = activityArray.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The "image" value is a path joined onto the server's base address, not a full
				// URL.
				bitmapUtils.display(imageView, "http://203.0.113.10:11000/MS/"+JsonUtils.getStringValue("image",JsonUtils.stringToJson(jsonStr)));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// The index is captured per page, and the handler reads the static activityArray
				// when tapped, so a list fetched later changes what a tap shows.
				final int index = i;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						JSONObject json = null;
						JSONArray markers = null;
						try {
							json = HomeMapActivity.activityArray.getJSONObject(index);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							markers = json.getJSONArray("stations");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A tap on an entry with stations clears the map, turns the station layer
						// off, stops the scroller and draws just that entry's stations at zoom 11.
						if (markers != null && markers.length() > 0) {
							mBaiduMap.clear();
							stationsSelect.setVisibility(View.GONE);
							
							// 停止滑动
							stopBottomActivity();
							MarkerUtils.isAuto = false;
							MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
							markerUtils.drawMarkers(markers,
									"stations", HomeMapActivity.this,true);
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder().zoom(11).build());
							mBaiduMap.animateMapStatus(mapStatusUpdate);
						}else if(MarkerUtils.isAuto){
							float newZoom = mBaiduMap.getMapStatus().zoom-1;
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
									.newMapStatus(new MapStatus.Builder().zoom(newZoom).build());
							mBaiduMap.animateMapStatus(mapStatusUpdate);
						}
					}
				});
				imageViews.add(imageView);
			}
			
			dots = new ArrayList<View>();
			for (int i = 0; i < activityArray.length(); i++) {
				View dot = new View(getApplicationContext());
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(WindowUtils.dipToPx(HomeMapActivity.this, 5),WindowUtils.dipToPx(HomeMapActivity.this, 5));
				// 1.5 dip on each side and 5 dip below each dot.
				layout.setMargins(WindowUtils.dipToPx(HomeMapActivity.this, 1.5), 0, WindowUtils.dipToPx(HomeMapActivity.this, 1.5), WindowUtils.dipToPx(HomeMapActivity.this, 5));
				dot.setLayoutParams(layout);
				if (i == 0) {
					dot.setBackgroundResource(R.drawable.dot_focused);
				}else{
					dot.setBackgroundResource(R.drawable.dot_normal);
				}
				dotsLayout.addView(dot);
				dots.add(dot);
			}
			viewPager.setAdapter(new MyAdapter());
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			
			closeBtn.setVisibility(View.VISIBLE);
			shareBtn.setVisibility(View.VISIBLE);
			
		}
	}
	
	@OnClick(R.id.closeBtn)
	public void closeBtnOnClick(View v){
		// Only hides the carousel; the scroller keeps running, and showStations shows the carousel
		// again.
		botActivity.setVisibility(View.GONE);
		
	}
	
	@OnClick(R.id.shareBtn)
	public void shareBtnOnClick(View v){
		String jsonStr = null;
		try {
			// The entry shared is the one on the page in view, through imagePathIndex.
			jsonStr = activityArray.getString(imagePathIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject json = JsonUtils.stringToJson(jsonStr);
		final String imageUrl = "http://203.0.113.10:11000/MS/"+JsonUtils.getStringValue("shareImage", json);//分享内容中的图片
		final String shareContent = JsonUtils.getStringValue("shareContent", json);//分享内容
		final String shareTitle = JsonUtils.getStringValue("shareTitle", json);//标题
		String shareLink = JsonUtils.getStringValue("shareLink", json);//获取指定链接
		
		// The SDK is initialised before OnekeyShare is built; title, text, image and links all
		// come from the entry's share* fields.
		ShareSDK.initSDK(this);
		OnekeyShare qs = new OnekeyShare();
		// Turns off single sign-on through installed clients while authorising.
		qs.disableSSOWhenAuthorize();
		qs.setTitle(shareTitle);
		qs.setTitleUrl(shareLink);  //网址
		qs.setText(shareContent);
		qs.setImageUrl(imageUrl);
		qs.setUrl(shareLink);
			
		qs.setSite(shareLink);
		qs.setSiteUrl(shareLink);
		qs.show(HomeMapActivity.this);
	}
	

	@Override
	protected void onPause() {
		// The Baidu MapView must receive the activity's pause, resume and destroy calls to manage
		// its rendering.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		// Lets showStations rebuild the carousel views once after each resume.
		showFlag = false;
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Releases the offline map, scroller, location client and MapView in that order, then
		// nulls the MapView so a late fix hits the listener's mMapView check and returns.
		mOffline.destroy();
		// The carousel's scroller would outlive the screen.
		stopBottomActivity();
		// 未授予定位权限时定位客户端未创建
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// The shared position is reset to the default centre, so the next screen does not start
		// from this one's fix; canGetLocation keeps its value.
		LocationUtils.lat = 36.667910;
		LocationUtils.lon = 117.027649;
		popupWindow = null;
		super.onDestroy();
	}

	/**
	 * 显示所有点
	 */

	private void showAllPoint(boolean all) {
		// Same pattern as the other layer toggles, but it has no selector state: it zooms to 13,
		// sets isAuto, shows the dialog and runs the chained pointData fetch with an empty
		// listener.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13).build());
		mBaiduMap.animateMapStatus(mapStatusUpdate);
		MarkerUtils.isAuto = true;
		// 创建ProgressDialog对象
		dialog = ProgressDialog.show(this, null,getString(R.string.message_now_loading), false, false);
		pointData(all);
		mBaiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {}
			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {}
			@Override
			public void onMapStatusChange(MapStatus status) {}
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {}
		});
	}
	
	/**
	 * This merges three sources into one "all" layer: the six built-in cameras, the "panles" list,
	 * then the "msg" list from getDiagramData. For example, 6 + 4 + 3 gives 13 markers.
	 */
	public void pointData(final boolean all) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The built-in cameras go first, so they come first in the merged list.
		final JSONArray dataArry = getGaoDianData();
		
		HttpUtils utils = new HttpUtils();
		String url = "http://m.cityservice.example/graphicController/showAllGraphicsApp.do";
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONArray resultArray = null;
				try {
					Object msg = new JSONObject(responseInfo.result).get("msg");
					JSONObject msgJson = new JSONObject(msg.toString());
					resultArray = msgJson.getJSONArray("panles");
					// The diagram request only starts after this answer parses; a failure here
					// ends the chain without drawing.
					getDiagramData(JsonUtils.joinJSONArray(dataArry, resultArray), all);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the diagrams, appends them to the list already merged and draws everything as "all"
	 * markers, using the caller's flag as the clear flag. resultArray starts empty, so an
	 * unparsable answer draws nothing, not even the first two sources, and takes the zoom-out
	 * branch while isAuto is set.
	 */
	private void getDiagramData(final JSONArray pointJSONArray, final boolean all) {
		String url = "http://m.cityservice.example/graphicController/showAllGraphicsGT.do";
		HttpUtils utils = new HttpUtils();
		utils.send(HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Toast.makeText(HomeMapActivity.this, R.string.message_loadNotConnect,Toast.LENGTH_SHORT).show();
				Log.e("error", msg, error);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				JSONArray resultArray = new JSONArray();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					JSONArray messageArray = jsonObject.getJSONArray("msg");
					resultArray = JsonUtils.joinJSONArray(pointJSONArray, messageArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (resultArray != null && resultArray.length() > 0) {
					MarkerUtils.isAuto = false;
					MarkerUtils markerUtils = new MarkerUtils(mBaiduMap, HomeMapActivity.this);
					markerUtils.drawMarkers(resultArray, "all",HomeMapActivity.this,all);
				} else if (MarkerUtils.isAuto) {
					float z = mBaiduMap.getMapStatus().zoom;
					MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(z-1).build());
					mBaiduMap.animateMapStatus(mapStatusUpdate);
				}
			}
		});
	}
	
	private JSONArray getGaoDianData(){
		// Six fixed camera entries, built anew on every call. Coordinates are stored as strings
		// under the same keys the server answers use, so MarkerUtils reads them like fetched data.
		JSONArray dataArry = new JSONArray();
		JSONObject data1 = new JSONObject();
		JSONObject data2 = new JSONObject();
		JSONObject data3 = new JSONObject();
		JSONObject data4 = new JSONObject();
		JSONObject data5 = new JSONObject();
		JSONObject data6 = new JSONObject();
		
		try {
			data1.put("numId", "3803");
			data1.put("videoType", "城市固定摄像头");
			data1.put("videoAddress", "旅游路市局大楼");
			data1.put("videoDirection", "东向西");
			data1.put("longitude", "117.1306663162");
			data1.put("latitude", "36.6552974934");
			data1.put("videoUrl", "http://swpull.soooner.com/sdgs/jiao021492.flv");
			dataArry.put(data1);
			
			data2.put("numId", "3802");
			data2.put("videoType", "城市固定摄像头");
			data2.put("videoAddress", "经十路医科院西向");
			data2.put("videoDirection", "东向西");
			data2.put("longitude", "117.0236828597");
			data2.put("latitude", "36.6554068554");
			data2.put("videoUrl", "http://swpull.soooner.com/sdgs/jiao021501.flv");
			dataArry.put(data2);
			
			data3.put("numId", "3801");
			data3.put("videoType", "城市固定摄像头");
			data3.put("videoAddress", "浆水泉路齐商银行大楼");
			data3.put("videoDirection", "东向西");
			data3.put("longitude", "117.0935890941");
			data3.put("latitude", "36.6602502977");
			data3.put("videoUrl", "http://swpull.soooner.com/sdgs/jiao021498.flv");
			dataArry.put(data3);
			
			data4.put("numId", "3800");
			data4.put("videoType", "城市固定摄像头");
			data4.put("videoAddress", "荆山东路山水郡小区西南角大楼");
			data4.put("videoDirection", "东向西");
			data4.put("longitude", "117.0825633517");
			data4.put("latitude", "36.6429704792");
			data4.put("videoUrl", "http://swpull.soooner.com/sdgs/jiao021495.flv");
			dataArry.put(data4);
			
			data5.put("numId", "3799");
			data5.put("videoType", "城市固定摄像头");
			data5.put("videoAddress", "经十路医科院东西");
			data5.put("videoDirection", "东向西");
			data5.put("longitude", "117.0240259117");
			data5.put("latitude", "36.6555797961");
			data5.put("videoUrl", "http://swpull.soooner.com/sdgs/jiao021502.flv");
			dataArry.put(data5);
			
			data6.put("numId", "3798");
			data6.put("videoType", "城市固定摄像头");
			data6.put("videoAddress", "经十路能源大厦");
			data6.put("videoDirection", "东向西");
			data6.put("longitude", "117.1156092155");
			data6.put("latitude", "36.6671435960");
			data6.put("videoUrl", "http://swpull.soooner.com/sdgs/jiao021513.flv");
			dataArry.put(data6);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dataArry;
	}
	
	/**
	 * The pages are the ImageViews themselves: instantiateItem adds the view and returns it as the
	 * key, so isViewFromObject is an identity check and destroyItem removes that same view.
	 */
	private class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() { return imageViews.size(); }
		@Override
		public boolean isViewFromObject(View view, Object object) { return view == object; }
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public void finishUpdate(View container) { }
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) { }
		@Override
		public Parcelable saveState() { return null; }
		@Override
		public void startUpdate(View container) { }
	}
	
	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * The last focused dot. Example: moving from page 0 to 1 resets dot 0, focuses dot 1 and
		 * stores 1 here.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int state) { }
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
		@Override
		public void onPageSelected(int position) {
			// Writing the index here lets automatic scrolling continue from a page the user swiped
			// to.
			imagePathIndex = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
	}
	
	/**
	 * Runs on the executor's thread, where views may not be touched, so it only advances the index
	 * and posts a message for the main thread. With 3 images, index 2 wraps to (2 + 1) % 3 = 0.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (viewPager) {
				imagePathIndex = (imagePathIndex + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can change the pager.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Changing the page fires onPageSelected, which moves the focused dot and writes the
			// same index back.
			viewPager.setCurrentItem(imagePathIndex);
		};
	};

	/**
	 * 百度地图定位回调
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Runs for every fix, about once a second. It stores the position for the rest of the
		 * screen, draws the user's dot, and recentres only on the first fix or after the locate
		 * button.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null || mMapView == null)
				return;
			// A latitude of exactly 0 or of Double.MIN_VALUE is treated as no fix. The listener
			// returns before the shared position or the map is touched.
			if (location.getLatitude() == 0 || location.getLatitude() == Double.MIN_VALUE) {
				return;
			}
			// getAddress is filled because initLocation asks for address data.
			addressName = location.getAddress().address;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// Every valid fix updates the shared position, which navigation, the group requests
			// and the locate button use.
			LocationUtils.lat = location.getLatitude();
			LocationUtils.lon = location.getLongitude();
			LocationUtils.canGetLocation = true;
			mBaiduMap.setMyLocationData(locData);
			
			
			if (isFirstLoc || isRequest) {
				// A null city becomes the string "null" here, so a fix without a city also counts
				// as outside and falls back to the default centre. The city check applies only to
				// the first fix; a requested recentre always follows the fix.
				if (isFirstLoc && !"济南市".equals(location.getCity()+"")) { // 判断是否为济南市
					Toast.makeText(HomeMapActivity.this,"定位超出服务提供范围",Toast.LENGTH_SHORT).show();
					setUserMapCenter();
				}else {
					LatLng cenpt = new LatLng(location.getLatitude(),location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(cenpt);
					mBaiduMap.animateMapStatus(u);
					isRequest = false;
				}
				// isFirstLoc is always cleared, but isRequest only in the recentring branch, so a
				// press before an out-of-city first fix recentres on the fix after it.
				isFirstLoc = false;
			}
		}

	}
	
	
}
