/*
 * Shows every review of one merchant's services as a paged list, with pull-to-refresh and
 * load-more. onCreate reads the services from JSON in the "data" extra. initRemarkData then posts
 * all their merchandise ids with the current page and a page size of 10. It appends the first data
 * entry's content to listRemarkData, a list the adapter also holds. The fields page and bean are
 * shared state: refresh resets page to 0 and clears the list, while load-more compares (page+1)*10
 * with the total from the last parsed bean before moving to the next page.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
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
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.MarketRemarkAllAdapter;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketServiceBean;
import com.norsavel.qcline.activity.TrialCarMarket.bean.ServiceRemarkListBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class RemarkAll extends Activity {

    private TextView item_head_bar_tv_title;
    private ImageView item_head_bar_iv_back;
    private RecyclerView recycler;
    private LinearLayoutManager linearLayoutManager;
    private MarketRemarkAllAdapter mAdapter;
    //全部的评论数据
    private List<ServiceRemarkListBean.DataBean.ContentBean> listRemarkData=new ArrayList<>();
    private String shopData;
    private List<MarketServiceBean.DataBean> listServiceData;
    /**
     * Last parsed response; the load-more check reads its totalElements to decide whether another
     * page exists.
     */
    private ServiceRemarkListBean bean;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reamrk_all);
        // initView must run before the first request, because the callbacks use mAdapter and
        // swipeRefreshLayout, which it creates.
        initView();
        //获取当前商家的服务数据
        shopData=getIntent().getStringExtra("data");
        Gson gson=new Gson();
        MarketServiceBean bean = gson.fromJson(shopData, MarketServiceBean.class);
        listServiceData=new ArrayList<>();
        // The order of this list fixes the order of the merchandiseId[] values sent with each
        // request.
        listServiceData.addAll(bean.getData());
        initRemarkData();

    }
    /**
     * Zero-based page index sent as currentPage; refresh sets it back to 0, and load-more raises
     * it by one.
     */
    private int page=0;
    /**
     * 获取当前商家服务的评论数据
     */
    private void initRemarkData(){
        //上传各服务的id、当前页数和条目数量
        String[] merchandiseIds=new String[listServiceData.size()];
        for (int i=0;i<listServiceData.size();i++){
            // String concatenation turns each id into the text that the form body takes.
            merchandiseIds[i]=listServiceData.get(i).getMerchandiseId()+"";
        }
        HttpUtils      httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("currentPage",page+"");
        // This page size of 10 must match the 10 used in the load-more check, or pages would be
        // skipped or refetched.
        params.addBodyParameter("size",10+"");
        for (String  s : merchandiseIds){
            // The key merchandiseId[] repeats once per service so the values arrive as an array;
            // with no services, no id is sent.
            params.addBodyParameter("merchandiseId[]", s);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketRemarkList, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqq评价列表", responseInfo.result);
                swipeRefreshLayout.setRefreshing(false);
                // If parsing or indexing fails, the list is left as it was and the failure is shown.
                try {
                    Gson gson=new Gson();
                    bean = gson.fromJson(responseInfo.result, ServiceRemarkListBean.class);
                    // Only the first element of data is read, and its content is appended rather
                    // than swapped in, so earlier pages stay in the list.
                    listRemarkData.addAll(bean.getData().get(0).getContent());
                    mAdapter.notifyDataSetChanged();
                    Log.i("qqqqq评价列表数量", bean.getData().get(0).getContent().size()+"");
                } catch (Exception e) {
                    Toast.makeText(RemarkAll.this, R.string.message_load_fail, Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure only stops the spinner and shows a toast; the list and page
                // stay as they were.
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(RemarkAll.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {}
        });
    }

    /**
     * 初始化组件
     */
    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("全部评价");

        recycler = (RecyclerView) findViewById(R.id.recycler);
        swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe);
        linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);

        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);

        // The adapter gets listRemarkData itself, which is why notifyDataSetChanged after addAll
        // is enough to show new rows.
        mAdapter =new MarketRemarkAllAdapter(this, R.layout.item_market_shop_remark, listRemarkData);
        recycler.setAdapter(mAdapter);
        // The spinner shows until the first page's answer arrives, where both callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Resetting page and emptying the list before the request lets the first page
               // replace the old content.
               page=0;
                listRemarkData.clear();
                initRemarkData();

            }
        });
        //加载更多的监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {


            @Override
            public void onLoadMoreRequested() {
                // The check runs 500 ms later on the UI thread through the RecyclerView's handler.
                recycler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                // For page 2 and totalElements 30, (2+1)*10 = 30 >= 30, so loading
                                // ends; with 31 it would fetch page 3.
                                if ((page+1)*10>=bean.getData().get(0).getTotalElements()) {
                                    //判断是否加载到最后页,如果返回true,加载完毕不需要加载更多
                                    mAdapter.loadMoreEnd();
                                } else {
                                    //加载下一页的数据
                                    page++;
                                    initRemarkData();
                                    // The load-more footer is released as soon as the request
                                    // starts; new rows appear later, when onSuccess appends them.
                                    mAdapter.loadMoreComplete();
                                }
                            }
                        }, 500);

            }
        }, recycler);
    }





}
