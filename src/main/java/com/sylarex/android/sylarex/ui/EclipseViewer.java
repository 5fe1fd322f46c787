/*
 * Draws a close-up of the sun and moon during an eclipse as a custom Android view, with the view's
 * height standing for one degree of sky. Callers pass positions, diameters, the current time and
 * an Eclipse to setEclipseData. It stores them, dims the whole view when the moon is below the
 * horizon, recomputes the background colour and asks for a redraw. onDraw fills the background,
 * draws the sun at the centre and covers it with a background-coloured moon offset by azimuth and
 * altitude, then outlines the moon, may overlay a totality icon and shades the part below the
 * horizon. reset returns the view to a blank, day-coloured state.
 */
package com.sylarex.android.sylarex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.AngleUtils;
import com.sylarex.android.sylarex.astronomy.eclipse.Eclipse;
import com.sylarex.android.sylarex.astronomy.eclipse.EclipseType;
import com.sylarex.android.sylarex.utils.ColorUtils;
import com.sylarex.android.sylarex.utils.DensityHelper;

/**
 * View that draws the sun and the moon during an eclipse.
 */
public class EclipseViewer extends View {

    private final double degToRad = Math.PI / 180.0;

    /**
     * -180 acts as a no-data marker: onDraw stops after the background while either azimuth still
     * holds it, so setEclipseData must run before the sun or moon appear.
     */
    private double moonAzimuth = -180.0;
    private double moonAltitude;
    private double sunAzimuth = -180.0;
    private double sunDiameter;
    private double sunAltitude;
    private double moonDiameter;
    /**
     * Compared directly with the Eclipse's start, maximum, totality and end values, so it must use
     * the same time scale.
     */
    private double time;

    /**
     * Shared by every draw step; onDraw changes its style and colour in turn and ends in FILL
     * style, which the next background fill relies on.
     */
    private Paint paint;

    private Eclipse eclipse = null;
    private int backgroundColor;
    private Drawable totalEclipseIcon = null;

    public EclipseViewer(Context context) {
        this(context, null);
    }

