package com.sylarex.android.sylarex.astronomy;

/**
 * Kinds of rise and set events.
 */
public class EventKinds
{
    /**
     * A body that neither rises nor sets on a day.
     */
    public enum EventState
    {
        /** Above the horizon all day. */
        CIRCUMPOLAR,
        /** Below the horizon all day. */
        ALWAYS_INVISIBLE
    }
}
