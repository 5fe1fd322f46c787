package com.sylarex.android.sylarex.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sylarex.android.sylarex.SylaRexApplication;

/**
 * Converts sizes for the display.
 */
public class DisplayScale
{
    /**
     * One shared instance: the class keeps no state of its own, and density is read on every call.
     */
    private static final DisplayScale instance = new DisplayScale();

    public static DisplayScale getInstance()
    {
        return instance;
    }

    /**
     * Whether the AR is drawn to scale over the camera's view, which needs the device's height:
     * only on a device with a camera.
     */
    public static boolean isEnabled(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public float dpToPixels(float dp)
    {
        // Density is the scale from dp to pixels, so at xhdpi (density 2) 10 dp gives 20 px. It
        // reads the application's resources, not an activity's.
        return dp * SylaRexApplication.getInstance().getResources().getDisplayMetrics().density;
    }
}