    public EclipseViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Runs before paint is created; reset only sets fields and invalidates, so it never
        // touches paint.
        reset();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);

        totalEclipseIcon = ContextCompat.getDrawable(getContext(), R.drawable.total_eclipse);
    }

    // Length in pixels of one degree of azimuth at the given altitude, one degree of altitude
    // spanning the view's height
    private double chordLength(double alpha) {

        double longitudeStart = 0.0, longitudeEnd = 1.0;

        double meridian = getMeasuredHeight() / (longitudeEnd - longitudeStart);

        longitudeStart *= degToRad;
        longitudeEnd *= degToRad;

        double lonStartCos = Math.cos(longitudeStart);
        double lonEndCos = Math.cos(longitudeEnd);
        double lonStartSin = Math.sin(longitudeStart);
        double lonEndSin = Math.sin(longitudeEnd);
        double dX = lonEndCos - lonStartCos;
        double dY = lonEndSin - lonStartSin;
        double dR = Math.sqrt((dX * dX + dY * dY));
        // dR is the sphere radius at which the chord of a one-degree arc equals the view height.
        dR = meridian / dR;

        // Turns altitude into the angle from the zenith.
        alpha = (90.0 - alpha) * degToRad;

        double x1, x2, y1, y2, z1, z2;

        x1 = dR * Math.sin(alpha) * Math.cos(longitudeEnd);
        y1 = dR * Math.sin(alpha) * Math.sin(longitudeEnd);
        z1 = dR * Math.cos(alpha);
        x2 = dR * Math.sin(alpha) * Math.cos(longitudeStart);
        y2 = dR * Math.sin(alpha) * Math.sin(longitudeStart);
        z2 = dR * Math.cos(alpha);

        // z1 equals z2, so this reduces to height times cos(altitude): altitude 60 gives half the
        // view height, altitude 0 the full height.
        return Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2) + Math.pow(z1 - z2, 2));
    }

    private void updateBackgroundColor() {
        if (eclipse == null)
            return;

        int newColor;
        // Outside the eclipse window, including exactly at start or end, the sky keeps the plain
        // day colour.
        if (eclipse.getType() == EclipseType.NO_ECLIPSE || time <= eclipse.getStart() || time >= eclipse.getEnd()) {
            newColor = ContextCompat.getColor(getContext(), R.color.time_wheel_day_background);
        } else {
            if (eclipse.getType() == EclipseType.PARTIAL) {
                // Darkest partial colour: day blended towards black by the magnitude, capped at 1
                // so larger magnitudes darken no further.
                int maxColor = ColorUtils.blendColors(ContextCompat.getColor(getContext(), R.color.time_wheel_day_background),
                        ContextCompat.getColor(getContext(), R.color.black),
                        (float) Math.min(eclipse.getMagnitude(), 1.0), 1.0f);

                if (time < eclipse.getMaximum()) {
                    // Linear ramp: with start 0, maximum 10 and time 5 the ratio is 0.5, halfway
                    // from day to maxColor; after maximum it ramps back the same way.
                    double percent = (time - eclipse.getStart()) / (eclipse.getMaximum() - eclipse.getStart());
                    newColor = ColorUtils.blendColors(ContextCompat.getColor(getContext(), R.color.time_wheel_day_background), maxColor, (float)percent, 1.0f);
                } else {
                    double percent = (time - eclipse.getMaximum()) / (eclipse.getEnd() - eclipse.getMaximum());
                    newColor = ColorUtils.blendColors(maxColor, ContextCompat.getColor(getContext(), R.color.time_wheel_day_background), (float)percent, 1.0f);
                }
            } else {
                // Every type other than NO_ECLIPSE and PARTIAL lands here: fully black between
                // totalStart and totalEnd, fading in from start and out towards end.
                if (time >= eclipse.getTotalStart() && time <= eclipse.getTotalEnd()) {
                    newColor = ContextCompat.getColor(getContext(), R.color.black);
                } else if (time < eclipse.getTotalStart()) {
                    double percent = (time - eclipse.getStart()) / (eclipse.getTotalStart() - eclipse.getStart());
                    newColor = ColorUtils.blendColors(ContextCompat.getColor(getContext(), R.color.time_wheel_day_background),
                            ContextCompat.getColor(getContext(), R.color.black), (float)percent, 1.0f);
                } else {
                    double percent = (time - eclipse.getTotalEnd()) / (eclipse.getEnd() - eclipse.getTotalEnd());
                    newColor = ColorUtils.blendColors(ContextCompat.getColor(getContext(), R.color.black),
                            ContextCompat.getColor(getContext(), R.color.time_wheel_day_background), (float)percent, 1.0f);
                }
            }
        }

        backgroundColor = newColor;
    }

    /**
     * Opacity of the moon's white outline: 1 outside the eclipse, fading as coverage grows. It
     * reads eclipse without a null check, and onDraw only calls it after checking.
     */
    private float getMoonLineAlpha() {
        if (eclipse.getType() == EclipseType.NO_ECLIPSE || time <= eclipse.getStart() || time >= eclipse.getEnd()) {
            return 1f;
        } else {
            double magnitude;
            if (time < eclipse.getMaximum()) {
                magnitude = (time - eclipse.getStart()) / (eclipse.getMaximum() - eclipse.getStart());
            } else {
                magnitude = (1 - (time - eclipse.getMaximum()) / (eclipse.getEnd() - eclipse.getMaximum()));
            }
            // Progress rises from 0 to 1 up to maximum and falls back, scaled by the capped
            // magnitude. Above 0.3 the outline is hidden; below it alpha falls linearly, so 0.15
            // gives 0.5.
            magnitude = magnitude * Math.min(eclipse.getMagnitude(), 1.0);
            if (magnitude > 0.3) {
                return 0f;
            } else {
                return (float)(1 - magnitude / 0.3f);
            }
        }
    }

    /**
     * Reset eclipse view
     */
    public void reset() {
        // Restores the no-data marker so onDraw shows only the background; sunAzimuth and the
        // other values keep their last settings.
        moonAzimuth = -180.0;
        moonAltitude = -180.0;
        backgroundColor = ContextCompat.getColor(getContext(), R.color.time_wheel_day_background);
        invalidate();
    }

    public void setEclipseData(double sunAltitude, double sunAzimuth, double sunDiameter,
                               double moonAltitude, double moonAzimuth, double moonDiameter,
                               double time, Eclipse eclipse) {

        this.moonAzimuth = moonAzimuth;
        this.moonAltitude = moonAltitude;
        this.sunDiameter = sunDiameter;
        this.sunAzimuth = sunAzimuth;
        this.sunAltitude = sunAltitude;
        this.moonDiameter = moonDiameter;
        this.time = time;
        this.eclipse = eclipse;

        // Set global alpha
        setAlpha(moonAltitude >= 0 ? 1.0f : 0.4f);

        // Must run before invalidate so the next onDraw paints with the colour for the new time.
        updateBackgroundColor();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(backgroundColor);

        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
        if ((moonAzimuth == -180.0) || (sunAzimuth == -180.0)) {
            return;
        }

        if (eclipse == null)
            return;

        final double longitudeStart = 0.0;
        final double longitudeEnd = 1.0;

        // Pixels per degree of altitude
        double meridian = getMeasuredHeight() / (longitudeEnd - longitudeStart);

        // The moon's edges are taken half a degree either side of its centre, which is half the
        // view's height.
        double moonUpperAltitude = moonAltitude + 0.5;
        double moonLowerAltitude = moonAltitude - 0.5;

        // Draw sun
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.sylarex_yellow));

        // Diameters are multiplied by pixels per degree, so they are read as angular sizes in
        // degrees; the sun always sits at the view's centre.
        double d = sunDiameter * meridian;
        float sunX = getMeasuredWidth() / 2.0f;
        float sunY = getMeasuredHeight() / 2.0f;

        canvas.drawCircle(sunX, sunY, (float) d / 2, paint);

        // Draw moon
        paint.setColor(backgroundColor);
        // Filling the moon with the background colour hides the sun where the two overlap.
        d = moonDiameter * meridian;

        double chord = chordLength(sunAltitude);
        double moonDeltaAz = AngleUtils.angleDifference(sunAzimuth, moonAzimuth);
        // The horizontal offset is the signed azimuth difference times the pixel width of one
        // degree at the sun's altitude, so the same difference spans fewer pixels higher in the
        // sky.
        float moonX = (float) (getMeasuredWidth() / 2.0f + chord * moonDeltaAz);
        // Uses the sun's altitude minus the moon's lower edge, measured from the top of the view
        // in pixels per degree, so a moon higher than the sun is drawn above it.
        float moonY = (float) ((sunAltitude - moonLowerAltitude) * meridian);
        // Example: equal altitudes give 0.5 of the height, the vertical centre; a moon 0.1 degree
        // higher lands at 0.4 of the height.
        canvas.drawCircle(moonX, moonY, (float) d / 2, paint);

        //Draw stroke moon circle
        paint.setStyle(Paint.Style.STROKE);
        // In the layout editor preview a fixed 1-pixel width is used instead of DensityHelper.
        float strokeSize = isInEditMode() ? 1 : (int)DensityHelper.getInstance().dpToPixels(1.0f);
        paint.setStrokeWidth(strokeSize);

        int moonColor = ColorUtils.colorWithAlpha(ContextCompat.getColor(getContext(), R.color.white), getMoonLineAlpha());
        paint.setColor(moonColor);
        canvas.drawCircle(moonX, moonY, (float) d / 2, paint);

        // show total eclipse icon, over the sun and the moon
        boolean totalOrInside = (eclipse.getType() == EclipseType.TOTAL || (eclipse.getType() == EclipseType.ANNULAR)) &&
                ((time >= eclipse.getTotalStart() || Math.abs(time - eclipse.getTotalStart()) < 0.0002) &&
                        (time <= eclipse.getTotalEnd() || Math.abs(time - eclipse.getTotalEnd()) < 0.0002));
        // Times within 0.0002 of totalStart or totalEnd count as inside, as well as times between
        // them.
        if (totalOrInside) {
            // Centred on the view at its intrinsic size, over the sun and moon.
            totalEclipseIcon.setBounds((int) (getMeasuredWidth() / 2.0f - totalEclipseIcon.getIntrinsicWidth() / 2.0f),
                    (int) (getMeasuredHeight() / 2.0f - totalEclipseIcon.getIntrinsicHeight() / 2.0f),
                    (int) (getMeasuredWidth() / 2.0f + totalEclipseIcon.getIntrinsicWidth() / 2.0f),
                    (int) (getMeasuredHeight() / 2.0f + totalEclipseIcon.getIntrinsicHeight() / 2.0f));

            totalEclipseIcon.draw(canvas);
        }

        // Draw sky horizon
        int skyColor = ColorUtils.colorWithAlpha(ContextCompat.getColor(getContext(), R.color.black), 0.4f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(skyColor);

        float h = 0.0f;
        boolean draw = false;
        // Shading follows the moon's edges. A moon wholly below the horizon shades the whole view.
        // A moon straddling it shades from moonUpperAltitude times the height downward, so
        // altitude 0.2 gives an upper edge of 0.7 and shading from 0.7 of the height. A moon
        // wholly above draws nothing.
        if (moonUpperAltitude < 0.0) {
            // Draw 0 up to view's height
            h = 0.0f;
            draw = true;
        }
        else if (moonUpperAltitude >= 0.0 && moonLowerAltitude < 0.0) {
            // Draw from altitude to view's height
            h = (float) (moonUpperAltitude * meridian);
            draw = true;
        }
        if (draw)
            canvas.drawRect(0, h, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

}
