package com.sylarex.android.sylarex.planner.calculators;

import androidx.fragment.app.Fragment;

/**
 * Gives the fragment of a map tool.
 */
public class MapToolFragmentFactory
{
    /**
     * Any tool, null included, gets an empty fragment; the argument is never read.
     */
    public static Fragment create(MapTool mapTool)
    {
        // NONE is no tool, so its fragment shows nothing
        return new Fragment();
    }
}
