package com.sylarex.android.sylarex.sun_moon;

/**
 * The moon's data for the body info screens.
 */
public class MoonData
{
    /**
     * The location is read first, since the constructor computes from it at once.
     */
    public static BodyInfoData createData(double date)
    {
        refresh();
        return new BodyInfoData(date, true);
    }

    public static void refresh()
    {
        BodyInfoData.readLocation();
    }
}
