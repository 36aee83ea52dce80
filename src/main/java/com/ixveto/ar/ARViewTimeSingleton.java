/*
 * Holds one process-wide Calendar used as the AR view's displayed time, created at class load with
 * the current time. getCalendar returns the live object, which callers change in place;
 * resetCalendar and setCalendarWithDefault each replace it with a new current-time instance.
 */
package com.ixveto.ar;

import java.util.Calendar;

public class ARViewTimeSingleton {

    private static final ARViewTimeSingleton sInstance = new ARViewTimeSingleton();

    private Calendar mCalendar;

    private ARViewTimeSingleton () {
        mCalendar = Calendar.getInstance();
    }

    public static ARViewTimeSingleton getInstance() {
        return sInstance;
    }

    public void setCalendar(int year, int month, int day, int hour, int min) {
        mCalendar.set(year, month, day, hour, min);
    }

    public void setCalendarWithDefault() {
        mCalendar = Calendar.getInstance();
    }

    public void resetCalendar () {
        mCalendar = Calendar.getInstance();
    }

    public Calendar getCalendar (){
        return mCalendar;
    }

}
