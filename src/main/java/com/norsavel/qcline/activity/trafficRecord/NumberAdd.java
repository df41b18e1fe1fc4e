/*
 * Shows a vehicle number passed in under the "number" extra and offers a one-level picker of
 * vehicle types loaded from the server. getCarType fills options1Items asynchronously while the
 * screen is already usable, so the picker may open with an empty list until the request returns.
 * The submit button hands the number text back to the caller as the activity result and closes the
 * screen.
 */
package com.norsavel.qcline.activity.trafficRecord;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.CarTypeBean;
import com.norsavel.qcline.utils.LogUtil;
import com.norsavel.qcline.utils.StatusBarUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class NumberAdd extends Activity implements View.OnClickListener {
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title,tv_car_number,tv_car_choice;
    private Button bt_record_submit ;
    /**
     * Picker labels, filled in server order from each code entry's description. The index the
     * picker reports maps straight back into this list.
     */
    private List<String> options1Items = new ArrayList<>();
    /**
     * Kept as a field because the network callback assigns it after onCreate has already returned.
     */
    private CarTypeBean carTypeBean;
    private String carNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_number_add);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //获取当前窗口  然后设置窗口的状态(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

            //    设置顶部状态栏
            StatusBarUtils.setStatusBarColor(NumberAdd.this, R.color.whiteBackground);
        }
        // Must come before setText, because tv_car_number is only assigned inside initView.
        initView();
        carNumber = getIntent().getStringExtra("number");
        tv_car_number.setText(carNumber);
        getCarType();

    }



    private void getCarType() {
        HttpUtils utils = new HttpUtils();
        utils.configCurrentHttpCacheExpiry(0);
        utils.send(HttpRequest.HttpMethod.GET,
                "http://203.0.113.10:11000/gzcy/api/sedimentCarRecord/getCodeList/cllx",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e("qqqqqq车辆类型", responseInfo.result);

                        Gson gson = new Gson();
                        carTypeBean = gson.fromJson(responseInfo.result, CarTypeBean.class);

                        // Labels are added only when the code is "1" and a codelist exists.
                        // Otherwise the list stays empty and the picker offers nothing.
                        if (carTypeBean.getCode().equals("1")&&carTypeBean.getData().getCodelist()!=null) {
                            // Entries are appended rather than replaced. The list holds one
                            // response's worth only because getCarType runs once, from onCreate.
                            for(int i = 0;i<carTypeBean.getData().getCodelist().size();i++){
                                options1Items.add ( carTypeBean.getData().getCodelist().get(i).getDescription());
                            }

                        }


                    }

                    // Failures leave options1Items empty, so the picker then shows no choices.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });

    }



    private void initView() {
        item_head_bar_iv_back = (ImageView)findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_tv_title = (TextView)findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("车辆信息");
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_car_choice = (TextView)findViewById(R.id.tv_car_choice);
        tv_car_number = (TextView)findViewById(R.id.tv_car_number);
        bt_record_submit = (Button)findViewById(R.id.bt_record_submit);
        bt_record_submit.setOnClickListener(this);
        tv_car_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new picker is built on every tap, so it always reads the current
                // options1Items, including entries that arrived after the screen opened.
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(NumberAdd.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options1Items.size() == 0) {//列表未加载（或加载失败）时无可选项
                            return;
                        }
                        // options1 is the index of the chosen row, e.g. picking the third row
                        // gives 2 and shows options1Items.get(2).
                        String tx = options1Items.get(options1);
                        tv_car_choice.setText(tx);

                    }
                }).build();
                pvOptions.setPicker(options1Items);//一级选择器
                pvOptions.show();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_record_submit:
                Intent intent = new Intent();
                // The result carries tv_car_number's text under the "number" key. RESULT_OK is set
                // so the caller's onActivityResult accepts it.
                intent.putExtra("number",tv_car_number.getText().toString());
                setResult(RESULT_OK,intent);
                finish();
                break;
        }

    }
}
