package com.ixveto.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The dates the screens show and send, from the server's times. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private TimeZone mDefaultZone;
    private Locale mDefaultLocale;

    @Before
    public void setUp() {
        mDefaultZone = TimeZone.getDefault();
        mDefaultLocale = Locale.getDefault();
        // Hanoi is UTC+7 with no daylight saving. The US locale fixes the month names shown.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Ho_Chi_Minh"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mDefaultZone);
        Locale.setDefault(mDefaultLocale);
    }

    @Test
    public void planTimeFromTheServerIsLocalTime() {
        // the plan list and the plan screen show planed_at in the device's time zone
        Calendar cal = Util.convertStringToCalendar("2026-12-10T19:53:45Z");
        assertEquals(2026, cal.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, cal.get(Calendar.MONTH));
        assertEquals(11, cal.get(Calendar.DAY_OF_MONTH));
        assertEquals(2, cal.get(Calendar.HOUR_OF_DAY));
        assertEquals(53, cal.get(Calendar.MINUTE));
        // the plan lists skip a plan whose time can't be read
        assertNull(Util.convertStringToCalendar("next sunday"));
    }

    @Test
    public void takenOnIsShownAsADate() {
        // the landmark's photo pager: taken_on as the server gives it, or "" for a photo without one
        assertEquals("Jan 01, 2015", Util.getStringFromDate(Util.converToDate("2015-01-01 06:00:00")));
        // An empty taken_on gives an empty text.
        assertEquals("", Util.getStringFromDate(Util.converToDate("")));
    }

    @Test
    public void commentTimeIsShownAsTimeAgo() {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The extra 10 seconds keep the age between 5 and 6 minutes, so a slow run still reads "5
        // minutes ago".
        String fiveMinutesAgo = server.format(new Date(System.currentTimeMillis() - 5 * 60 * 1000 - 10 * 1000));
        assertEquals("5 minutes ago", Util.getTimeCount(fiveMinutesAgo, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void photoOfTheDayIsShownOncePerDay() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Util.checkShowTodayPhoto(context));
        // what the photo of the day stores when the user goes on to the home page
        PreferenceUtil.putStringDateSharedPreference(context, Util.convertToString(new Date()));
        assertFalse(Util.checkShowTodayPhoto(context));
    }
}
