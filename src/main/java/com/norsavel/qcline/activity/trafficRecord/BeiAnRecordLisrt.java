/*
 * Lists records page by page for the identity stored under "userIdentityId" in LocalParamUtils,
 * and opens BeiAnRecordDetail for a tapped row. onCreate builds the RecyclerView, the adapter and
 * the listeners in initView, then initData fetches page 1. Pages are 1-based. Each successful
 * reply with code "1" appends its msg list to listData, the same list the adapter was built over,
 * so the adapter only needs notifyDataSetChanged. Pull-to-refresh resets the page and clears the
 * list, load-more advances the page until page*10 reaches the reported total, and a failed fetch
 * steps the page back so the same page is asked for again.
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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
import com.norsavel.qcline.activity.trafficRecord.adapter.RecordHistoryAdapter;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordHistoryBean;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 备案记录界面
 */
public class BeiAnRecordLisrt extends Activity {

   /**
    * Current 1-based page; initData always requests whatever value this holds, so callers set it
    * before calling.
    */
   private int page = 1;
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private RecyclerView recycler;
    private SwipeRefreshLayout swipe;
    private LinearLayoutManager linearLayoutManager;
    private RecordHistoryAdapter mAdapter;
    /**
     * Shared by reference with mAdapter: rows are added or cleared here and the adapter is then
     * notified.
     */
    private List<RecordHistoryBean.DataBean.MsgBean>listData = new ArrayList<>();
    /**
     * Last parsed reply; load-more reads the total record count from it, so the total used is the
     * one from the most recent page.
     */
    private RecordHistoryBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bei_an_record_lisrt);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this,R.color.whiteBackground);
        }
        initView();
        initData();
    }

    private void initData() {
        Log.i("qqqqq记录url","http://203.0.113.10:11000/gzcy/resf/appProgress?sfzmhm="+LocalParamUtils.readParam("userIdentityId",BeiAnRecordLisrt.this)+"&pageNumber="+page);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:11000/gzcy/resf/appProgress?sfzmhm="+LocalParamUtils.readParam("userIdentityId",this)+"&pageNumber="+page, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq历史记录",responseInfo.result);
                Gson gson = new Gson();
                bean = gson.fromJson(responseInfo.result, RecordHistoryBean.class);
                // A reply with any other code leaves both the refresh spinner and the load-more
                // footer in their current state.
                if (bean.getCode().equals("1")){
                    swipe.setRefreshing(false);
                    // Rows are appended rather than replaced; refresh clears the list before
                    // calling initData, so appending serves the first page and later pages alike.
                    listData.addAll(bean.getData().getMsg());
                    mAdapter.notifyDataSetChanged();
                    // loadMoreComplete re-arms the adapter so that reaching the end again can
                    // request the next page.
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipe.setRefreshing(false);
                // Undoes the increment made by load-more so the next pull-up asks for the failed
                // page again; page 1 is never decremented, so page stays at 1 or above.
                if (page > 1) {
                    page -= 1;//未加载到的页，下次上拉时重新加载
                }
                mAdapter.loadMoreFail();
                Toast.makeText(BeiAnRecordLisrt.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("备案记录");
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //初始化recycler
        recycler = (RecyclerView) findViewById(R.id.recycler);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setRefreshing(true);
        linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        mAdapter = new RecordHistoryAdapter(BeiAnRecordLisrt.this,R.layout.item_record_history,listData);
        recycler.setAdapter(mAdapter);
        swipe.setRefreshing(true);

        //下拉刷新监听
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters here: the page goes back to 1 and the list is emptied before the
                // fetch, so the reply's rows replace the old ones instead of following them.
                page = 1;
                listData.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });

        //上拉加载更多监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check runs 500 ms later, posted on the RecyclerView.
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With 10 rows per page and a total of 25: page 1 gives 10<25 so page 2
                        // loads, page 2 gives 20<25 so page 3 loads, and page 3 gives 30>=25 so
                        // the adapter shows its end footer. The total arrives as a string and is
                        // parsed to int here.
                        if (page * 10 >= Integer.parseInt(bean.getData().getTotalRecordCount())) {
                            mAdapter.loadMoreEnd();
                        } else {
                            page += 1;
                            initData();
                        }
                    }
                }, 500);
            }
        }, recycler);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(BeiAnRecordLisrt.this,BeiAnRecordDetail.class);
                // The tapped row's id travels as the "id" extra that BeiAnRecordDetail reads.
                intent.putExtra("id",listData.get(position).getId());
                startActivity(intent);
            }
        });
    }
}
