/*
 * Opens a single-pane settings screen for a map position. newIntent stores the LatLng as an extra,
 * and createFragment reads it under the same key and passes it to PositionSettingsFragment.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.BaseSettingsActivity;

public class BodyInfoSettingsPositionActivity extends BaseSettingsActivity
{
    public static Intent newIntent(Context context, LatLng position)
    {
        Intent intent = new Intent(context, BodyInfoSettingsPositionActivity.class);
        intent.putExtra("com.sylarex.android.sylarex.position", position);

        return intent;
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState)
    {
        // A LatLng is Parcelable, so it is read with getParcelableExtra; an absent extra yields
        // null.
        LatLng position = getIntent().getParcelableExtra("com.sylarex.android.sylarex.position");

        return PositionSettingsFragment.newInstance(position);
    }

    @Override
    protected boolean isSinglePane()
    {
        return true;
    }
}
