/*
 * Second page of the traffic record application; it collects the application date, the record term
 * and the goods name. onCreate decodes the JSON record list from the "json" extra, keeps the first
 * entry's recordType, and prefills the date and term. It then requests the allowed term for that
 * type. The first code entry's description is used as a count n, and the term picker offers "1" to
 * "n". Submitting checks the date and term, then sends them with recordStatus 3 through
 * org.xutils' x.http(). The returned record is passed on to TxRoute in the same one-element JSON
 * list format.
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordSubmitBean;
import com.norsavel.qcline.activity.trafficRecord.bean.TxzDurationBean;
import com.norsavel.qcline.utils.DateUtilsl;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.NullUtil;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TxDate extends Activity implements View.OnClickListener{
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    /**
     * Both texts read "请选择" or an empty string until the user chooses; submission checks for both.
     */
    private TextView tv_date_choice,tv_duration_choice;
    private Button bt_record_submit;
    private String json;
    private String recordType; //通行证种类
    private EditText et_goods_name;   //货物名称
    /**
     * Record list decoded from the extra; only its first entry is read.
     */
    private List<RecordBean> bean;


    /**
     * Term choices "1" to "n", filled by getDuraion. This stays empty until that request succeeds.
     */
    private List<String> options1Items = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_date);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {             //设置状态栏文字颜色及图标为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏颜色
            StatusBarUtils.setStatusBarColor(this, R.color.whiteBackground);
        }

        // Views must be bound before the prefill below writes into tv_date_choice and
        // tv_duration_choice.
        initView();
        json = getIntent().getStringExtra("json");
        if (json != null && !json.equals("")) {
            Log.i("qqqqjson", json);
            Type type = new TypeToken<List<RecordBean>>() {}.getType();
            Gson gson = new Gson();
            bean = gson.fromJson(json,type);
            recordType = bean.get(0).recordType;
            // Prefill happens only when the record has a plate number. null2Str writes "请选择" for a
            // missing date or term, so submission still treats that field as unchosen.
            if (bean.get(0).hphp != null) {
                tv_date_choice.setText(NullUtil.null2Str(bean.get(0).recordDate,"请选择"));
                tv_duration_choice.setText(NullUtil.null2Str(bean.get(0).baqx,"请选择"));
            }
        }

        // Called after recordType is read, because recordType becomes the txzzl query value.
        getDuraion();
    }

    /**
     *获取期限
     */
    private void getDuraion() {
        String url = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getCodeList/txzqx?txzzl="+recordType;
        Log.i("qqqqqq通行证期限",url);
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 forces a fresh term list for each request.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,  new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq通行证期限",responseInfo.result);
                Gson gson = new Gson();
                TxzDurationBean durationBean = gson.fromJson(responseInfo.result, TxzDurationBean.class);
                // Unlike the plate-type list, this response is not checked for code "1"; any
                // non-null data and code list are used.
                if (durationBean.getData() != null) {
                    if (durationBean.getData().getCodelist() != null) {
                        // The first entry's description is a number used as the upper bound. For
                        // example, a description of 3 adds "1", "2" and "3"; a description of 0
                        // adds nothing.
                        for (int i = 0; i < durationBean.getData().getCodelist().get(0).getDescription(); i++) {
                            options1Items.add((i+1)+"");
                        }
                    }
                }
            }

            // Failures are ignored; the term picker then has no items and its select handler
            // returns early.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("备案申请");

        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_date_choice = (TextView) findViewById(R.id.tv_date_choice);
        tv_duration_choice = (TextView) findViewById(R.id.tv_duration_choice);
        et_goods_name = (EditText) findViewById(R.id.et_goods_name);
        bt_record_submit = (Button) findViewById(R.id.bt_record_submit);
        bt_record_submit.setOnClickListener(this);
        tv_date_choice.setOnClickListener(this);
        tv_duration_choice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_record_submit:
                // The date is checked before the term, so a missing date is reported first.
                if (!tv_date_choice.getText().toString().equals("") && !tv_date_choice.getText().toString().equals("请选择")) {
                    if (!tv_duration_choice.getText().toString().equals("") && !tv_duration_choice.getText().toString().equals("请选择")) {
                        submitApply();
                    } else {
                        Toast.makeText(this,"请选择通行备案期限",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"请选择申请日期",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_date_choice:
                // All six fields (year through second) are enabled. The labels are empty except
                // for ":" between hour, minute and second. The chosen date is shown in the form
                // DateUtilsl.formatDateTime gives, and that text is what gets submitted.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Log.i("qqqqq",String.valueOf(date));
                        tv_date_choice.setText(DateUtilsl.formatDateTime(date));
                    }
                }).setType(new boolean[]{true, true, true, true, true, true})
                        .setLabel("", "", "", ":", ":", "")//单位
                        .build();
                pvTime.show();
                break;
            case R.id.tv_duration_choice:
                // The picker is built on each tap from the current options1Items, so terms that
                // load later still appear.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(TxDate.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (options1Items.size() == 0) {//列表未加载（或加载失败）时无可选项
                            return;
                        }
                        String tx = options1Items.get(options1);
                        // The displayed term text is what submitApply sends as recordTerm.
                        tv_duration_choice.setText(tx);
                    }
                }).build();

                pvOptions.setPicker(options1Items);
                pvOptions.show();
                break;
        }
    }

    /**
     * 提交第三步
     */
    private void submitApply() {
        String recordId = "";
        // An empty recordId is sent when no record came in or its id is blank.
        if (bean != null && bean.get(0).recordId != null && !bean.get(0).recordId.equals("")) {
            recordId = bean.get(0).recordId;
        }
        Log.i("qqqqqID",recordId);
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        // Sends recordStatus 3. The date and goods name are Uri-encoded; the term is appended as
        // it is, since the picker only offers digits.
        String url = "http://203.0.113.10:11000/gzcy/api/createRecord?recordId="+recordId+"&recordStatus="+3+"&userId="+ LocalParamUtils.readParam("userId",TxDate.this) +"&recordDate="+Uri.encode(tv_date_choice.getText().toString())+"&recordTerm="+tv_duration_choice.getText().toString()+"&goodsName="+Uri.encode(et_goods_name.getText().toString());
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("qqqqqq通行备案提交第三步",result);
                Gson gson = new Gson();
                RecordSubmitBean submitBean = gson.fromJson(result, RecordSubmitBean.class);
                // Only code "1" with non-null data moves on to TxRoute; other responses stay on
                // this page with no message.
                if (submitBean.getCode().equals("1")) {
                    if (submitBean.getData() != null) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.hphp = submitBean.getData().getHphm();
                        recordBean.recordId = submitBean.getData().getRecordId()+"";
                        recordBean.txzzl = submitBean.getData().getTypeName()+"";
                        recordBean.createDate = submitBean.getData().getCreateDate();
                        recordBean.recordDate = submitBean.getData().getRecordDate();
                        recordBean.jbrsjhm = submitBean.getData().getLxdh()+"";
                        recordBean.sfzh = submitBean.getData().getSfzhm()+"";
                        recordBean.hwmc = submitBean.getData().getGoodsName();
                        recordBean.recordType = submitBean.getData().getRecordType();
                        recordBean.driverLicense = submitBean.getData().getDriverLicense();
                        recordBean.operatingLicense = submitBean.getData().getOperatingLicense();
                        recordBean.hpzl = submitBean.getData().getHpzl();
                        recordBean.baqx = submitBean.getData().getRecordTerm();
                        recordBean.endDate = submitBean.getData().getEndDate();
                        recordBean.typeName = submitBean.getData().getTypeName();

                        recordBean.gklx = submitBean.getData().getControlName();     //管控类型
                        recordBean.txlx = submitBean.getData().getRoutineName();     //通行类型

                        // Wrapped in a one-element list, the same format this page decodes, for
                        // the next page.
                        List<RecordBean> list = new ArrayList<>();
                        list.add(recordBean);
                        String json = new Gson().toJson(list);
                        //跳转到下一页面
                        Intent intent = new Intent(TxDate.this,TxRoute.class);
                        intent.putExtra("json",json);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logs the error and shows the connection message; this includes errors thrown
                // inside onSuccess, which xUtils reports here.
                Log.i("qqqqqq通行备案提交第三步",String.valueOf(ex));
                Toast.makeText(TxDate.this,getResources().getString(R.string.message_loadNotConnect),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
