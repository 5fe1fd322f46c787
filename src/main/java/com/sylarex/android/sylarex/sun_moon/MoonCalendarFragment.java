/*
 * Fills the list with one row per day of the screen's month, each taken at local noon by
 * daysOfMonth. Each row shows the weekday and day number, the moon's illumination as a percentage,
 * and the phase name. A tap returns that noon date to the listener's onDateChanged.
 */
package com.sylarex.android.sylarex.sun_moon;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.MoonCalculator;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * The days of the screen's month with the moon's illumination and phase at noon; a tap gives that
 * day.
 */
public class MoonCalendarFragment extends BodyInfoListFragment<MoonCalendarFragment.Listener>
{
    public interface Listener
    {
        void onDateChanged(double date);
    }

    public static MoonCalendarFragment newInstance(LatLng location)
    {
        return withLocation(new MoonCalendarFragment(), location);
    }

    @Override
    protected void addRows(double date)
    {
        DateFormat dayFormat = new SimpleDateFormat("EEE d");
        String[] phases = getResources().getStringArray(R.array.moon_phases);
        for (double day : daysOfMonth(date))
        {
            // Illumination is a fraction, multiplied by 100 for the percent string, so 0.5 shows
            // as 50.
            String illumination = getString(R.string.body_info_percent, 100 * MoonCalculator.illumination(day));
            addRow(dayFormat.format(DateUtils.toDate(day)) + "   " + illumination + ", " + phases[MoonCalculator.phase(day).ordinal()], day);
        }
    }

    @Override
    protected void onDateTapped(double date)
    {
        listener.onDateChanged(date);
    }
}
