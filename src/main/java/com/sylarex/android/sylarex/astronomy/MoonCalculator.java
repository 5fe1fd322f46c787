package com.sylarex.android.sylarex.astronomy;

import static com.sylarex.android.sylarex.astronomy.AstroMath.centuries;
import static com.sylarex.android.sylarex.astronomy.AstroMath.cos;
import static com.sylarex.android.sylarex.astronomy.AstroMath.normalize;
import static com.sylarex.android.sylarex.astronomy.AstroMath.sin;

import java.util.ArrayList;
import java.util.List;

/**
 * The moon's place and distance, from the main periodic terms of the lunar theory (to about 0.003
 * degree and 10 km), its illumination and phase, and its perigees and apogees.
 */
public class MoonCalculator
{
    /** The moon's radius in km. */
    static final double RADIUS = 1737.4;
    private static final double EARTH_RADIUS = 6378.14;
    /**
     * One astronomical unit in km, used as a fixed sun distance in the phase-angle triangle.
     */
    private static final double SUN_DISTANCE = 149597870.7;

    // Multiples of D, M, M' and F, then the terms of longitude (1e-6 degree) and distance (m)
    private static final int[][] LONGITUDE_DISTANCE_TERMS = {
            { 0, 0, 1, 0, 6288774, -20905355 }, { 2, 0, -1, 0, 1274027, -3699111 },
            { 2, 0, 0, 0, 658314, -2955968 }, { 0, 0, 2, 0, 213618, -569925 },
            { 0, 1, 0, 0, -185116, 48888 }, { 0, 0, 0, 2, -114332, -3149 },
            { 2, 0, -2, 0, 58793, 246158 }, { 2, -1, -1, 0, 57066, -152138 },
            { 2, 0, 1, 0, 53322, -170733 }, { 2, -1, 0, 0, 45758, -204586 },
            { 0, 1, -1, 0, -40923, -129620 }, { 1, 0, 0, 0, -34720, 108743 },
            { 0, 1, 1, 0, -30383, 104755 }, { 2, 0, 0, -2, 15327, 10321 },
            { 0, 0, 1, 2, -12528, 0 }, { 0, 0, 1, -2, 10980, 79661 },
            { 4, 0, -1, 0, 10675, -34782 }, { 0, 0, 3, 0, 10034, -23210 },
            { 4, 0, -2, 0, 8548, -21636 }, { 2, 1, -1, 0, -7888, 24208 },
            { 2, 1, 0, 0, -6766, 30824 }, { 1, 0, -1, 0, -5163, -8379 },
            { 1, 1, 0, 0, 4987, -16675 }, { 2, -1, 1, 0, 4036, -12831 },
            { 2, 0, 2, 0, 3994, -10445 }, { 4, 0, 0, 0, 3861, -11650 },
            { 2, 0, -3, 0, 3665, 14403 }, { 0, 1, -2, 0, -2689, -7003 },
            { 2, 0, -1, 2, -2602, 0 }, { 2, -1, -2, 0, 2390, 10056 },
            { 1, 0, 1, 0, -2348, 6322 }, { 2, -2, 0, 0, 2236, -9884 },
            { 0, 1, 2, 0, -2120, 5751 }, { 0, 2, 0, 0, -2069, 0 },
            { 2, -2, -1, 0, 2048, -4950 }, { 2, 0, 1, -2, -1773, 4130 },
            { 2, 0, 0, 2, -1595, 0 }, { 4, -1, -1, 0, 1215, -3958 },
            { 0, 0, 2, 2, -1110, 0 }, { 3, 0, -1, 0, -892, 3258 },
            { 2, 1, 1, 0, -810, 2616 }, { 4, -1, -2, 0, 759, -1897 },
            { 0, 2, -1, 0, -713, -2117 }, { 2, 2, -1, 0, -700, 2354 },
            { 2, 1, -2, 0, 691, 0 }, { 2, -1, 0, -2, 596, 0 },
            { 4, 0, 1, 0, 549, -1423 }, { 0, 0, 4, 0, 537, -1117 },
            { 4, -1, 0, 0, 520, -1571 }, { 1, 0, -2, 0, -487, -1739 },
            { 2, 1, 0, -2, -399, 0 }, { 0, 0, 2, -2, -381, -4421 },
            { 1, 1, 1, 0, 351, 0 }, { 3, 0, -2, 0, -340, 0 },
            { 4, 0, -3, 0, 330, 0 }, { 2, -1, 2, 0, 327, 0 },
            { 0, 2, 1, 0, -323, 1165 }, { 1, 1, -1, 0, 299, 0 },
            { 2, 0, 3, 0, 294, 0 }, { 2, 0, -1, -2, 0, 8752 } };

