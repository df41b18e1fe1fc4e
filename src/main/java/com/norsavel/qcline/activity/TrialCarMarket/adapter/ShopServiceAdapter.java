/*
 * Binds a list of service offers to rows, showing each offer's name, its original price struck
 * through, its discounted price and a line giving the days and hours it can be used. The hours
 * string and the closed-day code are given once to the constructor and shared by every row, so all
 * rows show the same availability text. Rows are recycled through a view holder stored in each
 * row's tag.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.MarketServiceBean;

import java.util.List;

public class ShopServiceAdapter extends BaseAdapter {
    private Context context;
    private List<MarketServiceBean.DataBean> data;
    private String time;
    /**
     * Closed-day code. Only the exact values "7" and "6,7" shorten the day range; null or any
     * other value shows Monday to Sunday.
     */
    private String noBusinessday;

    public ShopServiceAdapter(Context context, List<MarketServiceBean.DataBean> data, String time, String noBusinessday) {
        this.context = context;
        this.data = data;
        this.time = time;
        this.noBusinessday = noBusinessday;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemViewHolder viewHolder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only once for
        // each inflated row.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_market_service, viewGroup, false);
            viewHolder = new ItemViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.service_title);
            viewHolder.oldPrice = (TextView) view.findViewById(R.id.service_old_price);
            viewHolder.newPrice = (TextView) view.findViewById(R.id.service_new_price);
            viewHolder.service_new_time = (TextView) view.findViewById(R.id.service_new_time);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) view.getTag();
        }

        viewHolder.title.setText(data.get(i).getMerchandiseName());

        viewHolder.oldPrice.setText("¥" + data.get(i).getOriginalPrice());
        viewHolder.newPrice.setText("¥" + data.get(i).getFavorablePrice());
        // The flag is set again on every bind, so recycled rows keep the strike-through; setFlags
        // replaces the paint's other flags on that view.
        viewHolder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Example: noBusinessday "6,7" with time "9:00-18:00" falls to the second branch and shows
        // 周一至周五9:00-18:00可用, Monday to Friday.
        if (noBusinessday != null && noBusinessday.equals("7")) {
            viewHolder.service_new_time.setText("周一至周六" + time + "可用");
        } else if (noBusinessday != null && noBusinessday.equals("6,7")) {
            viewHolder.service_new_time.setText("周一至周五" + time + "可用");
        } else {
            viewHolder.service_new_time.setText("周一至周日" + time + "可用");
        }

        return view;
    }

    class ItemViewHolder {
        ImageView imageView;
        TextView title;
        TextView oldPrice;
        TextView newPrice;
        TextView service_new_time;
    }
}
