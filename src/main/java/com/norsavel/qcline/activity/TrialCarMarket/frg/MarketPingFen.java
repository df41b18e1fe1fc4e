/*
 * Shows merchants ordered by score in a pull-to-refresh list. Longitude and latitude come from the
 * host activity's intent and are posted with orderBy=score to the market list endpoint. The reply
 * is parsed with Gson and appended to listData, which the adapter reads directly. Refresh clears
 * listData and sends the request again, and tapping a row packs that merchant into a MarketBean
 * sent to the detail screen as a one-element JSON array.
 */
package com.norsavel.qcline.activity.TrialCarMarket.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.NewMarketShopDetail;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.MarketListAdapter;
import com.norsavel.qcline.activity.TrialCarMarket.bean.CarMarketListBean;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表，按评分排序
 */

public class MarketPingFen extends Fragment {


    private RecyclerView recycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private MarketListAdapter mAdapter;
    private View view;
    /**
     * The adapter reads this same list object; it is only cleared and appended, then the adapter
     * is notified.
     */
    private List<CarMarketListBean.DataBean> listData = new ArrayList<>();
    /**
     * Set back to 1 on refresh and read by the load-more check; it is not part of the request.
     */
    private int page = 1;
    private String lon;
    private String lat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market_list, container, false);
        Intent intent = getActivity().getIntent();
        lon = intent.getStringExtra("lon");
        // If the intent lacks these extras they are null and are posted that way.
        lat = intent.getStringExtra("lat");
        // Order matters: the callbacks of initList use swipeRefreshLayout and mAdapter, which
        // initView assigns.
        initView(view);
        initList();
        return view;
    }

    private void initList() {
         HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderBy", "score");
        params.addBodyParameter("longitude", lon);
        params.addBodyParameter("latitude", lat);
        // The send does not block; the reply comes later through onSuccess or onFailure.
        http.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketList, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq商城距离", responseInfo.result);
                // The spinner stops before parsing, so it stops whether or not parsing succeeds.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    Gson gson = new Gson();
                    // Parsed into a local here, so each reply stands alone.
                    CarMarketListBean bean = gson.fromJson(responseInfo.result, CarMarketListBean.class);
                    // A refresh depends on onRefresh having cleared the list, since rows are only
                    // added here. Bad JSON or a null data field throws into the catch, which logs
                    // it and shows the load-failure toast.
                    listData.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.i("qqq商城评分错误", e.toString());
                    Toast.makeText(view.getContext(), R.string.message_load_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // If the fragment has detached, getContext() is null and the toast throws; the
                // catch swallows that so a late failure does nothing.
                try {
                    Toast.makeText(getContext(), "服务器连接超时！", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception ignored) {

                }
            }
        });
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        mAdapter = new MarketListAdapter(getActivity(), R.layout.item_market_list, listData);
        recycler.setAdapter(mAdapter);
        // Turned on here because onCreateView starts the first request right after this method.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                listData.clear();
                initList();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page is 1 at start and after every refresh, so 10 ≥ 10 holds and the
                        // adapter is told that no more pages follow.
                        if (page * 10 >= 10) {
                            mAdapter.loadMoreEnd();
                        } else {
                            page++;
                            initList();
                            mAdapter.loadMoreComplete();
                        }
                    }
                }, 500);
            }
        }, recycler);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the tapped row into a MarketBean, turning distance, id and score into
                // strings.
                MarketBean shop = new MarketBean();
                shop.marketaddress = listData.get(position).getAddress();
                shop.marketDistance = String.valueOf(listData.get(position).getDistance());
                shop.marketName = listData.get(position).getMerchantName();
                shop.marketphone = listData.get(position).getContactPhone();
                shop.marketId = String.valueOf(listData.get(position).getMerchantId());
                shop.marketScore = String.valueOf(listData.get(position).getScore());
                shop.marketStartTime = listData.get(position).getHoursStart();
                shop.marketEndTime = listData.get(position).getHoursEnd();
                // An empty string stands in for null so the key stays in the JSON, since by
                // default Gson leaves null fields out.
                if (listData.get(position).getNoBusinessDay() != null) {
                    shop.noBusinessDay = listData.get(position).getNoBusinessDay();
                } else {
                    shop.noBusinessDay = "";
                }
                shop.marketImage = listData.get(position).getDoorHeaderImgUrl();
                shop.marketBanner = new ArrayList<>();
                // Throws if the row's image URL list is null.
                shop.marketBanner.addAll(listData.get(position).getNormalImgUrlList());
                // 详情页接收的是单元素的 JSON 数组
                List<MarketBean> shopList = new ArrayList<>();
                shopList.add(shop);
                String json = new Gson().toJson(shopList);
                Intent intent = new Intent(getActivity(), NewMarketShopDetail.class);
                // The detail screen reads the JSON array under the key "listData".
                intent.putExtra("listData", json);
                startActivity(intent);
            }
        });
    }
}
