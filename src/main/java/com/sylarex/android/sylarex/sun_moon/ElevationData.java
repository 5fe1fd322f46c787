package com.sylarex.android.sylarex.sun_moon;

/**
 * The sun's and the moon's elevations over a day, for BodyInfoElevationGraph.
 */
public class ElevationData
{
    public static class ElevationSample
    {
        public float sunElevation;
        public float moonElevation;
    }
}
