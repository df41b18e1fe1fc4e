/*
 * Draws Baidu map markers from JSON arrays of points and wires up what happens when each marker is
 * tapped. drawMarkers turns each element into an icon by inflating a layout and rendering it to a
 * bitmap. It chooses the coordinate keys, the icon and the Bundle extras by the action string. It
 * then installs the one click listener class for that action, which reads back the same Bundle
 * keys, so the two sides must stay in step. Taps open an info window, start another activity, or
 * download an image on a background thread whose bytes reach the main thread through a Handler.
 * The click listener and tapTarget are static and shared by every instance, so each redraw swaps
 * out the previous listener.
 */
package com.norsavel.qcline.utils.bmap;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.PlayVideoActivity;
import com.norsavel.qcline.activity.ShowOpenAdActivity;
import com.norsavel.qcline.utils.JsonUtils;
import com.norsavel.qcline.utils.WindowUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制图标叠加及点击事件
 */
public class MarkerUtils {

	/**
	 * Action values accepted by drawMarkers: each picks the coordinate keys, the icon, the extras
	 * packed into the marker Bundle and the click listener installed afterwards; "all" mixes three
	 * kinds of point and tells them apart per element.
	 */
	public static final String DRAW_MARKERS_ACTION_POPUP = "popup";
	public static final String DRAW_MARKERS_ACTION_PARKING = "parking";
	public static final String DRAW_MARKERS_ACTION_VIDEO = "video";
	public static final String DRAW_MARKERS_ACTION_TRAVEL = "travel";
	public static final String DRAW_MARKERS_ACTION_DIAGRAMS = "diagrams";
	public static final String DRAW_MARKERS_ACTION_ALL = "all";
	public static final String DRAW_MARKERS_ACTION_STATIONS = "stations";

	public static boolean isAuto;
	// Where the last station or car-park tap centred the map: the camera stop there is no pan, and a
	// refetch on it would clear the window that the tap opened.
	private static LatLng tapTarget;
	/**
	 * Static, so it is shared across every MarkerUtils instance; it is kept so that the next draw
	 * can detach the listener of the previous mode before attaching the new one.
	 */
	private static BaiduMap.OnMarkerClickListener clickListener;
	private BaiduMap mBaiduMap;
	private Activity activity;

	/**
	 * Hand-off for the image download: a click sets urlTravelTime and latlngTravelTime before
	 * starting the thread, the thread fills picByte, and the handler reads picByte and
	 * latlngTravelTime on the main thread.
	 */
	private byte[] picByte;
	private String urlTravelTime;
	private LatLng latlngTravelTime;

	/**
	 * The Handler field below is created during construction and takes the constructing thread's
	 * Looper, so this object must be built on a thread with a Looper (normally the UI thread) for
	 * the travel-time window to be shown.
	 */
	public MarkerUtils(BaiduMap mBaiduMap, Activity activity) {
		this.mBaiduMap = mBaiduMap;
		this.activity = activity;
	}

