/*
 * Shows a calendar of the current and next month and hands a chosen day and half-day slot back to
 * the caller. onCreate fills the holiday list, binds an empty grid and starts a thread. On that
 * thread initData builds month headers, leading blanks and day cells, and greys out past days,
 * weekends, listed holidays and days past a thirty-day window. It then posts the cells to a
 * main-looper handler, which copies them into the adapter's list and runs initView again. Tapping
 * a day opens a morning/afternoon sheet, then a confirm dialog that returns RESULT_OK with a
 * "time" extra and finishes.
 */
package com.norsavel.qcline.activity.TrialCarMarket;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.norsavel.qcline.R;
import com.norsavel.qcline.activity.TrialCarMarket.adapter.CalendarRangeAdapter;
import com.norsavel.qcline.activity.TrialCarMarket.bean.DateBean;
import com.norsavel.qcline.utils.LogUtil;
import com.norsavel.qcline.utils.SimpleUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Every field here is touched only from the main thread, except dateList and limitHoliday, which
 * initData uses on its worker thread.
 */
public class CalendarActivity extends Activity {

    private RecyclerView recyclerView;
    private CalendarRangeAdapter calendarRangeAdapter;
    private ImageView item_head_bar_iv_back;
    private TextView item_head_bar_tv_title;


    /**
     * Number of months built, counting from the current one; with 2, the cell twenty-nine places
     * after today always exists, which the window search in initData relies on.
     */
    private int maxMonth = 2;
    /**
     * Scratch list for one month, cleared and refilled per month on the worker thread, then copied
     * out.
     */
    private List<DateBean> dateList = new ArrayList<>();
    /**
     * The list the adapter and the span lookup read; it stays empty until the handler adds the
     * built cells.
     */
    private List<DateBean> allDateList = new ArrayList<>();
    /**
     * Dates treated as rest days; compared as exact "yyyy-MM-dd" strings against each day cell.
     */
    private List<String> limitHoliday = new ArrayList<>();
    /**
     * Holds whichever dialog was shown last, so the sheet and the confirm dialog share it.
     */
    private Dialog dialog;
    private View inflate;
    private TextView afternoon, morning, photo_cancel,confirm,cancel,confirmMsg;
    /**
     * The chosen date with the slot label appended, such as a date followed by 上午.
     */
    private String bookTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Binding the adapter here, while allDateList is still empty, lets the header bar work
        // before the data thread finishes.
        initView();
        //初始化节日
        limitHoliday.add("2020-01-01");
        limitHoliday.add("2020-01-24");
        limitHoliday.add("2020-01-25");
        limitHoliday.add("2020-01-26");
        limitHoliday.add("2020-01-27");
        limitHoliday.add("2020-01-28");
        limitHoliday.add("2020-01-29");
        limitHoliday.add("2020-01-30");
        limitHoliday.add("2020-04-04");
        limitHoliday.add("2020-04-05");
        limitHoliday.add("2020-04-06");
        limitHoliday.add("2020-05-01");
        limitHoliday.add("2020-05-02");
        limitHoliday.add("2020-05-03");
        limitHoliday.add("2020-05-04");
        limitHoliday.add("2020-05-05");
        limitHoliday.add("2020-06-25");
        limitHoliday.add("2020-06-26");
        limitHoliday.add("2020-06-27");
        limitHoliday.add("2020-10-01");
        limitHoliday.add("2020-10-02");
        limitHoliday.add("2020-10-03");
        limitHoliday.add("2020-10-04");
        limitHoliday.add("2020-10-05");
        limitHoliday.add("2020-10-06");
        limitHoliday.add("2020-10-07");
        limitHoliday.add("2020-10-08");
        //开线程初始化数据
        new Thread(){
            @Override
            public void run() {
                initData();
            }
        }.start();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type 0 is a month header and fills all 7 columns as its own row; any other type
                // is one day column.
                int type = allDateList.get(position).getType();
                if (type == 0) {
                    return 7;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        //RecycleView的处理-----------------------------------------------------------------------------
        calendarRangeAdapter = new CalendarRangeAdapter(this, allDateList);
        LogUtil.e("qqqqq数据", new Gson().toJson(allDateList));
        recyclerView.setAdapter(calendarRangeAdapter);
        //item被选中事件回调
        calendarRangeAdapter.setOnItemSelect(new CalendarRangeAdapter.OnItemSelect() {
            @Override
            public void onItemClick(int position) {
                // The position indexes allDateList, so the date passed on is that cell's
                // "yyyy-MM-dd" string.
                Log.i("qqqqq选中的日期", allDateList.get(position).getDate());
                showAlert(allDateList.get(position).getDate());
            }
            @Override
            public void onItemRangeSelect(String dateStart, String dateEnd) {
                System.out.println(dateStart + "~" + dateEnd);
            }

        });
        //返回
        item_head_bar_iv_back = findViewById(R.id.item_head_bar_iv_back);
        item_head_bar_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //标题
        item_head_bar_tv_title = findViewById(R.id.item_head_bar_tv_title);
        item_head_bar_tv_title.setText("日期选择");
    }

