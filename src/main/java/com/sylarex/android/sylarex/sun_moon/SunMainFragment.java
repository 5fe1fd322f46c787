/*
 * A MainBodyFragment with nothing added, created through its own newInstance.
 */
package com.sylarex.android.sylarex.sun_moon;

/**
 * The sun's info fragment.
 */
public class SunMainFragment extends MainBodyFragment
{
    public static SunMainFragment newInstance()
    {
        return new SunMainFragment();
    }
}
