/*
 * Lets the user search regular routes by keyword or load them all, pick several from a tag layout,
 * and return the picks as JSON. onCreate reads recordType and hpzl from the first record in the
 * "json" extra. getRoute puts those two values into the request path, together with the
 * URL-encoded keyword. Each response fills listArgument and routeList in the same order, so a tag
 * index maps to the same route in listArgument. The selection listener rebuilds routeChoose on
 * every change, and submit sorts it by tag position, serialises it and returns it under "routeCg".
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.adapter.TagAdapter;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RouteBean;
import com.norsavel.qcline.utils.LogUtil;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.norsavel.qcline.widgets.FlowTagLayout;
import com.norsavel.qcline.widgets.OnTagSelectListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteChangGui extends Activity implements View.OnClickListener {
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title, bt_load_all, bt_search;
    private Button bt_route_submit;
    private EditText et_search;
    private FlowTagLayout flowTagLayout;
    /**
     * Route names shown as tags. Index i here refers to the same route as listArgument.get(i).
     */
    private List<String> routeList = new ArrayList<String>();//tagAdapter add
    private TagAdapter<String> routeAdapter;//tagadapter
    /**
     * Current selection, with one map per chosen tag holding the keys "mc", "dh" and "postion". It
     * is rebuilt in full on each selection change.
     */
    private List<Map<String, Object>> routeChoose = new ArrayList<>();//选择路线的集合
    private List<RouteBean.DataBean.ArgumentBean> listArgument = new ArrayList<>();//全部路线
    /**
     * roadKey is set from the search box, or to an empty string, right before each getRoute call.
     * hpzl and recordType stay null when no usable "json" extra arrives.
     */
    private String roadKey,hpzl,recordType;
    private String json;
    private List<RecordBean> bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_chang_gui);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //获取当前窗口  然后设置窗口的状态(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            //    设置顶部状态栏
            StatusBarUtils.setStatusBarColor(RouteChangGui.this, R.color.whiteBackground);
        }
        initView();
        //获取记录信息
        json = getIntent().getStringExtra("json");
        // Both null and empty strings skip parsing, leaving bean, recordType and hpzl unset.
        if (json != null) {
            if (!json.equals("")) {
                Log.i("qqqqjson", json);

                Type listType = new TypeToken<List<RecordBean>>() {
                }.getType();
                bean = new Gson().fromJson(json, listType);
                recordType = bean.get(0).recordType;
                hpzl =  bean.get(0).hpzl;
            }
        }

            // The adapter is created once here. Later searches only clear and refill it, so the
            // layout keeps the same adapter throughout.
            routeAdapter = new TagAdapter<>(RouteChangGui.this);
            // In multi-check mode the listener receives the full list of selected indices each
            // time, not just the tag that changed.
            flowTagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);//多选
            flowTagLayout.setAdapter(routeAdapter);
            flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
                @Override
                public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                    // A null or empty selection clears routeChoose, so submitting afterwards
                    // returns the empty JSON array "[]".
                    if (selectedList != null && selectedList.size() > 0) {
                        StringBuilder sb = new StringBuilder();
                        routeChoose.clear();
                        // Each selected index reads the name and code from listArgument at that
                        // same index, e.g. selecting tags 0 and 2 adds the first and third routes
                        // of the last response.
                        for (int i : selectedList) {
                            Log.i("qqqqq选中的i", i + "");
                            sb.append(parent.getAdapter().getItem(i));
                            sb.append(":");
                            Map<String, Object> map = new HashMap<>();
                            map.put("mc", listArgument.get(i).getMc());//道路名称
                            map.put("dh", listArgument.get(i).getDh());//道路代号
                            map.put("postion", i);//位置
                            routeChoose.add(map);
                        }
                    } else {
                        routeChoose.clear();
                    }
                }
            });


    }

    private void getRoute() {
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        // The path segments are hpzl then recordType. Only the keyword goes through Uri.encode,
        // and an empty roadKey sends "roadkey=" with no value, which is what the load-all button
        // produces.
        String url = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getRoad/" + hpzl + "/" + recordType
                + "?roadkey=" + Uri.encode(roadKey);
        Log.i("qqqqqq常规路线", url);
        utils.send(HttpRequest.HttpMethod.GET,
                url,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("qqqqqq常规路线", responseInfo.result);
                        // Parsing and list building share one try block, so malformed JSON shows
                        // the same not-connected toast as a network failure.
                        try {
                            Gson gson = new Gson();
                            RouteBean routeBean = gson.fromJson(responseInfo.result, RouteBean.class);
                            if (routeBean.getCode().equals("1") && routeBean.getData()!=null) {
                                // listArgument and routeList are appended in the same order, which
                                // keeps their indices aligned for the selection listener.
                                listArgument.addAll(routeBean.getData().getArgument());
                                for (int i = 0; i < routeBean.getData().getArgument().size(); i++) {
                                    routeList.add(routeBean.getData().getArgument().get(i).getMc());
                                }
                                // routeList was emptied by the click handler before the request,
                                // so after this call the tags show exactly this response's routes.
                                routeAdapter.onlyAddAll(routeList);
                            }
                        } catch (Exception e) {
                            Toast.makeText(RouteChangGui.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(RouteChangGui.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("路线选择");
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        bt_search = (TextView) findViewById(R.id.bt_search);
        bt_load_all = (TextView) findViewById(R.id.bt_load_all);
        flowTagLayout = (FlowTagLayout) findViewById(R.id.min_money);
        bt_search.setOnClickListener(this);
        bt_load_all.setOnClickListener(this);
        bt_route_submit = (Button) findViewById(R.id.bt_route_submit);
        bt_route_submit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search://查询常规路线
                // Both lists and the adapter are cleared before requesting, so results from an
                // earlier query never mix with the new ones.
                routeList.clear();
                routeAdapter.clearAndAddAll(routeList);
                listArgument.clear();
                roadKey = et_search.getText().toString();
                getRoute();
                break;
            case R.id.bt_load_all:// 查询所有常规路线
                routeList.clear();
                routeAdapter.clearAndAddAll(routeList);
                listArgument.clear();
                roadKey = "";
                getRoute();
                break;
            case R.id.bt_route_submit:
                // Sorting by the stored "postion" value restores tag order, whatever order the
                // selections were reported in, e.g. picks at positions 3 and 0 come out as 0 then
                // 3.
                Collections.sort(routeChoose, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                        Integer x1 = Integer.valueOf(o1.get("postion").toString());
                        Integer x2 = Integer.valueOf(o2.get("postion").toString());
                        return x1.compareTo(x2);    //按位置升序排序
                    }
                });
                String routesJson = new Gson().toJson(routeChoose);
                Log.i("qqqqqq转变后的集合", routesJson);
                Intent intent = new Intent();
                // The caller reads the sorted selection as a JSON array under the "routeCg" key.
                intent.putExtra("routeCg", routesJson);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }

    }
}