    private void initData() {
        // Filled here, off the main thread, in a list of its own: the field's list is bound to the
        // view since onCreate and takes these days on the main thread, in the handler.
        List<DateBean> allDateList = new ArrayList<>();
        Calendar calendar = null;
        //遍历,初始化数据
        for (int j = 0; j < maxMonth; j++) {
            calendar = Calendar.getInstance();
            //设置日期
            calendar.add(Calendar.MONTH, j);
            //年份
            int year = calendar.get(Calendar.YEAR);
            //  月 (  从0开始   )
            int month = calendar.get(Calendar.MONTH) + 1;
            // Days in this month, such as 29 for a leap February.
            int dayCount = calendar.getActualMaximum(Calendar.DATE);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String dateStr = sdf.format(calendar.getTime());
            // 添加头部
            DateBean dateBean = new DateBean();
            // The first seven characters of "yyyy-MM-dd" give the "yyyy-MM" text of the header.
            dateBean.setDate(dateStr.substring(0, 7));
            dateBean.setCanSelect(false);
            dateBean.setType(0);
            // Clearing per month keeps one month's cells from being copied twice into the result.
            dateList.clear();
            dateList.add(dateBean);

            // 填充充日期前部的空间数据
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK counts Sunday as 1, so the grid starts on Sunday; if the 1st is a
            // Wednesday (4), three blank cells go first.
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            for (int k = 0; k < weekDay - 1; k++) {
                DateBean dateBean2 = new DateBean();
                dateBean2.setCanSelect(false);
                dateBean2.setType(1);
                dateBean2.setDate("");
                dateBean2.setThirtyDays(false);
                dateBean2.setCenterString("");
                dateList.add(dateBean2);
            }
            //填充日期
            for (int k = 0; k < dayCount; k++) {
                DateBean db = new DateBean();
                db.setType(1);
                db.setCenterString((k + 1) + "");
                db.setSelect(true);
                db.setDate(year + "-" + addZero(month) + "-" + addZero(k + 1));
                //不可选择的时间
                if (TimeUtils.getTimeSpanByNow(db.getDate(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), TimeConstants.DAY) < 0) {
                    db.setCenterString((k + 1) + "");
                    db.setCanSelect(false);
                } else {
                    //如果在今天之后
                    if (TimeUtils.getTimeSpanByNow(db.getDate(), new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), TimeConstants.DAY) > 0) {
                        // Only later days get a festival name in place of the day number; today
                        // keeps its own label, since that branch is taken first.
                        if (db.getDate().equals("2020-01-01")) {
                            db.setCenterString("元旦");
                        } else   if (db.getDate().equals("2020-01-24")) {
                            db.setCenterString("除夕");
                        } else   if (db.getDate().equals("2020-01-25")) {
                            db.setCenterString("春节");
                        } else   if (db.getDate().equals("2020-04-04")) {
                            db.setCenterString("清明");
                        } else   if (db.getDate().equals("2020-05-01")) {
                            db.setCenterString("劳动节");
                        } else   if (db.getDate().equals("2020-05-01")) {
                            db.setCenterString("劳动节");
                        } else   if (db.getDate().equals("2020-06-25")) {
                            db.setCenterString("端午");
                        } else if (db.getDate().equals("2020-10-01")) {
                            db.setCenterString("国庆");
                        } else {
                            db.setCenterString((k + 1) + "");
                        }
                    } else {
                        // This label is how the window search below finds today's cell.
                        db.setCenterString("今天");
                    }
                    db.setCanSelect(true);
                }
                //周六周日和节假日不可选
                if (!db.getDate().equals("")) {
                    if (SimpleUtils.getDayofWeek(db.getDate()) == 1 || SimpleUtils.getDayofWeek(db.getDate()) == 7) {
                        db.setWeekend(true);
                        db.setWeekendString("休");
                        db.setCanSelect(false);
                    } else {
                        // The loop does not stop at a match; a date listed twice is just marked
                        // twice.
                        for(int i=0;i<limitHoliday.size();i++){
                            if (db.getDate().equals(limitHoliday.get(i))) {
                                db.setWeekendString("休");
                                Log.i("qqqqq假期", db.getDate());
                                db.setWeekend(true);
                                db.setCanSelect(false);
                            }
                        }
                    }
                }
                dateList.add(db);
            }
            // The local list gathers every month in order: header, blanks, then days.
            allDateList.addAll(dateList);
        }
        // Counts headers and blank cells among the thirty cells from today, because they take grid
        // places without being days.
        int time = 0;
        //查找第30天日期
        for (int i = 0; i < allDateList.size(); i++) {
            if (allDateList.get(i).getCenterString().equals("今天")) {
                //获取30天后日期         29是代表30天算上了今天
                Log.i("qqqqq第30天日期", allDateList.get(i + 29).getDate());
                //定义计数器,计算在30天内日期为空字符串个数,循环30那天内日期个数
                for (int j = i; j < i + 30; j++) {
                    Log.i("qqqqq日期查看", allDateList.get(j).getDate());
                    if (allDateList.get(j).getCenterString().equals("") || allDateList.get(j).getType() == 0) {
                        time++;
                    }
                }
            }

        }
        Log.i("qqqqq第30天日期", time + "    " + allDateList.size());
        //30天后往后查的日期中空格子和月份头部的个数
        int time2 = 0;
        for (int i = 0; i < allDateList.size(); i++) {

            if (allDateList.get(i).getCenterString().equals("今天")) {
                //循环30天后往后查6个格子
                for (int j = i + 30; j < i + 30 + 6 && j < allDateList.size(); j++) {
                    Log.i("qqqqqq未来7天日期", allDateList.get(j).getDate());
                    if (allDateList.get(j).getCenterString().equals("") || allDateList.get(j).getType() == 0) {
                        time2++;
                    }
                }
            }
        }
        Log.i("qqqqq第30天后未来7天符合条件的个数", time2 + "");