    // Multiples of D, M, M' and F, then the term of latitude (1e-6 degree)
    private static final int[][] LATITUDE_TERMS = {
            { 0, 0, 0, 1, 5128122 }, { 0, 0, 1, 1, 280602 }, { 0, 0, 1, -1, 277693 },
            { 2, 0, 0, -1, 173237 }, { 2, 0, -1, 1, 55413 }, { 2, 0, -1, -1, 46271 },
            { 2, 0, 0, 1, 32573 }, { 0, 0, 2, 1, 17198 }, { 2, 0, 1, -1, 9266 },
            { 0, 0, 2, -1, 8822 }, { 2, -1, 0, -1, 8216 }, { 2, 0, -2, -1, 4324 },
            { 2, 0, 1, 1, 4200 }, { 2, 1, 0, -1, -3359 }, { 2, -1, -1, 1, 2463 },
            { 2, -1, 0, 1, 2211 }, { 2, -1, -1, -1, 2065 }, { 0, 1, -1, -1, -1870 },
            { 4, 0, -1, -1, 1828 }, { 0, 1, 0, 1, -1794 }, { 0, 0, 0, 3, -1749 },
            { 0, 1, -1, 1, -1565 }, { 1, 0, 0, 1, -1491 }, { 0, 1, 1, 1, -1475 },
            { 0, 1, 1, -1, -1410 }, { 0, 1, 0, -1, -1344 }, { 1, 0, 0, -1, -1335 },
            { 0, 0, 3, 1, 1107 }, { 4, 0, 0, -1, 1021 }, { 4, 0, -1, 1, 833 } };

    /**
     * A perigee or an apogee: the moon nearest to or farthest from the earth.
     */
    public static class Apsis
    {
        public final boolean perigee;
        /** Julian date */
        public final double date;
        /** km from the earth's centre */
        public final double distance;

        Apsis(boolean perigee, double date, double distance)
        {
            this.perigee = perigee;
            this.date = date;
            this.distance = distance;
        }
    }

    /**
     * Geocentric ecliptic longitude and latitude (degrees) and distance (km).
     */
    private static double[] ecliptic(double t)
    {
        // t is Julian centuries of terrestrial time; the angles grow unbounded, and only sin and
        // cos use them, so they are not normalized.
        double meanLongitude = 218.3164477 + 481267.88123421 * t - 0.0015786 * t * t + t * t * t / 538841;
        double elongation = 297.8501921 + 445267.1114034 * t - 0.0018819 * t * t + t * t * t / 545868;
        double sunAnomaly = 357.5291092 + 35999.0502909 * t - 0.0001536 * t * t;
        double moonAnomaly = 134.9633964 + 477198.8675055 * t + 0.0087414 * t * t + t * t * t / 69699;
        double latitudeArgument = 93.2720950 + 483202.0175233 * t - 0.0036539 * t * t;
        // The shrinking eccentricity of the earth's orbit, for the terms in M
        double e = 1 - 0.002516 * t - 0.0000074 * t * t;

        double longitudeSum = 0;
        double distanceSum = 0;
        for (int[] term : LONGITUDE_DISTANCE_TERMS)
        {
            double argument = term[0] * elongation + term[1] * sunAnomaly + term[2] * moonAnomaly + term[3] * latitudeArgument;
            // Terms in the sun's anomaly M are scaled by e once per multiple: e for plus or minus
            // 1, e squared for plus or minus 2.
            double factor = Math.pow(e, Math.abs(term[1]));
            // Longitude terms are in 1e-6 degree and distance terms in metres; the return line
            // divides by 1e6 and 1000.
            longitudeSum += factor * term[4] * sin(argument);
            distanceSum += factor * term[5] * cos(argument);
        }
        double latitudeSum = 0;
        for (int[] term : LATITUDE_TERMS)
        {
            double argument = term[0] * elongation + term[1] * sunAnomaly + term[2] * moonAnomaly + term[3] * latitudeArgument;
            latitudeSum += Math.pow(e, Math.abs(term[1])) * term[4] * sin(argument);
        }

        // Venus's and Jupiter's action, and the earth's flattening
        double a1 = 119.75 + 131.849 * t;
        double a2 = 53.09 + 479264.290 * t;
        double a3 = 313.45 + 481266.484 * t;
        longitudeSum += 3958 * sin(a1) + 1962 * sin(meanLongitude - latitudeArgument) + 318 * sin(a2);
        latitudeSum += -2235 * sin(meanLongitude) + 382 * sin(a3) + 175 * sin(a1 - latitudeArgument)
                + 175 * sin(a1 + latitudeArgument) + 127 * sin(meanLongitude - moonAnomaly) - 115 * sin(meanLongitude + moonAnomaly);

        // The nutation in longitude's main term
        double nutation = -0.00478 * sin(125.04 - 1934.136 * t);
        // 385000.56 km is the mean distance that the terms correct; the largest term alone moves
        // it by about 20905 km.
        return new double[] { normalize(meanLongitude + longitudeSum / 1e6 + nutation), latitudeSum / 1e6, 385000.56 + distanceSum / 1000 };
    }

    /**
     * The distance in km between the earth's and the moon's centres.
     */
    public static double distance(double julianDate)
    {
        return ecliptic(centuries(julianDate))[2];
    }

