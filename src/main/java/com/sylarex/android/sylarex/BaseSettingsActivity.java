package com.sylarex.android.sylarex;

/**
 * Base of the settings screens.
 */
public abstract class BaseSettingsActivity extends SingleFragmentActivity
{
    /**
     * Whether the screen shows a single settings pane.
     */
    protected boolean isSinglePane()
    {
        // Subclasses override this; by default a settings screen is not single-pane.
        return false;
    }
}
