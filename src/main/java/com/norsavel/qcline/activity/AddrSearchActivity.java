/*
 * Search runs as a reverse geocode of the position stored in LocationUtils, not as a text query.
 * searchOnClick hands that point to a GeoCoderUtils subclass. Its result callback filters the
 * nearby places by the typed words into places and rebinds the list. The click handler reads
 * places by position, so places and the adapter are always replaced together. mSearch is created
 * in onCreate and destroyed in onDestroy.
 */
package com.norsavel.qcline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norsavel.qcline.R;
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

/**
 * 搜索地点。The places around the last known position (LocationUtils) whose name or address holds
 * the words typed are listed; an empty search lists them all. A tap returns RESULT_OK with the
 * double extras lat and lon and the string extras locationName and locationAddr.
 */
@ContentView(R.layout.activity_addr_search)
public class AddrSearchActivity extends Activity {

	/**
	 * Filled by ViewUtils.inject in onCreate; both views are null before that call.
	 */
	@ViewInject(R.id.searchText)
	private EditText searchText;
	@ViewInject(R.id.resultList)
	private ListView resultList;
	// 搜索
	private GeoCoder mSearch = null;
	// 搜索结果
	private List<Map<String, Object>> places = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before resultList is used below, or the listener would be set on null.
		ViewUtils.inject(this);
		mSearch = GeoCoder.newInstance();
		resultList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes places; it matches the list rows because the adapter is built
				// from this same list in the search callback.
				Map<String, Object> place = places.get(position);
				// The map holds boxed Double values from the autoboxed latitude and longitude, so
				// these casts hold.
				double lat = (Double) place.get("lat");
				double lon = (Double) place.get("lon");
				Intent intent = new Intent();
				intent.putExtra("lat", lat);
				intent.putExtra("lon", lon);
				intent.putExtra("locationName", (String) place.get("locationName"));
				intent.putExtra("locationAddr", (String) place.get("locationAddr"));
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@OnClick(R.id.searchBtn)
	public void searchOnClick(View v) {
		// final so the anonymous callback below can read the words after this method returns.
		final String words = searchText.getText().toString().trim();
		// The query point is LocationUtils.lat and lon, read at the moment the button is clicked.
		new GeoCoderUtils(mSearch) {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The base class's handling runs first, then the filtering below.
				super.onGetReverseGeoCodeResult(result);
				// A missing or failed result returns without touching places, so the previous list
				// stays on screen.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					return;
				}
				// A new list instead of clearing the old one: the current adapter keeps its old
				// list until setAdapter below.
				places = new ArrayList<Map<String, Object>>();
				for (PoiInfo poiInfo : result.getPoiList()) {
					// A null name or address becomes an empty string, so contains never receives
					// null.
					String name = poiInfo.name == null ? "" : poiInfo.name;
					String addr = poiInfo.address == null ? "" : poiInfo.address;
					// Case-sensitive substring match: words Park matches name Central Park but not
					// central park.
					if (name.contains(words) || addr.contains(words)) {
						Map<String, Object> place = new HashMap<String, Object>();
						place.put("locationName", name);
						place.put("locationAddr", addr);
						place.put("lat", poiInfo.location.latitude);
						place.put("lon", poiInfo.location.longitude);
						places.add(place);
					}
				}
				// Each row binds locationName and locationAddr to the two text views of
				// location_list_item; lat and lon are stored but not shown.
				resultList.setAdapter(new SimpleAdapter(AddrSearchActivity.this, places,
						R.layout.location_list_item, new String[] { "locationName", "locationAddr" },
						new int[] { R.id.location_name, R.id.location_addr }));
				// No matches still rebinds an empty list, then the toast shows message_no_place
				// formatted with the words.
				if (places.isEmpty()) {
					Toast.makeText(AddrSearchActivity.this,
							String.format(getString(R.string.message_no_place), words), Toast.LENGTH_SHORT).show();
				}
			}
		}.reverseGeoCode(LocationUtils.lat, LocationUtils.lon);
	}

	@OnClick(R.id.backIcon)
	public void backOnClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Frees the GeoCoder made in onCreate; mSearch is not used again after this.
		mSearch.destroy();
		super.onDestroy();
	}
}
