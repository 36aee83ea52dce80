/*
 * Computes sun and moon sky positions through SunCalc for the view time held by
 * ARViewTimeSingleton at a caller-supplied latitude and longitude. Every public method first
 * builds a fresh GregorianCalendar from the shared calendar's fields, so stepping that copy hour
 * by hour never moves the shared view time. The 24-hour methods start at midnight of the shared
 * day and sample each whole hour. The magic-hour method returns the sun positions at the start and
 * end of a named phase.
 */
package com.ixveto.ar;

import android.util.Log;

import com.syrivia.suncalc.SunCalc;
import com.syrivia.suncalc.models.MoonPosition;
import com.syrivia.suncalc.models.SunPhase;
import com.syrivia.suncalc.models.SunPosition;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class ARSunMoonCalculator {

    public static List<SunPosition> get24HRSunPositionsWithDay(double latitude, double longitude) {
        List<SunPosition> sunPositionsList = new ArrayList<>(24);
        // The copy starts at 00:00 of the shared day, so the loop yields hours 0 through 23
        // whatever the shared time is; a shared time of 14:37 still gives samples at 00:00, 01:00,
        // and so on up to 23:00.
        Calendar tempCalendar = deepCopyCalendarFor24HRPositions(ARViewTimeSingleton.getInstance().getCalendar());

        for (int i = 0; i < 24; i++) {
            sunPositionsList.add(SunCalc.getSunPosition(tempCalendar, latitude, longitude));
            tempCalendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        return sunPositionsList;
    }

    public static List<MoonPosition> get24HRMoonPositionsWithDay(double latitude, double longitude) {
        List<MoonPosition> moonPositionsList = new ArrayList<>(24);
        Calendar tempCalendar = deepCopyCalendarFor24HRPositions(ARViewTimeSingleton.getInstance().getCalendar());

        for (int i = 0; i < 24; i++) {
            moonPositionsList.add(SunCalc.getMoonPosition(tempCalendar, latitude, longitude));
            tempCalendar.add(Calendar.HOUR_OF_DAY, 1);
        }
        return moonPositionsList;
    }

    public static List<SunPosition> getSunMagicHourPositions(SunPhase.Name hourName, double latitude, double longitude) {
        // If no phase has the requested name the list stays empty; each phase that matches adds
        // its start position then its end position, so the list holds two entries per match.
        List<SunPosition> sunMagicHourPositionsList = new ArrayList<>(2);
        Calendar tempCalendar = deepCopyCalendar(ARViewTimeSingleton.getInstance().getCalendar());

        List<SunPhase> sunPhases = SunCalc.getPhases(tempCalendar, latitude, longitude);

        for (SunPhase phase : sunPhases) {
            if (phase.getName().equals(hourName)) {
                Calendar cal = phase.getStartDate();
                sunMagicHourPositionsList.add(SunCalc.getSunPosition(cal, latitude, longitude));
                sunMagicHourPositionsList.add(SunCalc.getSunPosition(phase.getEndDate(), latitude, longitude));
            }
        }

        return sunMagicHourPositionsList;
    }

    /**
     * Rebuilding from fields keeps year through minute but drops seconds and milliseconds, and the
     * new calendar uses the default time zone rather than the zone of the calendar passed in.
     */
    private static Calendar deepCopyCalendar(Calendar cal) {
        return new GregorianCalendar(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE));
    }

    /**
     * Same copy as deepCopyCalendar but with hour and minute forced to 0, giving midnight of the
     * shared day as the first hourly sample.
     */
    private static Calendar deepCopyCalendarFor24HRPositions(Calendar cal) {
        return new GregorianCalendar(cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH),
                0,
                0);
    }

    public static SunPosition getSunPosition(double latitude, double longitude) {
        Calendar tempCalendar = deepCopyCalendar(ARViewTimeSingleton.getInstance().getCalendar());
        // Logs the copied view time beside the device's current time, so a view time shifted by
        // dragging can be compared with the real one.
        Log.d ("now", tempCalendar.getTime().toString() + "  /  " + Calendar.getInstance().getTime().toString());
        return SunCalc.getSunPosition(tempCalendar, latitude, longitude);
    }

    public static MoonPosition getMoonPosition(double latitude, double longitude) {
        Calendar tempCalendar = deepCopyCalendar(ARViewTimeSingleton.getInstance().getCalendar());
        Log.d ("now", tempCalendar.getTime().toString() + "  /  " + Calendar.getInstance().getTime().toString());
        return SunCalc.getMoonPosition(tempCalendar, latitude, longitude);
    }
}
