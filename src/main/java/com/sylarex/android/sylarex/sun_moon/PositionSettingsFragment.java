package com.sylarex.android.sylarex.sun_moon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.R;

/**
 * Edits a latitude and a longitude; a valid pair is the screen's result.
 */
public class PositionSettingsFragment extends Fragment
{
    /**
     * The same key as BodyInfoSettingsPositionActivity's, for the position it answers.
     */
    public static final String EXTRA_POSITION = "com.sylarex.android.sylarex.position";

    private EditText latitudeEditText;
    private EditText longitudeEditText;

    public static PositionSettingsFragment newInstance(LatLng position)
    {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_POSITION, position);

        PositionSettingsFragment fragment = new PositionSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_position_settings, container, false);
        latitudeEditText = view.findViewById(R.id.position_latitude);
        longitudeEditText = view.findViewById(R.id.position_longitude);

        LatLng position = requireArguments().getParcelable(EXTRA_POSITION);
        // Filled only on a first creation, so edits made before a rotation stay in the fields,
        // which restore their own text.
        if (position != null && savedInstanceState == null)
        {
            latitudeEditText.setText(String.valueOf(position.latitude));
            longitudeEditText.setText(String.valueOf(position.longitude));
        }

        view.findViewById(R.id.position_save).setOnClickListener(v -> save());
        return view;
    }

    /**
     * Only a pair with both angles in range finishes the screen; otherwise it stays open with the
     * errors shown.
     */
    private void save()
    {
        // Both fields are read, so that each shows its own error
        Double latitude = readAngle(latitudeEditText, 90, R.string.position_latitude_error);
        // The limits are inclusive, so -90 to 90 and -180 to 180 pass.
        Double longitude = readAngle(longitudeEditText, 180, R.string.position_longitude_error);
        if (latitude == null || longitude == null)
        {
            return;
        }

        Activity activity = requireActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_POSITION, new LatLng(latitude, longitude)));
        activity.finish();
    }

    /**
     * The field's value in degrees, or null when it is no number from -limit to limit, after
     * showing the error on the field.
     */
    private Double readAngle(EditText editText, double limit, int errorResId)
    {
        try
        {
            // Empty or non-numeric text throws; "NaN" and "Infinity" parse but fail the range
            // test, since Math.abs(NaN) <= limit is false.
            double value = Double.parseDouble(editText.getText().toString().trim());
            if (Math.abs(value) <= limit)
            {
                return value;
            }
        }
        catch (NumberFormatException e)
        {
            // Shown as an error below
        }
        // The error is shown on the field and stays there until the text is edited.
        editText.setError(getString(errorResId));
        return null;
    }
}
