/*
 * Binds DateBean cells into month-header or day views, chosen by getItemViewType, and turns taps
 * on selectable days into callbacks. The only state kept between taps is rangeStart. A first tap
 * stores its date. A later tap on the same or a later date reports the pair and resets it. A tap
 * on an earlier date starts a new range instead.
 */
package com.norsavel.qcline.activity.TrialCarMarket.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.bean.DateBean;

import java.util.List;

/**
 * 日历的格子：type 0 显示月份标题 "yyyy-MM"，type 1 显示 centerString，休息日下方加 "休"。
 * 不可选或超出 30 天的日期显示为灰色，点了不响应。列表按引用保存，调用方改动后自行 notify。
 * 可选日期每次点击都回调 onItemClick；先后点的两个日期（后者不早于前者）再回调 onItemRangeSelect。
 */
public class CalendarRangeAdapter extends RecyclerView.Adapter<CalendarRangeAdapter.DateHolder> {

    public interface OnItemSelect {
        void onItemClick(int position);

        void onItemRangeSelect(String start, String end);
    }

    private static final int COLOR_ENABLED = Color.parseColor("#333333");
    private static final int COLOR_DISABLED = Color.parseColor("#BBBBBB");

    private final Context context;
    private final List<DateBean> list;
    private OnItemSelect onItemSelect;
    /** 区间的起点，还没点时为 null。 */
    private String rangeStart;

    public CalendarRangeAdapter(Context context, List<DateBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemSelect(OnItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 uses the month layout, and every other type, including 1, uses the day
        // layout.
        int layout = viewType == 0 ? R.layout.item_calendar_month : R.layout.item_calendar_day;
        return new DateHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final DateHolder holder, int position) {
        DateBean bean = list.get(position);
        if (bean.getType() == 0) {
            holder.tv_date.setText(bean.getDate());
            return;
        }
        holder.tv_date.setText(bean.getCenterString());
        // The rest mark appears only for weekend cells that have a weekendString. Otherwise it is
        // cleared, because a recycled holder may still carry text from an earlier binding.
        holder.tv_rest.setText(bean.isWeekend() && bean.getWeekendString() != null ? bean.getWeekendString() : "");
        boolean selectable = bean.isCanSelect() && !bean.isThirtyDays();
        holder.tv_date.setTextColor(selectable ? COLOR_ENABLED : COLOR_DISABLED);
        holder.itemView.setEnabled(selectable);
        // The listener is cleared for unselectable cells because holders are recycled. Without
        // this, a greyed cell could keep a listener from an earlier binding.
        holder.itemView.setOnClickListener(!selectable ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because the position captured at bind time
                // goes stale after inserts or removals.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION || onItemSelect == null) {
                    return;
                }
                onItemSelect.onItemClick(pos);
                String date = list.get(pos).getDate();
                // Dates compare as strings, which follows calendar order for zero-padded
                // "yyyy-MM-dd". Tapping day 5 then day 12 of a month reports that range, and
                // tapping the same day twice reports a one-day range. Tapping day 1 after day 5
                // makes day 1 the new start.
                if (rangeStart != null && rangeStart.compareTo(date) <= 0) {
                    onItemSelect.onItemRangeSelect(rangeStart, date);
                    rangeStart = null;
                } else {
                    rangeStart = date;
                }
            }
        });
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        final TextView tv_date;
        final TextView tv_rest;

        DateHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_rest = (TextView) itemView.findViewById(R.id.tv_rest);
        }
    }
}
