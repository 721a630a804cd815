/*
 * Shows a month calendar where the user picks a travel day and, in time mode, a time of day, then
 * returns them to the caller as the extras "date" (yyyy/MM/dd) and "time" with result code 3. Two
 * tasks run side by side at start: a background thread builds the KCalendar widget and posts
 * message 0, while initData either fetches holiday data over the network (posting message 1) or
 * marks it as already cached. The handler holds back setupCalendar until holidayGet is true,
 * re-posting message 0 each second. setupCalendar then adds the day marks, wires the tap and
 * month-change listeners and highlights the preselected day. checkDate, curMonth and curDay hold
 * the current choice, which onCommit checks and returns.
 */
package com.talvetro.acty.bookticket;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.click.BackClick;
import com.talvetro.entity.calendar.CalendarDay;
import com.talvetro.entity.calendar.CalendarMonth;
import com.talvetro.popup.SelectTimePopup;
import com.talvetro.view.KCalendar;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ww.http.BaseApi;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择日期
 *
 */
public class SelectDateActivity extends BaseActivity {
    /**
     * 选择模式：仅选择日期 / 选择日期和时间
     */
    private final int SELECT_DATE = 1, SELECT_DATE_AND_TIME = 2;
    /**
     * True when the "model" extra is SELECT_DATE_AND_TIME or is absent; it decides whether the
     * time row and its popup exist.
     */
    private boolean timeModel = false;
    private TextView selected, time;
    private ImageView last, next;
    private Button commit;
    private LinearLayout select_time;
    private FrameLayout view;
    private KCalendar calendar;
    private RelativeLayout content;
    private SelectTimePopup timePopup;
    /**
     * Defaults to 19 and is passed to the calendar only when it differs from 19.
     */
    private int maxOffset;
    private int curDay;
    /**
     * Months here are 1-based, since onCommit subtracts 1 for java.util.Calendar. curMonth and
     * curDay start from the extras and follow each accepted tap, while startMonth and startDay
     * stay as given.
     */
    private int curMonth, startMonth;
    private String checkDate;
    private int startDay;
    /**
     * Gate that the handler polls before building the calendar view. It is set either at once,
     * from cached holidays, or after saveHoliday has stored the months.
     */
    private boolean holidayGet = false;
    private boolean isFromPickUp =false;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_date;
    }

    @Override
    protected void initView() {
        setTitle("选择乘车日期");
        getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
        timeModel = getIntent().getIntExtra("model", SELECT_DATE_AND_TIME) == SELECT_DATE_AND_TIME;
        maxOffset = getIntent().getIntExtra("maxOffset", 19);
        // The extra is read under the key exactly as spelled here, so callers must send that key.
        isFromPickUp = getIntent().getBooleanExtra("isFormPickUp", false);
        curMonth = getIntent().getIntExtra("curMonth",0);
        startMonth = getIntent().getIntExtra("startMonth",0);
        curDay = getIntent().getIntExtra("curDay", 0);
        startDay = getIntent().getIntExtra("startDay", 0);
        view = findView(R.id.calender);
        selected = findView(R.id.select_date);
        last = findView(R.id.last_month);
        next = findView(R.id.next_month);
        commit = findView(R.id.commit);
        content = findView(R.id.content);
        select_time = findView(R.id.select_time);
        time = findView(R.id.time);
        if (timeModel) {
            timePopup = new SelectTimePopup(this);
            // The initial time text is the five characters from index 11 of StringUtils.getNow(1).
            time.setText(StringUtils.getNow(1).substring(11, 16));
        } else {
            select_time.setVisibility(View.GONE);
        }
        // Started here so that building the widget overlaps the holiday request made in initData.
        new CalendarThread().start();
    }

    @Override
    protected void initListener() {
        if (timeModel) {
            addListener(select_time);
            timePopup.setListener(new SelectTimePopup.TimePickerListener() {
                @Override
                public void pick(String pickedTime) {
                    time.setText(pickedTime);
                }
            });
        }
        addListener(next);
        addListener(last);
        addListener(commit);
        // The arrows stay unclickable until setMonthClickable runs in setupCalendar. That is also
        // when calendar is attached, and onClick dereferences it.
        next.setClickable(false);
        last.setClickable(false);
    }

    /**
     * 在子线程中创建日历控件，完成后通知handler
     *
     */
    private class CalendarThread extends Thread {
        @Override
        public void run() {
            // Prepares a Looper on this worker thread before the widget is constructed; the loop
            // itself is never started.
            Looper.prepare();
            calendar = new KCalendar(SelectDateActivity.this,isFromPickUp,curMonth,startMonth,curDay,startDay);
            if (SelectDateActivity.this.maxOffset != 19){
                calendar.setMaxOffset(SelectDateActivity.this.maxOffset);
            }
            // Message 0 tells the main-thread handler that the widget exists.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void initData() {
        //设置当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        // This defaults to today as yyyy/MM/dd, the same form a tap or a preselected day gives.
        checkDate = sdf.format(new Date());
        //没有holidays数据时从网络获取,否则直接标记为已获取
        if (!BaseApplication.getInstance().hasHolidays()) {//获取holidays
            // The request is only made when the application holds no holidays yet.
            OkHttpClient mOkHttpClient = new OkHttpClient();
            final Request request = new Request.Builder()
                    .url(BaseApi.CALENDAR_URL)
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new com.squareup.okhttp.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // 没取到节假日也显示日历
                    handler.sendMessage(handler.obtainMessage(1, "[]"));
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        // The body is read on the OkHttp callback thread. Only the string is
                        // passed on, so that saveHoliday runs on the main thread through the
                        // handler.
                        String string = response.body().string();
                        Message message = new Message();
                        message.obj = string;
                        message.what = 1;
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        // A failed body read ends the screen instead of showing the calendar.
                        e.printStackTrace();
                        // 提示只能在主线程
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("服务器错误");
                                finish();
                            }
                        });
                    }
                }
            });
        } else {
            holidayGet = true;
        }
    }

    /**
     * What 0 means the widget is ready and what 1 carries the holiday JSON. While holidays are not
     * stored, message 0 re-posts itself after 1000 ms. For example, if the fetch ends 2.5 s after
     * the widget is built, setupCalendar runs on the third retry, at about 3 s.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (holidayGet){
                    setupCalendar();
                }else{
                    handler.sendEmptyMessageDelayed(0,1000);
                }
            } else if (msg.what == 1) {
                saveHoliday((String) msg.obj);
            }
        }
    };

    /**
     * 保存holidays的数据
     *
     * @param string 日历字符串
     */
    private void saveHoliday(String string) {
        // Logs the raw response body at error level.
        Debug.logError(string);
        ArrayList<CalendarMonth> calendarMonths = new ArrayList<>();
        // The months are cached in the application so later openings skip the request. holidayGet
        // is set last so setupCalendar sees the stored months. A body that is no list of months
        // (an error page, "null") marks no holidays, and the calendar still shows.
        try {
            List<CalendarMonth> months = JSON.parseArray(string, CalendarMonth.class);
            if (months != null) {
                calendarMonths.addAll(months);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseApplication.getInstance().setCalendarMonths(calendarMonths);
        holidayGet = true;
    }

    /**
     * 点击事件处理
     *
     * @param v 当前view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit://提交
                onCommit(v);
                break;
            case R.id.select_time://选择时间
                if (timePopup != null) {
                    timePopup.show(content);
                }
                break;
            case R.id.last_month:
                // Only reachable once setMonthClickable has made the arrow clickable.
                calendar.lastMonth();
                break;
            case R.id.next_month:
                calendar.nextMonth();
                break;
        }
    }

    /**
     * 提交数据
     *
     * @param v 当前view
     */
    private void onCommit(View v) {
        if (isFromPickUp){

            // In pick-up mode only the start day or the day before is accepted, also across a
            // month end: with the start on March 1, the last day of February is the day before.
            Calendar next = Calendar.getInstance();
            // Calendar.set rolls an overflowing day forward. With curMonth 2 and curDay 28 in a
            // non-leap year, day 29 of February becomes March 1, which then matches startMonth 3
            // and startDay 1. The year is always the current one, and only month and day are
            // compared.
            next.set(next.get(Calendar.YEAR), curMonth - 1, curDay + 1);
            if ((curMonth == startMonth && curDay == startDay)
                    || (next.get(Calendar.MONTH) + 1 == startMonth && next.get(Calendar.DAY_OF_MONTH) == startDay)) {
                Intent data = getIntent();
                data.putExtra("date", checkDate);
                if (timeModel) {
                    data.putExtra("time", time.getText().toString().trim());
                }
                // Result code 3 is used, not RESULT_OK, so the caller has to test for 3.
                setResult(3, data);
                finish();
            }else{
                // A rejected date leaves the screen open so the user can choose again.
                DialogUtils.showNotice(this, "提示", "请选择日期!!!", null);
                return;
        }
        }
            // The result is the same getIntent() instance with the choice added, so the caller
            // also gets its own extras back.
            Intent data = getIntent();
            data.putExtra("date", checkDate);
            if (timeModel) {
                data.putExtra("time", time.getText().toString().trim());
            }
            setResult(3, data);
            finish();

    }


    private void setupCalendar() {
        view.addView(calendar);
        // The header reads as year, then 年, then month, then 月, and is kept in sync by the
        // date-changed listener below.
        selected.setText(calendar.getCalendarYear()+"年"+calendar.getCalendarMonth()+"月");
        calendar.setThisday(new Date(System.currentTimeMillis()));
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, String> map = new HashMap<>();
        String today = ft.format(d);
        // Each key is built as zero-padded yyyy-MM-dd to match ft's format for today. For example,
        // year 2024, month 5 and day 1 give "2024-05-01". A later entry with the same date
        // overwrites an earlier one.
        for (CalendarDay calendarDay : BaseApplication.getInstance().getHolidays()) {
            StringBuilder timeBuilder = new StringBuilder();
            timeBuilder.append(calendarDay.getYear())
                    .append("-")
                    .append((calendarDay.getMonth() < 10 ? "0" : "") + calendarDay.getMonth())
                    .append("-")
                    .append((calendarDay.getDay() < 10 ? "0" : "") + calendarDay.getDay());
            String holiday = calendarDay.getSolarFestival();
            // A blank solar festival falls back to the lunar festival name.
            if (TextUtils.isEmpty(holiday.trim())) {
                holiday = calendarDay.getLunarFestival();
            }
            map.put(timeBuilder.toString(), holiday);
        }
        // Today gets the 今天 label only when no festival already marks it.
        if (!map.containsKey(today)){
            map.put(today,"今天");
        }
        Debug.logError(map.toString());
        calendar.addMarks(map);
        setMonthClickable();
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarNorClick() {

            }

            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // The month is the text between the first and last dash, so "2024-03-07" gives 3.
                int clickMonth = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));
                // Taps on padding days from a neighbouring month are ignored: the month differs by
                // one, or by 11 across a year end (for example, 1 shown and 12 tapped). Only days
                // of the shown month change the choice.
                if (calendar.getCalendarMonth() - clickMonth == 1 || (calendar.getCalendarMonth() - clickMonth == -11)
                        || (clickMonth - calendar.getCalendarMonth() == 1) || (clickMonth - calendar.getCalendarMonth() == -11)) {

                } else {
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat, R.drawable.btn_bg_on);
                    // "2024-03-07" becomes checkDate "2024/03/07", and characters 8 to 9 give
                    // curDay 7.
                    checkDate =dateFormat.replace("-","/") ;
                    curDay = Integer.parseInt(dateFormat.substring(8,10));
                    curMonth = clickMonth;
                }
            }
        });
        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                selected.setText(year+"年"+month+"月");
                // Month navigation can reach the range limits, so the arrows are re-evaluated on
                // each change.
                setMonthClickable();
            }
        });
        // This local hides the TextView field of the same name, and its first 10 characters are
        // used as yyyy-MM-dd. The highlighted day is also the one returned until a tap.
        String selected = getIntent().getStringExtra("selected");
        if (TextUtils.isEmpty(selected)){
            // With nothing preselected, today is highlighted, which matches the checkDate set in
            // initData.
            calendar.setCalendarDayBgColor(new Date(), R.drawable.btn_bg_on);
        }else{
            calendar.setCalendarDayBgColor(selected.substring(0,10), R.drawable.btn_bg_on);
            checkDate = selected.substring(0,10).replace("-","/");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 不再等节假日
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Each arrow is enabled, and given a coloured or a grey icon, according to whether KCalendar
     * reports that month as available.
     */
    private void setMonthClickable(){
        if (calendar.lastMonthAvailable()){
            last.setClickable(true);
            last.setImageResource(R.drawable.ic_left);
        }else{
            last.setClickable(false);
            last.setImageResource(R.drawable.ic_left_grey);
        }
        if (calendar.nextMonthAvailable()){
            next.setClickable(true);
            next.setImageResource(R.drawable.ic_right);
        }else{
            next.setClickable(false);
            next.setImageResource(R.drawable.ic_right_grey);
        }
    }
}
