/*
 * Binds each merchant record from the list response into one row of a draggable list, filling in
 * the name, star score, address, distance, photo, coupon names, services and label. The base
 * adapter calls convert once per bound row, so every view is reset from the current item each time
 * and nothing carries over between recycled rows.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.CarMarketListBean;
import com.norsavel.qcline.utils.MoneyUtil;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class MarketListAdapter extends BaseItemDraggableAdapter<CarMarketListBean.DataBean, BaseViewHolder> {

    /**
     * Context passed in by the caller, used here only to start Glide image loads.
     */
    private Context mContext;

    public MarketListAdapter(Context mContext, int layoutResId, @Nullable List<CarMarketListBean.DataBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, CarMarketListBean.DataBean item) {
        /**
         *商户名称
         */
        helper.setText(R.id.market_name, item.getMerchantName());
        /**
         * 星星
         */
        MaterialRatingBar ratingBar = helper.getView(R.id.rating);
        // The item's score is used directly as the rating bar's star value, with no scaling.
        ratingBar.setRating(item.getScore());
        /**
         * 商户地址
         * replaceAll(" ", "")会把所有的空格都替换掉，如果只想替换首尾空格，用trim()函数
         */
        helper.setText(R.id.market_address, item.getAddress().replaceAll(" ", ""));

        helper.setText(R.id.market_distance, item.getDistance() + "");
        /**
         * 设置商户图片
         */
        ImageView header = helper.getView(R.id.market_image);
        // Backslashes in the stored image path are turned into forward slashes before Glide loads
        // the URL.
        Glide.with(mContext).load(item.getDoorHeaderImgUrl().replace("\\", "/")).into(header);
        // Replaces the distance text set just above: the raw value is divided by 1000, formatted
        // by MoneyUtil and given a "km" suffix, so a distance of 2500 is passed to the formatter
        // as 2.5.
        helper.setText(R.id.market_distance,
                MoneyUtil.fromatMoneyDivide(item.getDistance() / 1000.0) + "km");
        helper.setText(R.id.service_quan, item.getCouponNames());
        // Full-width semicolons between the listed services become runs of four spaces, so the
        // services show as one line separated by gaps.
        helper.setText(R.id.service_xiang, item.getCharacteristicService()
                .replaceAll("；", "    "));
        helper.setText(R.id.market_list_tese, item.getMerchantLabel());
        TextView tv = helper.getView(R.id.market_list_tese);
        // An alpha of 20 out of 255 leaves the label's background only faintly tinted behind its
        // text.
        tv.getBackground().setAlpha(20);//0~255透明度值
    }
}
