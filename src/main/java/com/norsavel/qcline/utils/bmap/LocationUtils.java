package com.norsavel.qcline.utils.bmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;

/**
 * 定位工具。lat/lon hold the last fix (the city centre until one arrives) and canGetLocation
 * tells whether any fix has arrived. Screens subclass it and override receiveLocation, calling
 * super first so the shared position and the location dot are up to date. Without a map (the main
 * menu's, for its pages) only the shared position is kept.
 */
public class LocationUtils {

	public static double lat = 36.667910;
	public static double lon = 117.027649;
	public static boolean canGetLocation = false;

	private LocationClient mLocationClient;
	private BaiduMap mBaiduMap;

	public LocationUtils(LocationClient mLocationClient, BaiduMap mBaiduMap) {
		this.mLocationClient = mLocationClient;
		this.mBaiduMap = mBaiduMap;
	}

	/** Sets the options, hands every fix to receiveLocation, shows the location dot and starts. */
	public void getLocationMap() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				receiveLocation(location);
			}
		});
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(true);
		}
		mLocationClient.start();
	}

	/** Records the fix as the shared position and moves the location dot to it. */
	public void receiveLocation(BDLocation location) {
		// As on the home map, a latitude of 0 or Double.MIN_VALUE is no fix.
		if (location == null || location.getLatitude() == 0 || location.getLatitude() == Double.MIN_VALUE) {
			return;
		}
		lat = location.getLatitude();
		lon = location.getLongitude();
		canGetLocation = true;
		if (mBaiduMap == null) {
			return;
		}
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				.latitude(lat)
				.longitude(lon).build();
		mBaiduMap.setMyLocationData(locData);
	}

	/** Centres the map on the fix when isFirstLoc is set; the zoom stays. */
	public void resetMap(BDLocation location, boolean isFirstLoc) {
		if (isFirstLoc) {
			LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
		}
	}
}