    /**
     * Where the moon stands seen from the place (topocentric: the parallax lowers it by up to about
     * one degree).
     */
    public static CelestialPosition position(double julianDate, double latitude, double longitude)
    {
        double t = centuries(julianDate);
        double[] ecliptic = ecliptic(t);
        double[] equatorial = AstroMath.toEquatorial(ecliptic[0], ecliptic[1], AstroMath.obliquity(t));
        CelestialPosition geocentric = AstroMath.toHorizontal(julianDate, equatorial[0], equatorial[1], latitude, longitude);

        // The horizontal parallax scaled by the cosine of the elevation: asin(6378.14 / 385000),
        // about 0.95 degree, at the horizon and 0 at the zenith.
        double parallax = Math.toDegrees(Math.asin(EARTH_RADIUS / ecliptic[2] * cos(geocentric.getElevation())));
        // Only the elevation is corrected; the azimuth stays geocentric.
        return new CelestialPosition(geocentric.getAzimuth(), geocentric.getElevation() - parallax);
    }

    /**
     * The moon's elongation from the sun, counted eastwards in ecliptic longitude (0 at new moon,
     * 180 at full moon).
     */
    private static double elongation(double[] ecliptic, double t)
    {
        // Normalized into [0, 360), which keeps the phase index in phase() within the enum.
        return normalize(ecliptic[0] - SunCalculator.longitude(t));
    }

    /**
     * The illuminated fraction of the moon's disc, from 0 to 1.
     */
    public static double illumination(double julianDate)
    {
        double t = centuries(julianDate);
        double[] ecliptic = ecliptic(t);
        // Cosine of the geocentric elongation, from the moon's latitude and the longitude
        // difference.
        double cosElongation = cos(ecliptic[1]) * cos(elongation(ecliptic, t));
        double elongation = Math.acos(cosElongation);
        // The phase angle at the moon, from the sun-earth-moon triangle with the sun at a fixed
        // distance.
        double phaseAngle = Math.atan2(SUN_DISTANCE * Math.sin(elongation), ecliptic[2] - SUN_DISTANCE * cosElongation);
        // A phase angle of 0 gives 1 (full disc); 180 degrees gives 0.
        return (1 + Math.cos(phaseAngle)) / 2;
    }

    /**
     * The phase; a principal phase covers the 12 degrees of elongation (about a day) around it.
     */
    public static MoonPhases.MoonPhase phase(double julianDate)
    {
        double t = centuries(julianDate);
        double elongation = elongation(ecliptic(t), t);
        MoonPhases.MoonPhase[] phases = MoonPhases.MoonPhase.values();
        // quarter runs 0 to 4; 4 means the elongation is near 360, and 2 * 4 % 8 maps it back to
        // NEW_MOON; for example, 357 degrees rounds to 4 and is within 6 of 360.
        int quarter = (int) Math.round(elongation / 90);
        if (Math.abs(elongation - quarter * 90) <= 6)
        {
            return phases[2 * quarter % 8];
        }
        // Between principal phases the odd index applies: 100 degrees gives 2 * 1 + 1 = 3,
        // WAXING_GIBBOUS; the elongation below 360 keeps this at most 7.
        return phases[2 * (int) (elongation / 90) + 1];
    }

    /**
     * The perigees and apogees from start to end (Julian dates), in order.
     */
    public static List<Apsis> apsides(double start, double end)
    {
        List<Apsis> apsides = new ArrayList<>();
        // Half-day samples; starting one step before start lets an extreme at the first sample be
        // recognised.
        double step = 0.5;
        double previous = distance(start - step);
        double current = distance(start);
        for (double date = start; date < end; date += step)
        {
            double next = distance(date + step);
            // Strict against the previous sample and non-strict against the next, so two equal
            // samples give one extreme, not two.
            boolean perigee = current < previous && current <= next;
            if (perigee || (current > previous && current >= next))
            {
                // The true extreme lies within one step either side of the sample.
                double extreme = extreme(date - step, date + step, perigee);
                // Refinement can move the date just outside the range when the sample is near an
                // end, so it is checked again.
                if (extreme >= start && extreme < end)
                {
                    apsides.add(new Apsis(perigee, extreme, distance(extreme)));
                }
            }
            previous = current;
            current = next;
        }
        return apsides;
    }

    /**
     * The date of the least (or greatest) distance from start to end, by golden-section search.
     */
    private static double extreme(double start, double end, boolean least)
    {
        double ratio = (Math.sqrt(5) - 1) / 2;
        // 1/1440 day is one minute; each pass keeps a fraction of about 0.618 of the interval.
        while (end - start > 1.0 / 1440)
        {
            double left = end - ratio * (end - start);
            double right = start + ratio * (end - start);
            // Keeps the side holding the smaller distance, or the larger one when least is false.
            if ((distance(left) < distance(right)) == least)
            {
                end = right;
            }
            else
            {
                start = left;
            }
        }
        return (start + end) / 2;
    }
}
