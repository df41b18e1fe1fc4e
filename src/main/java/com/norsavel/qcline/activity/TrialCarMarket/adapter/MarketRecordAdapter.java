/*
 * Binds each appointment record to a row showing the merchant's name and address, the booking time
 * and the creation time, plus a review button whose state depends on the coupon status and the
 * comment flag. Tapping the button while it reads "去评价" opens the review screen with the record's
 * ids. The navigation button is only registered as a child click, so whatever owns this adapter
 * handles that tap.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.ShenCheServiceRemark;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketRecordListBean;

import java.util.List;

/*
    体验店预约记录
 */

public class MarketRecordAdapter extends BaseItemDraggableAdapter<MarketRecordListBean.DataBean.ContentBean, BaseViewHolder> {

    private Context mContext;

    public MarketRecordAdapter(Context mContext, int layoutResId, @Nullable List<MarketRecordListBean.DataBean.ContentBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MarketRecordListBean.DataBean.ContentBean item) {
        helper.setText(R.id.tv_market_name, item.getMerchandise().getFromMerchant().getMerchantName());  //商户名称
        helper.setText(R.id.tv_market_address, item.getMerchandise().getFromMerchant().getAddress()); //商户地址
        helper.setText(R.id.tv_market_book_time, item.getAppointmentTime());    //预约时间
        helper.setText(R.id.tv_market_time, item.getCreateDate());      //生成时间
        final TextView remark = helper.getView(R.id.tv_market_remark);      //去评价
        // An unused coupon hides the review button entirely; any other status shows it, labelled
        // by whether a comment exists yet. Both checks call equals on the getter's result, so a
        // null status or comment flag throws NullPointerException.
        if (item.getCoupon().getCouponStatus().equals("未使用")) {
            remark.setVisibility(View.GONE);
        } else {
            remark.setVisibility(View.VISIBLE);
            //未评论
            if (item.getIsCommented().equals("NO_COMMENT")) {
                remark.setText("去评价");
            } else {
                remark.setText("已评价");  //已评论
            }
        }
        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's current label decides the action, so a row already marked "已评价"
                // ignores taps and only a pending review launches the screen.
                if (remark.getText().toString().equals("去评价")) {
                    Intent intent = new Intent(mContext, ShenCheServiceRemark.class); //跳到评价页面
                    // Each id is concatenated with an empty string, so these extras are put as
                    // Strings rather than as numbers.
                    intent.putExtra("customerId", "" + item.getCoupon().getCustomer());
                    intent.putExtra("merchandiseId", "" + item.getMerchandise().getMerchandiseId());
                    intent.putExtra("id", "" + item.getId());
                    intent.putExtra("service_title", item.getMerchandise().getFromMerchant().getMerchantName());
                    mContext.startActivity(intent);
                }
            }
        });
        //预约导航
        helper.addOnClickListener(R.id.tv_bt_address);
    }
}
