/*
 * Binds each merchant review into a row of a draggable list. Each row shows a nested picture grid,
 * the environment and service scores averaged into stars and a number, the content, the date, and
 * either an anonymous label or the reviewer's true name.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.ServiceRemarkListBean;
import com.norsavel.qcline.widgets.MyGridView;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 商户的点评列表
 */
public class MarketRemarkAllAdapter extends BaseItemDraggableAdapter<ServiceRemarkListBean.DataBean.ContentBean, BaseViewHolder> {

    private Context mContext;

    public MarketRemarkAllAdapter(Context mContext, int layoutResId, @Nullable List<ServiceRemarkListBean.DataBean.ContentBean> data) {
        super(layoutResId, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceRemarkListBean.DataBean.ContentBean item) {
        //评论图片
        ShopRemarkImgAdapter remarkImgAdapter;
        // A fresh image adapter on every bind keeps a recycled row's grid from showing the
        // pictures of the review that was previously bound to it.
        remarkImgAdapter = new ShopRemarkImgAdapter(mContext, item.getCommentImgUrlList());
        ((MyGridView) helper.getView(R.id.gird_markmet_remark)).setAdapter(remarkImgAdapter);
        remarkImgAdapter.notifyDataSetChanged();
        //评论内容
        helper.setText(R.id.tv_remark_content, item.getDetails());
        //评论时间
        helper.setText(R.id.tv_remark_date, item.getCreateDate());
        //点评分数
        Float envScore = Float.parseFloat(item.getEnvironmentScore());
        Float serScore = (float) item.getServiceScore();
        // The environment score is parsed from text before averaging; for example, service 3 and
        // environment "4" give a shown score of 3.5.
        Float score = (serScore + envScore) / 2;
        Log.i("qqqqq分数", score + "");
        ((MaterialRatingBar) helper.getView(R.id.tv_remark_rating)).setRating(score);
        helper.setText(R.id.tv_remark_score, String.valueOf(score));
        //1表示匿名用户
        if (item.getAnonymous() == 1) {
            // A flag value of 1 means the review is anonymous, so the reviewer's name is never
            // shown for it.
            helper.setText(R.id.tv_remark_name, "匿名用户");
        } else {
            Log.i("qqqqq用户名", item.getCommentCustomer().getTrueName());
            helper.setText(R.id.tv_remark_name, item.getCommentCustomer().getTrueName());
        }
    }
}
