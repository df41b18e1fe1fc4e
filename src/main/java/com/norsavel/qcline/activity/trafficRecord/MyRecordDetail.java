/*
 * Shows one traffic-record entry and lets the user either submit it or go back to editing it.
 * onCreate parses the "json" extra, a JSON array string, into bean and fills the detail fields
 * from its first element. The raw string is kept so the edit button can forward it unchanged to
 * TxzChoice. Submitting sends a GET with the first element's recordId, status 5 and the stored
 * userId. A success code returns to the MyRecord screen, while other codes and network failures
 * only show a toast and leave this screen open.
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordSubmitBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyRecordDetail extends Activity implements View.OnClickListener{
    private Button btn_record_edit,bt_record_submit;
    private ImageView item_head_bar_iv_back;
    private TextView  item_head_bar_tv_right,item_head_bar_tv_title;
    private  ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Records parsed from the "json" extra. Only index 0 is read, both for the displayed fields
     * and for the recordId used by submitRecord.
     */
    private List<RecordBean> bean;
    private TextView record_detail_hphm,record_detail_txzzl,record_detail_baqx,record_detail_hwmc,record_detail_txlx,record_detail_jbrsjh;
    private TextView record_detail_sfzh,record_detail_yxqx;
    private TextView tv_wrarning;
    /**
     * The raw JSON string as received, kept so the edit action passes the same payload on to
     * TxzChoice.
     */
    private String json;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record_detail);
        // Must run before the setText calls below, since the TextView fields stay null until
        // findViewById assigns them here.
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //获取当前窗口  然后设置窗口的状态(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            //    设置顶部状态栏
            StatusBarUtils.setStatusBarColor(MyRecordDetail.this, R.color.whiteBackground);
        }
       json= getIntent().getStringExtra("json");
        Log.i("qqqq传递数据",json);
        // The anonymous TypeToken subclass keeps the generic List<RecordBean> type at runtime, so
        // Gson builds RecordBean objects rather than plain maps.
        Type listType = new TypeToken<List<RecordBean>>(){}.getType();
        bean = new Gson().fromJson(json, listType);
        record_detail_hphm.setText(bean.get(0).hphp);//号牌号码
        record_detail_txzzl.setText(bean.get(0).txzzl);//通行证种类
        record_detail_baqx.setText(bean.get(0).baqx+"天");// 备案期限
        record_detail_hwmc.setText(bean.get(0).hwmc);//货物名称
        record_detail_txlx.setText(bean.get(0).txlx);//通行路线
        record_detail_jbrsjh.setText(bean.get(0).jbrsjhm);//经办人电话
        record_detail_sfzh.setText(bean.get(0).sfzh);// 身份证号
        // The start and end values are joined by a dash, with " 00:00" appended, e.g. values A and
        // B display as "A-B 00:00".
        record_detail_yxqx.setText(bean.get(0).recordDate+"-"+bean.get(0).endDate+" 00:00");//有效期限
        // Html.fromHtml turns the font tag into a red span, so only the quoted phrase is coloured
        // and the rest renders as plain text.
        tv_wrarning.setText(Html.fromHtml("1.已备案车辆驾驶人应当雅阁按照备案时间、备案路线通行。" +
                "严格按照备案种类及货物类别装载；如与实际装载不符时，视为<font color='#FF0000'>“无效备案”</font>，依法可以处罚。"));

    }



    private void initView() {
        item_head_bar_iv_back = (ImageView)findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView)findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("备案申请");
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_head_bar_tv_right = (TextView)findViewById(R.id.item_head_bar_tv_right);

        record_detail_hphm = (TextView)findViewById(R.id.record_detail_hphm);
        record_detail_txzzl = (TextView)findViewById(R.id.record_detail_txzzl);
        record_detail_baqx = (TextView)findViewById(R.id.record_detail_baqx);
        record_detail_hwmc = (TextView)findViewById(R.id.record_detail_hwmc);
        record_detail_txlx = (TextView)findViewById(R.id.record_detail_txlx);
        record_detail_jbrsjh = (TextView)findViewById(R.id.record_detail_jbrsjh);
        record_detail_sfzh = (TextView)findViewById(R.id.record_detail_sfzh);
        record_detail_yxqx = (TextView)findViewById(R.id.record_detail_yxqx);

        bt_record_submit = (Button)findViewById(R.id.bt_record_submit);
        btn_record_edit = (Button)findViewById(R.id.btn_record_edit);
        bt_record_submit.setOnClickListener(this);
        btn_record_edit.setOnClickListener(this);
        tv_wrarning = (TextView)findViewById(R.id.tv_wrarning);


    }





    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_record_submit://备案申请
                submitRecord();
                break;
            case R.id.btn_record_edit://编辑
                // The original JSON string is forwarded rather than re-serialising bean, so the
                // editor receives every field the caller sent, including those not shown here.
                Intent intent =new Intent(MyRecordDetail.this,TxzChoice.class);
                intent.putExtra("json",json);
                startActivity(intent);
                break;
        }
    }

    /**
     * 提交备案（recordStatus=5），成功后回到我的备案列表，该备案显示为已提交
     */
    private void submitRecord() {
        HttpUtils utils = new HttpUtils();
        // A cache expiry of 0 keeps this GET from being answered from the cache when the same
        // record is submitted again.
        utils.configCurrentHttpCacheExpiry(0);
        // Query parameters are appended straight onto the RecordSubmit constant, so that base must
        // already end where "recordId=" can follow. The userId is read from locally saved
        // parameters.
        String url = ConstantUtil.RecordSubmit + "recordId=" + bean.get(0).recordId + "&recordStatus=" + 5 + "&userId=" + LocalParamUtils.readParam("userId", this);
        Log.i("qqqqq提交备案Url", url);
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq提交备案", responseInfo.result);
                RecordSubmitBean submitBean = new Gson().fromJson(responseInfo.result, RecordSubmitBean.class);
                if (submitBean.getCode().equals("1")) {
                    Toast.makeText(MyRecordDetail.this, "备案已提交", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(MyRecordDetail.this, MyRecord.class);
                    // CLEAR_TOP with SINGLE_TOP brings an existing MyRecord instance forward and
                    // removes the activities above it, instead of stacking a new list screen.
                    // finish() then closes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(MyRecordDetail.this, submitBean.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Every transport failure gets the same not-connected message. The record stays
                // unsubmitted, and the user can press submit again.
                Toast.makeText(MyRecordDetail.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
