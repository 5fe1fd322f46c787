/*
 * Hosts one map-tool fragment: createIntent stores a MapTool in the launch intent, and
 * createFragment reads it back, defaulting to NONE, and hands it to MapToolFragmentFactory.
 */
package com.sylarex.android.sylarex.planner.calculators;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sylarex.android.sylarex.SingleFragmentActivity;

public class MapToolActivity extends SingleFragmentActivity {
    // Base keys
    private static final String BASE_KEY = "com.sylarex.android.sylarex.";
    /**
     * Despite its name, this key holds a MapTool object rather than an index, and both methods
     * must use it.
     */
    private static final String EXTRA_SELECTED_INDEX = BASE_KEY + "map_tool_selected_index";

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        MapTool mapTool = MapTool.NONE;

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Extras that lack this key yield null here, which replaces the NONE default.
            mapTool = (MapTool) intent.getSerializableExtra(EXTRA_SELECTED_INDEX);
        }

        // Get the fragment from the factory class
        return MapToolFragmentFactory.create(mapTool);
    }

    public static Intent createIntent(Context context, MapTool mapTool) {
        Intent intent = new Intent(context, MapToolActivity.class);
        intent.putExtra(EXTRA_SELECTED_INDEX, mapTool);

        return intent;
    }
}
