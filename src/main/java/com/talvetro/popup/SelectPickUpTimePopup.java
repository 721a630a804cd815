/*
 * Shows a three-column picker of date, hour and minute for a pick-up time and passes the choice to
 * a SelectDateListener once two checks pass. initViews binds the views and works out the current
 * year and month. initTimeData must then run before confirm, because it fills the hour, minute,
 * date and year lists that selectDate reads by index. Each column has two blank rows at each end,
 * and ScrollListener snaps the lists to whole rows and stores the chosen index in the shared
 * position fields. On confirm, a time is refused if it has already passed or if it falls less than
 * two hours before the route's reference time.
 */
package com.talvetro.popup;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.adapter.bookticket.TransferDateListAdapter;
import com.talvetro.adapter.bookticket.TransferHourListAdapter;
import com.talvetro.adapter.bookticket.TransferMinuteListAdapter;
import com.talvetro.entity.RouteEntity;
import com.talvetro.lisitener.SelectDateListener;
import com.ww.util.Debug;
import com.ww.util.IDialogUtils;
import com.ww.util.StringUtils;
import com.ww.util.WWOneBtnDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 班车等 选择接送时间的popup
 */
public class SelectPickUpTimePopup extends BasePopupWindow implements View.OnClickListener {

    private TextView cancel;
    private TextView confirm;
    private ListView date_list;
    private TransferDateListAdapter dateAdapter;
    private ListView hour_list;
    private TransferHourListAdapter hourAdapter;
    private ListView minute_list;
    private TransferMinuteListAdapter minuteAdapter;
    private List<String> hours;
    private List<String> minutes;
    private List<String> dates;
    private SelectDateListener listener;
    private RouteEntity route;
    /**
     * Indices into dates, hours and minutes of the row two above the last visible row.
     * ScrollListener.onScroll writes them and selectDate reads them. They start at 0, which is a
     * blank padding row.
     */
    private int datePositon;
    private int hourPositon;
    private int minutePositon;
    private int calendarMonth;// 用于区分当前日历是第几个月
    private int calendarYear;// 用于区分当前日历是第几年
    private int timeTag;// 用于区分时间提示tag
    private Date thisday;// 区分当前年月
    private Date calendarday;// 区分所选项的年月
    /**
     * Four-digit year for each real date row, with no padding, so dates index i + 2 matches years
     * index i.
     */
    private List<String> years;

    public SelectPickUpTimePopup(BaseActivity context) {
        super(context);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_up_get_time;
    }

    @Override
    protected void initViews() {
        setAnimationStyle(R.style.PopAnimation);
        update();

        cancel = findView(R.id.cancel);
        confirm = findView(R.id.confirm);

        date_list = findView(R.id.date_list);
        hour_list = findView(R.id.hour_list);
        minute_list = findView(R.id.minute_list);

        initListener();
        initAdapter();

        // Date counts years from 1900 and months from 0, so calendarday is the first day of the
        // current month; initDate uses it to count the days in this month.
        thisday = new Date();
        calendarYear = thisday.getYear() + 1900;
        calendarMonth = thisday.getMonth();
        calendarday = new Date(calendarYear - 1900, calendarMonth, 1);
    }

    private void initListener() {
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // One listener serves all three lists, and onScroll tells them apart by comparing the list
        // against the fields.
        ScrollListener scrollListener = new ScrollListener();
        date_list.setOnScrollListener(scrollListener);
        hour_list.setOnScrollListener(scrollListener);
        minute_list.setOnScrollListener(scrollListener);
    }

    private void initAdapter() {
        dateAdapter = new TransferDateListAdapter(getContext());
        hourAdapter = new TransferHourListAdapter(getContext());
        minuteAdapter = new TransferMinuteListAdapter(getContext());

        date_list.setAdapter(dateAdapter);
        hour_list.setAdapter(hourAdapter);
        minute_list.setAdapter(minuteAdapter);
    }

