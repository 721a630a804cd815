/*
 * Groups the days of one month: a String holding the weekday information, a String count of days,
 * and the list of CalendarDay entries, each reached through a plain getter and setter.
 */
package com.talvetro.entity.calendar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 日历信息类
 *
 */
public class CalendarMonth implements Serializable{

    /**
     * 日历的星期信息
     */
    private String firstDay;

    /**
     * 日历的一个月中的天数
     */
    private String monthDays;

    /**
     * 日历的一个月中的数据
     */
    private ArrayList<CalendarDay> monthData;


    public String getFirstDay() {
        return firstDay;
    }

    public void setFirstDay(String firstDay) {
        this.firstDay = firstDay;
    }

    public String getMonthDays() {
        return monthDays;
    }

    public void setMonthDays(String monthDays) {
        this.monthDays = monthDays;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<CalendarDay> getMonthData() {
        return monthData;
    }

    public void setMonthData(ArrayList<CalendarDay> monthData) {
        this.monthData = monthData;
    }
}
