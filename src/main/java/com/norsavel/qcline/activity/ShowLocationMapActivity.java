/*
 * Lets the user confirm their current position on a Baidu map and hands it back to the caller.
 * onCreate centres the map at zoom 16 on the coordinates LocationUtils already holds and warns if
 * location is unavailable. It then gets location permission on API 23 and above before calling
 * getLocation. getLocation starts LocationUtils with an override: while isFirstLoc is set, the
 * next fix recentres the map and records address, longitude and latitude. The locate button sets
 * the flag again, so the next fix replaces them. The submit button returns them as "checkedAddr",
 * "lon" and "lat" with RESULT_OK.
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
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.norsavel.qcline.R;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.utils.bmap.LocationUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 获取当前位置
 */
@ContentView(R.layout.activity_locmap_page)
public class ShowLocationMapActivity extends Activity {
	public static final int SEARCH_LOCATION = 1;
	/**
	 * Passed with the permission request and matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_EXTERNAL_LOCATION = 1;
	private static String[] PERMISSIONS_LOCATION = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION
	};
	@ViewInject(R.id.homeAddrBMapView)
	private MapView mMapView;
	private BaiduMap mBaiduMap;	
	private LocationClient mLocationClient;	
	/**
	 * True until a location fix is handled in getLocation's override. requestOnClick sets it
	 * again.
	 */
	private boolean isFirstLoc = true;	
	/**
	 * Empty strings until the first fix arrives, so submitting before then returns empty values.
	 */
	public String checkedAddr = "";
	public String checkedLon = "";
	public String checkedLat = "";
	private boolean permissionAccepted = false;
	
	@SuppressLint({ "ResourceAsColor", "InlinedApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			StatusBarUtils.transparencyBar(this);
			// Runs after transparencyBar and sets the status bar to the black background colour.
			getWindow().setStatusBarColor(getResources().getColor(R.color.blackBackground));
		}
		ViewUtils.inject(this);
		mBaiduMap = mMapView.getMap();
		// Stopped in onDestroy before the map view is destroyed.
		mLocationClient = new LocationClient(getApplicationContext());
		mMapView.showZoomControls(false);
		// LatLng takes latitude first. The values are whatever LocationUtils holds when the screen
		// opens.
		LatLng cenpt = new LatLng(LocationUtils.lat, LocationUtils.lon);
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).zoom(16.0F).build());
		mBaiduMap.setMapStatus(u);
		if (!LocationUtils.canGetLocation) {
			Toast.makeText(this, R.string.message_cannot_get_location, Toast.LENGTH_LONG).show();
		}
		// All callbacks are empty, so dragging the map does not change the checked address or
		// coordinates; only location fixes do.
		BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
						
			}
		};
		mBaiduMap.setOnMapStatusChangeListener(listener);
		// Below API 23, permissions are granted at install, so location starts directly.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			requestPermission();
		} else {
			getLocation();
		}
	}

	private void requestPermission(){
		try {
			// Only fine location is checked, although both fine and coarse are requested.
			if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION,REQUEST_EXTERNAL_LOCATION);
			} else {
				getLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode == REQUEST_EXTERNAL_LOCATION){
			// Only the first result, fine location, decides. An empty array, as on a cancelled
			// request, counts as denied.
			permissionAccepted = grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED;
			if(permissionAccepted){
				getLocation();
			} else {
				Toast.makeText(this, "请开启应用定位权限,否则定位无效！",Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	private void getLocation(){
		LocationUtils locationUtils = new LocationUtils(mLocationClient, mBaiduMap) {
			@Override
			public void receiveLocation(BDLocation location) {
				super.receiveLocation(location);
				// Only the first fix after start, or after the locate button, recentres the map
				// and records address and coordinates. Later fixes leave checkedAddr, checkedLon and
				// checkedLat unchanged.
				if (isFirstLoc) {
					// Runs before the flag is cleared, so resetMap receives true.
					resetMap(location, isFirstLoc);
					isFirstLoc = false;
					checkedAddr = location.getAddrStr();
					checkedLon = String.valueOf(location.getLongitude());
					checkedLat = String.valueOf(location.getLatitude());
				}
			}
		};
		locationUtils.getLocationMap();
		
	}

	@OnClick(R.id.requestBtn)
	public void requestOnClick(View view) {				// 设置当前位置
		isFirstLoc = true;
		// Animates to the stored coordinates only if the client is already running. In either
		// case, the next fix recentres the map and records a new position because isFirstLoc is
		// true again.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(new LatLng(LocationUtils.lat, LocationUtils.lon));
			mBaiduMap.animateMapStatus(msu);
		}
		if (!LocationUtils.canGetLocation) {
			Toast.makeText(this, R.string.message_cannot_get_location,
					Toast.LENGTH_LONG).show();
		}
	}

	@OnClick(R.id.submitBtn)
	public void submitOnClick(View view) {				// 确定按钮
		Intent intent = new Intent();
		// Extra keys the caller reads from the returned intent.
		intent.putExtra("checkedAddr", checkedAddr);
		intent.putExtra("lon", checkedLon);
		intent.putExtra("lat", checkedLat);
		setResult(RESULT_OK, intent);
		this.finish();
	}
	
	@OnClick(R.id.backIcon)				// 返回按钮
	public void backOnClick(View view) {
		this.finish();
	}

	@Override
	protected void onPause() {
		// MapView needs the activity's pause and resume forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop and the location layer is turned off before the map view is
		// destroyed and the field cleared.
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}
}
