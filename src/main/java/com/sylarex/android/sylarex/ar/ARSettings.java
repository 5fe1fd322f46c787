package com.sylarex.android.sylarex.ar;

import com.sylarex.android.sylarex.AppPreferences;

/**
 * The AR view's settings.
 */
public class ARSettings
{
    /**
     * Whether the height of the device above the ground has been entered.
     */
    public static boolean isHeightSet()
    {
        // A separate flag, because getArHeight returns 0 both for a saved 0 and for no saved
        // height.
        return AppPreferences.getInstance().isArHeightSet();
    }
}
