/*
 * Shows one shop's detail page from a JSON list passed in the launching intent, and only the first
 * element of that list is ever read. onCreate parses the "listData" extra into the bean field,
 * fills the header views and the banner, then posts the service-list request. That request's
 * success handler builds the service adapter and, only when at least one service came back, chains
 * a second request for reviews of those services. The bean list, the service list and the raw
 * service-list response are fields that later handlers read: the row clicks, the phone, map and
 * review taps, and the review request. A tap on the position row opens a bottom sheet that passes
 * the shop address to an installed map app.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.MarketRemarkAdapter;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.ShopServiceAdapter;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketBean;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketServiceBean;
import com.norsavel.qcline.activity.TrialCarMarket.bean.ServiceRemarkListBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.MoneyUtil;
import com.norsavel.qcline.utils.SimpleUtils;
import com.norsavel.qcline.widgets.MyListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.stx.xhb.xbanner.XBanner;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MarketShopDetail extends Activity implements View.OnClickListener {
    private XBanner xbanner;
    private ImageView iv_back;
    private TextView tv_shop_name,tv_shop_score,tv_shop_adress,tv_shop_distance,tv_shop_time,tv_all_remark,tv_remark_show
    ,tv_banner_time;
    private RelativeLayout iv_shop_phone;
    private LinearLayout ll_position;
    /**
     * Gets each service's describe text appended, in list order, after the service list loads.
     */
    private List<String> listTeSe = new ArrayList<>();
    private MyListView lv_shop_service,lv_shop_remark;
    private ShopServiceAdapter serviceAdapter;
    /**
     * Replaced on every service-list success. Row clicks index into it by position, so it must
     * hold the same list the service adapter shows.
     */
    private List<MarketServiceBean.DataBean> listServiceData;
    private List<MarketBean> bean;
    private MaterialRatingBar rating;
    /**
     * Created once and filled by the review response. The review adapter is built over this same
     * list.
     */
    private List<ServiceRemarkListBean.DataBean.ContentBean> listRemarkData = new ArrayList<>();
    private static final String TAG = "MarketShopDetail";
    private MarketRemarkAdapter remarkAdapter;
    /**
     * Raw JSON body of the service-list response, forwarded unchanged to RemarkAll. It stays null
     * until that request succeeds.
     */
    private String shopData;
    /**
     * Set in onCreate, so it points at the most recently created instance of this screen.
     */
    public static Activity instance;
    private Dialog dialog;
    private TextView baiduMap,amap;
    private View inflate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_shop_detail);
        instance = this;
        initView();
        // The extra holds a JSON array of MarketBean. Every later read in this class takes element
        // 0.
        String listData = getIntent().getStringExtra("listData");
        Log.i("qqqqq传递数据", listData);
        // The anonymous TypeToken subclass captures the generic List<MarketBean> type, so Gson
        // builds MarketBean elements instead of generic maps.
        Type type = new TypeToken<List<MarketBean>>() {
        }.getType();
        bean = new Gson().fromJson(listData, type);
        tv_shop_name.setText(bean.get(0).marketName);
        tv_shop_score.setText(bean.get(0).marketScore);
        // Distance arrives as a string and is divided by 1000 before "km" is appended. For
        // example, "2500" parses to 2500.0, which becomes 2.5, is formatted by MoneyUtil, and is
        // shown after the prefix.
        tv_shop_distance.setText("距离您"+ MoneyUtil.fromatMoneyDivide(Double.parseDouble(bean.get(0).marketDistance)/1000)+"km");
        tv_shop_adress.setText(bean.get(0).marketaddress);
        tv_shop_time.setText("今日营业时间   "+bean.get(0).marketStartTime+"-"+bean.get(0).marketEndTime);
        tv_banner_time.setText("营业时间   "+bean.get(0).marketStartTime+"-"+bean.get(0).marketEndTime);
        // The same score string is shown as text above and parsed here. A non-numeric value throws
        // NumberFormatException.
        rating.setRating(Float.parseFloat(bean.get(0).marketScore));
        // Both calls read bean, so they must run after the parse above.
        initBanner();
        initServiceData();
        iv_shop_phone.setOnClickListener(this);
    }
    /**
     * The banner images come straight from marketBanner. Each backslash in a URL is replaced by
     * "/", so "a\b.jpg" loads as "a/b.jpg".
     */
    private void initBanner() {
        XBanner xbanner = (XBanner) findViewById(R.id.xbanner);
        // The banner's pages come from marketBanner, and the position passed to loadBanner indexes
        // that same list.
        xbanner.setData( bean.get(0).marketBanner,null);
        xbanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Glide.with(MarketShopDetail.this).load(bean.get(0).marketBanner.get(position).replace("\\","/")).into((ImageView) view);
            }
        });
    }
    private void initServiceData(){
        HttpUtils utils = new HttpUtils();
        RequestParams params =new RequestParams();
        // The shop is identified to the service list by its marketId from the intent data.
        params.addBodyParameter("merchantId",bean.get(0).marketId);
        utils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketServiceList, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {}
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq商城服务列表",responseInfo.result);
                // Stored before parsing, so the review screen later receives the full raw body.
                shopData =  responseInfo.result;
                // This local hides the bean field, which is why the shop data below is reached as
                // MarketShopDetail.this.bean.
                MarketServiceBean bean = new Gson().fromJson(responseInfo.result,MarketServiceBean.class);
                listServiceData = new ArrayList<>();
                listServiceData.addAll(bean.getData());
                // The adapter gets the hours as start-end plus noBusinessDay.
                serviceAdapter =  new ShopServiceAdapter(MarketShopDetail.this,listServiceData,MarketShopDetail.this.bean.get(0).marketStartTime+"-"+MarketShopDetail.this.bean.get(0).marketEndTime,MarketShopDetail.this.bean.get(0).noBusinessDay);
                lv_shop_service.setAdapter(serviceAdapter);
                serviceAdapter.notifyDataSetChanged();
                for (int i = 0; i < listServiceData.size(); i++) {
                    listTeSe.add(listServiceData.get(i).getDescribe());
                }
                // With no services there are no merchandise ids to ask about, so the review
                // request is skipped and the empty-review text is shown instead of the all-reviews
                // link.
                if(listServiceData.size()>0){
                    initRemarkData();
                }else {
                    tv_remark_show.setVisibility(View.VISIBLE);
                    tv_all_remark.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MarketShopDetail.this, getResources().getString(R.string.message_loadNotConnect),Toast.LENGTH_SHORT).show();

            }
        });
        // Registered before the request returns. Rows exist only after the adapter is set in
        // onSuccess, so listServiceData is filled by the time a row is clicked.
        lv_shop_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("qqqqq预约数",""+listServiceData.get(i).getAppointmentTotal());
                Intent intent = new Intent(MarketShopDetail.this,ServiceDetail.class);
                intent.putExtra("posterImageUrl",listServiceData.get(i).getPosterImageUrl());
                intent.putExtra("merchandiseName",listServiceData.get(i).getMerchandiseName());
                // Numeric values are turned into strings by appending "". For example, an id of 12
                // is sent as "12", so each extra is a String.
                intent.putExtra("merchandiseId",listServiceData.get(i).getMerchandiseId() +"");
                intent.putExtra("originalPrice",listServiceData.get(i).getOriginalPrice() +"");
                intent.putExtra("appointmentTotal",listServiceData.get(i).getAppointmentTotal()+"");
                intent.putExtra("describe",listServiceData.get(i).getDescribe());
                intent.putExtra("commodityId",listServiceData.get(i).getCommodity().getCommodityId()+"");
                intent.putExtra("commodityName",listServiceData.get(i).getCommodity().getCommodityName());
                intent.putExtra("favorablePrice",listServiceData.get(i).getFavorablePrice()+"");
                intent.putExtra("score",listServiceData.get(i).getScore()+"");
                // Shop-level fields come from the intent data, while the fields above come from
                // the clicked service.
                intent.putExtra("marketName",bean.get(0).marketName);
                intent.putExtra("hoursEnd",bean.get(0).marketEndTime);
                intent.putExtra("hoursStart",bean.get(0).marketStartTime);
                intent.putExtra("noBusinessDay",bean.get(0).noBusinessDay);
                intent.putExtra("phone",bean.get(0).marketphone);
                intent.putExtra("phone",bean.get(0).marketphone);
                startActivity(intent);
            }
        });
    }
    private void  initRemarkData(){
        // One id string is made per loaded service, in the same order as listServiceData.
        String [] merchandiseIds = new String[listServiceData.size()];
        for (int i = 0; i < listServiceData.size(); i++) {
            merchandiseIds [i]=  listServiceData.get(i).getMerchandiseId()+"";
        }
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Asks for the first page ("0") with up to five reviews.
        params.addBodyParameter("currentPage","0");
        params.addBodyParameter("size","5");
        for (String s : merchandiseIds) {
            // The same key is added once per id. For example, ids 3 and 7 send two body
            // parameters, merchandiseId[]=3 and merchandiseId[]=7.
            params.addBodyParameter("merchandiseId[]",s);
        }
        utils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketRemarkList, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {}
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq评价列表", responseInfo.result);
                Gson gson = new Gson();
                // Any parse error, or an empty data list at get(0), is only logged, and the review
                // views keep whatever visibility they had.
                try {
                    ServiceRemarkListBean remarkBean = gson.fromJson(responseInfo.result,  ServiceRemarkListBean.class);
                    // Only the first data entry's content is used.
                    listRemarkData.addAll(remarkBean.getData().get(0).getContent());
                    // A non-empty list shows the all-reviews link and hides the placeholder. An
                    // empty list does the reverse.
                    if(listRemarkData.size()>0){
                        remarkAdapter = new MarketRemarkAdapter(MarketShopDetail.this,listRemarkData);
                        lv_shop_remark.setAdapter(remarkAdapter);
                        remarkAdapter.notifyDataSetChanged();
                        tv_all_remark.setVisibility(View.VISIBLE);
                        tv_remark_show.setVisibility(View.GONE);
                    }else {
                        tv_all_remark.setVisibility(View.GONE);
                        tv_remark_show.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.i(TAG,e.toString());
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(MarketShopDetail.this, getResources().getString(R.string.message_loadNotConnect),Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onClick(final View v) {
        // Only these three ids have cases. The rating bar also routes here from initView but
        // matches none, so tapping it does nothing.
        switch (v.getId()) {
            case R.id.iv_shop_phone:
                SimpleUtils.CallPhone(MarketShopDetail.this, bean.get(0).marketphone);
                break;
            case R.id.ll_position:
                showAlert();
                break;
            case R.id.tv_all_remark:
                Intent intent = new Intent(this, RemarkAll.class);
                // shopData is the service-list body. It is still null if that request has not yet
                // succeeded.
                intent.putExtra("data",shopData);
                startActivity(intent);
                break;

        }

    }

    /**
     * A new bottom dialog is built on every tap. baiduMap opens Baidu Map directions and
     * amap opens an Amap keyword search, both targeting the shop address text.
     */
    private void showAlert() {
        // The dialog and its views are rebuilt on every tap, and the fields point at the newest
        // ones.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        //填充对话框的布局
        inflate = LayoutInflater.from(this).inflate(
                R.layout.ios_bottom_ditu, null);
        baiduMap = (TextView) inflate.findViewById(R.id.choosePhoto);
        amap = (TextView) inflate.findViewById(R.id.takePhoto);
        baiduMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //百度
                Intent intent = null;
                try {
                    // Intent.getIntent parses an "intent:" URI string. The destination is the
                    // address text as it is currently shown.
                    intent = Intent.getIntent("intent://map/direction?" +
                            "origin=latlng:0,0|name:&" +
                            "destination="+ tv_shop_adress.getText().toString() +"&" +   //终点
                            "mode=driving&region=&" +    //导航路线方式
                            "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Launching happens only when the target package has a launch intent. Otherwise a
                // toast is shown.
                if(isInstalled("com.baidu.BaiduMap")){
                    startActivity(intent); //启动调用
                    Log.e("GasStation", "百度地图客户端已经安装");
                }else{
                    Toast.makeText(MarketShopDetail.this,"没有安装百度地图客户端",Toast.LENGTH_SHORT).show();
                }
                // The sheet closes on both branches.
                dialog.cancel();
            }
        });
        amap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //高德地图
                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?sourceApplication=应用名称&lat=&dev=0"));
                // Fixing the package means only that app can receive the intent.
                intent.setPackage("com.autonavi.minimap");
                intent.setData(Uri
                        .parse("androidamap://poi?sourceApplication=softname&keywords="+tv_shop_adress.getText().toString()));
                if (isInstalled("com.autonavi.minimap")) {
                    startActivity(intent);
                    Log.e("GasStation", "高德地图客户端已经安装");
                } else {
                    Toast.makeText(MarketShopDetail.this, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(inflate);
        //获取对话框所在的窗体
        Window dialogWindow = dialog.getWindow();
        //设置Dialog从窗体底部弹出
        dialogWindow.setGravity(Gravity.BOTTOM);
        //获得窗体的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口距底部的偏移
        lp.y = 20;
        //将属性设置给窗体
        dialogWindow.setAttributes(lp);
        dialog.show();//显示对话框

    }
    /**
     * Reports an app as installed when the package manager can launch it.
     */
    private boolean isInstalled(String packageName) {
        // Returns false both for a package that is absent and for one with no launcher activity.
        return getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }
    /**
     * Must run after setContentView, because every lookup here searches that layout.
     */
    private void initView() {
        xbanner = (XBanner) findViewById(R.id.xbanner);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_score = (TextView) findViewById(R.id.tv_shop_score);
        tv_shop_adress= (TextView) findViewById(R.id.tv_shop_adress);
        tv_shop_distance = (TextView) findViewById(R.id.tv_shop_distance);
        iv_shop_phone = (RelativeLayout) findViewById(R.id.iv_shop_phone);
        tv_shop_time= (TextView) findViewById(R.id.tv_shop_time);
        lv_shop_service = (MyListView) findViewById(R.id.lv_shop_service);
        lv_shop_remark = (MyListView) findViewById(R.id.lv_shop_remark);
        rating =  (MaterialRatingBar) findViewById(R.id.rating);
        // The rating, position row and all-reviews link share the activity's onClick, which
        // dispatches by view id.
        rating.setOnClickListener(this);
        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        ll_position.setOnClickListener(this);
        tv_all_remark = (TextView) findViewById(R.id.tv_all_remark);
        tv_all_remark.setOnClickListener(this);
        tv_remark_show = (TextView) findViewById(R.id.tv_remark_show);
        tv_banner_time = (TextView) findViewById(R.id.tv_banner_time);
    }
}