       //每月与每月之间间隔多余的格子,30天后定位判断
        for (int i = 0; i < allDateList.size(); i++) {
            if (allDateList.get(i).getCenterString().equals("今天")) {
                // The cutoff moves right by each counter that is positive; with today at 20, time
                // 4 and time2 0, the second branch marks cells from index 54 on.
                if (time > 0 && time2 > 0) {
                    Log.i("qqqqqq位置确定", 1 + "          " + time2 + "         " + time2);
                    // Walks back from the last cell to just past the cutoff, marking each one as
                    // beyond thirty days and not selectable.
                    for (int j = allDateList.size() - 1; j > i + 29 + time + time2; j--) {
                        Log.i("qqqqqq日期", j + "     " + allDateList.get(j).getDate());
                        allDateList.get(j).setThirtyDays(true);
                        allDateList.get(j).setCanSelect(false);
                    }
                } else if (time > 0) {
                    Log.i("qqqqqq位置确定", 2 + "");
                    for (int j = allDateList.size() - 1; j > i + 29 + time; j--) {
                        Log.i("qqqqqq日期", j + "     " + allDateList.get(j).getDate());
                        allDateList.get(j).setThirtyDays(true);
                        allDateList.get(j).setCanSelect(false);
                    }
                } else {
                    Log.i("qqqqqq位置确定", 3 + "");
                    Log.i("qqqqqq第30天日期", allDateList.get(i+29).getDate());
                    for (int j = allDateList.size() - 1; j > i + 29; j--) {
                        Log.i("qqqqqq位置3日期", j + "     " + allDateList.get(j).getDate());
                        allDateList.get(j).setThirtyDays(true);
                        allDateList.get(j).setCanSelect(false);
                    }
                }
            }
        }
        LogUtil.e("qqqqq总数据", new Gson().toJson(allDateList));
        // Handing the list over through the main-looper handler keeps all changes to the adapter's
        // list on the main thread.
        Message message=handler.obtainMessage();
        message.obj = allDateList;
        handler.sendMessage(message);
    }
    /**
     * Tied to the main looper, so handleMessage runs on the UI thread whichever thread sends.
     */
    private Handler handler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Adding into the field list, not replacing it, keeps the list object the first
            // adapter was given.
            allDateList.addAll((List<DateBean>) msg.obj);
            // Running initView again sets a new layout manager and adapter over the filled list
            // and rebinds the header bar.
            initView();
            super.handleMessage(msg);
        }
    };
    //补零
    private String addZero(int month) {
        String padded = "";
        if (month < 10) {
            padded = "0" + month;
        } else {
            padded = month + "";
        }
        return padded;
    }

    private void showAlert(String date) {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.ios_bottom_dialog, null);
        // The view with id choosePhoto serves as the afternoon option and takePhoto as the morning
        // option.
        afternoon = inflate.findViewById(R.id.choosePhoto);
        morning = inflate.findViewById(R.id.takePhoto);
        photo_cancel = inflate.findViewById(R.id.photo_cancel);
        morning.setText("上午");
        afternoon.setText("下午");
        afternoon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookTime=date+afternoon.getText().toString();
                // The sheet is cancelled before showConfirmAlert puts a new dialog into the shared
                // field; once the field is replaced, this call would close the confirm dialog
                // instead.
                dialog.cancel();
                showConfirmAlert(bookTime);
            }
        });

        morning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookTime=date+morning.getText().toString();
                dialog.cancel();
                showConfirmAlert(bookTime);
            }
        });

        photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // With bottom gravity this lifts the sheet 20 pixels off the bottom edge.
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    private void showConfirmAlert(String bookTime) {
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.ios_center_dialog, null);
        confirm = inflate.findViewById(R.id.confirm);
        cancel = inflate.findViewById(R.id.cancel);
        confirmMsg=inflate.findViewById(R.id.confir_msg);
        // The message is fixed text followed by the booked date and slot.
        confirmMsg.setText("您预约的审车时间为"+bookTime);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result reuses the intent that started this activity, with "time" added, so
                // the caller reads it from the result data.
                Intent intent=getIntent();
                Bundle bundle=new Bundle();
                bundle.putString("time",bookTime);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves the calendar open, so another day can be picked.
                dialog.cancel();
            }
        });
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Centred this time, so the y offset of 20 moves the dialog 20 pixels off centre.
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

}
