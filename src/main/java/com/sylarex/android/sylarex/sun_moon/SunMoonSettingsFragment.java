/*
 * Shows the place and date passed as arguments, falling back to the saved location and the current
 * time when either is missing. Tapping the place opens the position screen with the current
 * location. When that screen answers RESULT_OK, its position replaces the field, is saved in
 * AppPreferences and is shown. The date is only displayed and cannot be edited here.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.Date;

/**
 * Shows the place and the date of the sun and moon screens; the place opens the position screen,
 * and the position it answers is saved as the location.
 */
public class SunMoonSettingsFragment extends Fragment
{
    private static final String ARG_LOCATION = "location";
    private static final String ARG_DATE = "date";
    /**
     * Matched in onActivityResult; answers to other request codes are ignored.
     */
    private static final int REQUEST_POSITION = 1;

    private LatLng location;
    private TextView locationTextView;

    public static SunMoonSettingsFragment newInstance(LatLng location, Date date)
    {
        Bundle args = new Bundle();
        args.putParcelable(ARG_LOCATION, location);
        args.putSerializable(ARG_DATE, date);

        SunMoonSettingsFragment fragment = new SunMoonSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sun_moon_settings, container, false);

        // Either may be missing: then the saved location, and now
        location = requireArguments().getParcelable(ARG_LOCATION);
        if (location == null)
        {
            location = AppPreferences.getInstance().getLocation();
        }
        Date date = (Date) requireArguments().getSerializable(ARG_DATE);
        if (date == null)
        {
            date = new Date();
        }

        locationTextView = view.findViewById(R.id.settings_location);
        locationTextView.setText(AppPreferences.formatLocation(location));
        // The lambda reads the field when it is clicked, so the position screen opens with the
        // latest location, including one set by an earlier answer.
        locationTextView.setOnClickListener(v -> startActivityForResult(BodyInfoSettingsPositionActivity.newIntent(requireContext(), location), REQUEST_POSITION));
        ((TextView) view.findViewById(R.id.settings_date)).setText(DateUtils.format(date));

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer, which PositionSettingsFragment sends on a valid save, changes
        // anything. A cancel leaves the field and the preferences as they were.
        if (requestCode == REQUEST_POSITION && resultCode == Activity.RESULT_OK)
        {
            // The key is PositionSettingsFragment's, the same one its save fills.
            location = data.getParcelableExtra(PositionSettingsFragment.EXTRA_POSITION);
            AppPreferences.getInstance().setLocation(location);
            locationTextView.setText(AppPreferences.formatLocation(location));
        }
    }
}
