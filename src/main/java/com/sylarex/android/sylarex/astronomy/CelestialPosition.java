package com.sylarex.android.sylarex.astronomy;

/**
 * A body's place in the sky: azimuth from north through east, and elevation above the horizon, in
 * degrees.
 */
public class CelestialPosition
{
    /**
     * Final fields: a position never changes once built, and values are stored exactly as given.
     */
    private final double azimuth;
    private final double elevation;

    public CelestialPosition(double azimuth, double elevation)
    {
        this.azimuth = azimuth;
        this.elevation = elevation;
    }

    public double getAzimuth()
    {
        return azimuth;
    }

    public double getElevation()
    {
        return elevation;
    }
}