    /**
     * @param month     当前的月
     * @param timeMonth 下一有效时间的月
     * @param day       当前的日
     * @param timeDay   下一有效时间的日
     */
    public void initTimeData(int month, int timeMonth, int day, int timeDay, RouteEntity route) {
        this.route = route;
        if (hours == null) {
            hours = new ArrayList<>();
        }
        if (minutes == null) {
            minutes = new ArrayList<>();
        }
        if (dates == null) {
            dates = new ArrayList<>();
        }
        if (years == null) {
            years = new ArrayList<>();
        }
        // Clearing before refilling lets initTimeData run again without duplicating rows in these
        // lists.
        hours.clear();
        minutes.clear();
        dates.clear();
        years.clear();
        // Two blank rows before and after the 24 values give 28 rows, so the first and last hour
        // can reach the selected row; hour h sits at index h + 2.
        hours.add("");
        hours.add("");
        // Values are zero-padded to two digits, e.g. 7 becomes "07".
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(i + "");
            }
        }
        hours.add("");
        hours.add("");

        // Same padding as hours: 64 rows, with minute m at index m + 2.
        minutes.add("");
        minutes.add("");
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes.add("0" + i);
            } else {
                minutes.add(i + "");
            }
        }
        minutes.add("");
        minutes.add("");
        initDate(month, timeMonth, day, timeDay);
    }

    /**
     * @param month     当前的月
     * @param timeMonth 下一有效时间的月
     * @param day       当前的日
     * @param timeDay   下一有效时间的日
     */
    private void initDate(int month, int timeMonth, int day, int timeDay) {
        // The pattern yields strings like "MM月dd日" after a five-character "yyyy年" prefix, which
        // the substrings below rely on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar calendar = Calendar.getInstance();
        Date curTime;

//        本月的天数
        int curMouthNum = getDateNum(calendarday.getYear(), calendarday.getMonth());

//        当前日期到下一有效时间的天数
        if (month == timeMonth) {
            // Within one month the gap is the plain difference, e.g. day 10 and timeDay 12 give 2.
            // Otherwise the rest of this month is added to timeDay, e.g. a 30-day month with day
            // 29 and timeDay 1 gives 30 - 29 + 1 = 2.
            timeTag = timeDay - day;
        } else {
            timeTag = curMouthNum - day + timeDay;
        }
        dates.add("");
        dates.add("");
        // The loop runs twice, i = -1 then 0, and adds the day before the target date and then the
        // target date, so dates ends up with six rows and years with two.
        for (int i = -1; i < 1; i++) {
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, timeTag);//这里已经加上tag值
            curTime = calendar.getTime();
            calendar.setTime(curTime);
            calendar.add(Calendar.DATE, i);
            String date = sdf.format(calendar.getTime());
            // The first four characters are the year, and substring(5) skips "yyyy年" to keep
            // "MM月dd日".
            String year = date.substring(0, 4);
            years.add(year);
            if (isToday(date)) {
                dates.add(date.substring(5, date.length()) + " 今日");
            } else {
                dates.add(date.substring(5, date.length()));
            }
        }
        dates.add("");
        dates.add("");
        Debug.logError("yearyearyear:" + years.toString());
        dateAdapter.addList(dates);
        hourAdapter.addList(hours);
        minuteAdapter.addList(minutes);
        // Position 2 is the first real date row, so the list opens with the blank rows scrolled
        // out above it.
        date_list.setSelection(2);
    }

    /**
     * 获取指定月份的天数
     */
    private int getDateNum(int year, int month) {
        // clear() resets every field so that the current day cannot push the month over. The year
        // is converted back from Date's 1900 offset; e.g. month 1 (February) in a leap year gives
        // 29.
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(Calendar.YEAR, year + 1900);
        //month从0代表1月
        time.set(Calendar.MONTH, month);
        int maxDate = time.getActualMaximum(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.confirm:
                // Confirm dismisses the popup after selectDate even when selectDate shows an error
                // dialog.
                selectDate();
                dismiss();
                break;
        }
    }

    private void selectDate() {
        // Without a listener, confirm does nothing but close the popup.
        if (listener != null) {
            // datePositon stays 0 if the date list never scrolled, and 3 then picks the second
            // real row, which is the target date.
            if (datePositon == 0) {
                datePositon = 3;
            }
            String selectDate = dates.get(datePositon);
            String selectHour = hours.get(hourPositon);
            String selectMinute = minutes.get(minutePositon);
            // Because years has no padding, date index 3 maps to years index 1.
            String selectYear = years.get(datePositon - 2);

            // "MM月dd日" is six characters, so substring(0, 6) drops the " 今日" suffix.
            if (selectDate.contains("今日")) {
                selectDate = selectDate.substring(0, 6);
            }
            if (selectHour.length() == 1) {
                selectHour = "0" + selectHour;
            }
            if (selectMinute.length() == 1) {
                selectMinute = "0" + selectMinute;
            }
            if (isTimePassed(selectYear, selectDate, selectHour, selectMinute)) {
                WWOneBtnDialog oneBtnDialog = new WWOneBtnDialog(getContext());
                oneBtnDialog.setDialogListener(null);
                oneBtnDialog.show();
                oneBtnDialog.setShowMessage("无法选择过去的时间");
            } else {
                // In "MM月dd日" the month is at characters 0-1 and the day at 3-4, giving
                // "yyyy-MM-dd HH:mm:00".
                String selectMonth = selectDate.substring(0, 2);
                String selectDay = selectDate.substring(3, 5);
                String selectTime = selectYear + "-" + selectMonth + "-" + selectDay + " " + selectHour + ":" + selectMinute + ":00";
                Debug.logError(selectTime);
                // The reference time is the route's start time when its type is "1" and its
                // arrival time otherwise. route must already have been set by initTimeData.
                if (timePassedAdd(selectTime, route.getType().equals("1") ? route.getDt_start() : route.getDt_arrive())) {
                    listener.select(selectYear, selectDate, selectHour, selectMinute);
                } else {
                    IDialogUtils.showOneBtnToastDialog(getContext(), "请在发车前120分钟预约!", null);
                }
            }
        }
    }

    /**
     * 时间监听
     */
    public void setSelectDateListener(SelectDateListener listener) {
        this.listener = listener;
    }

    /**
     * 判断所选时间是否已经过去
     */
    private boolean isTimePassed(String selectYear, String selectDate, String selectHour, String selectMinute) {
        // The selection is rebuilt as "yyyy-MM-dd HH:mm:00". It counts as passed when the value
        // StringUtils.getTime returns for it is below new Date().getTime().
        Date curDates = new Date();
        String selectMonth = selectDate.substring(0, 2);
        String selectDay = selectDate.substring(3, 5);
        String selectTime = selectYear + "-" + selectMonth + "-" + selectDay + " " + selectHour + ":" + selectMinute + ":00";
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(curDates);
        Debug.logError(selectTime);
        Debug.logError(time);
        Debug.logError("转换:" + StringUtils.getTime(selectTime, 0) / 1000);
        Debug.logError("转换:" + new Date().getTime());
        if (StringUtils.getTime(selectTime, 0) < new Date().getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 选择时间距发车时间不足两个小时的不给选
     *
     * @param timeStr 选择的时间
     * @param carTime 发车时间
     */
    private boolean timePassedAdd(String timeStr, String carTime) {
        Debug.logError("" + StringUtils.getTime(timeStr, 0));
        Debug.logError("" + StringUtils.getTime(carTime, 0));
        double tt =BaseApplication.getInstance().getServerTime()+7200.0;
        Debug.logError(""+tt);
        // Both values are divided by 1000 and 7200 is added to the selection, so the selection
        // must be at least two hours (per the method comment) before carTime. For example, a
        // selection at 08:00 against 09:30 gives 10:00 > 09:30, which returns false. Exactly two
        // hours passes because the comparison is strict.
        if (StringUtils.getTime(timeStr, 0) / 1000+7200 >
                StringUtils.getTime(carTime, 0) / 1000) {
            return false;
        }
        return true;
    }

    /**
     * 判断当前日期是否为今日
     */
    private boolean isToday(String date) {
        // Only the "MM月dd日" parts are compared, so the year is ignored.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String today = sdf.format(calendar.getTime());
        Debug.logError("日期日期:" + today);
        Debug.logError("日期日期:" + date);
        return date.substring(5, date.length()).equals(today.substring(5, today.length()));
    }

    /**
     * listview滚动监听
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * Shared by all three lists and recorded when a touch scroll begins, so the snap decision
         * uses whichever list was touched last.
         */
        int lastVisibleItem;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                lastVisibleItem = absListView.getLastVisiblePosition();
            }
            // When scrolling stops, a list whose last visible row moved down since the touch began
            // snaps forward one row. Otherwise it snaps back to its first visible row, so the list
            // rests on a whole row.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (lastVisibleItem < absListView.getLastVisiblePosition()) {
                    int firstVisibleItem = absListView.getFirstVisiblePosition() + 1;
                    absListView.setSelection(firstVisibleItem);
                } else {
                    absListView.setSelection(absListView.getFirstVisiblePosition());
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The row two above the last visible one is the selected one. For example, with rows 3
            // to 7 of hour_list visible, hourPositon becomes 5, which is hour "03".
            int lastVisiblePosition = absListView.getLastVisiblePosition();
            if (absListView == date_list) {//日期
                // The position only updates while at least five rows remain from firstVisibleItem.
                if (dates != null && dates.size() >= firstVisibleItem + 5) {
                    datePositon = lastVisiblePosition - 2;
                }
            } else if (absListView == hour_list) {//小时
                if (hours != null && hours.size() >= firstVisibleItem + 5) {
                    hourPositon = lastVisiblePosition - 2;
                }
            } else if (absListView == minute_list) {//分钟
                if (minutes != null && minutes.size() >= firstVisibleItem + 5) {
                    minutePositon = lastVisiblePosition - 2;
                }
            }
        }
    }
}
