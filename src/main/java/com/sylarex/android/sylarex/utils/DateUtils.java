package com.sylarex.android.sylarex.utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Julian dates (UT) and the dates the screens show.
 */
public class DateUtils
{
    /**
     * The Julian date of 1970-01-01 00:00 UT, so Date(0) gives 2440587.5 and one day later gives
     * 2440588.5.
     */
    private static final double JULIAN_DATE_AT_EPOCH = 2440587.5;
    private static final double MILLIS_PER_DAY = 86400000.0;

    public static double toJulianDate(Date date)
    {
        return JULIAN_DATE_AT_EPOCH + date.getTime() / MILLIS_PER_DAY;
    }

    public static Date toDate(double julianDate)
    {
        // The result is rounded to the nearest millisecond, since a double Julian date rarely
        // lands on a whole one.
        return new Date(Math.round((julianDate - JULIAN_DATE_AT_EPOCH) * MILLIS_PER_DAY));
    }

    /**
     * The start of the local day (the device's time zone) that is the given number of days after
     * the one of the date.
     */
    public static double startOfLocalDay(double julianDate, int days)
    {
        // The device's time zone sets where the local day begins.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(toDate(julianDate));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Adding calendar days gives the next local midnight even on 23- or 25-hour days.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return toJulianDate(calendar.getTime());
    }

    public static String format(Date date)
    {
        // A medium date with a short time, in the default locale and zone.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }
}
