/*
 * Binds saved record summaries to rows, showing the type name, the plate number and whether the
 * record was submitted. It registers the check and delete views as child click targets, so the
 * screen's item-child click listener gets those taps.
 */
package com.norsavel.qcline.activity.trafficRecord.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.trafficRecord.bean.RecordListBean;

import java.util.List;

public class RecordListAdapter extends BaseItemDraggableAdapter<RecordListBean.DataBean.ContentBean, BaseViewHolder> {

    private Context mContext;

    public RecordListAdapter(Context context,int layoutResId, @Nullable List<RecordListBean.DataBean.ContentBean> data) {
        super(layoutResId, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListBean.DataBean.ContentBean item) {
        helper.setText(R.id.tv_type,"类型:    "+item.getTypeName());
        // When hphm is null (a draft saved before its plate), tv_number is emptied, so a recycled row shows no earlier plate.
        if (item.getHphm()!=null){
            helper.setText(R.id.tv_number,item.getHphm());
        } else {
            helper.setText(R.id.tv_number,"");
        }
        // isSubmit "0" shows not submitted and "1" shows submitted. Any other value leaves
        // tv_status as it was.
        if (item.getIsSubmit().equals("0")){
            helper.setText(R.id.tv_status,"    未提交");
        }
       else if (item.getIsSubmit().equals("1")){
            helper.setText(R.id.tv_status,"    已提交");
        }
        // Both ids go to the same child-click callback, which has to tell them apart by view id.
        helper.addOnClickListener(R.id.tv_check);
        helper.addOnClickListener(R.id.tv_delete);
    }
}