	/**
	 * Each element is parsed and given default coordinates from "latitude"/"longitude", which the
	 * action may replace; it is then rendered as an icon, given its extras and added, and the map
	 * pans to it. An element that throws JSONException is logged and skipped. An action matching
	 * none of the branches keeps the previous listener object, which is removed and then added
	 * back.
	 */
	public void drawMarkers(JSONArray jsonArray, String action, Activity activity, boolean isClear) {

		//清空图层
		if(isClear) {
			// With isClear false the new markers are layered over whatever overlays are already on
			// the map.
			mBaiduMap.clear();
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < jsonArray.length(); i++) {

			try {
				// Each element is read as text and reparsed by JsonUtils.stringToJson; the
				// untouched text is what the video branch later stores as "videoInfo".
				JSONObject jsonObject = JsonUtils.stringToJson(jsonArray.getString(i));

				//Marker使用的经纬度
				double lat = JsonUtils.getDoubleValue("latitude", jsonObject);
				double lon = JsonUtils.getDoubleValue("longitude", jsonObject);

				//2 自定义图标及折扣信息
				String orgCode = JsonUtils.getStringValue("orgCode", jsonObject);
				String discount = JsonUtils.getStringValue("discount", jsonObject);

				LayoutInflater inflater = LayoutInflater.from(activity);
                // The throwaway LinearLayout only lets the root's layout params resolve; with
                // attachToRoot false the view never joins a hierarchy and is only drawn to a
                // bitmap.
                View view = inflater.inflate(R.layout.point, new LinearLayout(activity),false);
				TextView textView = (TextView) view.findViewById(R.id.textDiscount);

				// The discount badge is hidden for the placeholder text, "0" or an empty string;
				// any other value is shown white with a down arrow, so "0.3" becomes "0.3↓".
				if (discount.equals("暂无") || discount.equals("0") || "".equals(discount)) {
					textView.setVisibility(View.GONE);
				} else {
					textView.setText(discount + "↓");
					textView.setTextColor(Color.WHITE);
				}

				ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

				// Records which kind an "all" element turned out to be (1 video, 2 travel, 3
				// diagram, 0 none); the Bundle step below branches on it.
				int flag = 0;

				// These two orgCode values are tested before the action, so they win over every
				// action. In that case the parking, travel and diagram coordinate overrides are
				// skipped: a "parking" element with orgCode "102" is placed from
				// "latitude"/"longitude" and its "lATITUDE" is ignored.
				if ("104".equals(orgCode)) {
					imageView.setImageResource(R.drawable.icon_gcoding_zsh);
				} else if ("102".equals(orgCode)) {
					imageView.setImageResource(R.drawable.icon_gcoding_zsy);
				} else {
					if (DRAW_MARKERS_ACTION_PARKING.equals(action)) {
						// "1" selects the green parking icon; any other value, including empty,
						// selects the plain one.
						String induce = JsonUtils.getStringValue("iS_INDUCE", jsonObject);
						if ("1".equals(induce)) {
							imageView.setImageResource(R.drawable.parking_marker_green);
						} else {
							imageView.setImageResource(R.drawable.parking_marker);
						}

						//接口中:经纬度信息属性名称不同
						lat = JsonUtils.getDoubleValue("lATITUDE", jsonObject);
						// Parking data spells its keys with a lowercase first letter, so these
						// values replace the defaults read above.
						lon = JsonUtils.getDoubleValue("lONGITUDE", jsonObject);

					} else if (DRAW_MARKERS_ACTION_VIDEO.equals(action)) {
						imageView.setImageResource(R.drawable.icon_gaodian);
					} else if (DRAW_MARKERS_ACTION_TRAVEL.equals(action)) {
						imageView.setImageResource(R.drawable.icon_traveltime);

						lat = JsonUtils.getDoubleValue("y", jsonObject);
						// Travel points carry latitude in "y" and longitude in "x".
						lon = JsonUtils.getDoubleValue("x", jsonObject);

					} else if (DRAW_MARKERS_ACTION_DIAGRAMS.equals(action)) {

						imageView.setImageResource(R.drawable.icon_diagram);
						String s = JsonUtils.getStringValue("pos", jsonObject);

						// "pos" is "lat,lon" text, so "39.1,117.2" gives lat 39.1 and lon 117.2. A
						// value without a comma throws ArrayIndexOutOfBoundsException and a
						// non-number throws NumberFormatException, and neither is caught by the
						// JSONException handler.
						lat = Double.parseDouble(s.split(",")[0]);
						lon = Double.parseDouble(s.split(",")[1]);

					} else if (DRAW_MARKERS_ACTION_ALL.equals(action)) {

						String desc = JsonUtils.getStringValue("desc", jsonObject);
						String pos = JsonUtils.getStringValue("pos", jsonObject);

						// The tests run in order: a positive latitude means video, else a
						// non-empty "desc" means travel, else a non-empty "pos" means diagram. For
						// example, latitude 0, desc "" and pos "39.1,117.2" gives a diagram with
						// flag 3. An element matching none keeps the layout's own image, its
						// latitude/longitude and flag 0.
						if (lat > 0) {
							imageView.setImageResource(R.drawable.icon_gaodian);
							flag = 1;
						} else if (!"".equals(desc)) {
							imageView.setImageResource(R.drawable.icon_traveltime);
							lat = JsonUtils.getDoubleValue("y", jsonObject);
							lon = JsonUtils.getDoubleValue("x", jsonObject);
							flag = 2;
						} else if (!"".equals(pos)) {
							imageView.setImageResource(R.drawable.icon_diagram);
							lat = Double.parseDouble(pos.split(",")[0]);
							lon = Double.parseDouble(pos.split(",")[1]);
							flag = 3;
						}
					} else {
						imageView.setImageResource(R.drawable.icon_gcoding);
					}
				}

				// The whole inflated view, badge included, becomes the marker icon, so icon size
				// follows the layout's measured size.
				BitmapDescriptor mMarker = BitmapDescriptorFactory.fromBitmap(getViewBitmap(view));

				//3 创建MarkerOptions
				LatLng latLng = new LatLng(lat, lon);
				// The marker carries the same LatLng that is later added to the bounds builder.
				MarkerOptions option = new MarkerOptions().icon(mMarker).position(latLng);

				Bundle bundle = new Bundle();
				// The keys written here are exactly those read by the matching listener: "id" for
				// popup, six parking strings, the raw element text as "videoInfo", "url" for
				// travel and diagrams, one of three keys for "all", and the station fields.
				if (DRAW_MARKERS_ACTION_POPUP.equals(action)) {
					bundle.putString("id", JsonUtils.getStringValue("id", jsonObject));
				} else if (DRAW_MARKERS_ACTION_PARKING.equals(action)) {
					String name = JsonUtils.getStringValue("pARK_NAME", jsonObject);
					String address = JsonUtils.getStringValue("pARK_ADDRESS", jsonObject);
					String count = JsonUtils.getStringValue("pARK_COUNT", jsonObject);
					String model = JsonUtils.getStringValue("oPNE_STYLE", jsonObject);
					String time = JsonUtils.getStringValue("oPEN_TIME", jsonObject);
					String berth = JsonUtils.getStringValue("rEMAINING_BERTH", jsonObject);

					bundle.putString("name", name);
					bundle.putString("address", address);
					bundle.putString("count", count);
					bundle.putString("model", model);
					bundle.putString("time", time);
					bundle.putString("berth", berth);

				} else if (DRAW_MARKERS_ACTION_VIDEO.equals(action)) {
					bundle.putString("videoInfo", jsonArray.getString(i));
				} else if (DRAW_MARKERS_ACTION_TRAVEL.equals(action)) {
					String name = JsonUtils.getStringValue("name", jsonObject);
					// The element's name goes into the query string as given; the travel-time
					// click later downloads this URL as an image.
					String url = "http://traffic.map.xiaojukeji.com/test_001?op=getpanel&type=png&citycode=12&name=" + name;
					bundle.putString("url", url);
				} else if (DRAW_MARKERS_ACTION_DIAGRAMS.equals(action)) {
					bundle.putString("url", JsonUtils.getStringValue("url", jsonObject));
				} else if (DRAW_MARKERS_ACTION_ALL.equals(action)) {

					// A flag-0 element gets an empty Bundle, so tapping it in "all" mode only pans
					// the map.
					if (flag == 1) {
						bundle.putString("videoInfo", jsonArray.getString(i));
					} else if (flag == 2) {
						String name = JsonUtils.getStringValue("name", jsonObject);
						String url = "http://traffic.map.xiaojukeji.com/test_001?op=getpanel&type=png&citycode=12&name=" + name;
						bundle.putString("travelTimeInfo", url);
					} else if (flag == 3) {
						bundle.putString("diagramsInfo", JsonUtils.getStringValue("url", jsonObject));
					}

				} else if (DRAW_MARKERS_ACTION_STATIONS.equals(action)) {
					String stationId = JsonUtils.getStringValue("id", jsonObject);
					String name = JsonUtils.getStringValue("name", jsonObject);
					String price93 = JsonUtils.getStringValue("price93", jsonObject);
					String price97 = JsonUtils.getStringValue("price97", jsonObject);
					String info = JsonUtils.getStringValue("message1", jsonObject);
					// The double from getDoubleValue is boxed here and unboxed by putDouble, which
					// OnStationsMarkerClickListener's window then ignores.
					Double serviceLevel = JsonUtils.getDoubleValue("serviceLevel", jsonObject);
					bundle.putString("id", stationId);
					bundle.putString("name", name);
					bundle.putString("price93", price93);
					bundle.putString("price97", price97);
					bundle.putString("message1", info);
					bundle.putDouble("serviceLevel", serviceLevel);
				}
				option.extraInfo(bundle);

				// The map pans on every element, so after the loop it is centred on the last
				// element that was added without an exception.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon)));
				//4 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
				builder.include(latLng);
			} catch (JSONException e) {
				Log.e("JSONException" , e.getMessage());
			}
		}

		// The old listener is removed first so that only the listener for the current action
		// responds to marker taps drawn by this class.
		if(clickListener != null) {
			//5 注销监听
			mBaiduMap.removeMarkerClickListener(clickListener);
		}

		//6 重新添加监听
		if(DRAW_MARKERS_ACTION_POPUP.equals(action)) {
			clickListener = new OnPoiMarkerClickListener();
		} else if(DRAW_MARKERS_ACTION_STATIONS.equals(action)) {
			clickListener = new OnStationsMarkerClickListener();
		} else if(DRAW_MARKERS_ACTION_TRAVEL.equals(action)) {
			clickListener = new OnTravelTimeMarkerClickListener();
		} else if(DRAW_MARKERS_ACTION_PARKING.equals(action)) {
			clickListener = new OnParkingMarkerClickListener();
		} else if(DRAW_MARKERS_ACTION_VIDEO.equals(action)) {
			clickListener = new OnGaoDianMarkerClickListener();
		} else if(DRAW_MARKERS_ACTION_DIAGRAMS.equals(action)) {
			clickListener = new OnDragramsMarkerClickListener();
		} else if(DRAW_MARKERS_ACTION_ALL.equals(action)) {
			clickListener = new OnAllPointMarkerClickListener();
		}
		mBaiduMap.setOnMarkerClickListener(clickListener);
	}

