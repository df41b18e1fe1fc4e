/*
 * Shows the detail page for one shop, whose data arrives as a JSON array in the "listData" intent
 * extra; only element 0 of that list is ever read. onCreate fills the header, builds one anchor
 * section per tab inside a scroll container, and ties a sticky tab bar to the scroll position in
 * both directions. The service list is fetched first. Its success handler fills the service and
 * feature sections and, when it returned items, requests the first page of remarks for those
 * items. The raw service response is kept in shopData so RemarkAll can receive it. Tapping the
 * address row opens a bottom sheet that launches one of two map apps when it is installed.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.norsavel.qcline.widgets.AnchorView;
import com.norsavel.qcline.widgets.CustomScrollView;
import com.norsavel.qcline.widgets.MyListView;
import com.norsavel.qcline.widgets.TabLayout;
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

/**
 * Clicks on the location row and the phone row are routed through onClick. The remark "view all"
 * text also gets its own listener in onCreate.
 */
public class NewMarketShopDetail extends Activity implements View.OnClickListener {
    private XBanner xbanner;
    private TextView tv_banner_time;
    private ImageView iv_back;
    private TextView tv_shop_name;
    private TextView tv_shop_score;
    private LinearLayout ll_position;
    private TextView tv_shop_adress;
    private TextView tv_shop_distance;
    private RelativeLayout iv_shop_phone;
    private TextView tv_shop_time;
    private LinearLayout ll_content_top;
    private MyListView lv_shop_service;
    private static final String TAG ="MarketShopDetail";
    private MyListView lv_shop_remark;
    private TextView tv_all_remark;
    private TextView tv_remark_show;
    /**
     * The length of this array drives both the section-building loop and the tab creation. Indexes
     * 0, 1 and 2 match the switch cases and the positions in anchorList.
     */
    private String[] tabTxt = {"优惠券", "门店服务", "点评"};
    /**
     * holderTabLayout stays in the normal layout flow and marks where the tabs rest. realTabLayout
     * is translated on top of it and follows the scroll, so it stays pinned at the top of the
     * visible area.
     */
    private TabLayout holderTabLayout;
    private TabLayout realTabLayout;
    private CustomScrollView scrollView;
    /**
     * Set to true on a touch-down in the scroll view and false when a tab is clicked, so that
     * programmatic smooth scrolling does not re-select tabs while it runs.
     */
    private boolean isScroll;
    /**
     * Kept in a field so the listener can remove itself after its first layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener listener;
    private LinearLayout container;
    /**
     * Holds one AnchorView per tab, in tab order. Their getTop values are offsets inside
     * container, not scroll positions.
     */
    private List<AnchorView> anchorList = new ArrayList<>();
    /**
     * The last tab index sent to realTabLayout; setScrollPos uses it to skip repeated updates for
     * the same index.
     */
    private int lastPos = 0;
    private TextView service_tese;
    /**
     * A static reference to the running activity, set in onCreate so other classes can reach it.
     */
    public static Activity instance;
    /**
     * Filled with addAll by the remark response, so it grows with each successful remark request.
     */
    private List<ServiceRemarkListBean.DataBean.ContentBean> listRemarkData = new ArrayList<>();
    private List<String> listTeSe = new ArrayList<>();
    private MarketRemarkAdapter remarkAdapter;
    private Dialog dialog;
    private View inflate;
    private TextView baiduMap;
    private TextView amap;
    private ShopServiceAdapter serviceAdapter;
    /**
     * Stays null until the service response arrives; the item-click listener indexes into it by
     * list position.
     */
    private List<MarketServiceBean.DataBean> listServiceData;
    /**
     * The raw JSON of the service response. It is null until that request succeeds, so opening
     * RemarkAll before then passes null.
     */
    private String shopData;
    /**
     * Parsed from the intent in onCreate; every later use reads element 0 only.
     */
    private List<MarketBean> bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_market_shop_detail);
        // Assigned before any view work so the static reference exists as soon as the activity is
        // created.
        instance=this;
        initView();

        Intent intent = getIntent();
        // The extra must hold a JSON array of MarketBean objects. A TypeToken is needed because
        // Gson cannot recover the List element type from List.class alone.
        String listData = intent.getStringExtra("listData");
       Log.i("qqqqq传递数据",listData);
        Type listType = new TypeToken<List<MarketBean>>() {
        }.getType();
        Gson gson = new Gson();
        bean = gson.fromJson(listData, listType);

        tv_shop_name.setText(bean.get(0).marketName);
        tv_shop_score.setText(bean.get(0).marketScore);
        // marketDistance is a string in metres, which is divided by 1000 and formatted by
        // MoneyUtil. For example, "2500" becomes 2.5 before formatting. A non-numeric value makes
        // parseDouble throw.
        tv_shop_distance.setText("距离您" + MoneyUtil.fromatMoneyDivide(Double.parseDouble(bean.get(0).marketDistance) / 1000)+"km");
        tv_shop_adress.setText(bean.get(0).marketaddress);
        String noBusinessDay = bean.get(0).noBusinessDay;
        // The closed-day code is matched as an exact string: "7" shows Sunday closed, "6,7" shows
        // the weekend closed, and any other value shows open every day.
        if (noBusinessDay.equals("7")) {
            tv_shop_time.setText("营业时间   " + bean.get(0).marketStartTime + "-" + bean.get(0).marketEndTime + "(周一至周六，周日不营业)");
        } else if (noBusinessDay.equals("6,7")) {
            tv_shop_time.setText("营业时间   " + bean.get(0).marketStartTime + "-" + bean.get(0).marketEndTime + "(周一至周五，周末不营业)");
        } else {
            tv_shop_time.setText("营业时间   " + bean.get(0).marketStartTime + "-" + bean.get(0).marketEndTime + "(周一至周日)");
        }
        // The banner overlay shows only the opening hours, without the weekday text.
        tv_banner_time.setText("营业时间   "+bean.get(0).marketStartTime+"-"+bean.get(0).marketEndTime);


        holderTabLayout = (TabLayout) findViewById(R.id.tablayout_holder);
        realTabLayout = (TabLayout) findViewById(R.id.tablayout_real);
        holderTabLayout.setIndictorWidth(15);
        realTabLayout.setIndictorWidth(15);
        scrollView = (CustomScrollView) findViewById(R.id.scrollView);
        container = (LinearLayout) findViewById(R.id.container);

        // initBanner reads bean, so it has to run after the intent data is parsed.
        initBanner();
        for (int i = 0; i < tabTxt.length; i++) {
            switch (i) {
                case 0:

                    AnchorView anchorView = new AnchorView(this);
                    View view = View.inflate(this, R.layout.item_coupon, null);
                    // lv_shop_service must be assigned before initServiceData, because that method
                    // attaches its item-click listener synchronously.
                    lv_shop_service = (MyListView) view.findViewById(R.id.lv_shop_service);

                    // The request starts before sections 1 and 2 exist. Its handler writes
                    // service_tese, tv_remark_show and tv_all_remark, which are assigned later in
                    // this loop, so the handler depends on running after onCreate has finished.
                    initServiceData();//初始化数据
                    anchorView.addView(view);
                    anchorList.add(anchorView);
                    container.addView(anchorView);
                    break;
                case 1:
                    anchorView = new AnchorView(this);
                    View shop = View.inflate(this,R.layout.item_serviec_mendian,null);
                    service_tese = (TextView) shop.findViewById(R.id.service_tese);
                    anchorView.addView(shop);
                    anchorList.add(anchorView);
                    container.addView(anchorView);

                    break;
                case 2:
                    anchorView = new AnchorView(this);
                    view = View.inflate(this, R.layout.item_remark, null);
                    lv_shop_remark = (MyListView) view.findViewById(R.id.lv_shop_remark2);
                    tv_remark_show = (TextView) view.findViewById(R.id.tv_remark_show);
                    tv_all_remark = (TextView) view.findViewById(R.id.tv_all_remark);
                    // This does the same thing as the tv_all_remark case in onClick: it opens
                    // RemarkAll with the raw service JSON.
                    tv_all_remark.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(NewMarketShopDetail.this, RemarkAll.class);
                            intent.putExtra("data", shopData);
                            startActivity(intent);
                        }
                    });
                    // Forces the remark list to the full display width in pixels.
                    WindowManager wm = (WindowManager) this
                            .getSystemService(Context.WINDOW_SERVICE);
                    int width = wm.getDefaultDisplay().getWidth();
                    LinearLayout.LayoutParams paramListView=(LinearLayout.LayoutParams)lv_shop_remark.getLayoutParams();
                    paramListView.width=width;
                    lv_shop_remark.setLayoutParams(paramListView);


                    anchorView.addView(view);
                    anchorList.add(anchorView);
                    container.addView(anchorView);

                    break;
                default:
                    anchorView = new AnchorView(this);
                    view = View.inflate(this, R.layout.item_coupon, null);
                    anchorView.addView(view);
                    anchorList.add(anchorView);
                    container.addView(anchorView);
                    break;
            }
        }
        // The same labels are added to both tab bars so that a tab position means the same section
        // in either bar.
        for (int i = 0; i < tabTxt.length; i++) {
            holderTabLayout.addTab(holderTabLayout.newTab().setText(tabTxt[i]));
            realTabLayout.addTab(realTabLayout.newTab().setText(tabTxt[i]));
        }
        listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The usable height is the screen minus the status bar, the tab bar height and a
                // 60 px margin. For example, 1920 - 72 - 120 - 60 = 1668.
                int appScreenHeight = getScreenHeight() - getStatusBarHeight(NewMarketShopDetail.this)
                        - holderTabLayout.getHeight() - 60;
                //设置最后一个item的高度，使每个item高度都为一屏幕，tab可以滑动到顶部  （大于）
                AnchorView lastAnchor = anchorList.get(anchorList.size() - 1);
                // The last section is only ever enlarged, never shrunk. A short final section gets
                // a full screen of height so it can still scroll up under the tab bar.
                if (lastAnchor.getHeight() < appScreenHeight) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.height = appScreenHeight;
                    lastAnchor.setLayoutParams(layoutParams);
                }

                // Places the real tab bar over the holder only once the layout has been measured,
                // then shows it. Removing the listener makes this block run a single time.
                realTabLayout.setTranslationY(holderTabLayout.getTop());
                realTabLayout.setVisibility(View.VISIBLE);
                container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        };
        container.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        //处理与底部导航栏距离不足时，导航栏不能切换到对应锚点位置，改成锚点为
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch-down marks the following scroll as user-driven, which re-enables tab
                // syncing in onScrollChanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                /**
                 * getChildAt(0).getHeight表示子view的高度，就是布局的高度
                 * getHeight()表示ScrollView的高度
                 * getScrollY表示现在已经滚动的距离
                 * 当滑动的位置=最大高度-ScrollView的高度时说明到最底部了
                 */
                if (scrollView.getChildAt(0).getHeight() - scrollView.getHeight() == scrollView.getScrollY()) {
                    // 滑到最底部时选中最后一个tab
                    setScrollPos(2);
                }
                // Returning false lets the scroll view still handle the touch itself.
                return false;
            }
        });
        scrollView.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // Takes the larger of the scroll y and the holder's top. With the holder top at
                // 800, a y of 300 keeps the bar at 800, and a y of 1000 moves it to 1000, keeping
                // it at the visible top.
                int offsetY = Math.max(y, holderTabLayout.getTop());
                realTabLayout.setTranslationY(offsetY);
                if (isScroll) {
                    // Searches from the last section back to the first, and the first section
                    // whose top (with a 10 px tolerance) is above the scroll position minus the
                    // header wins. Example with a header of 800, y of 1500 and tops 0, 600, 1200:
                    // 700 > 1190 fails, then 700 > 590 succeeds, so index 1 is selected.
                    for (int i = tabTxt.length - 1; i >= 0; i--) {
                        if (y - ll_content_top.getHeight() > anchorList.get(i).getTop() - 10) {
                            setScrollPos(i);
                            break;
                        }
                    }
                }
            }
        });
        realTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the flag so the scroll callbacks fired by the smooth scroll below do not
                // move the selection.
                isScroll = false;
                int i = tab.getPosition();
                int top = anchorList.get(i).getTop();
                // Adding the header height turns a container-relative top into a scroll y. This is
                // the same offset that onScrollChanged subtracts.
                scrollView.smoothScrollTo(0, top + ll_content_top.getHeight());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setScrollPos(int i) {
        // The tab bar is touched only when the index changes, but lastPos is always stored.
        if (lastPos != i) {
            realTabLayout.setScrollPosition(i, 0f, true);
        }
        lastPos = i;

    }

    /**
     * 获取屏幕高度
     */
    private int getScreenHeight() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The value is in pixels, which matches the pixel heights subtracted from it in the layout
        // listener.
        return dm.heightPixels;

    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the system dimension by name. If it is not found, the identifier is 0 and the
        // method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 门店服务网络请求 访问接口：vshop/findMerchandiseList.do
     * 参数：
     * merchantId
     */
    private void initServiceData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Reads the merchant id from bean, so bean must already be parsed.
        params.addBodyParameter("merchantId", bean.get(0).marketId);
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketServiceList,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean
                            isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("qqqqq商城服务列表", responseInfo.result);
                        // Stores the unparsed response so RemarkAll can do its own parsing.
                        shopData = responseInfo.result;
                        //实体类Bean  json->bean
                        MarketServiceBean serviceBean = new Gson().fromJson
                                (responseInfo.result, MarketServiceBean.class);

                        // A new list is built for each response, and the adapter is given that
                        // list.
                        listServiceData = new ArrayList<>();
                        listServiceData.addAll(serviceBean.getData());

                        serviceAdapter = new ShopServiceAdapter(NewMarketShopDetail.this,listServiceData,
                                bean.get(0).marketStartTime + "-" + bean.get(0).marketEndTime,
                                bean.get(0).noBusinessDay);
                        lv_shop_service.setAdapter(serviceAdapter);
                        serviceAdapter.notifyDataSetChanged();
                        // Remarks are queried by merchandise ids, so they are fetched only when
                        // services exist. Otherwise the no-remark text is shown and the "view all"
                        // link is hidden.
                        if (listServiceData.size()>0){
                            initRemarkData();
                        }else {
                            tv_remark_show.setVisibility(View.VISIBLE);
                            tv_all_remark.setVisibility(View.GONE);
                        }

                        String tesetext="";


                        // The descriptions are joined with no separator, then each full-width
                        // semicolon becomes a newline plus a bullet. For example, "A；B" displays
                        // as "•  A" and "•  B" on two lines.
                        for (int i = 0; i <listServiceData.size() ; i++) {
                           tesetext+=listServiceData.get(i).getDescribe();

                        }
                        String replace = tesetext.replaceAll("；", "\n" + "•  ");
                        Log.i("qqqqq特色服务",replace);
                        service_tese.setText("•  "+replace);

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only a toast is shown; the service list, the feature text and
                        // the remarks stay as they were.
                        Toast.makeText(NewMarketShopDetail.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                    }
                });
        //设置监听
        lv_shop_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("qqqqq预约数",listServiceData.get(position).getAppointmentTotal()+"");

                Intent intent = new Intent(NewMarketShopDetail.this, ServiceDetail.class);
                intent.putExtra("posterImageUrl", listServiceData.get(position).getPosterImageUrl());
                intent.putExtra("merchandiseName", listServiceData.get(position).getMerchandiseName());
                intent.putExtra("merchandiseId", listServiceData.get(position).getMerchandiseId()+"");
                intent.putExtra("originalPrice", listServiceData.get(position).getOriginalPrice()+"");
                intent.putExtra("appointmentTotal", listServiceData.get(position).getAppointmentTotal()+"");
                intent.putExtra("describe", listServiceData.get(position).getDescribe());
                // The commodity id and name come from a nested object on each service item.
                intent.putExtra("commodityId", listServiceData.get(position).getCommodity().getCommodityId()+"");
                intent.putExtra("commodityName", listServiceData.get(position).getCommodity().getCommodityName());
                intent.putExtra("favorablePrice", listServiceData.get(position).getFavorablePrice()+"");
                intent.putExtra("score", listServiceData.get(position).getScore()+"");


                intent.putExtra("marketName", bean.get(0).marketName);
                intent.putExtra("hoursEnd", bean.get(0).marketEndTime);
                intent.putExtra("hoursStart", bean.get(0).marketStartTime);
                intent.putExtra("noBusinessDay", bean.get(0).noBusinessDay);
                intent.putExtra("phone", bean.get(0).marketphone);
                intent.putExtra("phone", bean.get(0).marketphone);

                startActivity(intent);
            }
        });
    }
    private void initRemarkData() {
        // Converts every merchandise id to a string so each one can be sent as a body parameter.
        String[] goodsId = new String[listServiceData.size()];
        for (int i = 0; i < listServiceData.size(); i++) {
            goodsId[i] = listServiceData.get(i).getMerchandiseId() + "";
        }
        //评价网络请求  请求第一页  访问接口：vshop/findComment.do
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Requests page 0 with a page size of 5.
        params.addBodyParameter("number", "0");
        params.addBodyParameter("size", "5");
        for (String aGoodsId : goodsId) {
            // Repeats the key "merchandiseId[]" once per id, so the server receives every id under
            // the same array name.
            params.addBodyParameter("merchandiseId[]", aGoodsId);
        }

        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketRemarkList,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onLoading(long total, long current, boolean
                            isUploading) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("qqqqq评价列表", responseInfo.result);
                        //实体类Bean  json->bean
                        Gson gson = new Gson();
                        // Parse errors or an empty data array throw inside this block. They are
                        // caught and logged, and the list and its visibility flags are left
                        // unchanged.
                        try {
                            ServiceRemarkListBean remarkBean = gson.fromJson
                                    (responseInfo.result, ServiceRemarkListBean.class);
                            // Only the content of the first data element is used, appended to the
                            // existing remark list.
                            listRemarkData.addAll(remarkBean.getData().get(0).getContent());
                            //有评价时显示列表，否则显示无评价提示
                            if (listRemarkData.size()>0) {
                                remarkAdapter = new MarketRemarkAdapter(NewMarketShopDetail.this, listRemarkData);
                                lv_shop_remark.setAdapter(remarkAdapter);
                                remarkAdapter.notifyDataSetChanged();
                                tv_all_remark.setVisibility(View.VISIBLE);
                                tv_remark_show.setVisibility(View.GONE);
                            }else {
                                tv_all_remark.setVisibility(View.GONE);
                                tv_remark_show.setVisibility(View.VISIBLE);
                            }


                        } catch (Exception e) {
                            Log.i(TAG, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(NewMarketShopDetail.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();

                    }
                });


    }


    /**
     * 设置轮播图
     */
    private void initBanner() {
        XBanner xbanner = (XBanner) findViewById(R.id.xbanner);
        // Passes the shop's URL list as banner models, with no tip texts.
        xbanner.setData(bean.get(0).marketBanner, null); //第二个参数为提示文字资源集合
        xbanner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Backslashes in the banner URL are replaced with "/" before loading. The image
                // comes from bean, not from model.
                Glide.with(NewMarketShopDetail.this).load((bean.get(0).marketBanner.get(position)).replace("\\","/")).into((ImageView) view);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the listeners that initView registers with this activity.
        switch (v.getId()) {
            case R.id.ll_position:
                showAlert();
                break;
            case R.id.iv_shop_phone:
                // Hands the shop's phone number to SimpleUtils.CallPhone.
                SimpleUtils.CallPhone(NewMarketShopDetail.this, bean.get(0).marketphone);
                break;
            case R.id.tv_all_remark:
                Intent intent = new Intent(this, RemarkAll.class);
                intent.putExtra("data", shopData);
                startActivity(intent);
                break;

        }
    }

    private void showAlert() {
        // Each call builds a new dialog and new option views, replacing the previous fields.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.ios_bottom_ditu, null);
        //初始化控件
        baiduMap = (TextView) inflate.findViewById(R.id.choosePhoto);
        amap = (TextView) inflate.findViewById(R.id.takePhoto);
        baiduMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = null;
                try {
                    // Parses an intent URI that asks for driving directions, with the shop address
                    // text as the destination. A URISyntaxException leaves intent null.
                    intent =Intent.getIntent("intent://map/direction?" +
                            "origin=latlng:0,0|name:&" +   //起点
                            "destination="+tv_shop_adress.getText().toString() +//终点
                            "&mode=driving&region=&" +
                            "referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                //判断是否安装百度地图客户端
                if (isInstalled("com.baidu.BaiduMap")) {

                    startActivity(intent); //启动调用
                    Log.e("GasStation", "百度地图客户端已经安装");
                } else {
                    Toast.makeText(NewMarketShopDetail.this, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed whether or not an app was launched.
                dialog.cancel();

            }
        });

        amap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("androidamap://navi?sourceApplication=应用名称&lat=&dev=0"));
                // Restricts the intent to that one app package.
                intent.setPackage("com.autonavi.minimap");
                // setData replaces the URI given to the constructor, so only the place search with
                // the address as keywords is sent.
                intent.setData(android.net.Uri.parse("androidamap://poi?sourceApplication=softname" + "&keywords=" + tv_shop_adress.getText().toString()));
                //判断是否安装高德地图客户端
                if (isInstalled("com.autonavi.minimap")) {
                    startActivity(intent); //启动调用
                    Log.e("GasStation", "高德地图客户端已经安装");
                } else {
                    Toast.makeText(NewMarketShopDetail.this, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
                }
                dialog.cancel();

            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Anchors the sheet to the bottom of the screen, with lp.y below lifting it 20 px.
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 获取对话框当前的参数值// 新位置Y坐标
        lp.y = 20;

        dialogWindow.setAttributes(lp);

        dialog.show();// 显示对话框
    }

    private boolean isInstalled(String packageName) {
        // An app counts as installed when the package manager can launch it.
        return getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * The findViewById calls only work after setContentView, which is why onCreate calls this
     * method right after it.
     */
    private void initView() {
        xbanner = (XBanner) findViewById(R.id.xbanner);
        tv_banner_time = (TextView) findViewById(R.id.tv_banner_time);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon simply finishes the activity.
                finish();
            }
        });
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_shop_score = (TextView) findViewById(R.id.tv_shop_score);
        ll_position = (LinearLayout) findViewById(R.id.ll_position);
        ll_position.setOnClickListener(this);
        tv_shop_adress = (TextView) findViewById(R.id.tv_shop_adress);
        tv_shop_distance = (TextView) findViewById(R.id.tv_shop_distance);
        iv_shop_phone = (RelativeLayout) findViewById(R.id.iv_shop_phone);
        iv_shop_phone.setOnClickListener(this);
        tv_shop_time = (TextView) findViewById(R.id.tv_shop_time);
        ll_content_top = (LinearLayout) findViewById(R.id.ll_content_top);
    }
}
