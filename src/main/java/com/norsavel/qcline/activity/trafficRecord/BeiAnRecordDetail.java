/*
 * Shows the details of one record whose id arrives in the launching Intent under "id". onCreate
 * binds the views in initView first, because the response callback writes into those TextView
 * fields. It then sends a single uncached GET carrying the id and a seconds timestamp. The JSON
 * reply is parsed with Gson into RecordDetailBean, and only when its code is "1" are the msg
 * fields copied into the labels; any other code, or a failed request, leaves the labels as
 * inflated.
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.RecordDetailBean;
import com.norsavel.qcline.utils.DateUtilsl;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;

/**
 * 通行备案历史记录详情
 */
public class BeiAnRecordDetail extends Activity {

    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    /**
     * Record id taken from the "id" extra, which BeiAnRecordLisrt fills from the tapped row; a
     * missing extra is null, which string concatenation writes into the query as "null".
     */
    private String id;
    private TextView tv_hpzl,tv_hphm,tv_txbazl,tv_baqx,tv_fjlx,tv_sqsj,tv_hwmc,tv_txlx,tv_jbr,tv_yxq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bei_an_record_detail);
        // initView has to run before the request is sent, so that the text fields are non-null by
        // the time onSuccess writes to them.
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this,R.color.whiteBackground);
        }
        id = getIntent().getStringExtra("id");
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 stops a stored earlier reply from being reused, so each visit asks
        // the server again.
        httpUtils.configCurrentHttpCacheExpiry(0);
        // timestampUrl is the current time formatted by DateUtilsl.formatDateTime and then turned
        // back into epoch seconds, which makes each request URL differ.
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.10:11000/gzcy/api/appReapply?id="+id+"&timestampUrl="+ DateUtilsl.toEpochSeconds(DateUtilsl.formatDateTime(new Date())), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq历史记录详情",responseInfo.result);
                Gson gson = new Gson();
                RecordDetailBean recordDetailBean = gson.fromJson(responseInfo.result, RecordDetailBean.class);
                // Only code "1" fills the screen; other codes fall through and leave every label
                // untouched.
                if (recordDetailBean.getCode().equals("1")){
                    // substring(3) drops the first three characters before display, so "ABC12"
                    // would show as "12"; a value shorter than three characters throws
                    // StringIndexOutOfBoundsException.
                    tv_hpzl.setText(recordDetailBean.getData().getMsg().getHpzl().substring(3));
                    tv_hphm.setText(recordDetailBean.getData().getMsg().getHphm());
                    tv_txbazl.setText(recordDetailBean.getData().getMsg().getTxzzl().substring(3));
                    // The term is shown with 天 appended, so 30 becomes "30天".
                    tv_baqx.setText(recordDetailBean.getData().getMsg().getTxzqx()+"天");
                    tv_txlx.setText(recordDetailBean.getData().getMsg().getSqlx());
                    tv_fjlx.setText(recordDetailBean.getData().getMsg().getFjlx());
                    // Validity is shown as yxqq and yxqz joined by 至.
                    tv_yxq.setText(recordDetailBean.getData().getMsg().getYxqq()+"至"+recordDetailBean.getData().getMsg().getYxqz());
                    tv_sqsj.setText(recordDetailBean.getData().getMsg().getSqsj());
                    tv_jbr.setText(recordDetailBean.getData().getMsg().getSqr());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    /**
     * Binds the header and detail views, and makes the back arrow close this activity.
     */
    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("备案详情");
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_hpzl = (TextView) findViewById(R.id.tv_hpzl);
        tv_hphm = (TextView) findViewById(R.id.tv_hphm);
        tv_txbazl = (TextView) findViewById(R.id.tv_txbazl);
        tv_baqx = (TextView) findViewById(R.id.tv_baqx);
        tv_hwmc = (TextView) findViewById(R.id.tv_hwmc);
        tv_txlx = (TextView) findViewById(R.id.tv_txlx);
        tv_fjlx = (TextView) findViewById(R.id.tv_fjlx);
        tv_yxq = (TextView) findViewById(R.id.tv_yxq);
        tv_sqsj = (TextView) findViewById(R.id.tv_sqsj);
        tv_jbr = (TextView) findViewById(R.id.tv_jbr);
    }
}
