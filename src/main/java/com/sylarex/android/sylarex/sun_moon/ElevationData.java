package com.sylarex.android.sylarex.sun_moon;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.astronomy.MoonCalculator;
import com.sylarex.android.sylarex.astronomy.SunCalculator;

import java.util.ArrayList;

/**
 * The sun's and the moon's elevations over a day, for BodyInfoElevationGraph.
 */
public class ElevationData
{
    /**
     * 96 steps of a 24-hour day are 15 minutes each (1/96 day, about 0.0104).
     */
    private static final int SAMPLES_PER_DAY = 96;

    public static class ElevationSample
    {
        public float sunElevation;
        public float moonElevation;
    }

    /**
     * Samples every quarter of an hour from the day's start to its end, both included.
     */
    public static ArrayList<ElevationSample> forDay(double dayStart, double dayEnd, LatLng location)
    {
        ArrayList<ElevationSample> samples = new ArrayList<>();
        // With <=, there are 97 samples, so both midnights are included.
        for (int i = 0; i <= SAMPLES_PER_DAY; i++)
        {
            // Steps are a 96th of the actual span, so on a 25-hour day they are about 15.6
            // minutes.
            double date = dayStart + i * (dayEnd - dayStart) / SAMPLES_PER_DAY;
            ElevationSample sample = new ElevationSample();
            sample.sunElevation = (float) SunCalculator.position(date, location.latitude, location.longitude).getElevation();
            sample.moonElevation = (float) MoonCalculator.position(date, location.latitude, location.longitude).getElevation();
            samples.add(sample);
        }
        return samples;
    }
}
