package com.sylarex.android.sylarex.astronomy;

/**
 * Angles, time scales and coordinate changes that the sun's and the moon's computations share.
 * Angles are in degrees; dates are Julian dates (UT).
 */
final class AstroMath
{
    private static final double J2000 = 2451545.0;
    // Terrestrial less universal time, about 69 s in these years
    static final double DELTA_T_DAYS = 69.0 / 86400.0;

    private AstroMath()
    {
    }

    /**
     * Julian centuries of terrestrial time since J2000.
     */
    static double centuries(double julianDate)
    {
        // Adds DELTA_T because the series take terrestrial time; J2000 itself gives
        // 69/86400/36525, about 2.2e-8 centuries.
        return (julianDate + DELTA_T_DAYS - J2000) / 36525.0;
    }

    static double normalize(double degrees)
    {
        // Java's % keeps the dividend's sign, so -30 % 360 is -30, which the next line turns into
        // 330.
        double value = degrees % 360.0;
        return value < 0 ? value + 360.0 : value;
    }

    static double sin(double degrees)
    {
        return Math.sin(Math.toRadians(degrees));
    }

    static double cos(double degrees)
    {
        return Math.cos(Math.toRadians(degrees));
    }

    /**
     * The obliquity of the ecliptic, with the main term of nutation.
     */
    static double obliquity(double t)
    {
        return 23.4392911 - 0.0130042 * t + 0.00256 * cos(125.04 - 1934.136 * t);
    }

    /**
     * Right ascension and declination of an ecliptic longitude and latitude.
     */
    static double[] toEquatorial(double longitude, double latitude, double obliquity)
    {
        // atan2 keeps the right ascension in the same quadrant as the longitude, which a plain
        // atan would lose.
        double rightAscension = Math.toDegrees(Math.atan2(sin(longitude) * cos(obliquity) - Math.tan(Math.toRadians(latitude)) * sin(obliquity), cos(longitude)));
        double declination = Math.toDegrees(Math.asin(sin(latitude) * cos(obliquity) + cos(latitude) * sin(obliquity) * sin(longitude)));
        return new double[] { normalize(rightAscension), declination };
    }

    /**
     * Azimuth (from north, through east) and elevation of a right ascension and declination, seen
     * from a place at a date. The elevation is geometric: no refraction.
     */
    static CelestialPosition toHorizontal(double julianDate, double rightAscension, double declination, double latitude, double longitude)
    {
        double d = julianDate - J2000;
        double t = d / 36525.0;
        // Sidereal time is taken from the UT date, with no DELTA_T, unlike centuries().
        double siderealTime = 280.46061837 + 360.98564736629 * d + 0.000387933 * t * t;
        double hourAngle = siderealTime + longitude - rightAscension;

        double elevation = Math.toDegrees(Math.asin(sin(latitude) * sin(declination) + cos(latitude) * cos(declination) * cos(hourAngle)));
        double azimuth = Math.toDegrees(Math.atan2(sin(hourAngle), cos(hourAngle) * sin(latitude) - Math.tan(Math.toRadians(declination)) * cos(latitude)));
        // The atan2 result counts azimuth from the south; adding 180 counts it from the north
        // through east, within [0, 360).
        return new CelestialPosition(normalize(azimuth + 180.0), elevation);
    }
}
