/*
 * Shows controlled road names (ldmc) in a GridView. Each cell is styled from the grid's own
 * checked state, not from a field in the data: checked cells get the filled blue shape and colorFF
 * text, the rest the blue outline and colooTeSe text. The grid passed in should be the one using
 * this adapter and should have a choice mode set, since with none, isItemChecked is always false.
 */
package com.norsavel.qcline.activity.trafficRecord.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.RouteBean;

import java.util.List;

public class RouteControlAdaper extends BaseAdapter {


    private Context context;
    private GridView gridView;
    private List<RouteBean.DataBean.ArgumentBean> data;



    public RouteControlAdaper(Context context, List<RouteBean.DataBean.ArgumentBean> data,GridView gridView) {
        this.context = context;
        this.data = data;
        this.gridView=gridView;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells. getItem and getView index data directly.
        return data==null?0:data.size();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ItemViewHolder holder = null;
        if (view==null){
            view= LayoutInflater.from(context).inflate(R.layout.item_route_conteol,viewGroup,false);
            holder=new ItemViewHolder();
            holder.tv_route= (TextView) view.findViewById(R.id.tv_route_control);
            view.setTag(holder);
        }else {
            holder= (ItemViewHolder) view.getTag();
        }

        holder.tv_route.setText(data.get(i).getLdmc());
        /*判断是否被选中*/
        if (gridView.isItemChecked(i)) {
            holder.tv_route.setBackground(context.getResources().getDrawable(R.drawable.bg_shape_blue_radious_2));
            holder.tv_route.setTextColor(context.getResources().getColor(R.color.colorFF));
        } else {
            holder.tv_route.setBackground(context.getResources().getDrawable(R.drawable.bg_line_blue));
            holder.tv_route.setTextColor(context.getResources().getColor(R.color.colooTeSe));
        }
        return view;
    }

    /**
     * Holds the TextView in the view's tag so a recycled cell skips findViewById.
     */
    class ItemViewHolder {
        TextView tv_route;
    }

}
