/*
 * Lists the equinoxes and solstices of the calendar year that contains the screen's date, with the
 * year taken in the device's time zone. Each row is a name and the moment on two lines, and a tap
 * gives that moment to the listener.
 */
package com.sylarex.android.sylarex.sun_moon;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.SunCalculator;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.Calendar;

/**
 * The equinoxes and solstices of the screen's year; a tap gives that moment.
 */
public class SunSeasonsFragment extends BodyInfoListFragment<SunSeasonsFragment.Listener>
{
    public interface Listener
    {
        void onDateChanged(double date);
    }

    public static SunSeasonsFragment newInstance(LatLng location)
    {
        return withLocation(new SunSeasonsFragment(), location);
    }

    @Override
    protected void addRows(double date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.toDate(date));
        String[] names = getResources().getStringArray(R.array.sun_seasons);
        // Names and moments are matched by index, so sun_seasons must hold at least as many names
        // as seasons returns, in the same order.
        double[] seasons = SunCalculator.seasons(calendar.get(Calendar.YEAR));
        for (int i = 0; i < seasons.length; i++)
        {
            addRow(names[i] + "\n" + DateUtils.format(DateUtils.toDate(seasons[i])), seasons[i]);
        }
    }

    @Override
    protected void onDateTapped(double date)
    {
        listener.onDateChanged(date);
    }
}
