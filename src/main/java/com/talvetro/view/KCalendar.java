/*
 * Month calendar built in code: a weekday header row over a fixed 6×7 grid of TextViews, refilled
 * by showMonth whenever the shown month, marks, highlighted day or background map change.
 * Selectable days run from today at midnight to maxDay, which is either a pick-up departure date
 * or today plus 19 days; setMaxOffset can replace that limit. Month navigation is clamped to the
 * months touching that range. A cell click is resolved through cellDates to either onCalendarClick
 * or onCalendarNorClick. Dates are keyed everywhere as yyyy-MM-dd strings.
 */
package com.talvetro.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 月历控件:一行星期,六行七列的日期格(含前后月份的日期)。
 * 只有今天到今天+maxOffset 天(接送模式:今天到发车日)之间的日期可以点击。
 */
public class KCalendar extends LinearLayout implements View.OnClickListener {
    /**
     * Sunday-first order matches the grid, whose first column is always a Sunday.
     */
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Six rows of seven always fit a month: at most 6 leading days plus 31 days is 37 cells, under
     * 42.
     */
    private static final int ROWS = 6, COLS = 7;

    /**
     * This one pattern produces the keys shared by cellDates, marks, bgs, thisday and the click
     * callback.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private final TextView[][] cells = new TextView[ROWS][COLS];
    /**
     * Date string of each cell for the month now shown; every showMonth rewrites it and clickCell
     * reads it.
     */
    private final String[][] cellDates = new String[ROWS][COLS];
    /**
     * Date to text shown on a second line under the day number.
     */
    private final Map<String, String> marks = new HashMap<>();
    /**
     * Date to background drawable resource id; it is applied only to cells of the shown month.
     */
    private final Map<String, Integer> bgs = new HashMap<>();

    private int calendarYear, calendarMonth;// 当前显示的年月,月从1开始
    private String thisday;
    /**
     * minDay is today at midnight and is fixed at construction; maxDay is the last selectable day,
     * inclusive.
     */
    private Calendar minDay, maxDay;
    private OnCalendarClickListener onCalendarClickListener;
    private OnCalendarDateChangedListener onCalendarDateChangedListener;

