/*
 * Wraps a Calendar in the default time zone. It can be built from a Date, from a year plus day of
 * year, or from year, month and day, each with hour and minute. The getters read single fields
 * back, and getDate returns the instant.
 */
package com.ixveto.common;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time of the device's time zone; months count from 0 as in Calendar.
 */
public class DateTime {

    private Calendar mCalendar;

    public DateTime(Date date) {
        mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
    }

    /**
     * clear() resets every field first, so seconds and milliseconds are 0 and no field keeps the
     * current time. The calendar is lenient, so day 32 of a year gives the first of February.
     */
    public DateTime(int year, int dayOfYear, int hourOfDay, int minute) {
        mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(Calendar.YEAR, year);
        mCalendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
    }

    /**
     * monthOfYear counts from 0, so month 1 with dayOfMonth 3 means the third of February, at the
     * given hour and minute with zero seconds.
     */
    public DateTime(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        mCalendar = Calendar.getInstance();
        mCalendar.clear();
        mCalendar.set(year, monthOfYear, dayOfMonth, hourOfDay, minute);
    }

    public int getYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    /**
     * Returns 0 for January through 11 for December, as Calendar.MONTH does.
     */
    public int getMonthOfYear() {
        return mCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getDayOfYear() {
        return mCalendar.get(Calendar.DAY_OF_YEAR);
    }

    public int getHourOfDay() {
        return mCalendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinuteOfHour() {
        return mCalendar.get(Calendar.MINUTE);
    }

    public Date getDate() {
        return mCalendar.getTime();
    }
}
