/*
 * Shows one body's data from a BodyInfoData: the header with date and place, the rise and set
 * lines, azimuth and elevation, the moon-only rows and the day's elevation graph. The data comes
 * from the host BaseBodyInfoActivity's bodyInfo once the view exists, and later through
 * setBodyInfo calls. Before the view exists, setBodyInfo only stores the data. The day buttons
 * never change the data themselves: they pass the listener a date one day off, and new data
 * reaches the fragment only through another setBodyInfo call.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.EventKinds;
import com.sylarex.android.sylarex.astronomy.RiseSet;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.text.DateFormat;

/**
 * The body info tab: the date and the place, the body's rise and set, its azimuth and elevation,
 * for the moon its illumination and phase, and the elevation graph of the day.
 */
public class MainBodyFragment extends InfoFragment
{
    /**
     * The header: the date and the place, between the buttons for the day before and after.
     */
    public static class HeaderView
    {
        public final TextView dateTextView;
        final TextView locationTextView;

        HeaderView(View view)
        {
            dateTextView = view.findViewById(R.id.body_info_date);
            locationTextView = view.findViewById(R.id.body_info_location);
        }
    }

    /**
     * Null until onCreateView has run, which is why setLocation checks it.
     */
    public HeaderView headerView;
    private BodyInfoData bodyInfo;

    public static MainBodyFragment newInstance()
    {
        return new MainBodyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_main_body, container, false);
        headerView = new HeaderView(view);

        BodyInfoTopViewButton dayBefore = view.findViewById(R.id.body_info_day_before);
        dayBefore.setBackButton(true);
        // Julian dates count in days, so subtracting 1 keeps the clock time one day earlier, for
        // example 2460000.25 becomes 2459999.25. The listener must be set before a click.
        dayBefore.setOnClickListener(v -> listener.onDateChanged(bodyInfo.getDate() - 1));
        view.findViewById(R.id.body_info_day_after).setOnClickListener(v -> listener.onDateChanged(bodyInfo.getDate() + 1));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Also when the fragment is made after the activity last set the data
        setBodyInfo(((BaseBodyInfoActivity) requireActivity()).bodyInfo);
    }

    /**
     * Shows only the name. Before onCreateView has run there is no header, and the call does
     * nothing.
     */
    public void setLocation(LatLng location, String locationName)
    {
        if (headerView != null)
        {
            headerView.locationTextView.setText(locationName);
        }
    }

    /**
     * The data is stored even when there is no view yet, and the texts are filled only once a view
     * exists. onViewCreated calls this again, so data stored early is shown then.
     */
    public void setBodyInfo(BodyInfoData bodyInfo)
    {
        this.bodyInfo = bodyInfo;
        View view = getView();
        if (view == null)
        {
            return;
        }

        headerView.dateTextView.setText(DateUtils.format(DateUtils.toDate(bodyInfo.getDate())));
        headerView.locationTextView.setText(AppPreferences.formatLocation(bodyInfo.getLocation()));

        RiseSet events = bodyInfo.getEvents();
        // Each event comes with its azimuth. eventText checks the all-day state first, so that
        // state takes priority over both times.
        setText(view, R.id.body_info_rise, eventText(events, events.rise, events.riseAzimuth, R.string.body_info_no_rise));
        setText(view, R.id.body_info_set, eventText(events, events.set, events.setAzimuth, R.string.body_info_no_set));
        setText(view, R.id.body_info_azimuth, getString(R.string.body_info_degrees, bodyInfo.getPosition().getAzimuth()));
        setText(view, R.id.body_info_elevation, getString(R.string.body_info_degrees, bodyInfo.getPosition().getElevation()));

        // Only hidden for the sun: the illumination and phase texts below are still filled, since
        // BodyInfoData computes the moon values for either body.
        view.findViewById(R.id.body_info_moon_rows).setVisibility(bodyInfo.isMoon() ? View.VISIBLE : View.GONE);
        setText(view, R.id.body_info_illumination, getString(R.string.body_info_percent, 100 * bodyInfo.getIllumination()));
        // The phase's ordinal indexes the moon_phases array, so the array must list the names in
        // the same order as the MoonPhase constants.
        setText(view, R.id.body_info_phase, getResources().getStringArray(R.array.moon_phases)[bodyInfo.getPhase().ordinal()]);

        BodyInfoElevationGraph graph = view.findViewById(R.id.body_info_graph);
        graph.setDrawMoon(bodyInfo.isMoon());
        // The time fraction places the marker along the day; for example 18:00 local time on a
        // 24-hour day gives 0.75. Both bodies' elevations are given whatever the body.
        graph.setSunMoonPositions(bodyInfo.getTimeFraction(), bodyInfo.getSunPosition().getElevation(), bodyInfo.getMoonPosition().getElevation());
        graph.setElevationSamples(bodyInfo.getSamples());
    }

    private static void setText(View view, int id, String text)
    {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * The time and azimuth of a rise or set, or that the body stays up or down, or has no such
     * event that day.
     */
    private String eventText(RiseSet events, double date, double azimuth, int noEventResId)
    {
        // A non-null state means the body stays up or down all day, so the times are not read.
        // CIRCUMPOLAR shows as always up; any other state shows as always down.
        if (events.state != null)
        {
            return getString(events.state == EventKinds.EventState.CIRCUMPOLAR ? R.string.body_info_always_up : R.string.body_info_always_down);
        }
        // NaN with no state is taken to mean this event does not happen that day.
        if (Double.isNaN(date))
        {
            return getString(noEventResId);
        }
        // A short time in the device's default locale and time zone.
        String time = DateFormat.getTimeInstance(DateFormat.SHORT).format(DateUtils.toDate(date));
        return getString(R.string.body_info_event, time, azimuth);
    }
}
