/*
 * Lists each perigee and apogee that MoonCalculator.apsides returns between the screen's date and
 * DAYS_AHEAD later, with its time and distance. A tap hands the exact moment to the listener's
 * onTimeChanged, not a day's noon.
 */
package com.sylarex.android.sylarex.sun_moon;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.MoonCalculator;
import com.sylarex.android.sylarex.utils.DateUtils;

/**
 * The moon's perigees and apogees in the half year from the screen's date, with their distances;
 * a tap gives that moment.
 */
public class MoonDistancesFragment extends BodyInfoListFragment<MoonDistancesFragment.Listener>
{
    /**
     * In Julian days counted from the screen's date, so 183 is about half a year.
     */
    private static final double DAYS_AHEAD = 183;

    public interface Listener
    {
        void onTimeChanged(double date);
    }

    public static MoonDistancesFragment newInstance(LatLng location)
    {
        return withLocation(new MoonDistancesFragment(), location);
    }

    @Override
    protected void addRows(double date)
    {
        for (MoonCalculator.Apsis apsis : MoonCalculator.apsides(date, date + DAYS_AHEAD))
        {
            String text = getString(apsis.perigee ? R.string.moon_perigee : R.string.moon_apogee,
                    DateUtils.format(DateUtils.toDate(apsis.date)), apsis.distance);
            addRow(text, apsis.date);
        }
    }

    @Override
    protected void onDateTapped(double date)
    {
        listener.onTimeChanged(date);
    }
}
