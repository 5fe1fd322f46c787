package com.sylarex.android.sylarex.astronomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylarex.android.sylarex.utils.DateUtils;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The astronomy against published values: almanac times, and the worked examples of Meeus's
 * Astronomical Algorithms (1992 April 12, 0h TT, about 59 s after 0h UT).
 */
public class AstronomyTest
{
    /**
     * Julian dates count in days, so one minute is 1/1440 of a day.
     */
    private static final double MINUTE = 1.0 / 1440;
    private static final double MEEUS_DATE = 2448724.5 - 69.0 / 86400;
    /**
     * JUnit makes a new instance for each test, so this holds the zone from before that test
     * changed it.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone()
    {
        // local() changes the JVM's default zone. Without this, later tests in the same JVM would
        // run in the last zone set.
        TimeZone.setDefault(deviceZone);
    }

    /**
     * A Julian date of a local time in the zone, which becomes the device's.
     */
    private static double local(String zone, int year, int month, int day, int hour, int minute)
    {
        // The calendar reads its fields in the default zone, so they count as local time in that
        // zone. Months here run 1 to 12 and Calendar's run 0 to 11, hence month - 1.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        return DateUtils.toJulianDate(new GregorianCalendar(year, month - 1, day, hour, minute).getTime());
    }

    @Test
    public void sunRiseAndSetMatchTheAlmanac()
    {
        // London, 2024 June 21: sunrise 04:43, sunset 21:21 (BST)
        RiseSet sun = RiseSet.sun(local("Europe/London", 2024, 6, 21, 12, 0), 51.5074, -0.1278);
        // A null state means the sun both rises and sets on that day. Each time is allowed two
        // minutes.
        assertNull(sun.state);
        assertEquals(local("Europe/London", 2024, 6, 21, 4, 43), sun.rise, 2 * MINUTE);
        assertEquals(local("Europe/London", 2024, 6, 21, 21, 21), sun.set, 2 * MINUTE);
        // Azimuths are in degrees, 180 at noon, so they are measured from north. A rise at 49 is
        // well north of east.
        assertEquals(49, sun.riseAzimuth, 1);
        assertEquals(311, sun.setAzimuth, 1);

        // Its noon elevation is 90 - latitude + 23.44 degrees
        CelestialPosition noon = SunCalculator.position(local("Europe/London", 2024, 6, 21, 13, 2), 51.5074, -0.1278);
        // Here 90 - 51.5074 + 23.44 = 61.93. 13:02 BST is taken as local solar noon.
        assertEquals(61.93, noon.getElevation(), 0.05);
        assertEquals(180, noon.getAzimuth(), 1);
    }

    @Test
    public void polarDayAndPolarNight()
    {
        // At 69.65° N the midsummer sun stays above the horizon: its lowest point is 23.44 - (90 -
        // 69.65) = 3.09 degrees.
        RiseSet summer = RiseSet.sun(local("Europe/Oslo", 2024, 6, 21, 12, 0), 69.65, 18.96);
        assertEquals(EventKinds.EventState.CIRCUMPOLAR, summer.state);
        assertTrue(Double.isNaN(summer.rise) && Double.isNaN(summer.set));

        RiseSet winter = RiseSet.sun(local("Europe/Oslo", 2024, 12, 21, 12, 0), 69.65, 18.96);
        // At midwinter the noon sun stays below the horizon: 90 - 69.65 - 23.44 = -3.09 degrees.
        assertEquals(EventKinds.EventState.ALWAYS_INVISIBLE, winter.state);
    }

    @Test
    public void moonDaysWithoutARiseOrASet()
    {
        // London: on 2024 January 3 the moon sets before noon and rises only after midnight
        RiseSet noRise = RiseSet.moon(local("Europe/London", 2024, 1, 3, 12, 0), 51.5074, -0.1278);
        assertNull(noRise.state);
        // A missing rise is NaN while the state stays null. A state is kept for bodies that never
        // cross the horizon.
        assertTrue(Double.isNaN(noRise.rise));
        assertFalse(Double.isNaN(noRise.set));

        // On January 17 it rises in the morning and sets after midnight
        RiseSet noSet = RiseSet.moon(local("Europe/London", 2024, 1, 17, 12, 0), 51.5074, -0.1278);
        assertFalse(Double.isNaN(noSet.rise));
        assertTrue(Double.isNaN(noSet.set));
        // With no set, its azimuth is NaN as well.
        assertTrue(Double.isNaN(noSet.setAzimuth));
    }

    @Test
    public void moonDistanceIlluminationAndPhase()
    {
        // Meeus, examples 47.a and 48.a
        assertEquals(368409.7, MoonCalculator.distance(MEEUS_DATE), 1);
        // The distance is in kilometres. Illumination is the lit fraction, from 0 to 1.
        assertEquals(0.6786, MoonCalculator.illumination(MEEUS_DATE), 0.001);
        assertEquals(MoonPhases.MoonPhase.WAXING_GIBBOUS, MoonCalculator.phase(MEEUS_DATE));

        // Full moon of 2024 June 22, 01:08 UTC
        double fullMoon = local("UTC", 2024, 6, 22, 1, 8);
        assertEquals(MoonPhases.MoonPhase.FULL_MOON, MoonCalculator.phase(fullMoon));
        assertEquals(1, MoonCalculator.illumination(fullMoon), 0.01);
        // Two days after full, the phase has turned to waning.
        assertEquals(MoonPhases.MoonPhase.WANING_GIBBOUS, MoonCalculator.phase(fullMoon + 2));
    }

    @Test
    public void equinoxesAndSolstices()
    {
        // 2024: March 20 03:06, June 20 20:51, September 22 12:44, December 21 09:20 (UTC)
        double[] seasons = SunCalculator.seasons(2024);
        // The seasons are in date order: March equinox, June solstice, September equinox, December
        // solstice. Each may be off by 15 minutes.
        assertEquals(local("UTC", 2024, 3, 20, 3, 6), seasons[0], 15 * MINUTE);
        assertEquals(local("UTC", 2024, 6, 20, 20, 51), seasons[1], 15 * MINUTE);
        assertEquals(local("UTC", 2024, 9, 22, 12, 44), seasons[2], 15 * MINUTE);
        assertEquals(local("UTC", 2024, 12, 21, 9, 20), seasons[3], 15 * MINUTE);
    }

    @Test
    public void perigeesAndApogees()
    {
        // The perigee of 2016 November 14, 11:23 UTC, at 356,509 km, between two apogees
        double start = local("UTC", 2016, 10, 31, 0, 0);
        // A 30-day window holds a full cycle here: apogee, perigee, apogee. The list is in date
        // order.
        List<MoonCalculator.Apsis> apsides = MoonCalculator.apsides(start, start + 30);
        assertEquals(3, apsides.size());
        assertFalse(apsides.get(0).perigee);
        assertTrue(apsides.get(1).perigee);
        assertFalse(apsides.get(2).perigee);
        // The date may be off by 3 hours, and the distance by 500 km.
        assertEquals(local("UTC", 2016, 11, 14, 11, 23), apsides.get(1).date, 3.0 / 24);
        assertEquals(356509, apsides.get(1).distance, 500);
        assertTrue(apsides.get(0).distance > 404000);
    }
}
