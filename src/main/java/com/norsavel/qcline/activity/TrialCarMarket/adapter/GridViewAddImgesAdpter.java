/*
 * Backs a photo grid. Positions below list.size() show the chosen photos, loaded from file by
 * Glide. While fewer than MAX_PHOTOS are chosen, one extra trailing position shows the add tile.
 * getCount, getItem and getView all derive the add tile from list.size(), so they stay in step as
 * the caller adds photos.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.maiml.previewphoto.PrePhotoInfo;
import com.norsavel.qcline.R;

import java.io.File;
import java.util.List;

/**
 * 评价照片的格子：先是已选的照片，之后一格 "添加"（最多 MAX_PHOTOS 张，满了就不再有添加格）。
 * 列表按引用保存，调用方加入照片后 notifyDataSetChanged。
 */
public class GridViewAddImgesAdpter extends BaseAdapter {

    public static final int MAX_PHOTOS = 9;

    private final List<PrePhotoInfo> list;
    private final Context context;

    public GridViewAddImgesAdpter(List<PrePhotoInfo> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // For example, 3 photos give 4 cells with the last one as the add tile, and 9 photos give
        // 9 cells with no add tile.
        return list.size() < MAX_PHOTOS ? list.size() + 1 : list.size();
    }

    /** 照片格给出它的 PrePhotoInfo，添加格为 null。 */
    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_add_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_grid_image);
        if (position < list.size()) {
            Glide.with(context).load(new File(list.get(position).getPath())).centerCrop().into(image);
        } else {
            // Cancels any pending Glide load on a recycled view so a late photo cannot overwrite
            // the add icon.
            Glide.clear(image);
            image.setImageResource(R.drawable.add_image);
        }
        return convertView;
    }
}
