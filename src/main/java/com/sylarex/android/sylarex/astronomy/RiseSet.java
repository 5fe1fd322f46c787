package com.sylarex.android.sylarex.astronomy;

import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.function.DoubleFunction;
import java.util.function.DoubleUnaryOperator;

/**
 * A body's rise and set on the local day (the device's time zone) of a date.
 */
public class RiseSet
{
    /**
     * Ten-minute samples; a rise and a set that both fall inside one step leave the sign unchanged
     * and are not found.
     */
    private static final double SAMPLE_STEP = 10.0 / 1440.0;
    private static final double PRECISION = 1.0 / 86400.0;

    /** The rise, as a Julian date; NaN when the body does not rise that day. */
    public final double rise;
    /** The set, as a Julian date; NaN when the body does not set that day. */
    public final double set;
    public final double riseAzimuth;
    public final double setAzimuth;
    /** Whether the body stays above or below the horizon all day; null when it rises or sets. */
    public final EventKinds.EventState state;

    /**
     * The sun's upper limb on the horizon, with the standard refraction.
     */
    public static RiseSet sun(double julianDate, double latitude, double longitude)
    {
        // -0.8333 degree: 34 arc minutes of refraction plus the sun's 16 arc minute semidiameter.
        return new RiseSet(julianDate, date -> SunCalculator.position(date, latitude, longitude), date -> -0.8333);
    }

    /**
     * The moon's upper limb on the horizon, seen from the place, with the standard refraction.
     */
    public static RiseSet moon(double julianDate, double latitude, double longitude)
    {
        // -0.5667 degree is the refraction; the semidiameter follows the distance, e.g.
        // asin(1737.4 / 385000), about 0.26 degree.
        return new RiseSet(julianDate, date -> MoonCalculator.position(date, latitude, longitude),
                date -> -0.5667 - Math.toDegrees(Math.asin(MoonCalculator.RADIUS / MoonCalculator.distance(date))));
    }

    private RiseSet(double julianDate, DoubleFunction<CelestialPosition> position, DoubleUnaryOperator horizon)
    {
        double dayStart = DateUtils.startOfLocalDay(julianDate, 0);
        double dayEnd = DateUtils.startOfLocalDay(julianDate, 1);
        // Positive while the upper limb is above the corrected horizon, so a sign change marks a
        // rise or a set.
        DoubleUnaryOperator height = date -> position.apply(date).getElevation() - horizon.applyAsDouble(date);

        double riseTime = Double.NaN;
        double setTime = Double.NaN;
        double start = dayStart;
        double startHeight = height.applyAsDouble(start);
        // Used only when no crossing is found, in which case every sample of the day had this
        // sign.
        boolean above = startHeight > 0;
        while (start < dayEnd)
        {
            double end = Math.min(start + SAMPLE_STEP, dayEnd);
            double endHeight = height.applyAsDouble(end);
            // Compares signs, not values, so only horizon crossings are refined.
            if ((startHeight > 0) != (endHeight > 0))
            {
                double crossing = crossing(height, start, end, startHeight > 0);
                // Only the first rise and the first set of the day are kept.
                if (endHeight > 0 && Double.isNaN(riseTime))
                {
                    riseTime = crossing;
                }
                else if (endHeight <= 0 && Double.isNaN(setTime))
                {
                    setTime = crossing;
                }
            }
            start = end;
            startHeight = endHeight;
        }

        rise = riseTime;
        set = setTime;
        // The azimuth is taken at the refined moment, not at the sample.
        riseAzimuth = Double.isNaN(riseTime) ? Double.NaN : position.apply(riseTime).getAzimuth();
        setAzimuth = Double.isNaN(setTime) ? Double.NaN : position.apply(setTime).getAzimuth();
        if (Double.isNaN(riseTime) && Double.isNaN(setTime))
        {
            state = above ? EventKinds.EventState.CIRCUMPOLAR : EventKinds.EventState.ALWAYS_INVISIBLE;
        }
        else
        {
            state = null;
        }
    }

    /**
     * Where the height changes sign between start and end, by bisection.
     */
    private static double crossing(DoubleUnaryOperator height, double start, double end, boolean aboveAtStart)
    {
        while (end - start > PRECISION)
        {
            double middle = (start + end) / 2;
            // Keeps the half whose ends still differ in sign; this stops at one second.
            if ((height.applyAsDouble(middle) > 0) == aboveAtStart)
            {
                start = middle;
            }
            else
            {
                end = middle;
            }
        }
        return (start + end) / 2;
    }
}
