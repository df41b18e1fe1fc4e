/*
 * Opens a hub screen that starts a Baidu location fix on create and keeps the latest latitude and
 * longitude in fields through an inner listener. The market button checks whether GPS is on. If it
 * is off, the system location settings open with request code 200; if it is on, the stored
 * coordinates go to CarMarketList as strings. Returning from settings with that code restarts
 * location with a new client. The other two buttons open a web page by path and the record list.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.ShowWebPageActivity;
import com.norsavel.qcline.utils.ActivityUtil;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.SPUtils;

public class MarketShow extends Activity implements View.OnClickListener {
    private Button btn_market;
    private ImageView btn_recorder,item_head_bar_iv_back;
    private Button bt_wzjf;

    /**
     * Replaced by a new client when the user returns from location settings.
     */
    public LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Both stay 0.0 until the first fix arrives, so a tap before then sends "0.0" for each.
     */
    private double latitude,longitude;
    private TextView item_head_bar_tv_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_show);
        // Options and the listener must be in place before start() so the first fix uses them and
        // is delivered.
        mLocationClient = new LocationClient(getApplicationContext());  //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);    //注册监听函数
        initLocation();
        mLocationClient.start();
        initView();
        // The stored value is read with a default string, which is logged when the key is absent.
        Log.i("qqqqqqq存储", SPUtils.getString(this,"111","数据被清理掉了"));
        Log.i("qqqqqqhtml版本", LocalParamUtils.getHtmlVersion());
    }
    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("汽车年审");
        btn_market = (Button) findViewById(R.id.btn_market);
        btn_recorder = (ImageView) findViewById(R.id.btn_recorder);
        bt_wzjf = (Button) findViewById(R.id.bt_wzjf);
        btn_market.setOnClickListener(this);
        btn_recorder.setOnClickListener(this);
        bt_wzjf.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_wzjf:
                Intent intent = new Intent();
                // Only a path is passed in the url extra.
                intent.putExtra("url", "/html/violation/index.html");
                intent.setClass(MarketShow.this, ShowWebPageActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_market:
                Log.i("qqqqq位置回调",isLocServiceEnable(this)+"");
                // Code 200 is the value onActivityResult checks to restart location.
                if(!isLocServiceEnable(this)){// 如果gps没有打开
                    Intent intentforward = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intentforward, 200);
                }else {
                    Intent intent2 = new Intent(this,CarMarketList.class);
                    // Coordinates are sent as strings by concatenation. For example, 30.5 becomes
                    // "30.5".
                    intent2.putExtra("lat",latitude+"");
                    intent2.putExtra("lon",longitude+"");
                    startActivity(intent2);
                }
                break;
            case R.id.btn_recorder:
                ActivityUtil.startActivity(this,CarMarkeRecordtList.class);
                break;
        }
    }
    /**
     * The result depends on the GPS provider alone. The network flag is read but not used.
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// gps定位方式是否启用
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);// 网络定位方式是否启用
        Log.i("qqqqq位置",gps+"");
        if (gps) {
            return true;
        }
        return false;
    }
    /**
     * Applies options to whatever client mLocationClient holds, so it must run after that field is
     * assigned.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(0);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setOpenGps(true);//可选，设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setIsNeedAltitude(true);//可选，默认false，设置定位时是否需要海拔信息
        option.setWifiCacheTimeOut(5*60*1000);//可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        mLocationClient.setLocOption(option);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code, so location restarts even if the user changed nothing. The old
        // client is stopped; a new one replaces the field and is started with the same options.
        if (requestCode == 200) {
            mLocationClient.stop();
            mLocationClient = new LocationClient(getApplicationContext());  //声明LocationClient类
            mLocationClient.registerLocationListener(myListener);    //注册监听函数
            initLocation();
            mLocationClient.start();
        }
    }
    /**
     * An inner, non-static class, so it can write the outer activity's latitude and longitude
     * fields.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            // Each delivered fix overwrites both fields, and the market button reads them at tap
            // time.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i("定位经纬度","经度"+longitude+"    纬度"+latitude);
        }
    }
}
