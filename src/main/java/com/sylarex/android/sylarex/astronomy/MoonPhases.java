package com.sylarex.android.sylarex.astronomy;

/**
 * The moon's phases.
 */
public class MoonPhases
{
    /**
     * In the order of a lunation; the principal phases stand for the day around their moment.
     */
    public enum MoonPhase
    {
        NEW_MOON,
        WAXING_CRESCENT,
        FIRST_QUARTER,
        WAXING_GIBBOUS,
        FULL_MOON,
        WANING_GIBBOUS,
        LAST_QUARTER,
        WANING_CRESCENT
    }
}
