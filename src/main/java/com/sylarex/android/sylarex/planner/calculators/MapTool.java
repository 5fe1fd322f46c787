package com.sylarex.android.sylarex.planner.calculators;

/**
 * The map tools; enums are Serializable, as the tool travels in an intent.
 */
public enum MapTool
{
    /**
     * Enums serialize by name, so renaming this constant stops an old value from reading back.
     */
    NONE
}