	/**
	 * Measuring with UNSPECIFIED lets the view take its natural size, and layout at (0,0) with
	 * that size is needed before the drawing cache can be built; the returned Bitmap is made from
	 * that cache.
	 */
	private Bitmap getViewBitmap(View v) {
		v.setDrawingCacheEnabled(true); //开启cache
		v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.buildDrawingCache();//创建一个DrawingCache
		//如果这个DrawingCache存在，那么它会返回这个DrawingCache的引用，否则会返回一个空值，此时就可以用Bitmap去接受这DrawingCache的引用了
		Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());

		return bitmap;
	}


	//Handle 通知UI处理
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Message 1 is posted by the download runnable once picByte is filled; any other value is
		// ignored.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// The window opens at whatever latlngTravelTime holds when the message is handled,
				// so a second tap before the first download ends moves it to the later marker.
				if (picByte != null) {
					// 将字节数组转换为ImageView可以加载的Bitmap类型
					Bitmap bm = BitmapFactory.decodeByteArray(picByte, 0, picByte.length);
					showTravelTimeInfo(bm , latlngTravelTime);
				}
			}
		}
	};


	/**
	 * Runs on a plain Thread started per travel-time tap. It reads urlTravelTime when it starts,
	 * issues a GET and, only on HTTP 200, copies the whole body into memory before signalling the
	 * handler. A non-200 reply or an IOException leaves picByte as it was and posts nothing.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				URL url = new URL(urlTravelTime);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				// Read timeout of 10000 ms, which is 10 seconds of silence while reading.
				conn.setReadTimeout(10000);
				int responseCode = conn.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					//使用工具类，可以不考虑具体的数据，直接从输入流中赚到内存中
					ByteArrayOutputStream bros = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int temp = 0;
					// Reads in 1024-byte chunks until end of stream; a 2500-byte image takes three
					// reads of 1024, 1024 and 452 bytes.
					while ((temp = is.read(buffer)) != -1) {
						bros.write(buffer, 0, temp);
					}
					picByte = bros.toByteArray();
					bros.close();
					is.close();
					//可以使用Handle对主线程的控件进行更新
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 显示通行实时信息
	 *
	 * @param bitmap
	 * @param latLng
	 */
	private void showTravelTimeInfo(Bitmap bitmap, LatLng latLng) {

		// Replaces any open window with the downloaded image in diagram_window. The map-click
		// listener hides it when the empty map is tapped, while POI taps return false and are left
		// to the map.
		mBaiduMap.hideInfoWindow();

		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.diagram_window, new LinearLayout(activity), false);

		ImageView diagram = (ImageView) view.findViewById(R.id.diagram);
		diagram.setImageBitmap(bitmap);

		// The -80 y offset lifts the window above its anchor point so that it sits over the marker
		// icon rather than on it.
		InfoWindow window = new InfoWindow(view, latLng, -80);
		mBaiduMap.showInfoWindow(window);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
	}


	/**
	 * 停车场信息
	 *
	 * @param bundle
	 * @param latLng
	 */
	private void showParkingInfo(Bundle bundle, final LatLng latLng) {
		// The six strings come from the Bundle filled by the parking branch of drawMarkers; name
		// and latLng are final because the navigation button's listener captures them.
		mBaiduMap.hideInfoWindow();

		//取出泡泡信息
		final String name = bundle.getString("name");
		final String address = bundle.getString("address");
		final String count = bundle.getString("count");
		final String model = bundle.getString("model");
		final String time = bundle.getString("time");
		final String berth = bundle.getString("berth");

				LayoutInflater layoutInflater = activity.getLayoutInflater();
				View view = layoutInflater.inflate(R.layout.parking_window, new LinearLayout(activity), false);

				//4 更新View信息
				TextView parkingName = (TextView) view.findViewById(R.id.parkingName);
				TextView parkingAddress = (TextView) view.findViewById(R.id.parkingAddress);
				TextView parkingCount = (TextView) view.findViewById(R.id.parkingCount);
				TextView parkingModel = (TextView) view.findViewById(R.id.parkingModel);
				TextView parkingTime = (TextView) view.findViewById(R.id.parkingTime);
				TextView parkingBerth = (TextView) view.findViewById(R.id.parkingBerth);
				parkingName.setText(name);
				//判断换行
				int dip = 240;
				if (isWiderThan(parkingName, name, dip)) {
					RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.nameLayout);
					ViewGroup.LayoutParams params = rLayout.getLayoutParams();
					params.height = WindowUtils.dipToPx(activity, 60);
					rLayout.setLayoutParams(params);
				}
				parkingAddress.setText(address);
				parkingCount.setText(count);
				parkingModel.setText(model);
				parkingTime.setText(time);
				parkingBerth.setText(berth);

				Button button = (Button) view.findViewById(R.id.toNavigation);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Routes from the coordinates held in LocationUtils to the tapped point.
						// When the installed Baidu Map app cannot navigate, the exception is
						// caught, logged and shown as a toast.
						NaviParaOption para = new NaviParaOption()
								.startPoint(new LatLng(LocationUtils.lat, LocationUtils.lon))
								.endPoint(latLng)
								.startName(activity.getString(R.string.title_now_location))
								.endName(name);
						try {
							BaiduMapNavigation.openBaiduMapNavi(para, activity);
						} catch (BaiduMapAppNotSupportNaviException e) {
							Log.e("BaiduMapAppNotSupportNaviException", e.getMessage());
							Toast.makeText(activity, R.string.message_cannot_support_baidumap, Toast.LENGTH_SHORT).show();
						}
					}
				});

				//5 创建InfoWindow
				InfoWindow window = new InfoWindow(view, latLng, -80);

				//6 显示InfoWindow
				mBaiduMap.showInfoWindow(window);

				mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						mBaiduMap.hideInfoWindow();
					}

					@Override
					public boolean onMapPoiClick(MapPoi mapPoi) {
						return false;
					}
				});
	}


	/**
	 * 加油站信息
	 * @param bundle
	 * @param latLng
	 */
	private void showStationInfo(Bundle bundle, final LatLng latLng) {
		// Used both by station marker taps and by drawStationMarker; only "name" and "message1"
		// reach the window, which follows the same wrap, navigation and tap-to-hide steps as the
		// parking window.
		mBaiduMap.hideInfoWindow();

		//取出泡泡信息
		bundle.getString("id");
		final String name = bundle.getString("name");
		String message1 = bundle.getString("message1");
		bundle.getDouble("serviceLevel");

		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View view = layoutInflater.inflate(R.layout.station_window, new LinearLayout(activity), false);

		//4 更新View信息
		TextView stationName = (TextView) view.findViewById(R.id.stationName);
		TextView textMessage1 = (TextView) view.findViewById(R.id.message1);
		stationName.setText(name);
		//判断换行
		int dip = 240;
		if (isWiderThan(stationName, name, dip)) {
			RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.nameLayout);
			ViewGroup.LayoutParams params = rLayout.getLayoutParams();
			params.height = WindowUtils.dipToPx(activity, 60);
			rLayout.setLayoutParams(params);
		}
		textMessage1.setText(message1);

		Button button = (Button) view.findViewById(R.id.toNavigation);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				NaviParaOption para = new NaviParaOption()
						.startPoint(new LatLng(LocationUtils.lat, LocationUtils.lon))
						.endPoint(latLng)
						.startName(activity.getString(R.string.title_now_location))
						.endName(name);
				try {
					BaiduMapNavigation.openBaiduMapNavi(para, activity);
				} catch (BaiduMapAppNotSupportNaviException e) {
					Log.e("BaiduMapAppNotSupportNaviException", e.getMessage());
					Toast.makeText(activity, R.string.message_cannot_support_baidumap, Toast.LENGTH_SHORT).show();
				}
			}
		});

		//5 创建InfoWindow
		InfoWindow window = new InfoWindow(view, latLng, -80);

		//6 显示InfoWindow
		mBaiduMap.showInfoWindow(window);

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow();
			}

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {
				return false;
			}
		});
	}

	/**
	 * tapTarget is set before the pan so that the camera stop this pan causes can be recognised by
	 * isTapTarget.
	 */
	private class OnStationsMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			//1 移动marker至地图中心
			tapTarget = marker.getPosition();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			//2 显示显示泡泡信息
			showStationInfo(marker.getExtraInfo(), marker.getPosition());

			return false;
		}
	}

	/**
	 * Each "all" marker carries at most one of the three keys, which are checked in the order
	 * video, travel time, diagram; a marker with none only pans.
	 */
	private class OnAllPointMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {

			//1 移动marker至地图中心
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			String videoInfo = marker.getExtraInfo().getString("videoInfo");
			String travelTimeInfo = marker.getExtraInfo().getString("travelTimeInfo");
			String diagramsInfo = marker.getExtraInfo().getString("diagramsInfo");

			if (videoInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("videoInfo", videoInfo);
				intent.setClass(activity, PlayVideoActivity.class);
				activity.startActivity(intent);
			} else if (travelTimeInfo != null) {
				// Sets the shared fields before starting the thread, because the runnable reads
				// urlTravelTime as soon as it runs.
				urlTravelTime = marker.getExtraInfo().getString("travelTimeInfo");
				latlngTravelTime = marker.getPosition();
				new Thread(runnable).start();
			} else if (diagramsInfo != null) {
				Intent intent = new Intent();
				intent.putExtra("url", diagramsInfo);
				intent.setClass(activity, ShowOpenAdActivity.class);
				activity.startActivity(intent);
			}

			return false;
		}
	}

	/**
	 * Opens ShowOpenAdActivity with the marker's "url" extra after panning to it.
	 */
	private class OnDragramsMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {

			//1 移动marker至地图中心
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			String url = marker.getExtraInfo().getString("url");
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.setClass(activity, ShowOpenAdActivity.class);
			activity.startActivity(intent);

			return false;
		}
	}

	/**
	 * Passes the element's full JSON text, stored at draw time, to PlayVideoActivity as
	 * "videoInfo".
	 */
	private class OnGaoDianMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {

			//1 移动marker至地图中心
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			String videoInfo = marker.getExtraInfo().getString("videoInfo");
			Intent intent = new Intent();
			intent.putExtra("videoInfo", videoInfo);
			intent.setClass(activity, PlayVideoActivity.class);
			activity.startActivity(intent);

			return false;
		}
	}

	/**
	 * Same order as the station listener: record tapTarget, pan, then build the window from the
	 * parking Bundle.
	 */
	private class OnParkingMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {
			//1 移动marker至地图中心
			tapTarget = marker.getPosition();
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			//2 显示显示泡泡信息
			showParkingInfo(marker.getExtraInfo(), marker.getPosition());

			return false;
		}
	}

	/**
	 * Starts a new download thread on every tap; the image window appears later through the
	 * handler, not within this call.
	 */
	private class OnTravelTimeMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {

			//1 移动marker至地图中心
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			urlTravelTime = marker.getExtraInfo().getString("url");

			latlngTravelTime = marker.getPosition();

			new Thread(runnable).start();

			return false;
		}
	}

	private class OnDiagramsMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {

			//1 移动marker至地图中心
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

			return false;
		}
	}



	/**
	 * Fetches details for the marker's id with an asynchronous POST and builds popup_window only
	 * on a successful, parseable reply. A network failure shows a toast. The map-click hide
	 * listener is installed at once, before any reply arrives.
	 */
	private class OnPoiMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(final Marker marker) {

			//1 取得泡泡中的ID
			String id = marker.getExtraInfo().getString("id");

			//2 向后台获取自定义泡泡信息
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST,
					"http://m.traffic-service.example//mobile/cgs/queryNearListInfo.do?id=" + id,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException e, String s) {
							Toast.makeText(activity, R.string.message_loadNotConnect, Toast.LENGTH_SHORT).show();
							Log.e("error", s, e);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// A body that is not a JSON object leaves jsonObject null, so nothing
							// is shown and nothing is toasted.
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(responseInfo.result);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (jsonObject != null) {
								//1 移动marker至地图中心
								mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));

								//2 取得信息
								String address = JsonUtils.getStringValue("address", jsonObject);
								final String name = JsonUtils.getStringValue("name", jsonObject);
								final String tel = JsonUtils.getStringValue("tel", jsonObject);

								final LatLng latLng = marker.getPosition();

								//3 解析布局
								LayoutInflater inflater = activity.getLayoutInflater();

								View view = inflater.inflate(R.layout.popup_window, new LinearLayout(activity), false);

								//4 更新View信息
								TextView titleName = (TextView) view.findViewById(R.id.titleName);
								TextView addressInfo = (TextView) view.findViewById(R.id.addressInfo);
								TextView phoneInfo = (TextView) view.findViewById(R.id.phoneInfo);
								titleName.setText(name);

								//判断换行
								int dip = 240;
								// The title row grows to 60 dip past 240 dip of text, and below
								// the address row grows to 40 dip past 204 dip, each judged by
								// isWiderThan with that row's own TextView paint.
								if (isWiderThan(titleName, name, dip)) {
									RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
									ViewGroup.LayoutParams params = rLayout.getLayoutParams();
									params.height = WindowUtils.dipToPx(activity, 60);
									rLayout.setLayoutParams(params);
								}
								addressInfo.setText(address);

								dip = 204;
								if (isWiderThan(addressInfo, address, dip)) {
									RelativeLayout rLayout = (RelativeLayout) view.findViewById(R.id.addressLayout);
									ViewGroup.LayoutParams params = rLayout.getLayoutParams();
									params.height = WindowUtils.dipToPx(activity, 40);
									rLayout.setLayoutParams(params);
								}
								phoneInfo.setText(tel);

								//设置按钮的点击监听事件
								Button button = (Button) view.findViewById(R.id.toNavigation);
								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {

										NaviParaOption para = new NaviParaOption()
												.startPoint(new LatLng(LocationUtils.lat, LocationUtils.lon))
												.endPoint(latLng)
												.startName(activity.getString(R.string.title_now_location))
												.endName(name);
										try {
											BaiduMapNavigation.openBaiduMapNavi(para, activity);
										} catch (BaiduMapAppNotSupportNaviException e) {
											Log.e("BaiduMapAppNotSupportNaviException", e.getMessage());
											Toast.makeText(activity, R.string.message_cannot_support_baidumap, Toast.LENGTH_SHORT).show();
										}
									}
								});

								Button buttonCall = (Button) view.findViewById(R.id.call);
								buttonCall.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {

										// ACTION_CALL dials directly and needs the CALL_PHONE
										// permission granted at run time: without it the permission
										// is asked for, and the next tap calls.
										if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
											ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 2);
											return;
										}
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + tel));
										activity.startActivity(intent);
									}
								});

								//5 创建并显示InfoWindow
								InfoWindow window = new InfoWindow(view, latLng, -80);
								mBaiduMap.showInfoWindow(window);
							}
						}
					});

			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {
					mBaiduMap.hideInfoWindow();
				}

				@Override
				public boolean onMapPoiClick(MapPoi mapPoi) {
					return false;
				}
			});

			return false;
		}
	}

	/** Whether the camera stopped where the last station or car-park tap centred it; each stop uses that up. */
	public static boolean isTapTarget(LatLng target) {
		// Exact double equality matches only a camera target holding the same coordinates as the
		// tapped marker's position; a null target passed while tapTarget is set would throw.
		boolean tapped = tapTarget != null && tapTarget.latitude == target.latitude && tapTarget.longitude == target.longitude;
		tapTarget = null;
		return tapped;
	}

	/**
	 * Shrinks the visible bounds by fixed degree margins (0.005 off north, 0.002 off south, 0.003
	 * off east and west) and returns true on the first element strictly inside. With bounds
	 * 39.00–39.10 by 117.00–117.10, the inner box is 39.002–39.095 by 117.003–117.097, so a point
	 * at 39.05,117.05 counts and one at 39.098 does not. An empty array gives false.
	 */
	public boolean hasMarkerInScreen(JSONArray jsonArray) {
		LatLngBounds latLngBounds = mBaiduMap.getMapStatus().bound;
		double latMax = latLngBounds.northeast.latitude - 0.005;
		double lonMax = latLngBounds.northeast.longitude - 0.003;
		double latMin = latLngBounds.southwest.latitude + 0.002;
		double lonMin = latLngBounds.southwest.longitude + 0.003;

		for(int i=0; i<jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = JsonUtils.stringToJson(jsonArray.getString(i));

				//Marker使用的经纬度
				double lat = JsonUtils.getDoubleValue("latitude", jsonObject);
				double lon = JsonUtils.getDoubleValue("longitude", jsonObject);

				if(latMin < lat && lat < latMax) {
					if(lonMin < lon && lon < lonMax) {
						return true;
					}
				}

			} catch (JSONException e) {
				Log.e("JSONException", e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Clears the map and shows a single marker with the plain icon. Its Bundle puts a fixed label
	 * under "name" and the element's name under "message1", so the station window shows the label
	 * as title and the name as body. The window is opened immediately instead of waiting for a
	 * tap.
	 */
	public void drawStationMarker(JSONObject jsonObj) throws JSONException {
		mBaiduMap.clear();

		double lat = JsonUtils.getDoubleValue("latitude", jsonObj);
		double lon = JsonUtils.getDoubleValue("longitude", jsonObj);
		BitmapDescriptor mMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		LatLng latLng = new LatLng(lat, lon);
		MarkerOptions option = new MarkerOptions().icon(mMarker).position(latLng);
		Bundle bundle = new Bundle();
		String name = JsonUtils.getStringValue("name", jsonObj);
		bundle.putString("name", "预约地点");
		bundle.putString("message1", name);
		option.extraInfo(bundle);
		mBaiduMap.addOverlay(option);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));

		if(clickListener != null) {
			//注销监听
			mBaiduMap.removeMarkerClickListener(clickListener);
		}

		//添加监听
		clickListener = new OnStationsMarkerClickListener();
		mBaiduMap.setOnMarkerClickListener(clickListener);

		showStationInfo(bundle, latLng);
	}

	/**
	 * Measures str with the TextView's own Paint, converts the pixel width to dip through
	 * WindowUtils.pxToDip and returns true only when it is strictly greater than dip: 250 against
	 * 240 is true, exactly 240 is false.
	 */
	private Boolean isWiderThan(TextView textView, String str, int dip) {

		boolean flag = false;
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		//测量的控件的大小
		textView.measure(w, h);
		textView.getMeasuredWidth();
		float px = textView.getPaint().measureText(str);

		if (WindowUtils.pxToDip(activity, px) > dip) {
			flag = true;
		}

		return flag;
	}

    /**
     * Reads uppercase keys and uses resource icons without a discount badge. Each marker resets
     * the camera to its own position at zoom 12, so the last element ends up centred. A
     * JSONException stops the loop and propagates, leaving the markers already added on the map.
     * An empty array just clears the map and keeps the current listener.
     */
    public void drawStationMarkers(JSONArray jsonArray) throws JSONException {
		mBaiduMap.clear();

		for(int i=0; i<jsonArray.length(); i++) {

			JSONObject jsonObject = jsonArray.getJSONObject(i);

			//Marker使用的经纬度
			double lat = JsonUtils.getDoubleValue("LATITUDE", jsonObject);
			double lon = JsonUtils.getDoubleValue("LONGITUDE", jsonObject);

			//2 自定义图标
			String orgCode = JsonUtils.getStringValue("ORG_CODE", jsonObject);

			BitmapDescriptor mMarker;

			if("104".equals(orgCode)) {
				mMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_zsh);
			} else if("102".equals(orgCode)) {
				mMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding_zsy);
			} else {
				mMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
			}

			//3 创建MarkerOptions
			LatLng latLng = new LatLng(lat, lon);
			MarkerOptions option = new MarkerOptions().icon(mMarker).position(latLng);

			Bundle bundle = new Bundle();

			String stationId = JsonUtils.getStringValue("STATION_ID", jsonObject);
			String name = JsonUtils.getStringValue("DEPARTNAME", jsonObject);
			String price93 = JsonUtils.getStringValue("PRICE93", jsonObject);
			String price97 = JsonUtils.getStringValue("PRICE97", jsonObject);
			String info = JsonUtils.getStringValue("DISCOUNT_INFO1", jsonObject);

			Double service = JsonUtils.getDoubleValue("SERVICE", jsonObject);
			Double speed = JsonUtils.getDoubleValue("SPEED", jsonObject);
			Double accuracy = JsonUtils.getDoubleValue("ACCURACT", jsonObject);
			// serviceLevel is the plain mean of the three scores: 4, 5 and 3 give 4.0.
			Double serviceLevel = (service + speed + accuracy)/3;

			bundle.putString("id", stationId);
			bundle.putString("name", name);
			bundle.putString("price93", price93);
			bundle.putString("price97", price97);
			bundle.putString("message1", info);
			bundle.putDouble("serviceLevel", serviceLevel);
			option.extraInfo(bundle);

			//4 在地图上添加Marker，并显示
			mBaiduMap.addOverlay(option);
			MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(12).build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
			mBaiduMap.setMapStatus(mapStatusUpdate);

			// Swapping the listener inside the loop leaves one station listener registered after
			// the last element, the same end state as a single swap after the loop.
			if(clickListener != null) {
				//注销监听
				mBaiduMap.removeMarkerClickListener(clickListener);
			}

			//添加监听
			clickListener = new OnStationsMarkerClickListener();
			mBaiduMap.setOnMarkerClickListener(clickListener);
		}
	}
}
