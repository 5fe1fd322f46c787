package com.sylarex.android.sylarex.sun_moon;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.astronomy.CelestialPosition;
import com.sylarex.android.sylarex.astronomy.MoonCalculator;
import com.sylarex.android.sylarex.astronomy.MoonPhases;
import com.sylarex.android.sylarex.astronomy.RiseSet;
import com.sylarex.android.sylarex.astronomy.SunCalculator;
import com.sylarex.android.sylarex.sun_moon.ElevationData.ElevationSample;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.ArrayList;

/**
 * What the body info screens show of the sun or the moon at a date (a Julian date), at the saved
 * location.
 */
public class BodyInfoData
{
    /**
     * Shared by every instance: readLocation must have run before the first recompute, or
     * location.latitude meets a null.
     */
    private static LatLng savedLocation;

    private final boolean moon;
    private double date;
    private LatLng location;
    private RiseSet events;
    private CelestialPosition sunPosition;
    private CelestialPosition moonPosition;
    private double illumination;
    private MoonPhases.MoonPhase phase;
    private ArrayList<ElevationSample> samples;
    private float timeFraction;

    /**
     * Computes at once, so the location must already have been read.
     */
    BodyInfoData(double date, boolean moon)
    {
        this.date = date;
        this.moon = moon;
        recompute();
    }

    static void readLocation()
    {
        savedLocation = AppPreferences.getInstance().getLocation();
    }

    /**
     * Computes everything again for the date and the location last read.
     */
    public void recompute()
    {
        // Takes the location last read, not the current preferences, so a changed location shows
        // only after readLocation.
        location = savedLocation;
        double latitude = location.latitude;
        double longitude = location.longitude;

        events = moon ? RiseSet.moon(date, latitude, longitude) : RiseSet.sun(date, latitude, longitude);
        // Both positions are kept for the sun and for the moon, since the graph marks both bodies.
        sunPosition = SunCalculator.position(date, latitude, longitude);
        moonPosition = MoonCalculator.position(date, latitude, longitude);
        illumination = MoonCalculator.illumination(date);
        phase = MoonCalculator.phase(date);

        // Day bounds are local midnights, so a daylight saving day lasts 23 or 25 hours here.
        double dayStart = DateUtils.startOfLocalDay(date, 0);
        double dayEnd = DateUtils.startOfLocalDay(date, 1);
        samples = ElevationData.forDay(dayStart, dayEnd, location);
        // For example, 06:00 on a 24-hour day gives 0.25, and 18:00 gives 0.75.
        timeFraction = (float) ((date - dayStart) / (dayEnd - dayStart));
    }

    public boolean isMoon()
    {
        return moon;
    }

    public double getDate()
    {
        return date;
    }

    /**
     * Takes effect at the next recompute.
     */
    public void setDate(double date)
    {
        this.date = date;
    }

    public LatLng getLocation()
    {
        return location;
    }

    /**
     * The place's elevation in metres: nothing in the app sets one, so sea level.
     */
    public double getElevation()
    {
        return 0;
    }

    /**
     * The rise and set of this data's body on the local day of the date.
     */
    public RiseSet getEvents()
    {
        return events;
    }

    /**
     * The position of this data's body at the date.
     */
    public CelestialPosition getPosition()
    {
        return moon ? moonPosition : sunPosition;
    }

    public CelestialPosition getSunPosition()
    {
        return sunPosition;
    }

    public CelestialPosition getMoonPosition()
    {
        return moonPosition;
    }

    public double getIllumination()
    {
        return illumination;
    }

    public MoonPhases.MoonPhase getPhase()
    {
        return phase;
    }

    public ArrayList<ElevationSample> getSamples()
    {
        return samples;
    }

    /**
     * Where the date falls in its local day, from 0 to 1.
     */
    public float getTimeFraction()
    {
        return timeFraction;
    }
}