    public KCalendar(Context context, boolean isFromPickUp, int curMonth, int startMonth, int curDay, int startDay) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // Truncating to midnight lets today count as in range, because clicked days are also
        // parsed at midnight.
        minDay = dayOf(new Date());
        calendarYear = minDay.get(Calendar.YEAR);
        calendarMonth = minDay.get(Calendar.MONTH) + 1;
        // Only pick-up mode with a positive start month and start day uses the departure date;
        // anything else gets the default 20-day window.
        if (isFromPickUp && startMonth > 0 && startDay > 0) {
            // 接送只能约到发车那天;发车月份小于本月时是明年
            maxDay = (Calendar) minDay.clone();
            // A departure month earlier than the caller's curMonth is taken as next year; for
            // example curMonth 12 with startMonth 1 moves maxDay to January of the next year. An
            // equal month stays in this year.
            if (startMonth < curMonth) {
                maxDay.add(Calendar.YEAR, 1);
            }
            // The month is set before the day on a clone, so minDay is untouched; with the lenient
            // default Calendar a startDay past the month's length rolls into the following month.
            maxDay.set(Calendar.MONTH, startMonth - 1);
            maxDay.set(Calendar.DAY_OF_MONTH, startDay);
        } else {
            maxDay = (Calendar) minDay.clone();
            // 19 days after today gives 20 selectable days, counting today.
            maxDay.add(Calendar.DAY_OF_MONTH, 19);
        }

        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            // Zero width with weight 1 splits the row into seven equal columns.
            week.addView(newCell(context, w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        for (int row = 0; row < ROWS; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < COLS; col++) {
                TextView cell = newCell(context, "");
                // setMinHeight takes raw pixels, so the cell height does not scale with screen
                // density.
                cell.setMinHeight(120);
                cell.setOnClickListener(this);
                cells[row][col] = cell;
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The grid is filled at once, so the current month shows before any setter is called.
        showMonth();
    }

    private TextView newCell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(14);
        cell.setText(text);
        return cell;
    }

    /**
     * Copies the date into a Calendar and zeroes the time of day, so before and after comparisons
     * work on whole days.
     */
    private static Calendar dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * 可选的最后一天离今天的天数
     */
    public void setMaxOffset(int maxOffset) {
        // Rebuilds the limit from minDay and replaces any pick-up limit. An offset of 0 allows
        // only today and 30 allows 31 days; a negative offset puts maxDay before minDay, so no day
        // is in range.
        maxDay = (Calendar) minDay.clone();
        maxDay.add(Calendar.DAY_OF_MONTH, maxOffset);
        showMonth();
    }

    public int getCalendarYear() {
        return calendarYear;
    }

    public int getCalendarMonth() {
        return calendarMonth;
    }

    public void setThisday(Date date) {
        // The highlighted day is drawn orange only when it is also within the selectable range.
        thisday = format.format(date);
        showMonth();
    }

    /**
     * 日期(yyyy-MM-dd)下方显示的文字,如节日、"今天"
     */
    public void addMarks(Map<String, String> map) {
        // Later maps overwrite earlier entries for the same date; marks are never removed.
        marks.putAll(map);
        showMonth();
    }

    public void removeAllBgColor() {
        bgs.clear();
        showMonth();
    }

    public void setCalendarDayBgColor(String date, int resId) {
        bgs.put(date, resId);
        showMonth();
    }

    public void setCalendarDayBgColor(Date date, int resId) {
        setCalendarDayBgColor(format.format(date), resId);
    }

    public boolean lastMonthAvailable() {
        // Months are compared as year*12+month. Showing month 3 of year Y against a minDay in
        // month 2 of Y gives 12Y+3 > 12Y+2, so going back is allowed; the earliest page is
        // minDay's month.
        return calendarYear * 12 + calendarMonth > minDay.get(Calendar.YEAR) * 12 + minDay.get(Calendar.MONTH) + 1;
    }

    public boolean nextMonthAvailable() {
        // Moving forward is allowed while the shown month is before maxDay's month, so the last
        // page is the month that contains maxDay.
        return calendarYear * 12 + calendarMonth < maxDay.get(Calendar.YEAR) * 12 + maxDay.get(Calendar.MONTH) + 1;
    }

    public void lastMonth() {
        if (lastMonthAvailable()) {
            moveMonth(-1);
        }
    }

    public void nextMonth() {
        if (nextMonthAvailable()) {
            moveMonth(1);
        }
    }

    private void moveMonth(int offset) {
        Calendar c = Calendar.getInstance();
        // The day is pinned to the 1st so adding a month never spills past a short month; Calendar
        // also rolls years, so month 12 plus 1 becomes month 1 of the next year.
        c.set(calendarYear, calendarMonth - 1, 1);
        c.add(Calendar.MONTH, offset);
        calendarYear = c.get(Calendar.YEAR);
        calendarMonth = c.get(Calendar.MONTH) + 1;
        showMonth();
        // The listener is told only after the grid has been redrawn for the new month.
        if (onCalendarDateChangedListener != null) {
            onCalendarDateChangedListener.onCalendarDateChanged(calendarYear, calendarMonth);
        }
    }

    private boolean inRange(Calendar day) {
        // Both ends are inclusive, and every compared value sits at midnight, so only whole days
        // decide.
        return !day.before(minDay) && !day.after(maxDay);
    }

    /**
     * 按当前年月填充日期格
     */
    private void showMonth() {
        Calendar c = Calendar.getInstance();
        // Time fields and milliseconds are zeroed so each cell's day compares cleanly with minDay
        // and maxDay.
        c.set(calendarYear, calendarMonth - 1, 1, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        // 第一格是本月1号所在周的周日
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                String date = format.format(c.getTime());
                cellDates[row][col] = date;
                TextView cell = cells[row][col];
                cell.setTag(date);
                String mark = marks.get(date);
                // The cell shows the day number, plus a second line with the mark when one exists.
                cell.setText(c.get(Calendar.DAY_OF_MONTH) + (TextUtils.isEmpty(mark) ? "" : "\n" + mark));
                boolean thisMonth = c.get(Calendar.MONTH) + 1 == calendarMonth;
                // The out-of-range grey wins over the highlight; in-range days from neighbouring
                // months get a lighter grey than days of the shown month.
                if (!inRange(c)) {
                    cell.setTextColor(Color.LTGRAY);
                } else if (date.equals(thisday)) {
                    cell.setTextColor(0xFFFF6600);
                } else {
                    cell.setTextColor(thisMonth ? 0xFF2D2D2D : 0xFFA7A7A7);
                }
                Integer bg = bgs.get(date);
                // Every other cell is reset to transparent, so a background from an earlier month
                // does not linger on a reused cell.
                if (bg != null && thisMonth) {
                    cell.setBackgroundResource(bg);
                } else {
                    cell.setBackgroundColor(Color.TRANSPARENT);
                }
                // One day per cell, 42 days in total starting from the leading Sunday.
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked TextView is found by identity in the grid.
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                if (cells[row][col] == v) {
                    clickCell(row, col);
                    return;
                }
            }
        }
    }

    private void clickCell(int row, int col) {
        // Without a listener, every click, in range or not, is ignored.
        if (onCalendarClickListener == null) {
            return;
        }
        String date = cellDates[row][col];
        Calendar day = Calendar.getInstance();
        try {
            // The string comes from the same format, and parsing it back to midnight lets it
            // compare with minDay and maxDay the same way showMonth does.
            day = dayOf(format.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 范围外的日期不能选
        if (inRange(day)) {
            onCalendarClickListener.onCalendarClick(row, col, date);
        } else {
            onCalendarClickListener.onCalendarNorClick();
        }
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        onCalendarClickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        onCalendarDateChangedListener = listener;
    }

    public interface OnCalendarClickListener {
        void onCalendarNorClick();

        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }
}
