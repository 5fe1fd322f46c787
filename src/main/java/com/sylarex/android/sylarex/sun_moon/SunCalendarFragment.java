/*
 * Fills the list with one row per day of the screen's month, each at local noon, showing the sun's
 * rise and set at the location from the fragment's arguments. Days when the sun stays up or down
 * show that instead of times. A tap gives that day's noon to the listener.
 */
package com.sylarex.android.sylarex.sun_moon;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.EventKinds;
import com.sylarex.android.sylarex.astronomy.RiseSet;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The days of the screen's month with their sunrise and sunset; a tap gives that day.
 */
public class SunCalendarFragment extends BodyInfoListFragment<SunCalendarFragment.Listener>
{
    public interface Listener
    {
        void onDateChanged(double date);
    }

    public static SunCalendarFragment newInstance(LatLng location)
    {
        return withLocation(new SunCalendarFragment(), location);
    }

    @Override
    protected void addRows(double date)
    {
        DateFormat dayFormat = new SimpleDateFormat("EEE d");
        for (double day : daysOfMonth(date))
        {
            RiseSet sun = RiseSet.sun(day, location.latitude, location.longitude);
            String text;
            // A non-null state means the sun stays up (CIRCUMPOLAR) or down all day, so no times
            // are shown.
            if (sun.state != null)
            {
                text = getString(sun.state == EventKinds.EventState.CIRCUMPOLAR ? R.string.body_info_always_up : R.string.body_info_always_down);
            }
            else
            {
                text = getString(R.string.sun_calendar_events, time(sun.rise), time(sun.set));
            }
            addRow(dayFormat.format(DateUtils.toDate(day)) + "   " + text, day);
        }
    }

    private static String time(double date)
    {
        // A single missing event shows as a dash, so a day with only a rise or only a set still
        // shows the other time.
        return Double.isNaN(date) ? "-" : DateFormat.getTimeInstance(DateFormat.SHORT).format(DateUtils.toDate(date));
    }

    @Override
    protected void onDateTapped(double date)
    {
        listener.onDateChanged(date);
    }
}
