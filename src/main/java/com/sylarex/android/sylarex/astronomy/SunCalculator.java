package com.sylarex.android.sylarex.astronomy;

import static com.sylarex.android.sylarex.astronomy.AstroMath.centuries;
import static com.sylarex.android.sylarex.astronomy.AstroMath.normalize;
import static com.sylarex.android.sylarex.astronomy.AstroMath.sin;

/**
 * The sun's place, to about 0.01 degree, and the year's equinoxes and solstices.
 */
public class SunCalculator
{
    // The mean equinoxes and solstices (terrestrial time): polynomials in thousands of years from 2000
    private static final double[][] MEAN_SEASONS = {
            { 2451623.80984, 365242.37404, 0.05169, -0.00411, -0.00057 },
            { 2451716.56767, 365241.62603, 0.00325, 0.00888, -0.00030 },
            { 2451810.21715, 365242.01767, -0.11575, 0.00337, 0.00078 },
            { 2451900.05952, 365242.74049, -0.06223, -0.00823, 0.00032 } };

    // Their periodic terms: amplitude (1e-5 day), phase and rate (degrees, per Julian century)
    private static final double[][] SEASON_TERMS = {
            { 485, 324.96, 1934.136 }, { 203, 337.23, 32964.467 }, { 199, 342.08, 20.186 },
            { 182, 27.85, 445267.112 }, { 156, 73.14, 45036.886 }, { 136, 171.52, 22518.443 },
            { 77, 222.54, 65928.934 }, { 74, 296.72, 3034.906 }, { 70, 243.58, 9037.513 },
            { 58, 119.81, 33718.147 }, { 52, 297.17, 150.678 }, { 50, 21.02, 2281.226 },
            { 45, 247.54, 29929.562 }, { 44, 325.15, 31555.956 }, { 29, 60.93, 4443.417 },
            { 18, 155.12, 67555.328 }, { 17, 288.79, 4562.452 }, { 16, 198.04, 62894.029 },
            { 14, 199.76, 31436.921 }, { 12, 95.39, 14577.848 }, { 12, 287.11, 31931.756 },
            { 12, 320.81, 34777.259 }, { 9, 227.73, 1222.114 }, { 8, 15.45, 16859.074 } };

    /**
     * The sun's apparent ecliptic longitude at t Julian centuries (terrestrial time) since J2000.
     */
    static double longitude(double t)
    {
        // Geometric mean longitude, to which the equation of the centre is added.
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
        // The sun is taken on the ecliptic, with latitude 0.
        double[] equatorial = AstroMath.toEquatorial(longitude(t), 0, AstroMath.obliquity(t));
        return AstroMath.toHorizontal(julianDate, equatorial[0], equatorial[1], latitude, longitude);
    }

    /**
     * The March equinox, the June solstice, the September equinox and the December solstice of a
     * year, as Julian dates: mean dates corrected by the periodic terms of the planets' pulls (to
     * about a minute, for the years 1000 to 3000).
     */
    public static double[] seasons(int year)
    {
        // Thousands of years from 2000: 2024 gives 0.024.
        double y = (year - 2000) / 1000.0;
        double[] seasons = new double[4];
        for (int k = 0; k < 4; k++)
        {
            double[] mean = MEAN_SEASONS[k];
            // Horner form of the polynomial in y.
            double julianDate = mean[0] + y * (mean[1] + y * (mean[2] + y * (mean[3] + y * mean[4])));
            // The mean date is already terrestrial time, so DELTA_T is not added here.
            double t = (julianDate - 2451545.0) / 36525;
            // w in degrees; the divisor below scales the periodic sum by the earth's changing
            // orbital speed.
            double w = 35999.373 * t - 2.47;
            double sum = 0;
            for (double[] term : SEASON_TERMS)
            {
                sum += term[0] * AstroMath.cos(term[1] + term[2] * t);
            }
            // 0.00001 turns the sum from units of 1e-5 day into days.
            double terrestrialTime = julianDate + 0.00001 * sum / (1 + 0.0334 * AstroMath.cos(w) + 0.0007 * AstroMath.cos(2 * w));
            // Converted from terrestrial time to UT, the time scale of the other Julian dates
            // here.
            seasons[k] = terrestrialTime - AstroMath.DELTA_T_DAYS;
        }
        return seasons;
    }
}
