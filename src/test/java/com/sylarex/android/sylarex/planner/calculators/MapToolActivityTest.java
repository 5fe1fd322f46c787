/*
 * Starts MapToolActivity from the intent that MapToolActivity.createIntent builds for MapTool.NONE
 * and checks that fragment_container holds a fragment of the class MapToolFragmentFactory.create
 * gives for the same tool.
 */
package com.sylarex.android.sylarex.planner.calculators;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.sylarex.android.sylarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapToolActivityTest
{
    @Test
    public void showsTheFragmentOfTheToolItIsStartedWith()
    {
        FragmentActivity activity = Robolectric.buildActivity(MapToolActivity.class,
                MapToolActivity.createIntent(RuntimeEnvironment.getApplication(), MapTool.NONE)).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only classes are compared, so any fragment instance of that class passes.
        assertEquals(MapToolFragmentFactory.create(MapTool.NONE).getClass(), shown.getClass());
    }
}
