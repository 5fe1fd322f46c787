package com.sylarex.android.sylarex.utils;

import com.sylarex.android.sylarex.SylaRexApplication;

/**
 * Converts sizes for the display.
 */
public class DisplayScale
{
    private static final DisplayScale instance = new DisplayScale();

    public static DisplayScale getInstance()
    {
        return instance;
    }

    public float dpToPixels(float dp)
    {
        return dp * SylaRexApplication.getInstance().getResources().getDisplayMetrics().density;
    }
}
