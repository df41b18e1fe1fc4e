package com.norsavel.qcline.activity.trafficRecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavel.qcline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the route tags of a FlowTagLayout in choice mode; a selected tag shows in the selected colours of
 * tag_item. Only String items get text.
 */
public class TagAdapter<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mDataList;

    public TagAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.tag_item, viewGroup, false);
        TextView tv_tag = (TextView) inflate.findViewById(R.id.tv_tag);
        Object o = mDataList.get(i);
        if (o instanceof String) {
            tv_tag.setText((String) o);
        }
        return inflate;
    }

    /**
     * Appends to the current items.
     */
    public void onlyAddAll(List<T> datas) {
        mDataList.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Replaces the current items with datas.
     */
    public void clearAndAddAll(List<T> datas) {
        mDataList.clear();
        onlyAddAll(datas);
    }
}
