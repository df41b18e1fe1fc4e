/*
 * Plain mutable holder for one calendar cell, filled through its setters. CalendarRangeAdapter
 * reads it to pick the layout, the text and whether the cell can be tapped.
 */
package com.norsavel.qcline.activity.TrialCarMarket.bean;

/**
 * 日历的一个格子：type 0 是月份标题（date 为 "yyyy-MM"），type 1 是日期格（date 为 "yyyy-MM-dd"，前部空格为 ""）。
 */
public class DateBean {

    private String date;
    /**
     * In the adapter, 0 selects the month header layout and any other value is treated as a day.
     */
    private int type;
    /**
     * A day is tappable only when canSelect is true and thirtyDays is false.
     */
    private boolean canSelect;
    private boolean select;
    /**
     * 超出可预约的 30 天范围。
     */
    private boolean thirtyDays;
    private boolean weekend;
    /**
     * 月份标题不设置它，仍要能与 "今天" 等比较，所以默认为 ""。
     */
    private String centerString = "";
    /**
     * Shown under the day only when weekend is true. A null value leaves the mark blank.
     */
    private String weekendString;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isThirtyDays() {
        return thirtyDays;
    }

    public void setThirtyDays(boolean thirtyDays) {
        this.thirtyDays = thirtyDays;
    }

    public boolean isWeekend() {
        return weekend;
    }

    public void setWeekend(boolean weekend) {
        this.weekend = weekend;
    }

    public String getCenterString() {
        return centerString;
    }

    public void setCenterString(String centerString) {
        this.centerString = centerString;
    }

    public String getWeekendString() {
        return weekendString;
    }

    public void setWeekendString(String weekendString) {
        this.weekendString = weekendString;
    }
}
