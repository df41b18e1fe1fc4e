/*
 * Shows one service offering passed in through the launching Intent and lets the user book it.
 * onCreate finds the views, copies the Intent extras into fields and onto the screen, then starts
 * two network requests. The first posts the opening hours and closed days to fetch bookable days
 * and times. The second registers the user with the points store and closes the screen if the
 * server answers code "0". CalendarActivity fills the time field through onActivityResult, and the
 * book button runs the form checks in onClick; on code "1" the booking opens ServiceBookSuc and
 * finishes this screen and two earlier ones.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.JiFenRegisterBean;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketBookTimeBean;
import com.norsavel.qcline.activity.TrialCarMarket.bean.RemarkSucBean;
import com.norsavel.qcline.utils.ConstantUtil;
import com.norsavel.qcline.utils.LocalParamUtils;
import com.norsavel.qcline.utils.PhoneUtils;
import com.norsavel.qcline.utils.WeiboDialogUtils;
import com.norsavel.qcline.widgets.RoundImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Acts as the click listener for the book button, the time field, the calendar row, the agreement
 * tick and the two notice links; onClick tells them apart by view id.
 */
public class ServiceDetail extends Activity implements View.OnClickListener{
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private Button bt_book;

    private String merchandiseName;
    private String commodityName;
    private String originalPrice;
    private String appointmentTotal;
    private String merchandiseId;
    private String describe;
    private String commodityId;
    private String phone;
    private String score;
    private String posterImageUrl;
    private String marketName;
    private String noBusinessDay;
    private String hoursStart;
    private String hoursEnd;
    private String favorablePrice;


