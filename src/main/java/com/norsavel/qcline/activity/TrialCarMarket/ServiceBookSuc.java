/*
 * Confirms a service booking. It shows the merchant phone number passed in the "phone" extra and
 * lets the user leave through the back arrow or the complete button. Tapping the coupon text opens
 * ShowWebPageActivity with a page path. The activity itself is the click listener for both the
 * complete button and the coupon text, and onClick tells them apart by view id.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.ShowWebPageActivity;

public class ServiceBookSuc extends Activity implements View.OnClickListener {

    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private TextView tv_book_phone;
    private TextView tv_youhuiquan;
    private Button bt_complete;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_book_suc);
        // If the extra is absent, this is null, and string concatenation then shows the word null
        // after the prompt text.
        phone=getIntent().getStringExtra("phone");
        // initView must run before the phone text is set, because it is what finds tv_book_phone.
        initView();
        tv_book_phone.setText("如有疑问请致电商家电话:"+phone);
    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("预约成功");
        tv_book_phone = (TextView) findViewById(R.id.tv_book_phone);
        tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
        bt_complete = (Button) findViewById(R.id.bt_complete);
        // Both views share this activity's onClick, so a new clickable view needs its own case
        // there.
        bt_complete.setOnClickListener(this);
        tv_youhuiquan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_complete:
                // Completing only closes this screen and starts no other activity.
                finish();
                break;

            case R.id.tv_youhuiquan:
                //领取优惠券
                Intent intent=new Intent();
                // The page path goes under the key url for ShowWebPageActivity to read.
                intent.putExtra("url","/html/mall/coupon.html");
                intent.setClass(ServiceBookSuc.this, ShowWebPageActivity.class);
                startActivity(intent);
                break;

        }

    }
}
