/*
 * Supplies one rounded image per URL to the picture grid inside a review row, loading each image
 * with Glide. Cells are reused through a tag holder, and a null URL list simply yields an empty
 * grid.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.norsavel.qcline.R;
import com.norsavel.qcline.widgets.RoundImageView;

import java.util.List;

public class ShopRemarkImgAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public ShopRemarkImgAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // Null data counts as zero pictures, so a review without an image list binds no cells.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_remark_img, parent, false);
            holder = new ItemViewHolder();
            holder.iv_remark = (RoundImageView) convertView.findViewById(R.id.iv_remark);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        //网络获得图片  评价图片
        Log.i("qqqqqUrl", data.get(position).replaceAll("\\\\", "/"));
        // Glide is given the view on every bind, so a recycled cell's earlier request is replaced
        // by the load for the current URL.
        Glide.with(context).load(data.get(position).replaceAll("\\\\", "/")).into(holder.iv_remark);

        return convertView;
    }

    class ItemViewHolder {
        RoundImageView iv_remark;
    }
}
