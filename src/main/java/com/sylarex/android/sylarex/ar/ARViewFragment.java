/*
 * Shows the sun's and the moon's azimuth and elevation for one place and moment, together with an
 * eye height. newInstance fixes the moment in the arguments. onCreateView turns that moment into a
 * Julian date, asks SunCalculator and MoonCalculator for both positions and fills four text views.
 * It also sets the hosting activity's result to that same moment.
 */
package com.sylarex.android.sylarex.ar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.CelestialPosition;
import com.sylarex.android.sylarex.astronomy.MoonCalculator;
import com.sylarex.android.sylarex.astronomy.SunCalculator;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.Date;

/**
 * The AR view: the sun's and the moon's azimuth and elevation at a place, for the moment the view
 * opened, over the camera's picture. The camera and the motion sensors are devices that this
 * project does not rebuild: a plain area stands for the picture.
 */
public class ARViewFragment extends Fragment
{
    private static final String ARG_LOCATION = "location";
    private static final String ARG_ELEVATION = "elevation";
    private static final String ARG_DATE = "date";

    public static ARViewFragment newInstance(LatLng location, double elevation)
    {
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        args.putDouble(ARG_ELEVATION, elevation);
        // The time is stored in the arguments rather than taken in onCreateView, so a recreated
        // fragment shows the same moment instead of a later one.
        args.putSerializable(ARG_DATE, new Date());

        ARViewFragment fragment = new ARViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_ar_view, container, false);
        // requireArguments throws if the fragment was not built through newInstance.
        LatLng location = requireArguments().getParcelable(ARG_LOCATION);
        Date date = (Date) requireArguments().getSerializable(ARG_DATE);
        // Both calculators take this one Julian date, so the sun and moon figures refer to the
        // same instant.
        double julianDate = DateUtils.toJulianDate(date);

        CelestialPosition sun = SunCalculator.position(julianDate, location.latitude, location.longitude);
        CelestialPosition moon = MoonCalculator.position(julianDate, location.latitude, location.longitude);
        // This is the elevation argument plus the saved AR height, which is 0 until one is saved;
        // e.g. 650 plus 1.5 gives 651.5.
        double eyeHeight = requireArguments().getDouble(ARG_ELEVATION) + AppPreferences.getInstance().getArHeight();

        ((TextView) view.findViewById(R.id.ar_date)).setText(DateUtils.format(date));
        ((TextView) view.findViewById(R.id.ar_sun)).setText(getString(R.string.ar_sun, sun.getAzimuth(), sun.getElevation()));
        ((TextView) view.findViewById(R.id.ar_moon)).setText(getString(R.string.ar_moon, moon.getAzimuth(), moon.getElevation()));
        ((TextView) view.findViewById(R.id.ar_eye_height)).setText(getString(R.string.ar_eye_height, eyeHeight));

        // Leaving the screen answers the moment shown
        requireActivity().setResult(Activity.RESULT_OK, ARResult.newIntent(date));
        return view;
    }
}
