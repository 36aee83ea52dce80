/*
 * Serializable set of search filter choices: date range, time-of-day range, sort key, radius and
 * unit. The empty constructor gives the defaults of no date or time filter, sorting by "date",
 * default radius, kilometres. The full constructor takes each value as given, unchecked.
 */
package com.ixveto.object;

import java.io.Serializable;

public class Filter implements Serializable {
    private static final long serialVersionUID = 1L;
    // days as (month + 1) * 31 + day of month; 0 = no date filter
    private int fromDate;
    /**
     * For month 2 and day 5, (2 + 1) * 31 + 5 = 98.
     */
    private int toDate;
    // minutes after midnight; -1 = no time filter
    private int fromTime = -1;
    /**
     * For 14:30, 14 * 60 + 30 = 870.
     */
    private int toTime = -1;
    private String sortby = "date";
    // radius as typed; "" = default
    private String range = "";
    // 0 km, 1 miles
    private int unit;

    public Filter() {
    }

    public Filter(int fromDate, int toDate, int fromTime, int toTime, String sortby, String range, int unit) {
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.sortby = sortby;
        this.range = range;
        this.unit = unit;
    }

    public int getFromDate() {
        return fromDate;
    }

    public int getToDate() {
        return toDate;
    }

    public int getFromTime() {
        return fromTime;
    }

    public int getToTime() {
        return toTime;
    }

    public String getSortby() {
        return sortby;
    }

    public String getRange() {
        return range;
    }

    public int getUnit() {
        return unit;
    }
}
