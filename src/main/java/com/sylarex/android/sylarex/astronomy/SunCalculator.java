package com.sylarex.android.sylarex.astronomy;

import static com.sylarex.android.sylarex.astronomy.AstroMath.centuries;
import static com.sylarex.android.sylarex.astronomy.AstroMath.normalize;
import static com.sylarex.android.sylarex.astronomy.AstroMath.sin;

/**
 * The sun's place, to about 0.01 degree, and the year's equinoxes and solstices.
 */
public class SunCalculator
{
    /**
     * The sun's apparent ecliptic longitude at t Julian centuries (terrestrial time) since J2000.
     */
    static double longitude(double t)
    {
        double meanLongitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double meanAnomaly = 357.52911 + 35999.05029 * t - 0.0001537 * t * t;
        double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * sin(meanAnomaly)
                + (0.019993 - 0.000101 * t) * sin(2 * meanAnomaly)
                + 0.000289 * sin(3 * meanAnomaly);
        // Less the aberration and the nutation in longitude
        return normalize(meanLongitude + center - 0.00569 - 0.00478 * sin(125.04 - 1934.136 * t));
    }

    public static CelestialPosition position(double julianDate, double latitude, double longitude)
    {
        double t = centuries(julianDate);
        double[] equatorial = AstroMath.toEquatorial(longitude(t), 0, AstroMath.obliquity(t));
        return AstroMath.toHorizontal(julianDate, equatorial[0], equatorial[1], latitude, longitude);
    }

    /**
     * The March equinox, the June solstice, the September equinox and the December solstice of a
     * year, as Julian dates.
     */
    public static double[] seasons(int year)
    {
        int y = year - 1;
        double yearStart = 1721425.5 + 365.0 * y + y / 4 - y / 100 + y / 400;

        double[] seasons = new double[4];
        for (int k = 0; k < 4; k++)
        {
            // From about March 20, 93 days apart, until the sun's longitude is k * 90 degrees
            double julianDate = yearStart + 79 + k * 93;
            double step;
            do
            {
                step = 58 * sin(k * 90 - longitude(centuries(julianDate)));
                julianDate += step;
            }
            while (Math.abs(step) > 1e-6);
            seasons[k] = julianDate;
        }
        return seasons;
    }
}
