/*
 * Opens the sun and moon settings screen for a given location and date. newIntent writes both
 * values as extras, and createFragment reads them back under the same keys and passes them to
 * SunMoonSettingsFragment. The keys in both methods must stay identical.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.BaseSettingsActivity;

import java.util.Date;

public class BodyInfoSettingsActivity extends BaseSettingsActivity
{
    public static Intent newIntent(Context context, LatLng location, Date date)
    {
        Intent intent = new Intent(context, BodyInfoSettingsActivity.class);
        intent.putExtra("com.sylarex.android.sylarex.body_info_location", location);
        intent.putExtra("com.sylarex.android.sylarex.body_info_date", date);

        return intent;
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState)
    {
        Intent intent = getIntent();
        LatLng location = intent.getParcelableExtra("com.sylarex.android.sylarex.body_info_location");
        // getSerializableExtra returns a Serializable, so it is cast back to Date; an absent extra
        // yields null.
        Date date = (Date) intent.getSerializableExtra("com.sylarex.android.sylarex.body_info_date");

        return SunMoonSettingsFragment.newInstance(location, date);
    }
}
