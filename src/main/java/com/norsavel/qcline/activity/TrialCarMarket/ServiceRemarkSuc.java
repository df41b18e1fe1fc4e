/*
 * Shows a confirmation screen after a review is posted, with a header button that finishes the
 * activity.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.qcline.R;

public class ServiceRemarkSuc extends Activity {
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_remark_suc);
        initView();
    }

    private void initView() {
        item_head_bar_iv_back = (ImageView) findViewById(R.id.item_head_bar_iv_back);
        // The header button shows a close icon instead of the back arrow; tapping it only finishes
        // this screen and returns no result.
        item_head_bar_iv_back.setImageDrawable(getResources().getDrawable(R.drawable.close));
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceRemarkSuc.this.finish();
            }
        });
        item_head_bar_tv_title = (TextView) findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("评价成功");
    }
}
