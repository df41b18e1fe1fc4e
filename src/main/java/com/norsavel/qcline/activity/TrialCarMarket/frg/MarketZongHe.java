/*
 * Shows a list of merchants near the host activity's longitude and latitude, with pull-to-refresh.
 * onCreateView reads both coordinates from the activity's intent and builds the views. It then
 * calls initList, which POSTs them and appends the parsed entries to listData, the list the
 * adapter was given. Pulling to refresh clears listData and requests again. Tapping a row copies
 * that merchant's fields into a MarketBean and opens NewMarketShopDetail with it as JSON under the
 * "listData" extra.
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
 * 商城综合页面
 */
public class MarketZongHe extends Fragment {
    private View view;
    private MarketListAdapter mAdapter;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recycler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter is built on this same list, so adding to or clearing it changes what the adapter
     * shows once it is notified.
     */
    private List<CarMarketListBean.DataBean> listData = new ArrayList<>();
    /**
     * Only ever set to 1, read by the load-more check and incremented in its else branch; it is
     * not sent with the request.
     */
    private int page = 1;
    private String lon;
    private String lat;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the success callback takes its context for the failure toast.
        view = inflater.inflate(R.layout.fragment_market_list, container, false);
        //获取宿主activity传入的经纬度
        Intent intent = getActivity().getIntent();
        // getStringExtra gives null when the host intent lacks the extra, and that value is sent
        // unchanged as a body parameter.
        lon = intent.getStringExtra("lon");
        lat = intent.getStringExtra("lat");
        // initView must run before initList, because the request callbacks use swipeRefreshLayout
        // and mAdapter, which initView assigns.
        initView(view);
        initList();
        return view;
    }

    //选取商城
    /*
     orderBy:排序字段
      longitude:经度
      latitude：纬度
     */
    private void initList() {
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // The sort field is sent empty.
        params.addBodyParameter("orderBy", "");
        params.addBodyParameter("longitude",lon);
        params.addBodyParameter("latitude",lat);
        http.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketList, params, new RequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq商城综合", responseInfo.result);
                // The spinner is stopped before parsing, so it stops whether or not the body
                // parses.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    // Any parse error, including null data, lands in the catch: nothing is added and
                    // the failure is shown.
                    CarMarketListBean bean = new Gson().fromJson(responseInfo.result, CarMarketListBean.class);
                    // Results are appended, not swapped in; a refresh gets a fresh list only
                    // because onRefresh clears listData before calling initList.
                    listData.addAll(bean.getData());
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), R.string.message_load_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any exception from the toast or from stopping the spinner is caught and dropped.
                try {
                    Toast.makeText(getContext(), "服务器连接超时！", Toast.LENGTH_SHORT).show();
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e) {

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
        // Each row uses the item_market_list layout and is bound from listData.
        mAdapter = new MarketListAdapter(getActivity(), R.layout.item_market_list, listData);
        recycler.setAdapter(mAdapter);
        // Shown at once because onCreateView calls initList right after this method returns.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and empties the list, then requests again; the adapter is only
                // notified when the new response succeeds.
                page = 1;
                listData.clear();
                initList();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The decision below is deferred by 500 ms.
                recycler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // With page at 1, 1 * 10 = 10 meets the check, so loadMoreEnd is
                                // called; the else branch would increment page, request again and
                                // mark loading complete.
                                if (page * 10 >= 10) {
                                    mAdapter.loadMoreEnd();//没有更多数据
                                } else {
                                    page++;
                                    initList();
                                    mAdapter.loadMoreComplete();//数据没加载完需要做：调用此方法 加载完成
                                }
                            }
                        }, 500);
            }
        }, recycler);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Copies the tapped merchant's fields; distance, id and score go through
                // String.valueOf, so a number such as 4.5 becomes "4.5".
                MarketBean  bean = new MarketBean();
                bean.marketaddress = listData.get(position).getAddress();
                bean.marketDistance = String.valueOf(listData.get(position).getDistance());
                bean.marketName = listData.get(position).getMerchantName();
                bean.marketphone = listData.get(position).getContactPhone();//联系电话
                bean.marketId = String.valueOf(listData.get(position).getMerchantId());
                bean.marketScore = String.valueOf(listData.get(position).getScore());
                bean.marketStartTime = listData.get(position).getHoursStart();
                bean.marketEndTime = listData.get(position).getHoursEnd();
                // A null day-off value becomes an empty string, so the bean never carries null
                // here.
                if(listData.get(position).getNoBusinessDay()!=null){
                    bean.noBusinessDay = listData.get(position).getNoBusinessDay();
                }else{
                    bean.noBusinessDay = "";
                }
                bean.marketImage = listData.get(position).getDoorHeaderImgUrl();
                // A new list filled with the merchant's image URLs, so the bean does not hold the
                // merchant's own list.
                bean.marketBanner = new ArrayList<>();
                bean.marketBanner.addAll(listData.get(position).getNormalImgUrlList());
                List<MarketBean> beanList = new ArrayList<MarketBean>();
                beanList.add(bean);
                // The bean is sent as a one-element JSON array, not as a single object.
                String json = new Gson().toJson(beanList);
                Intent intent = new Intent(getActivity(),NewMarketShopDetail.class);
                intent.putExtra("listData",json);
                startActivity(intent);
            }
        });
    }
}
