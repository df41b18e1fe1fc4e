/*
 * Lets the user choose a traffic filing category and submits that choice to the server to start or
 * continue a filing record. onCreate may prefill the choice from a JSON list passed in the "json"
 * extra, then starts an asynchronous request that fills the picker's entries. Picking an entry
 * stores its code in recordType and shows matching guidance text. The submit button sends
 * recordType and the shown name to the server; on a success reply it packs the returned record
 * into a one-element JSON list and opens TxAppy with it. options1Items and typeBean are written by
 * the list callback and read by the picker listener.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordBean;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordSubmitBean;
import com.norsavel.qcline.activity.trafficRecord.bean.TxzTypeBean;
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

public class TxzChoice extends Activity implements View.OnClickListener {
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    /**
     * Descriptions in the same order as typeBean's code list, so one picker index selects both a
     * label and its code; empty until the code-list request succeeds.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    /**
     * Records parsed from the incoming "json" extra; only element 0 is ever read, and it stays
     * null when the extra is absent or empty.
     */
    private List<RecordBean> bean;
    private String json;
    private TextView tv_txz_choice;
    private Button bt_record_submit;
    private TextView tv_syfw;
    /**
     * Code sent as recordType on submit; set either from the prefilled record or from the picker.
     */
    private String recordType;
    /**
     * Last parsed code-list response, kept so the picker listener can turn a selected index back
     * into a code.
     */
    private TxzTypeBean typeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txz_choice);
        // The light status bar flag needs API 23 (M), so older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            StatusBarUtils.setStatusBarColor(this, R.color.whiteBackground);
        }
        // Views must be looked up before the prefill below, because it writes to tv_txz_choice and
        // tv_syfw.
        initView();
        json = getIntent().getStringExtra("json");
        if (json != null && !json.equals("")) {
            Log.i("qqqqjson", json);
            Type type = new TypeToken<List<RecordBean>>() {
            }.getType();
            bean = new Gson().fromJson(json, type);
            // Only the first record drives the prefill: its code, its shown name and its guidance
            // text.
            recordType = bean.get(0).recordType;
            tv_txz_choice.setText(bean.get(0).typeName);
            showTips(bean.get(0).recordType);
        }
        // The request is asynchronous, so if the picker opens before the reply arrives it has no
        // entries.
        initData();
        tv_txz_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(TxzChoice.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        if (options1Items.size() == 0) {//列表未加载（或加载失败）时无可选项
                            return;
                        }
                        // options1 indexes both lists; picking the third entry gives options1 = 2,
                        // which reads description 2 for the label and code 2 from the code list.
                        String tx = options1Items.get(options1);
                        tv_txz_choice.setText(tx);
                        // Appending "" turns the code into a String, the form showTips and the
                        // submit URL expect.
                        recordType = typeBean.getData().getCodelist().get(options1).getCode() + "";
                        showTips(recordType);
                    }
                }).build();
                // The picker is rebuilt on every tap with the current list, so entries that
                // arrived after an earlier tap still show up.
                pvOptions.setPicker(options1Items);
                pvOptions.show();
            }
        });
    }

    private void initData() {
        HttpUtils httpUtils = new HttpUtils();
        // A cache expiry of 0 makes each request go to the server instead of reusing a cached
        // reply.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, "http://203.0.113.1:11000/gzcy/api/sedimentCarRecord/getCodeList/txzzlw", new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq通行备案种类", responseInfo.result);
                Gson gson = new Gson();
                typeBean = gson.fromJson(responseInfo.result, TxzTypeBean.class);
                // Only a response code of "1" counts as success; any other code leaves the list
                // empty.
                if (typeBean.getCode().equals("1")) {
                    if (typeBean.getData().getCodelist() != null) {
                        // Entries are appended, and initData runs once from onCreate, so the list
                        // is built a single time.
                        for (int i = 0; i < typeBean.getData().getCodelist().size(); i++) {
                            options1Items.add(typeBean.getData().getCodelist().get(i).getDescription());
                        }
                    }
                }
            }

            // Failure is ignored here, which leaves the picker with no entries.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);

        item_head_bar_tv_title.setText("新增备案");
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_txz_choice = (TextView) findViewById(R.id.tv_txz_choice);
        bt_record_submit = (Button) findViewById(R.id.bt_record_submit);
        bt_record_submit.setOnClickListener(this);
        tv_syfw = (TextView) findViewById(R.id.tv_syfw);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_record_submit:
                // "请选择" is the placeholder text, so submitting is blocked until a prefill or a
                // pick has replaced it.
                if (tv_txz_choice.getText().toString().equals("请选择")) {
                    Toast.makeText(this, "请选择通行备案种类", Toast.LENGTH_SHORT).show();
                } else {
                    //提交备案种类
                    submitType();
                }
                break;
        }
    }

    private void submitType() {
        // With no prefilled record, or one whose recordId is null or empty, the recordId parameter
        // is sent as an empty value.
        String recordId = "";
        if (bean != null && bean.get(0).recordId != null && !bean.get(0).recordId.equals("")) {
            recordId = bean.get(0).recordId;
        }
        Log.i("qqqqqID", recordId);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        // Only typeName goes through Uri.encode because it holds Chinese text; recordType and the
        // stored userId are appended unchanged, and recordStatus is always 1.
        String url = "http://203.0.113.1:11000/gzcy/api/createRecord?recordId=" + recordId + "&recordType=" + recordType + ("&recordStatus=1&userId=" + LocalParamUtils.readParam("userId", this)) + "&typeName=" + Uri.encode(tv_txz_choice.getText().toString());
        Log.i("qqqqq保存Url", url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("qqqqqq通行备案提交第一步", responseInfo.result);
                Gson gson = new Gson();
                RecordSubmitBean recordSubmitBean = gson.fromJson(responseInfo.result, RecordSubmitBean.class);
                // Navigation happens only when the reply code is "1" and data is present; any
                // other reply does nothing visible.
                if (recordSubmitBean.getCode().equals("1") && recordSubmitBean.getData() != null) {
                    //跳转页面
                    RecordBean bean = new RecordBean();
                    bean.hphp = recordSubmitBean.getData().getHphm();
                    // Appending "" turns these reply values into Strings for the record's fields.
                    bean.recordId = recordSubmitBean.getData().getRecordId() + "";
                    bean.txzzl = recordSubmitBean.getData().getTypeName() + "";
                    bean.createDate = recordSubmitBean.getData().getCreateDate();
                    bean.recordDate = recordSubmitBean.getData().getRecordDate();
                    bean.jbrsjhm = recordSubmitBean.getData().getLxdh() + "";
                    bean.sfzh = recordSubmitBean.getData().getSfzhm() + "";
                    bean.hwmc = recordSubmitBean.getData().getGoodsName();
                    bean.recordType = recordSubmitBean.getData().getRecordType();

                    bean.driverLicense = recordSubmitBean.getData().getDriverLicense();
                    bean.operatingLicense = recordSubmitBean.getData().getOperatingLicense();
                    bean.hpzl = recordSubmitBean.getData().getHpzl();
                    bean.baqx = recordSubmitBean.getData().getRecordTerm();

                    bean.endDate = recordSubmitBean.getData().getEndDate();
                    bean.typeName = recordSubmitBean.getData().getTypeName();
                    bean.gklx = recordSubmitBean.getData().getControlName();
                    bean.txlx = recordSubmitBean.getData().getRoutineName();
                    // Wrapping the record in a one-element list gives it the same shape this
                    // activity reads from its own "json" extra.
                    List<RecordBean> beanlist = new ArrayList<>();
                    beanlist.add(bean);
                    String recordJson = new Gson().toJson(beanlist);
                    Intent intent = new Intent(TxzChoice.this, TxAppy.class);
                    intent.putExtra("json", recordJson);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only transport failures show the connection message; a parsed reply with a
                // non-success code is handled in onSuccess instead.
                Toast.makeText(TxzChoice.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps a filing code to fixed guidance text in tv_syfw; codes with no branch here, such as "4"
     * or "10", leave the previous text in place.
     */
    private void showTips(String recordType) {
        if (recordType.equals("1")) {
            tv_syfw.setText("适用范围：小型、微型载货汽车上路行驶。\n" + "限行路线：花园路、明湖东路、明湖北路、明湖西路、经一路、槐村街、营市街、经二路、解放路、泉城路、黑西路、共青团路、经四路、经七路、泺源大街、建国小经三路、经十路、英雄山路、纬二路、济泺路。\n" + "通行时间：9时至17时、21时至次日7时");
        } else if (recordType.equals("2")) {
            tv_syfw.setText("适用范围：运送危险化学品的机动车辆上路行驶。\n" + "通行时间：9时至17时、21时至次日7时\n" + "通行范围：非重点管控道路");
        } else if (recordType.equals("3")) {
            tv_syfw.setText("适用范围：专门从事驾驶技能培训的在本市登记注册的机动车辆上路行驶。\n" + "通行时间：9时至17时、21时至次日7时\n" + "通行范围：指定路线");
        } else if (recordType.equals("5")) {
            tv_syfw.setText("\"适用范围：用于混凝土搅拌（砂浆）运输的机动车辆上路行驶。\n" + "备案规则：应在选择备案类别后选择（或填写）运载货物名称。\n" + "通行时间：9时至17时、21时至次日7时\n" + "通行范围：非重点管控道路");
        } else if (recordType.equals("6")) {
            tv_syfw.setText("适用范围：具有营运性质，用于专门从事旅客运输的机动车辆上路行驶。\n" + "通行时间：0时至24时\n" + "通行范围：指定路线\n" + "说明：如果确需通过重点管控道路，请点击管控道路选择，从中选择需要的道路，填写说明理由，上传相关资料再提交，提交后需要等待人工审核。");
        } else if (recordType.equals("7")) {
            tv_syfw.setText("适用范围：用于城市环卫、道路设施维修、绿化养护等用于日常城市管理的非自卸类机动车。\n" + "备案流程：上述市（区）直部门以“政府购买服务”、招投标形式，将日常绿化养护、道路机扫等工作交由外包企业实施的，应由主管部门或者中标企业指定代办人员，持中标文件、服务外包合同到辖区交警大队备案。由辖区交警大队录入企业名称并维护所属车辆。\n" + "备案类别：“城市管理日常作业通行备案（服务外包）”。\n" + ">案有效期：与外包合同终止日期一致，但外包合同终止日期跨越车辆审验周期的，有效期与审验期一致。逾期未审验的，通行备案自动失效；按期通过审验的，通行备案自动延续。\n"
                    + "通行时间：9时至17时、21时至次日7时\n" + "通行范围：无限制");
        } else if (recordType.equals("8")) {
            tv_syfw.setText("适用范围：电力、通讯、广电、供水、燃气、供暖、道路、建筑等工程施工及运输施工材料的机动车辆，或由运输协会统一管理，运输沙子、石子的中型、重型载货汽车上路行驶。\n" + "备案规则：应在选择备案类别后选择（或填写）运载货物名称\n" + "通行时间：实施“诚信监管机制”，对于近1个月内无交通违法记录的（含现场处罚记录、非现场违法记录，下同）的，通行时间为9时至17时、21时至次日7时；对于近1个月内有违法记录的，通行时间仅为21时至次日7时。\n" + "通行范围：非重点管控道路");
        } else if (recordType.equals("9")) {
            tv_syfw.setText("适用范围：运输“蔬果、农副产品、水产品、副食品以及快递、搬家”等与居民生活相关的民生物品的机动车辆上路行驶。\\n" + "备案规则：应在选择备案类别后选择（或填写）运载货物名称。\n" + "通行时间：9时至17时、21时至次日7时\n" + "通行范围：非重点管控道路");
        } else if (recordType.equals("11")) {
            tv_syfw.setText("适用范围：运递邮件的带有邮政专用标志（中国邮政）的车辆上路行驶。\n" + "通行时间：0时至24时\n" + "通行范围：无限制");
        } else if (recordType.equals("12")) {
            tv_syfw.setText("适用范围：车辆使用性质为“工程抢险”，用于防汛、水利、电力、矿山、城建、交通、铁道、通讯、广电、供水、供气、供暖、水质、地震监测等用于抢修公用设施、抢救人民生命财产的机动车和现场指挥的机动车辆上路行驶。\n" + "通行规则：因工程救险临时租用的使用性质不是“工程抢险”的车辆，在执行紧急救险任务中产生道路交通违法。当事人可携带用车单位证明（或者救险工单），至交警支队申请违法撤销。\\n" + "通行时间：0时至24时\\n" + "通行范围：无限制");
        } else if (recordType.equals("13")) {
            tv_syfw.setText("适用范围：进行科研、定型试验的未销售的在本市申领了临时行驶车号牌的机动车辆上路行驶。\n" + "通行时间：9时至17时、21时至次日7时\n" + "通行范围：指定路线");
        } else if (recordType.equals("14")) {
            tv_syfw.setText("适用范围：非工程抢险车辆以外的汽车修理厂、4S店等用于拖拽故障车辆的机动车上路行驶。\n" + "通行时间：0时至24时\n" + "通行范围：无限制");
        } else if (recordType.equals("17")) {
            tv_syfw.setText("适用范围：车辆类型（行驶证）为重型非载货专项作业车、中型非载货专项作业车、轻型非载货专项作业车的。\n" + "通行时间：0时至24时\n" + "通行范围：无限制");
        } else if (recordType.equals("18")) {
            tv_syfw.setText("适用范围：用于城市环卫、道路设施维修、绿化养护等用于日常城市管理的非自卸类机动车。\n" + "备案流程：市（区）级城管局、园林和林业绿化局、应急局、人防办、生态环境局、交通运输局、水务局、自然资源和规划局、气象局等部门自有货运（非自卸类）车辆，由备案系统对接车驾管系统，自动完成通行备案。\n" + "备案类别：“城市管理日常作业通行备案（部门自有）”。\n" + "备案有效期：与车辆审验期限一致。逾期未审验的，通行备案自动失效；按期通过审验的，通行备案自动延续。\n" + "通行时间：9时至17时、21时至次日7时\n" + "通行范围：无限制");
        }
    }
}
