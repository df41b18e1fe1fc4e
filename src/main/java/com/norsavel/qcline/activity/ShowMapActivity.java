/*
 * Lets the user pick a place on a Baidu map and hands it back to the caller. The map opens on the
 * coordinates LocationUtils holds statically. After that, the first location fix, each pan that
 * stops away from the listed places, and each result from the search screen are reverse geocoded
 * through searchPoi. That callback rebuilds pois and isCheckedArray together and gives both to a
 * new LocationListAdapter. submitOnClick reads the checked row and returns its address, lat and
 * lon as strings through setResult. On API 23 and above, location updates start only after the
 * permission check.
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
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norsavel.qcline.R;
import com.norsavel.qcline.adapter.LocationListAdapter;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.utils.bmap.GeoCoderUtils;
import com.norsavel.qcline.utils.bmap.LocationUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.activity_bmap_page)
public class ShowMapActivity extends Activity {

	// 地图控件
	@ViewInject(R.id.homeAddrBMapView)
	private MapView mMapView;
	// 百度地图数据
	private BaiduMap mBaiduMap;
	// 定位
	private LocationClient mLocationClient;
	// 首次定位标识
	private boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Only this request code is handled in onRequestPermissionsResult.
	 */
	private static final int REQUEST_EXTERNAL_LOCATION = 1;
	/**
	 * Both permissions are requested, but only fine location is checked before asking, and only
	 * grantResults[0] decides the outcome.
	 */
	private static String[] PERMISSIONS_LOCATION = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION };
	// 搜索
	private GeoCoder mSearch = null;
	// 附近地址列表
	@ViewInject(R.id.nearbyList)
	private ListView locationListView;
	// 地址选中状态
	private SparseBooleanArray isCheckedArray = null;
	// 地址列表数据
	private List<Map<String, Object>> pois = null;
	// 搜索地址 请求码
	public static final int SEARCH_LOCATION = 1;

	// 定位权限标识
	private boolean permissionAccepted = false;

	@SuppressLint({ "ResourceAsColor", "InlinedApi", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 实现状态栏图标和文字颜色为暗色
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// 实现透明方法
			StatusBarUtils.transparencyBar(ShowMapActivity.this);
			// 设置背景颜色为黑色
			getWindow().setStatusBarColor(getResources().getColor(R.color.blackBackground));
		}
		// Sets the layout from @ContentView and fills the @ViewInject fields; mMapView is null
		// until this runs, so it must come before getMap().
		ViewUtils.inject(this);
		// 获取地图控制器
		mBaiduMap = mMapView.getMap();
		// 初始化定位
		mLocationClient = new LocationClient(getApplicationContext());
		// 初始化搜索
		mSearch = GeoCoder.newInstance();
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		// 设置地图显示位置
		LatLng center = new LatLng(LocationUtils.lat, LocationUtils.lon);
		// Zoom 16 around the stored coordinates, shown before any new fix arrives.
		MapStatus ms = new MapStatus.Builder().target(center).zoom(16f).build();
		MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
		mBaiduMap.setMapStatus(u);
		if (!LocationUtils.canGetLocation) {
			Toast.makeText(this, R.string.message_cannot_get_location,
					Toast.LENGTH_LONG).show();
		}
		// 设置地址变更监听
		OnMapStatusChangeListener mapStatusListener = new OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {
			}

			@Override
			public void onMapStatusChangeStart(MapStatus status) {
			}

			// Each time a pan or zoom ends off the listed places, the new centre is reverse geocoded.
			// The list is rebuilt and the selection goes back to row 0.
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				LatLng ll = status.target;
				double latitude = ll.latitude;
				double longitude = ll.longitude;
				// A stop on a listed row's place is the list's own move (a row tap, or the search
				// result centred): the list and its choice stay.
				for (int i = 0; pois != null && i < pois.size(); i++) {
					// The boxed Double values in the row are compared by exact value, so a centre
					// that differs by any fraction, such as 39.90001 against 39.9, counts as a new
					// spot and triggers a search.
					if (pois.get(i).get("lat").equals(latitude) && pois.get(i).get("lon").equals(longitude)) {
						return;
					}
				}
				// searchPoi moves the map onto the geocoded point and stores that point in row 0,
				// so the finish event it causes matches row 0 and stops here instead of searching
				// again.
				searchPoi(latitude, longitude);
			}

			@Override
			public void onMapStatusChange(MapStatus status) {
			}
		};
		mBaiduMap.setOnMapStatusChangeListener(mapStatusListener);
		// On older versions location permission is granted at install time, so location starts at
		// once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermission();
		} else {
			getLocation();
		}
	}

	private void requestPermission() {

		try {
			// 检测是否有定位权限
			int permission = ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION);

			// If it is already granted, location starts with no dialog; otherwise it starts from
			// onRequestPermissionsResult.
			if (permission != PackageManager.PERMISSION_GRANTED) {
				// 没有定位权限，去申请定位权限，会弹出对话框
				ActivityCompat.requestPermissions(this, PERMISSIONS_LOCATION,
						REQUEST_EXTERNAL_LOCATION);
			} else {
				// 定位服务初始化
				getLocation();
			}
		} catch (Exception e) {
			// A failure is only printed, and location does not start.
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		if (requestCode == REQUEST_EXTERNAL_LOCATION) {
			// An empty grantResults, as when the dialog is dismissed, counts as denied.
			permissionAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
			if (permissionAccepted) {// 获取定位权限
				// 百度地图定位服务
				getLocation();
			} else {
				// After a denial the map stays on its initial centre, but pans still trigger
				// searches.
				Toast.makeText(this, "请开启应用定位权限,否则定位无效！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 获取定位信息
	private void getLocation() {
		new LocationUtils(mLocationClient, mBaiduMap) {
			// 接收定位结果
			@Override
			public void receiveLocation(BDLocation location) {
				super.receiveLocation(location);
				// Only the first fix after start or after a refresh tap recentres and searches;
				// later fixes go only to the superclass handling.
				if (isFirstLoc) {
					resetMap(location, isFirstLoc);
					isFirstLoc = false;
					searchPoi(location.getLatitude(), location.getLongitude());
				}
			}
		}.getLocationMap();
	}

	// 反向地理编码,获取地址信息
	private void searchPoi(double latitude, double longitude) {
		// With no search entry, row 0 is built from the geocode result under the current-location
		// title.
		searchPoi(latitude, longitude, false, null);
	}

	// 反向地理编码,获取地址信息
	private void searchPoi(double latitude, double longitude, final boolean fromSearch,
			final Map<String, Object> locationInfo) {
		// The reply arrives later in onGetReverseGeoCodeResult, so the list changes only when it
		// comes back.
		new GeoCoderUtils(mSearch) {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				super.onGetReverseGeoCodeResult(result);
				if (result == null
						|| result.error != SearchResult.ERRORNO.NO_ERROR) {
					// On failure the previous list and checked row stay as they were.
					return;
				}
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
						.getLocation()));
				// pos follows the index of the last row added; nearby places fill rows 1 to n.
				int pos = 0;
				// Both structures are replaced together so their indexes match; with 3 nearby
				// places pois has 4 rows and isCheckedArray is {0:true, 1:false, 2:false,
				// 3:false}.
				pois = new ArrayList<Map<String, Object>>();
				isCheckedArray = new SparseBooleanArray();
				isCheckedArray.put(0, true);
				if (fromSearch) {
					// A search passes its own row, so row 0 keeps the searched name, address and
					// coordinates.
					pois.add(locationInfo);
				} else {
					Map<String, Object> now_pois = new HashMap<String, Object>();
					now_pois.put("locationName",
							getString(R.string.title_now_location));
					now_pois.put("locationAddr", result.getAddress());
					now_pois.put("lat", result.getLocation().latitude);
					now_pois.put("lon", result.getLocation().longitude);
					pois.add(now_pois);
				}
				// With no places nearby the list is null, and the centre's row is the only one.
				for (int i = 0; result.getPoiList() != null && i < result.getPoiList().size(); i++) {
					PoiInfo poiInfo = result.getPoiList().get(i);
					Map<String, Object> poiInfoMap = new HashMap<String, Object>();
					poiInfoMap.put("locationName", poiInfo.name);
					poiInfoMap.put("locationAddr", poiInfo.address);
					poiInfoMap.put("lat", poiInfo.location.latitude);
					poiInfoMap.put("lon", poiInfo.location.longitude);
					pois.add(poiInfoMap);
					pos += 1;
					isCheckedArray.put(pos, false);
				}
				// The adapter gets these same pois and isCheckedArray objects, so submitOnClick
				// reads whatever check state they hold.
				LocationListAdapter adapter = new LocationListAdapter(
						getApplicationContext(), pois,
						R.layout.location_list_item, new String[] {
								"locationName", "locationAddr" }, new int[] {
								R.id.location_name, R.id.location_addr },
						isCheckedArray, mBaiduMap);
				locationListView.setAdapter(adapter);
			}
		}.reverseGeoCode(latitude, longitude);
	}

	// 刷新定位
	@OnClick(R.id.requestLocationButton)
	public void requestOnClick(View v) {
		// Re-arming the flag makes the next fix recentre the map and rebuild the list.
		isFirstLoc = true;
		// While the client runs, the map first pans to the last stored coordinates; when the pan
		// ends, the status listener may run a search.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			LatLng center = new LatLng(LocationUtils.lat, LocationUtils.lon);
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(center);
			mBaiduMap.animateMapStatus(u);
		}
		if (!LocationUtils.canGetLocation) {
			Toast.makeText(this, R.string.message_cannot_get_location,
					Toast.LENGTH_LONG).show();
		}
	}

	// 搜索地点
	@OnClick(R.id.searchButton)
	public void searchOnClick(View v) {
		Intent intent = new Intent(this, AddrSearchActivity.class);
		// The chosen place comes back through onActivityResult under SEARCH_LOCATION.
		startActivityForResult(intent, SEARCH_LOCATION);
	}

	// 提交位置信息
	@OnClick(R.id.submitLocation)
	public void submitOnClick(View v) {
		// Nothing can be submitted before the first successful geocode.
		if (isCheckedArray == null || pois == null) {
			return;
		}
		int pos = 0;
		// 遍历 SparseBooleanArray
		for (int i = 0; i < isCheckedArray.size(); i++) {
			if (isCheckedArray.get(i)) {
				pos = i;
				break;
			}
		}
		Map<String, Object> data = pois.get(pos);
		String checkedAddr = data.get("locationAddr").toString();
		Intent intent = new Intent();
		intent.putExtra("checkedAddr", checkedAddr);
		// The coordinates go back as strings, e.g. the Double 39.9 becomes "39.9".
		intent.putExtra("lon", data.get("lon").toString());
		intent.putExtra("lat", data.get("lat").toString());
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	// 返回操作
	@OnClick(R.id.backToUpPage)
	public void backOnClick(View v) {
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled search leaves the list unchanged.
		switch (resultCode) {// resultCode为回传的标记
		case Activity.RESULT_OK:
			if (requestCode == SEARCH_LOCATION) {
				// Missing extras default to 0.
				double lat = data.getDoubleExtra("lat", 0);
				double lon = data.getDoubleExtra("lon", 0);
				String locationName = data.getStringExtra("locationName");
				String locationAddr = data.getStringExtra("locationAddr");
				Map<String, Object> poiInfoMap = new HashMap<String, Object>();
				poiInfoMap.put("locationName", locationName);
				poiInfoMap.put("locationAddr", locationAddr);
				poiInfoMap.put("lat", lat);
				poiInfoMap.put("lon", lon);
				// The searched point is reverse geocoded, and the entry passed in becomes row 0.
				searchPoi(lat, lon, true, poiInfoMap);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// The MapView needs the activity's pause and resume forwarded to it.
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

		// Stops location updates, turns off the location layer, destroys the map view and releases
		// the GeoCoder.
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSearch.destroy();
		super.onDestroy();
	}
}
