package com.sylarex.android.sylarex.sun_moon;

/**
 * The sun's data for the body info screens.
 */
public class SunData
{
    /**
     * The location is read first, since the constructor computes from it at once.
     */
    public static BodyInfoData createData(double date)
    {
        refresh();
        return new BodyInfoData(date, false);
    }

    public static void refresh()
    {
        BodyInfoData.readLocation();
    }
}
