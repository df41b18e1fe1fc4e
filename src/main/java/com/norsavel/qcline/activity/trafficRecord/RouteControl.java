/*
 * Loads the fixed list of controlled routes into a multi-choice grid and returns the checked ones
 * to the caller as JSON. getRoute fetches once from onCreate, and only then creates the adapter
 * and sets CHOICE_MODE_MULTIPLE, so the grid has no adapter and no checked positions until the
 * response arrives. Item clicks toggle each cell's activated state and record it in gvChooseMap.
 * Submit reads the grid's own checked positions, maps them through listArgument by index and
 * returns them under "routeGk".
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.adapter.RouteControlAdaper;
import com.norsavel.qcline.activity.trafficRecord.bean.RouteBean;
import com.norsavel.qcline.utils.LogUtil;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteControl extends Activity implements View.OnClickListener{
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private GridView toute_grid;
    private RouteControlAdaper adaper;
    private Button bt_route_submit;
    /**
     * Controlled routes in server order. A grid position is an index into this list.
     */
    private List<RouteBean.DataBean.ArgumentBean> listArgument = new ArrayList<>();//管控路线集合
    private List<Map<String,Object>> routeChoose = new ArrayList<>();//路线终选
    private Map<Integer, Boolean> gvChooseMap =new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_control);
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //获取当前窗口  然后设置窗口的状态(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            //    设置顶部状态栏
            StatusBarUtils.setStatusBarColor(RouteControl.this, R.color.whiteBackground);
        }
        getRoute();
        // The listener is attached before any adapter exists, so clicks can only reach it once
        // getRoute has set one.
        toute_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adaper.notifyDataSetChanged();
                // The cell's activated flag decides the direction of the toggle: an activated cell
                // is deactivated and marked false, and any other cell is activated and marked
                // true.
                if(view.isActivated()){
                    Log.i("qqqq位置","1");
                    view.setActivated(false);
                    gvChooseMap.put(position,false);
                    adaper.notifyDataSetChanged();
                }else{
                    Log.i("qqqq位置","2");
                    view.setActivated(true);
                    gvChooseMap.put(position,true);
                }
            }
        });

    }
    private void getRoute() {
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        Log.i("qqqqqq常规路线", "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getPartOfRoad");
        utils.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getPartOfRoad",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("qqqqqq管控路线", responseInfo.result);
                        // Parse errors fall into the same catch, so they show the same
                        // not-connected toast as a network failure.
                        try {
                            Gson gson = new Gson();
                            RouteBean gkRouteBean = gson.fromJson(responseInfo.result, RouteBean.class);
                            // The adapter is built only when the code is "1" and data is present.
                            // Otherwise the grid stays empty and submit returns "[]".
                            if (gkRouteBean.getCode().equals("1")&&gkRouteBean.getData()!=null) {
                                listArgument.addAll(gkRouteBean.getData().getArgument());
                                adaper= new RouteControlAdaper(RouteControl.this,listArgument,toute_grid);
                                toute_grid.setAdapter(adaper);
                                // Multiple choice mode makes the grid track checked state on each
                                // tap, and that state is what getCheckedItemPositions reports on
                                // submit.
                                toute_grid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
                                adaper.notifyDataSetChanged();
                            }
                        }catch (Exception e){
                            Toast.makeText(RouteControl.this,getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(RouteControl.this,getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    private void initView() {
        item_head_bar_iv_back = (ImageView)findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView)findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("路线选择");
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toute_grid = (GridView)findViewById(R.id.toute_grid);
        bt_route_submit = (Button)findViewById(R.id.bt_route_submit);
        bt_route_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_route_submit:
                // The array can hold positions that were checked and then unchecked, stored as
                // false, so each key's value is tested before use.
                SparseBooleanArray checked = toute_grid.getCheckedItemPositions();
                for(int i=0;checked!=null&&i<checked.size();i++)//路线未加载时没有选中项
                {
                    // keyAt gives the grid position, and keys come in ascending order, e.g. with
                    // positions 1 and 4 checked, maps for listArgument.get(1) and then get(4) are
                    // added.
                    int position = checked.keyAt(i);
                    if(checked.get(position))
                    {
                        Log.i("qqqq选中",listArgument.get(position).getLdmc());
                        Map<String, Object> map = new HashMap<>();
                        // The keys match those RouteChangGui produces ("mc", "dh", "postion"), but
                        // here the values come from getLdmc and getLddh.
                        map.put("mc",listArgument.get(position).getLdmc());//道路名称
                        map.put("dh",listArgument.get(position).getLddh());//道路代号
                        map.put("postion",position);//位置
                        routeChoose.add(map);
                    }
                }
                String routesJson = new Gson().toJson(routeChoose);
                Intent intent =new Intent();
                // The result key is "routeGk". With nothing checked, the JSON is an empty array.
                intent.putExtra("routeGk",routesJson);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }

    }

}
