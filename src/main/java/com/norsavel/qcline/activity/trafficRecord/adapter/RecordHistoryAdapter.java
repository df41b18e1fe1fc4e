/*
 * Binds each history MsgBean to a row built from the layout id passed in. It writes plate number,
 * plate type, term in days, pass type, validity range and status into fixed text views. The
 * draggable base adapter holds the data list.
 */
package com.norsavel.qcline.activity.trafficRecord.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordHistoryBean;

import java.util.List;

public class RecordHistoryAdapter extends BaseItemDraggableAdapter<RecordHistoryBean.DataBean.MsgBean, BaseViewHolder> {

    private Context mContext;

    public RecordHistoryAdapter(Context context,int layoutResId, @Nullable List<RecordHistoryBean.DataBean.MsgBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordHistoryBean.DataBean.MsgBean item) {
        helper.setText(R.id.tv_number,item.getHphm());
        helper.setText(R.id.tv_number_type,"号牌种类:  "+item.getHpzl());
        // The term is shown with 天 after it, for example 30 as "30天".
        helper.setText(R.id.tv_days,"通行备案期限:  "+item.getTxzqx()+"天");
        helper.setText(R.id.tv_type,item.getTxzzl());
        // Start and end of validity are joined with a dash, so "A" and "B" show as "A-B".
        helper.setText(R.id.tv_duration,"有效期:  "+item.getYxqq()+"-"+item.getYxqz());
        helper.setText(R.id.tv_status,item.getZt());
    }
}
