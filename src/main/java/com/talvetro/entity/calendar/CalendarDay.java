/*
 * Holds the data for a single calendar day as plain mutable state: a solar date, its lunar
 * counterpart with display names, and text labels such as festivals and a term. Each field is read
 * and written through one getter and one setter, with no checks or conversion. Every field is an
 * int or a String, so the whole object serializes without needing other types. Nothing here
 * derives the lunar values from the solar ones, so whoever fills an instance must keep the two
 * dates consistent.
 */
package com.talvetro.entity.calendar;

import java.io.Serializable;

public class CalendarDay implements Serializable{
    /**
     * year, month and day are stored exactly as given; no range check runs, so a setter accepts a
     * value such as month 13 or day 0 unchanged.
     */
    private int year;
    private int month;
    private int day;
    private String zodiac;// 十二生肖
    private String GanZhiYear;
    private String GanZhiMonth;
    private String GanZhiDay;
    /**
     * worktime defaults to 0 when its setter is never called, so a stored 0 cannot be told apart
     * from an unset value.
     */
    private int worktime;
    private String term;


    /*
     * -----------------------阴历属性-----------------------
     */
    private int lunarYear; // 阴历 年
    /**
     * The lunar month and day are independent of year, month and day; setting one side never
     * updates the other.
     */
    private int lunarMonth; // 阴历 月
    private int lunarDay; // 阴历 日
    private String lunarMonthName;// 阴历 月 中文
    private String lunarDayName; // 农历 日 中文

    /**
     * When its setter is never called this field stays 0, which by the rule on this line reads as
     * no leap month.
     */
    private int lunarLeapMonth;// 闰月,如果是0表示没有,其他表示闰哪一个月

    /*
     * -----------------------特殊属性-----------------------
     */
    private String solarFestival; // 阳历 节日
    private String lunarFestival; // 阴历 节日

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public void setGanZhiYear(String GanZhiYear) {
        this.GanZhiYear = GanZhiYear;
    }

    public void setGanZhiMonth(String GanZhiMonth) {
        this.GanZhiMonth = GanZhiMonth;
    }

    public void setGanZhiDay(String GanZhiDay) {
        this.GanZhiDay = GanZhiDay;
    }

    public void setWorktime(int worktime) {
        this.worktime = worktime;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public void setLunarYear(int lunarYear) {
        this.lunarYear = lunarYear;
    }

    public void setLunarMonth(int lunarMonth) {
        this.lunarMonth = lunarMonth;
    }

    public void setLunarDay(int lunarDay) {
        this.lunarDay = lunarDay;
    }

    public void setLunarMonthName(String lunarMonthName) {
        this.lunarMonthName = lunarMonthName;
    }

    public void setLunarDayName(String lunarDayName) {
        this.lunarDayName = lunarDayName;
    }

    public void setLunarLeapMonth(int lunarLeapMonth) {
        this.lunarLeapMonth = lunarLeapMonth;
    }

    public void setSolarFestival(String solarFestival) {
        this.solarFestival = solarFestival;
    }

    public void setLunarFestival(String lunarFestival) {
        this.lunarFestival = lunarFestival;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public String getZodiac() {
        return zodiac;
    }

    public String getGanZhiYear() {
        return GanZhiYear;
    }

    public String getGanZhiMonth() {
        return GanZhiMonth;
    }

    public String getGanZhiDay() {
        return GanZhiDay;
    }

    public int getWorktime() {
        return worktime;
    }

    public String getTerm() {
        return term;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarDay() {
        return lunarDay;
    }

    public String getLunarMonthName() {
        return lunarMonthName;
    }

    public String getLunarDayName() {
        return lunarDayName;
    }

    public int getLunarLeapMonth() {
        return lunarLeapMonth;
    }

    public String getSolarFestival() {
        return solarFestival;
    }

    public String getLunarFestival() {
        return lunarFestival;
    }

    @Override
    public String toString() {
        // Lists every field for debugging. String fields are wrapped in single quotes and a null
        // one prints as null, while int fields print bare, so an unset int shows as 0.
        return "CalendarDay{" + "year=" + year + ", month=" + month + ", day=" + day + ", zodiac='" + zodiac + '\'' +
                ", GanZhiYear='" + GanZhiYear + '\'' + ", GanZhiMonth='" + GanZhiMonth + '\'' + ", GanZhiDay='" + GanZhiDay + '\'' +
                ", worktime=" + worktime + ", term='" + term + '\'' + ", lunarYear=" + lunarYear + ", lunarMonth=" + lunarMonth +
                ", lunarDay=" + lunarDay + ", lunarMonthName='" + lunarMonthName + '\'' + ", lunarDayName='" + lunarDayName + '\'' +
                ", lunarLeapMonth=" + lunarLeapMonth + ", solarFestival='" + solarFestival + '\'' + ", lunarFestival='" + lunarFestival + '\'' + '}';
    }
}
