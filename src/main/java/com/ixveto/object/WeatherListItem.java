/*
 * The constructor computes everything for one date and place up front. It picks the icon from the
 * conditions text, takes the sunrise, sunset, blue-hour and golden-hour intervals from SunCalc's
 * phases, and the moon rise and set from MoonCalc. It also takes the lit fraction of the moon and
 * whether that fraction is falling. The getters only return those stored values. isExpanded and
 * clickable are the only fields that change afterwards, through their setters.
 */
package com.ixveto.object;

import com.ixveto.app.R;
import com.ixveto.sunmoon.MoonCalc;
import com.ixveto.sunmoon.MoonEntity;
import com.syrivia.suncalc.SunCalc;
import com.syrivia.suncalc.models.SunPhase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One day of the weather page: the forecast conditions and the sun, moon and magic-hour times of
 * the day at a place.
 */
public class WeatherListItem {
    /**
     * Twelve hours in milliseconds (43,200,000), used to compare the moon's lit fraction now and
     * half a day later.
     */
    private static final long HALF_DAY = 12 * 60 * 60 * 1000L;

    private Calendar calendar;
    private int imageResourceId;
    /**
     * This and the five lists below are each filled by getPhase, in the order SunCalc lists the
     * phases.
     */
    private List<Calendar> sunRise;
    private List<Calendar> sunSet;
    private List<Calendar> blueHourMorning;
    private List<Calendar> goldenHourMorning;
    private List<Calendar> goldenHourEvening;
    private List<Calendar> blueHourEvening;
    private Date moonRise;
    private Date moonSet;
    private double fraction;
    private boolean theLaterHalf;
    private boolean isExpanded;
    /**
     * Items start clickable.
     */
    private boolean clickable = true;

    public WeatherListItem(Calendar date, String conditions, double lat, double lon) {
        calendar = date;
        imageResourceId = getImageResourceId(conditions);

        List<SunPhase> phases = SunCalc.getPhases(date, lat, lon);
        sunRise = getPhase(phases, SunPhase.Name.SUNRISE);
        sunSet = getPhase(phases, SunPhase.Name.SUNSET);
        // The morning and evening blue hours are taken from SunCalc's civil-twilight phases.
        blueHourMorning = getPhase(phases, SunPhase.Name.TWILIGHT_CIVIL_MORNING);
        goldenHourMorning = getPhase(phases, SunPhase.Name.GOLDEN_HOUR_MORNING);
        goldenHourEvening = getPhase(phases, SunPhase.Name.GOLDEN_HOUR_EVENING);
        blueHourEvening = getPhase(phases, SunPhase.Name.TWILIGHT_CIVIL_EVENING);

        MoonEntity moon = MoonCalc.getMoonTimesRiseSet(date.getTime(), lat, lon);
        moonRise = moon.getMoonRiseTime();
        moonSet = moon.getMoonSetTime();

        fraction = SunCalc.getMoonFraction(date);
        // Cloning keeps the shift below from moving date, which is also this item's calendar. If
        // the fraction is 0.80 now and 0.75 twelve hours later, theLaterHalf is true.
        Calendar later = (Calendar) date.clone();
        later.setTimeInMillis(date.getTimeInMillis() + HALF_DAY);
        // waning: the lit part shrinks
        theLaterHalf = SunCalc.getMoonFraction(later) < fraction;
    }

    // [start, end] of the phase, empty when the sun doesn't reach it that day
    private static List<Calendar> getPhase(List<SunPhase> phases, SunPhase.Name name) {
        // Holds start then end for each matching phase, so one match gives two entries and no
        // match gives an empty list.
        List<Calendar> times = new ArrayList<Calendar>();
        for (SunPhase phase : phases) {
            if (phase.getName() == name) {
                times.add(phase.getStartDate());
                times.add(phase.getEndDate());
            }
        }
        return times;
    }

    // icon of a Weather Underground "conditions" text
    private static int getImageResourceId(String conditions) {
        // A null text becomes "" and matches nothing. Locale.US keeps lowercasing the same
        // whatever the device locale is.
        String c = conditions == null ? "" : conditions.toLowerCase(Locale.US);
        // The order decides mixed texts. Snow is tested before rain, so "rain and snow" gets the
        // snow icon, and "partly" is tested before "cloud", so "partly cloudy" does not get the
        // cloudy icon.
        if (c.contains("snow") || c.contains("sleet") || c.contains("flurries") || c.contains("ice")
                || c.contains("freezing")) {
            return R.drawable.weather_snow;
        }
        if (c.contains("rain") || c.contains("shower") || c.contains("drizzle") || c.contains("thunder")
                || c.contains("storm")) {
            return R.drawable.weather_rain;
        }
        if (c.contains("partly") || c.contains("mostly sunny")) {
            return R.drawable.weather_partly_cloudy;
        }
        if (c.contains("cloud") || c.contains("overcast") || c.contains("fog") || c.contains("haze")
                || c.contains("mist")) {
            return R.drawable.weather_cloudy;
        }
        if (c.contains("clear") || c.contains("sunny")) {
            return R.drawable.weather_clear;
        }
        // Integer.MIN_VALUE marks text that matched none of the groups, so it is not a drawable
        // id.
        return Integer.MIN_VALUE;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public List<Calendar> getSunRise() {
        return sunRise;
    }

    public List<Calendar> getSunSet() {
        return sunSet;
    }

    public List<Calendar> getBlueHourMorning() {
        return blueHourMorning;
    }

    public List<Calendar> getGoldenHourMorning() {
        return goldenHourMorning;
    }

    public List<Calendar> getGoldenHourEvening() {
        return goldenHourEvening;
    }

    public List<Calendar> getBlueHourEvening() {
        return blueHourEvening;
    }

    public Date getMoonRise() {
        return moonRise;
    }

    public Date getMoonSet() {
        return moonSet;
    }

    public double getFraction() {
        return fraction;
    }

    public boolean isTheLaterHalf() {
        return theLaterHalf;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