    private TextView service_market_name;
    private TextView service_detail_name;
    private MaterialRatingBar rating_service;
    private TextView service_score;
    private TextView service_order;
    private TextView service_danjia;
    private TextView service_zongjia;
    private TextView service_youhuiquan;
    private TextView service_describe;
    private RoundImageView service_market_image;
    private TextView book_car_type;
    private EditText book_car_number;
    private EditText book_car_name;
    private EditText book_car_phone;
    private TextView book_car_time;
    private ImageView book_agree_choice;
    private TextView book_agree;
    private TextView book_shengming;//约定声明
    /**
     * Starts false and flips on each tap of the tick image; the booking check in onClick lets a
     * booking through only while it is false.
     */
    private boolean agree;//是否同意约定声明
    private Dialog dialog;
    /**
     * Set in onCreate so other classes can reach this activity through a static field; nothing in
     * this class clears it again.
     */
    public static Activity instance;
    private View inflate;
    private RelativeLayout rl_calendar;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        instance=this;
        initView();
        // Must follow initView, since it writes into the views found there, and must precede
        // initBookTime, whose request sends the hoursStart, hoursEnd and noBusinessDay values read
        // here.
        initPageData();
        initBookTime();
        // Starts while the time request may still be pending; it shows no dialog and closes none.
        registerJiFen();

    }

    /**
     * Copies each Intent extra into its field and shows it; getStringExtra returns null for any
     * extra the caller did not put in.
     */
    private void initPageData() {
        Intent intent = getIntent();
        merchandiseName = intent.getStringExtra("merchandiseName");
        commodityName = intent.getStringExtra("commodityName");
        originalPrice = intent.getStringExtra("originalPrice");
        favorablePrice = intent.getStringExtra("favorablePrice");
        appointmentTotal = intent.getStringExtra("appointmentTotal");
        merchandiseId = intent.getStringExtra("merchandiseId");
        describe = intent.getStringExtra("describe");
        commodityId = intent.getStringExtra("commodityId");
        phone = intent.getStringExtra("phone");
        score = intent.getStringExtra("score");
        posterImageUrl = intent.getStringExtra("posterImageUrl");
        marketName = intent.getStringExtra("marketName");
        noBusinessDay = intent.getStringExtra("noBusinessDay");
        hoursStart = intent.getStringExtra("hoursStart");
        hoursEnd = intent.getStringExtra("hoursEnd");

        service_market_name.setText(marketName);
        service_detail_name.setText(merchandiseName);
        service_danjia.setText(favorablePrice);
        // Both price views show the favourable price, and the total only adds the currency suffix,
        // so an extra of "30" shows as "30" and "30元".
        service_zongjia.setText(favorablePrice+"元");
        service_youhuiquan.setText(commodityName);
        service_describe.setText(describe);
        // String concatenation turns a missing count into the text "null" after the label.
        service_order.setText("已预约"+appointmentTotal);
        Glide.with(this).load(posterImageUrl).into(service_market_image);
        service_score.setText(score);
        // parseFloat needs score to be a numeric string such as "4.5"; a missing or non-numeric
        // score throws here and stops onCreate.
        rating_service.setRating(Float.parseFloat(score));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.book_car_time:
            case R.id.rl_calendar:
                Intent intent = new Intent(this, CalendarActivity.class);
                // Request code 100 is the one onActivityResult checks for before taking the chosen
                // time.
                startActivityForResult(intent,100);
                break;
            case R.id.book_agree:
                showAgreePop();//显示已阅读须知弹窗
                break;
            case R.id.book_agree_choice://is agree note or not
                Log.i("qqqqq是否勾选",String.valueOf(agree));
                // Each tap swaps the image and flips agree: from false it shows shop_normal and
                // sets true, and from true it shows shop_select and sets false.
                if(agree == false){
                    book_agree_choice.setImageDrawable(getResources().getDrawable(R.drawable.shop_normal));
                    agree = true;
                }else{
                    book_agree_choice.setImageDrawable(getResources().getDrawable(R.drawable.shop_select));
                    agree = false;
                }
                break;
            case R.id.book_shengming:
                showShengMingPop();
                break;
            case R.id.bt_book://预约服务
                // The checks run in a fixed order, and the first failure shows its toast and
                // returns, so each tap shows at most one message; the empty-text checks do not
                // trim, so a field holding only spaces passes them.
                if(book_car_number.getText().toString().equals("")){
                    Toast.makeText(this, "请填写您的车牌号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The plate is checked trimmed and upper-cased, while submitServiceBook sends the
                // text exactly as typed.
                if(!PhoneUtils.isCarnumberNO(book_car_number.getText().toString().trim().toUpperCase())){
                    Toast.makeText(this, "请填写正确的车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(book_car_name.getText().toString().equals("")){
                    Toast.makeText(this, "请填写您的姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(book_car_phone.getText().toString().equals("")){
                    Toast.makeText(this, "请填写联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(book_car_time.getText().toString().equals("")){
                    Toast.makeText(this, "请填写预约时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a length under 11 is rejected, and the characters are not checked: 10
                // digits fails here, while 11 or 12 characters pass.
                if(book_car_phone.getText().toString().length()<11){
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Booking goes on only while agree is false, which is its state on opening and
                // after any even number of taps on the tick.
                if(agree){
                    Toast.makeText(this, "请您勾选同意预约须知", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when every check above has passed.
                submitServiceBook();
                break;
        }
    }

    /**
     * Builds the notice pop-up from alert_book_shengming into the shared dialog and inflate
     * fields, replacing whatever they held; its button only cancels it.
     */
    private void showShengMingPop() {
        dialog = new Dialog(this, R.style.Service_Dialog);
        inflate = LayoutInflater.from(this).inflate(R.layout.alert_book_shengming, null);
        TextView bt_agree_submit = (TextView) inflate.findViewById(R.id.bt_agree_submit);
        TextView tv_jsq = (TextView) inflate.findViewById(R.id.tv_jsq);
        tv_jsq.setText("3：最终解释权归\"泉城行+\"所有");
        bt_agree_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With centre gravity, y moves the window 20 from the centre instead of placing it at an
        // absolute position.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //预约服务
    private void submitServiceBook() {
        // A loading dialog of its own, so both callbacks below close this one and not a pop-up
        // opened meanwhile.
        final Dialog dialog = WeiboDialogUtils.createLoadingDialog(this, "提交中...");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();

        // The vehicle type is always sent as "02"; the other form values go as the text currently
        // in their views.
        params.addBodyParameter("vehicleType","02");
        params.addBodyParameter("vehicleNumber",book_car_number.getText().toString());
        params.addBodyParameter("contactPerson",book_car_name.getText().toString());
        params.addBodyParameter("contactPhone",book_car_phone.getText().toString());
        params.addBodyParameter("appointmentTime",book_car_time.getText().toString());
        // userId and userName come from locally stored parameters, not from the Intent.
        params.addBodyParameter("userId", LocalParamUtils.readParam("userId", this));
        params.addBodyParameter("userName", LocalParamUtils.readParam("userName", this));
        params.addBodyParameter("commodityId",commodityId );
        params.addBodyParameter("merchandise.merchandiseId",merchandiseId );

        http.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketServiceBook,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("qqqqq预约服务",responseInfo.result);
                        WeiboDialogUtils.closeDialog(dialog);
                        try {
                            RemarkSucBean remarkSucBean = new Gson().fromJson(responseInfo.result, RemarkSucBean.class);
                            // Only code "1" counts as booked, and any other code shows the
                            // server's data text; a body that fails to parse is only logged,
                            // because the loading dialog was already closed above.
                            if (remarkSucBean.getCode().equals("1")){
                                //下单成功
                                Intent intent = new Intent(ServiceDetail.this, ServiceBookSuc.class);
                                intent.putExtra("phone",phone);
                                startActivity(intent);
                                ServiceDetail.this.finish();
                                // Also finishes the earlier shop-detail and market-list screens
                                // through their static instance fields, so that the success screen
                                // is what remains.
                                NewMarketShopDetail.instance.finish();
                                CarMarketList.instance.finish();
                            }else {
                                Toast.makeText(ServiceDetail.this, remarkSucBean.getData(), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            Log.i("qqqqq预约服务", e.toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        WeiboDialogUtils.closeDialog(dialog);
                        Toast.makeText(ServiceDetail.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }


                });

    }
    /**
     * 城市预约-时间
     */
    private ArrayList<String>options1Items = new ArrayList<String>();
    /**
     * Filled by initBookTime: options1Items gets one value per returned day, and options2Items
     * holds, at the same index, the list of that day's time values; for example, two days with
     * three slots each give two entries and two lists of three.
     */
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
    /**
     * Asks the server for bookable days and time slots, built from the opening hours and closed
     * days that initPageData read.
     */
    private void initBookTime() {
        // A loading dialog of its own, closed by this request's callbacks only.
        final Dialog dialog = WeiboDialogUtils.createLoadingDialog(this, "");
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("hoursStart", hoursStart);
        params.addBodyParameter("hoursEnd", hoursEnd);
        params.addBodyParameter("noBusinessDay", noBusinessDay);
        http.send(HttpRequest.HttpMethod.POST, ConstantUtil.MARKET_URL + ConstantUtil.MarketBookTime,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        WeiboDialogUtils.closeDialog(dialog);
                        Log.i("qqqqq商城预约时间",responseInfo.result);
                        try {
                            MarketBookTimeBean marketBookTimeBean = new Gson().fromJson(responseInfo.result, MarketBookTimeBean.class);
                            // Days are added only on code "1"; a failed or unparsable reply leaves
                            // both lists as they were.
                            if (marketBookTimeBean.getCode().equals("1")){
                                //获取时间成功
                                for (int i=0;i<marketBookTimeBean.getData().size();i++){
                                    // Appends without clearing, so the lists keep the order of the
                                    // server's data array and would grow again if this ran twice.
                                    options1Items.add(marketBookTimeBean.getData().get(i).getValue());
                                    ArrayList<String> twoItems = new ArrayList<>();
                                    for (int j=0;j<marketBookTimeBean.getData().get(i).getTimeListMap().size();j++){
                                        twoItems.add(marketBookTimeBean.getData().get(i).getTimeListMap().get(j).getValue());
                                    }
                                    options2Items.add(twoItems);
                                }
                            }else {
                                // A failing code shows the message field here, whereas
                                // submitServiceBook shows the data field.
                                Toast.makeText(ServiceDetail.this, marketBookTimeBean.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }catch (Exception e){
                            Log.i("qqqqq商城预约时间", e.toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        WeiboDialogUtils.closeDialog(dialog);
                        Toast.makeText(ServiceDetail.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }


                });

    }


    /**
     * 注册积分商城
     */
    private void registerJiFen() {
        HttpUtils http = new HttpUtils();
        // The URL joins the base, the register path, the stored userId and ".do", so the user id
        // travels in the path of a GET that has no other parameters.
        http.send(HttpRequest.HttpMethod.GET, ConstantUtil.MARKET_URL + ConstantUtil.MarketJiFenRegister +
                        LocalParamUtils.readParam("userId",ServiceDetail.this)+".do",
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // This request has no loading dialog of its own, so it closes none.
                        Log.i("qqqqq注册积分商城", responseInfo.result);
                        try {
                            JiFenRegisterBean jiFenRegisterBean = new Gson().fromJson(responseInfo.result, JiFenRegisterBean.class);
                            // Only code "0" counts as a failure; any other code is accepted
                            // silently.
                            if (jiFenRegisterBean.getCode().equals("0")){
                                new AlertDialog.Builder(ServiceDetail.this).setTitle("提示")
                                        .setMessage("验证积分商城用户失败，请稍后重试")
                                        .setCancelable(false)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                // The alert cannot be dismissed any other way, so
                                                // confirming it always closes this screen.
                                                ServiceDetail.this.finish();
                                            }
                                        })
                                        .show();
                            }
                        }catch (Exception e){
                            Log.i("qqqqq注册积分商城", e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Toast.makeText(ServiceDetail.this, getResources().getString(R.string.message_loadNotConnect), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }
                });

    }

    /**
     * Uses the same window setup as showShengMingPop, but with the alert_book_agree layout and no
     * text changed.
     */
    private void showAgreePop() {
        // The pop-ups use the dialog field; the requests' loading dialogs are their own.
        dialog = new Dialog(this, R.style.Service_Dialog);
        inflate = LayoutInflater.from(this).inflate(R.layout.alert_book_agree, null);
        TextView bt_agree_submit = (TextView) inflate.findViewById(R.id.bt_agree_submit);
        bt_agree_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Finds each view, sets the header title and wires the listeners; the back arrow finishes the
     * screen without setting a result.
     */
    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceDetail.this.finish();
            }
        });
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("预约详情");
        bt_book = (Button) findViewById(R.id.bt_book);
        bt_book.setOnClickListener(this);
        service_market_name = (TextView) findViewById(R.id.service_market_name);
        service_detail_name = (TextView) findViewById(R.id.service_detail_name);
        rating_service = (MaterialRatingBar) findViewById(R.id.rating_service);
        service_score = (TextView) findViewById(R.id.service_score);
        service_order = (TextView) findViewById(R.id.service_order);
        service_danjia = (TextView) findViewById(R.id.service_danjia);
        service_zongjia = (TextView) findViewById(R.id.service_zongjia);
        service_youhuiquan = (TextView) findViewById(R.id.service_youhuiquan);
        service_describe = (TextView) findViewById(R.id.service_describe);
        service_market_image = (RoundImageView) findViewById(R.id.service_market_image);
        book_car_type = (TextView) findViewById(R.id.book_car_type);
        book_car_type.setOnClickListener(this);
        book_car_number = (EditText) findViewById(R.id.book_car_number);
        book_car_name = (EditText) findViewById(R.id.book_car_name);
        book_car_phone = (EditText) findViewById(R.id.book_car_phone);
        book_car_time = (TextView) findViewById(R.id.book_car_time);
        book_car_time.setOnClickListener(this);
        book_agree_choice = (ImageView) findViewById(R.id.book_agree_choice);
        book_agree_choice.setOnClickListener(this);
        book_agree = (TextView) findViewById(R.id.book_agree);
        book_agree.setOnClickListener(this);
        book_shengming = (TextView) findViewById(R.id.book_shengming);
        book_shengming.setOnClickListener(this);
        // The calendar row and the time field both open CalendarActivity through the same onClick
        // case.
        rl_calendar = (RelativeLayout) findViewById(R.id.rl_calendar);
        rl_calendar.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled calendar or another request code leaves the time field unchanged; the chosen
        // time then feeds both the empty check and the appointmentTime parameter.
        if(requestCode==100&&resultCode==RESULT_OK){
            String time = data.getStringExtra("time");
            book_car_time.setText(time);
        }
    }
}
