/*
 * Shows the user's appointment records in a RecyclerView with pull-to-refresh and paging. initView
 * builds the adapter over listData and registers the refresh, load-more and child-click listeners.
 * initData posts userId, currentPage and size to MARKET_URL + MarketFindAVAList and appends each
 * returned page to the listData the adapter holds. A refresh resets page to 0 and clears the list
 * before fetching, while load-more increments page first. initView must run before initData
 * because the callback uses swipe and mAdapter.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.MarketRecordAdapter;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketRecordListBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审车预约记录：当前用户（本地参数 userId）的预约，每页 10 条。"去评价" 由 MarketRecordAdapter 打开评价页，
 * "导航" 把商户地址交给地图应用。
 */
public class CarMarkeRecordtList extends Activity {

    /**
     * 最近创建的实例；评价成功后 ShenCheServiceRemark 用它关闭本页。
     */
    public static Activity instance;
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private SwipeRefreshLayout swipe;
    private RecyclerView recycler;
    private MarketRecordAdapter mAdapter;
    private List<MarketRecordListBean.DataBean.ContentBean> listData = new ArrayList<>();
    /** 从 0 起的页码，作为 currentPage 发送。 */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_marke_recordt_list);
        instance = this;
        initView();
        initData();
    }

    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", LocalParamUtils.readParam("userId", this));
        // page is sent as text, so the second page sends "1".
        params.addBodyParameter("currentPage", page + "");
        params.addBodyParameter("size", "10");
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketFindAVAList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq预约记录", responseInfo.result);
                // The spinner stops before parsing, so it also ends when the body fails to parse.
                swipe.setRefreshing(false);
                try {
                    MarketRecordListBean bean = new Gson().fromJson(responseInfo.result, MarketRecordListBean.class);
                    // Any code other than "1" leaves the list and the load-more state as they
                    // were.
                    if (bean.getCode().equals("1")) {
                        listData.addAll(bean.getData().getContent());
                        mAdapter.notifyDataSetChanged();
                        // Paging ends once the accumulated count reaches the server total. For
                        // example, totalElements 23 ends after the third page (10 + 10 + 3 = 23).
                        if (listData.size() >= bean.getData().getTotalElements()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }
                } catch (Exception e) {
                    Log.i("qqqqq预约记录", e.toString());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipe.setRefreshing(false);
                Toast.makeText(CarMarkeRecordtList.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
        });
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
        item_head_bar_tv_title.setText("预约记录");
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new MarketRecordAdapter(this, R.layout.item_market_record, listData);
        recycler.setAdapter(mAdapter);
        // Shows the spinner for the first load, which onCreate starts right after initView.
        swipe.setRefreshing(true);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the page and clearing the list before the fetch makes the response
                // replace the list rather than extend it.
                page = 0;
                listData.clear();
                initData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented before the request so currentPage names the next page.
                page++;
                initData();
            }
        }, recycler);
        //预约导航
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_bt_address) {
                    // The merchant address is used as a free-text geo query. Uri.encode escapes
                    // its spaces and non-ASCII characters.
                    String address = listData.get(position).getMerchandise().getFromMerchant().getAddress();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
                    // resolveActivity returns null when no installed app handles geo: URIs. The
                    // toast then takes the place of startActivity, which would throw
                    // ActivityNotFoundException.
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    } else {
                        Toast.makeText(CarMarkeRecordtList.this, "没有安装地图客户端", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
