/*
 * Feeds a ListView-style list of merchant reviews, one row per review, using the convertView and
 * tag holder pattern to reuse inflated rows. For each row it builds a nested image grid adapter
 * from the review's picture URLs. It averages the environment and service scores into one figure,
 * shown both as stars and as text, and picks either an anonymous label or the reviewer's real
 * name. The list is held by reference, so changes to it appear once the owner calls
 * notifyDataSetChanged.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.ServiceRemarkListBean;
import com.norsavel.qcline.widgets.CircleImageView;
import com.norsavel.qcline.widgets.MyGridView;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * 商铺的点评列表
 */
public class MarketRemarkAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceRemarkListBean.DataBean.ContentBean> data;

    public MarketRemarkAdapter(Context context, List<ServiceRemarkListBean.DataBean.ContentBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows a row's place in the list and changes when
        // items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Only a freshly inflated row needs its views looked up; a recycled row gets them back
        // from the holder stored in its tag here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_market_shop_remark, parent, false);
            holder = new ItemViewHolder();
            holder.gird_markmet_remark = (MyGridView) convertView.findViewById(R.id.gird_markmet_remark); //评价图片
            holder.iv_remark_image = (CircleImageView) convertView.findViewById(R.id.iv_remark_image);  //用户头像
            holder.tv_remark_name = (TextView) convertView.findViewById(R.id.tv_remark_name);//用户名称
            holder.tv_remark_date = (TextView) convertView.findViewById(R.id.tv_remark_date);//添评时间
            holder.tv_remark_content = (TextView) convertView.findViewById(R.id.tv_remark_content); //评论内容
            holder.tv_remark_score = (TextView) convertView.findViewById(R.id.tv_remark_score);// 总分数
            holder.rating = (MaterialRatingBar) convertView.findViewById(R.id.tv_remark_rating);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        //点评图片list
        if (data.size() > 0) {
            // A new image adapter is built on every bind, so a recycled row's grid shows the
            // current review's pictures instead of those of the review it last held.
            ShopRemarkImgAdapter remarkImgAdapter = new ShopRemarkImgAdapter(context, data.get(position).getCommentImgUrlList());
            holder.gird_markmet_remark.setAdapter(remarkImgAdapter);
            remarkImgAdapter.notifyDataSetChanged();
        }
        //环境
        Float envScore = Float.parseFloat(data.get(position).getEnvironmentScore());
        //服务
        Float serScore = (float) data.get(position).getServiceScore();
        //评论内容
        holder.tv_remark_content.setText(data.get(position).getDetails());
        //评论时间
        holder.tv_remark_date.setText(data.get(position).getCreateDate());
        //评论分数
        Float score = (serScore + envScore) / 2;
        Log.i("qqqqq分数", score + "");
        // The average of the service and environment scores drives both the stars and the text;
        // for example, service 4 and environment "5" give (4 + 5) / 2 = 4.5. The environment score
        // arrives as text and is parsed, so a non-numeric value throws NumberFormatException.
        holder.rating.setRating(score);
        holder.tv_remark_score.setText(String.valueOf(score));
        //用户名
        if (data.get(position).getAnonymous() == 1) {
            // Only an anonymous flag of exactly 1 hides the reviewer's name; any other value shows
            // the commenter's true name.
            holder.tv_remark_name.setText("匿名用户");
        } else {
            holder.tv_remark_name.setText(data.get(position).getCommentCustomer().getTrueName());
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that reused rows skip repeated findViewById calls.
     */
    class ItemViewHolder {
        MyGridView gird_markmet_remark;
        CircleImageView iv_remark_image;
        TextView tv_remark_name;
        TextView tv_remark_date;
        TextView tv_remark_content;
        TextView tv_remark_score;
        MaterialRatingBar rating;
    }
}
