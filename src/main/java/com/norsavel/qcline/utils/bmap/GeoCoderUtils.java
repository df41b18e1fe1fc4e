package com.norsavel.qcline.utils.bmap;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 反向地理编码工具。Screens subclass it and override onGetReverseGeoCodeResult, which hears the
 * answer for the point last given to reverseGeoCode. The GeoCoder keeps one listener: the newest
 * GeoCoderUtils on it is the one that hears.
 */
public class GeoCoderUtils implements OnGetGeoCoderResultListener {

	private GeoCoder mSearch;

	public GeoCoderUtils(GeoCoder mSearch) {
		this.mSearch = mSearch;
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	public void reverseGeoCode(double lat, double lon) {
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(lat, lon)));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
}
