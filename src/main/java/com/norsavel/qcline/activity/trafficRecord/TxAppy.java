/*
 * Collects the plate type and plate number for a traffic record application and sends them as the
 * first submission step. The page can be prefilled from a JSON list of RecordBean passed in the
 * "json" extra. onCreate decodes that list, keeps the plate-type code of the first entry, and then
 * requests the plate-type code list. When the list arrives, its descriptions fill the picker, and
 * the prefilled code is turned into its description. Picking an entry stores the code at the same
 * index, so the picker items must stay in the same order as numberBean's code list. On a
 * successful submit, the returned record is wrapped in a one-element JSON list and passed to
 * TxDate.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.NumberBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordSubmitBean;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.PhoneUtils;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TxAppy extends Activity implements View.OnClickListener{
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private TextView tv_hp_choice,tv_number_result;
    private RelativeLayout rl_choice;
    private EditText et_hp_number;
    private Button bt_hp_add,bt_record_submit;
    private ImageView iv_number_close;
    private LinearLayout ll_number_result;
    /**
     * Plate-type code sent as the hpzl parameter. It is set from the passed-in record in onCreate
     * or from the picker, and the code-list response only reads it to show the matching
     * description.
     */
    private String numberCode;
    private String json; //已有备案数据的json
    /**
     * Last successful code-list response; the picker's select handler reads codes from it by
     * index.
     */
    private NumberBean numberBean;

    private List<RecordBean> bean; //备案列表

    /**
     * Plate-type descriptions in the same order as the code list. This stays empty until the
     * code-list request succeeds.
     */
    private List<String> options1Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tx_appy);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {             //设置状态栏文字颜色及图标为深色
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏颜色
            StatusBarUtils.setStatusBarColor(this, R.color.whiteBackground);
        }

        // Views must be bound before the extra is read, because the prefill writes into
        // et_hp_number and tv_number_result.
        initView();
        json = getIntent().getStringExtra("json");
        // With no extra or an empty one, bean and numberCode stay null, and submission sends an
        // empty recordId.
        if (json != null && !json.equals("")) {
            Log.i("qqqqjson", json);
            Type type = new TypeToken<List<RecordBean>>() {}.getType();
            Gson gson = new Gson();
            bean = gson.fromJson(json,type);
            // Only the first record of the list is used for prefill and for the record id.
            numberCode = bean.get(0).hpzl;
            if (bean.get(0).hphp != null) {
                et_hp_number.setText(bean.get(0).hphp);
                ll_number_result.setVisibility(View.VISIBLE);
                tv_number_result.setText(bean.get(0).hphp);
            }
        }
        Log.i("qqqqqjson",String.valueOf(json));
        // Runs after numberCode is read, so the response handler can translate the prefilled code
        // into its description.
        getCodeList();
    }

    private void getCodeList() {
        String requestUrl = "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getCodeList/hpzl";
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes each GET fetch a fresh list instead of reusing a cached
        // response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq号牌种类",responseInfo.result);
                Gson gson = new Gson();
                numberBean = gson.fromJson(responseInfo.result,NumberBean.class);
                // Only code "1" counts as success; any other code leaves the picker empty and the
                // choice text unchanged.
                if (numberBean.getCode().equals("1")) {
                    if (numberBean.getData().getCodelist() != null) {
                        for (int i = 0; i < numberBean.getData().getCodelist().size(); i++) {
                            // For example, if numberCode equals the code at index 2, tv_hp_choice
                            // shows the description at index 2.
                            if (numberCode != null && !numberCode.equals("")) {
                                if (numberCode.equals( numberBean.getData().getCodelist().get(i).getCode())) {
                                    tv_hp_choice.setText(numberBean.getData().getCodelist().get(i).getDescription());
                                }
                            }
                        }
                        // Descriptions are appended in list order, so picker position i maps to
                        // getCodelist().get(i) in the select handler.
                        for (int i = 0; i < numberBean.getData().getCodelist().size(); i++) {
                            options1Items.add(numberBean.getData().getCodelist().get(i).getDescription());
                        }
                    }
                }


            }

            // Failures are ignored; options1Items stays empty, so the picker offers nothing and
            // its select handler returns early.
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

        tv_hp_choice = (TextView) findViewById(R.id.tv_hp_choice);
        rl_choice = (RelativeLayout) findViewById(R.id.rl_choice);
        et_hp_number = (EditText) findViewById(R.id.et_hp_number);
        bt_hp_add = (Button) findViewById(R.id.bt_hp_add);
        bt_record_submit = (Button) findViewById(R.id.bt_record_submit);
        bt_hp_add.setOnClickListener(this);
        bt_record_submit.setOnClickListener(this);
        tv_number_result = (TextView) findViewById(R.id.tv_number_result);
        // onClick switches only on the two buttons, so taps on the result row, its text and the
        // close icon match no case and do nothing.
        tv_number_result.setOnClickListener(this);
        iv_number_close = (ImageView) findViewById(R.id.iv_number_close);
        iv_number_close.setOnClickListener(this);
        ll_number_result = (LinearLayout) findViewById(R.id.ll_number_result);
        ll_number_result.setOnClickListener(this);

        tv_hp_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(TxAppy.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (options1Items.size() == 0) {//列表未加载（或加载失败）时无可选项
                            return;
                        }
                        String tx = options1Items.get(options1);
                        tv_hp_choice.setText(tx);
                        // Uses the picker position directly as an index into the code list, which
                        // relies on the ordering built in getCodeList.
                        numberCode = "" + numberBean.getData().getCodelist().get(options1).getCode();
                    }
                }).build();

                // The picker is rebuilt on each tap, so it shows whatever options1Items holds at
                // that moment.
                pvOptions.setPicker(options1Items);
                pvOptions.show();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_hp_add:
                // A plate type counts as chosen only when its text is neither empty nor "请选择".
                // Checks run in order (type, number, format), and the first one that fails shows
                // its toast.
                if (!tv_hp_choice.getText().toString().equals("") && !tv_hp_choice.getText().toString().equals("请选择")) {
                    if (!et_hp_number.getText().toString().equals("")) {
                        if (PhoneUtils.isCarnumberNO(et_hp_number.getText().toString())) {
                            Intent number = new Intent(this,NumberAdd.class);
                            number.putExtra("number",et_hp_number.getText().toString());
                            // Request code 200 is the one onActivityResult accepts.
                            startActivityForResult(number,200);
                        } else {
                            Toast.makeText(this,"请填写正确的车牌号码",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this,"请填写号牌号码",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"请选择号牌种类",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_record_submit:
                // Same three checks as the add button, in the same order, before the first
                // submission step.
                if (!tv_hp_choice.getText().toString().equals("") && !tv_hp_choice.getText().toString().equals("请选择")) {
                    if (!et_hp_number.getText().toString().equals("")) {
                        if (PhoneUtils.isCarnumberNO(et_hp_number.getText().toString())) {
                            //提交 第一步
                            sunmitApply();
                        } else {
                            Toast.makeText(this,"请填写正确的车牌号码",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this,"请填写号牌号码",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this,"请选择号牌种类",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 提交第一步
     */
    private void sunmitApply() {
        // Stays empty for a new application and is sent as an empty recordId parameter.
        String recordId = "";
        if (bean != null && bean.get(0).recordId != null && !bean.get(0).recordId.equals("")) {
            recordId = bean.get(0).recordId;
        }
        Log.i("qqqqqID",recordId);
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        // Sends recordStatus 2. The plate number is Uri-encoded, while userId and numberCode are
        // appended as they are.
        String url = "http://203.0.113.10:11000/gzcy/api/createRecord?recordId="+recordId+"&recordStatus="+2+"&userId="+ LocalParamUtils.readParam("userId",TxAppy.this) +"&hphm="+Uri.encode(et_hp_number.getText().toString())+"&hpzl="+numberCode;
        Log.i("qqqqq保存Url",url);
        utils.send(HttpRequest.HttpMethod.GET, url,  new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq通行备案提交第一步",responseInfo.result);
                Gson gson = new Gson();
                RecordSubmitBean submitBean = gson.fromJson(responseInfo.result, RecordSubmitBean.class);
                // Only code "1" with non-null data moves on; any other response stays on this page
                // with no message.
                if (submitBean.getCode().equals("1")) {
                    if (submitBean.getData() != null) {
                        RecordBean recordBean = new RecordBean();
                        recordBean.hphp = submitBean.getData().getHphm();
                        // Appending "" turns the non-string response values into text for the
                        // String fields of RecordBean.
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

                        // A one-element list matches the format decoded from the "json" extra, so
                        // TxDate reads it in the same way.
                        List<RecordBean> list = new ArrayList<>();
                        list.add(recordBean);
                        String json = new Gson().toJson(list);
                        //跳转到下一页面
                        Intent intent = new Intent(TxAppy.this,TxDate.class);
                        intent.putExtra("json",json);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only transport failures show the connection message.
                Toast.makeText(TxAppy.this,getResources().getString(R.string.message_loadNotConnect),Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 200 shows the returned number; the data intent is
        // expected to carry a "number" extra.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            ll_number_result.setVisibility(View.VISIBLE);
            tv_number_result.setText(data.getStringExtra("number"));
        }
    }
}
