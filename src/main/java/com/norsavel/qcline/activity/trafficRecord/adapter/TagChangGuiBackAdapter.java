/*
 * Keeps its own list of tags and inflates tag_item_back for each one, setting the text only when
 * the item is a String. clearAndAddAll copies the given items into the internal list and notifies
 * the view. Later changes to the caller's list therefore show only after another call.
 */
package com.norsavel.qcline.activity.trafficRecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.widgets.OnInitSelectedPosition;

import java.util.ArrayList;
import java.util.List;

public class TagChangGuiBackAdapter<T> extends BaseAdapter implements OnInitSelectedPosition{
    private final Context mContext;
    private final List<T> mDataList;


    public TagChangGuiBackAdapter(Context context) {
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
       // A fresh view is inflated for every position and the recycled view is ignored. With a null
       // parent, the layout params of the item's root are not applied.
       View inflate= LayoutInflater.from(mContext).inflate(R.layout.tag_item_back,null);
        TextView tv_tag= (TextView) inflate.findViewById(R.id.tv_tag);
        Object o = mDataList.get(i);
        // Items that are not Strings keep whatever text the layout defines.
        if (o instanceof String) {
            tv_tag.setText((String) o);
        }
        return inflate;
    }

    /**
     * Appends without clearing, so calling it twice with [A] shows [A, A].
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

    @Override
    public boolean isSelectedPosition(int position) {
        if (position % 2 == 0) {
            return true;
        } else {
            return false;
        }
    }
}
