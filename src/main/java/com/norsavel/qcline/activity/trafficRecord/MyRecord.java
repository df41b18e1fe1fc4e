/*
 * Shows the user's record list with load-more paging and per-row delete and view actions, plus
 * buttons that open TxzChoice and BeiAnRecordLisrt. onCreate only wires the views. Loading happens
 * in onResume, which clears the list, resets page to 0 and calls initOpen, whose successful reply
 * then triggers initData, so the list is reloaded each time the screen comes back into view. Pages
 * here are 0-based, and the page size of 10 is written into the request path. Deleting a row calls
 * the server and, on code "1", reloads from page 0; viewing a row packs its fields into a
 * one-element RecordBean list sent as JSON to MyRecordDetail.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.adapter.RecordListAdapter;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordDeleteBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordListBean;
import com.norsavel.qcline.utils.ActivityUtil;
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
 * 我的备案界面
 */
public class MyRecord extends Activity implements View.OnClickListener {

    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private ImageView item_head_bar_iv_right;
    private Button bt_add_beian;
    private Button btn_beian_record;
    private SwipeRefreshLayout swipe;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recycler;
    private RecordListAdapter mAdapter;
    /**
     * Backing list handed to mAdapter; every change is made in place on this list and is followed
     * by an adapter notification.
     */
    private List<RecordListBean.DataBean.ContentBean>listData = new ArrayList<>();
    /**
     * 0-based page index, unlike the 1-based index in BeiAnRecordLisrt; refresh, delete and
     * onResume all reset it to 0.
     */
    private int page = 0;
    /**
     * Most recent list reply; load-more reads getTotalElements from it.
     */
    private RecordListBean recordListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this,R.color.whiteBackground);
        }
        initView();
    }

    /**
     * Queries the interfaceOpen endpoint before loading. Its reply is only logged, and any
     * successful response goes on to initData. A failure instead stops the spinner and shows the
     * not-connected toast without loading the list.
     */
    private void initOpen() {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:11000/gzcy/api/interfaceOpen/txzba", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // For the log only: removes every backslash, then drops the quote before {"message
                // and the quote after true}, so the nested JSON prints as one object.
                Log.i("qqqqqq验证通行备案",responseInfo.result.replaceAll("\\\\","").replace("\"{\"message","{\"message").replace("true}\"","true}"));
                initData();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipe.setRefreshing(false);
                Toast.makeText(MyRecord.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initData() {
        Log.i("qqqqq未提交列表url","http://203.0.113.10:11000/gzcy/api/recordList/"+page+"/10/"+LocalParamUtils.readParam("userId",this));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        // Path is recordList/page/10/userId; page 2 asks for the third block of 10 rows.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:11000/gzcy/api/recordList/"+page+"/10/"+LocalParamUtils.readParam("userId",this), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq未提交列表",responseInfo.result);
                Gson gson = new Gson();
                recordListBean = gson.fromJson(responseInfo.result, RecordListBean.class);
                // Any code other than "1" leaves the spinner running and adds nothing.
                if (recordListBean.getCode().equals("1")){
                    swipe.setRefreshing(false);
                    // Appends; callers that want a fresh list clear listData and reset page before
                    // calling.
                    listData.addAll(recordListBean.getData().getContent());
                    mAdapter.notifyDataSetChanged();
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                swipe.setRefreshing(false);
                // Undoes the load-more increment so the next pull-up requests the same page again;
                // page 0 stays at 0.
                if (page > 0) {
                    page -= 1;//未加载到的页，下次上拉时重新加载
                }
                mAdapter.loadMoreFail();
                Toast.makeText(MyRecord.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_add_beian:
                //添加备案
                ActivityUtil.startActivity(MyRecord.this,TxzChoice.class);
                break;
            case R.id.btn_beian_record:
                //备案记录
                ActivityUtil.startActivity(MyRecord.this,BeiAnRecordLisrt.class);
                break;
        }
    }

    private void initView() {
        //初始化控件
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("我的备案");
        item_head_bar_iv_right = (ImageView) findViewById(R.id.item_head_bar_iv_right);
        bt_add_beian = (Button) findViewById(R.id.bt_add_beian);
        btn_beian_record = (Button) findViewById(R.id.btn_beian_record);
        bt_add_beian.setOnClickListener(this);
        btn_beian_record.setOnClickListener(this);
        swipe = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipe.setOnClickListener(this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        //初始化recycler
        linearLayoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(linearLayoutManager);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setHasFixedSize(true);
        mAdapter = new RecordListAdapter(MyRecord.this,R.layout.item_traffic_recorde,listData);
        recycler.setAdapter(mAdapter);
        // The spinner starts on and is switched off by the first successful list reply or by a
        // failure.
        swipe.setRefreshing(true);

        //下拉刷新监听
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 0 with an empty list before fetching, so the reply starts the list
                // afresh.
                page = 0;
                listData.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });

        //上拉加载更多监听
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                recycler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Since page is 0-based, (page+1)*10 rows have been requested so far. With
                        // 25 elements: page 0 gives 10<25 so page 1 loads, page 1 gives 20<25 so
                        // page 2 loads, and page 2 gives 30>=25 so loading ends.
                        if ((page + 1) * 10 >= recordListBean.getData().getTotalElements()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            page += 1;
                            initData();
                        }
                    }
                }, 500);
            }
        }, recycler);

        //设置item里按钮点击事件
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Child clicks are told apart by view id: tv_delete removes the row on the server
                // and tv_check opens the detail screen.
                if (view.getId() == R.id.tv_delete) {
                    //删除
                    Log.i("qqqq子控件","点击了删除");
                    deleteRecord(position);
                }else if (view.getId() == R.id.tv_check) {
                    //查看
                    Log.i("qqqq子控件","点击了查看");
                    // Copies the row's fields into a RecordBean. Several values go through
                    // String.valueOf or + "" so they are stored as strings, and getTypeName feeds
                    // both txzzl and typeName.
                    RecordBean bean = new RecordBean();
                    bean.hphp = listData.get(position).getHphm();
                    bean.recordId = listData.get(position).getRecordId()+"";
                    bean.txzzl = String.valueOf(listData.get(position).getTypeName());
                    bean.createDate = listData.get(position).getCreateDate();
                    bean.recordDate = listData.get(position).getRecordDate();
                    bean.jbrsjhm = String.valueOf(listData.get(position).getLxdh());
                    bean.sfzh = String.valueOf(listData.get(position).getSfzhm());
                    bean.hwmc = listData.get(position).getGoodsName();
                    bean.recordType = listData.get(position).getRecordType();
                    bean.driverLicense = listData.get(position).getDriverLicense();
                    bean.operatingLicense = listData.get(position).getOperatingLicense();
                    bean.hpzl = listData.get(position).getHpzl();
                    bean.baqx = listData.get(position).getRecordTerm();
                    bean.endDate = listData.get(position).getEndDate();
                    bean.typeName = listData.get(position).getTypeName();
                    bean.gklx = listData.get(position).getControlName();
                    bean.txlx = listData.get(position).getRoutineName();
                    // The single bean is wrapped in a list before serializing, so MyRecordDetail
                    // receives a JSON array under "json".
                    List<RecordBean> beanList = new ArrayList<>();
                    beanList.add(bean);
                    String recordJson = new Gson().toJson(beanList);
                    Intent intent = new Intent(MyRecord.this,MyRecordDetail.class);
                    intent.putExtra("json",recordJson);
                    startActivity(intent);

                }
            }
        });

    }

    /**
     * position indexes listData as currently shown; the record id is read while the URL is built,
     * before the asynchronous reply and any reload that clears the list.
     */
    private void deleteRecord(final int position) {
        Log.i("qqqqq请求url","http://203.0.113.10:11000/gzcy/api/deleteRecord/"+listData.get(position).getRecordId());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:11000/gzcy/api/deleteRecord/" + listData.get(position).getRecordId(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq删除未提交记录",responseInfo.result);
                Gson gson = new Gson();
                RecordDeleteBean recordDeleteBean = gson.fromJson(responseInfo.result, RecordDeleteBean.class);
                if (recordDeleteBean.getCode().equals("1")){
                    // After a confirmed delete the whole list is fetched again from page 0 instead
                    // of one row being removed, which keeps page and listData in step with the
                    // server.
                    swipe.setRefreshing(true);
                    listData.clear();
                    mAdapter.notifyDataSetChanged();
                    page = 0;
                    initData();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return, such as after TxzChoice or MyRecordDetail
        // closes, so changes made elsewhere appear; clearing first keeps the reload from doubling
        // the rows.
        listData.clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        initOpen();//查询通行证备案开关状态
    }
}
