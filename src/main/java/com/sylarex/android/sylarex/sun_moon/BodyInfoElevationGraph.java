/*
 * Draws an elevation graph: a center line for zero elevation, the sun's elevation curve, an
 * optional moon curve, and sun and moon icons at the current moment. Callers pass the curve data
 * through setElevationSamples, which redraws, and the current point through setSunMoonPositions,
 * whose values are read on the next onDraw. onDraw works out one horizontal step and one vertical
 * scale and uses them for both the curves and the icons, so the icons sit on their curves.
 * setDrawMoon switches the moon curve and icon on or off.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.sun_moon.ElevationData.ElevationSample;

import java.util.ArrayList;

public class BodyInfoElevationGraph extends View
{
    /**
     * Loaded once in the constructor and drawn on every onDraw, so it must be non-null by then.
     */
    private Drawable sunDrawable = null;
    /**
     * Only set while drawMoon is true; setDrawMoon loads it and drops it again.
     */
    private Drawable moonDrawable = null;
    /**
     * Shared by the center line and both curves; onDraw sets the stroke style that
     * drawElevationPath then relies on.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();

    /**
     * Fraction of the width where both icons are placed: 0 is the left edge, 1 the right.
     */
    private float timeFraction;
    private double sunElevation;
    private double moonElevation;
    /**
     * One entry per evenly spaced x position; null or empty draws only the center line.
     */
    private ArrayList<ElevationSample> samples = null;

    private boolean drawMoon = false;

    public BodyInfoElevationGraph(Context context)
    {
        this(context, null);
    }

    public BodyInfoElevationGraph(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BodyInfoElevationGraph(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);

        // Load the sun image
        sunDrawable = ContextCompat.getDrawable(getContext(), R.drawable.sun_info_path);
    }

    /**
     * Draws one curve by reading either sunElevation or moonElevation from each sample. It changes
     * only the colour, so it depends on onDraw having already set a stroke style and width.
     */
    private void drawElevationPath(Canvas canvas, boolean isSunPath, float widthStep, float heightFactor, int color)
    {
        paint.setColor(color);
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        float centerY = height / 2;

        // Rewinding reuses the one Path object and clears the points left from the previous curve
        // or frame.
        path.rewind();
        int sampleCount = samples.size();
        int index = 0;

        for (ElevationSample sample : samples)
        {
            // The last point is pinned to the full width, so float rounding in index * widthStep
            // can't leave the curve short of the right edge.
            float x = index == sampleCount - 1 ? width : index * widthStep;
            // The screen y axis grows downward, so positive elevation is subtracted from the
            // center. At 200 px high and density 1, heightFactor is 190 / 180 ≈ 1.056, and an
            // elevation of 45 gives y = 100 − 47.5 = 52.5.
            float y = centerY - heightFactor * (isSunPath ? sample.sunElevation : sample.moonElevation);

            if (index == 0)
            {
                path.moveTo(x, y);
            }
            else
            {
                path.lineTo(x, y);
            }

            index++;
        }

        canvas.drawPath(path, paint);
    }

    public void setSunMoonPositions(float timeFraction, double sunElevation, double moonElevation)
    {
        this.timeFraction = timeFraction;
        this.sunElevation = sunElevation;
        this.moonElevation = moonElevation;
    }

    public void setElevationSamples(ArrayList<ElevationSample> samples)
    {
        this.samples = samples;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        float density = getContext().getResources().getDisplayMetrics().density;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float centerY = getMeasuredHeight() / 2.0f;

        // We paint the center line
        paint.setColor(ContextCompat.getColor(getContext(), R.color.elevation_path));
        paint.setStrokeWidth(1.5f * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(0, centerY, getMeasuredWidth(), centerY, paint);

        // The center line is drawn before this check, so a graph with no samples still shows the
        // axis.
        if (samples == null || samples.size() <= 0)
        {
            return;
        }

        // Dividing by the count less one spaces the samples evenly up to the pinned last point, so
        // the markers at timeFraction * width sit on the path: 4 samples over 300 px land at 0,
        // 100, 200 and 300.
        float widthStep = width / (float) (samples.size() - 1);
        // A span of 180 (−90 to +90) fills the height minus a 5 dp margin at the top and bottom.
        // At 200 px and density 2, (200 − 20) / 180 = 1.0 px per unit.
        float heightFactor = (height - (2.0f * density * 5.0f)) / 180.0f;

        // Now we paint the elevation path
        int color = ContextCompat.getColor(getContext(), drawMoon ? R.color.menu_background : R.color.elevation_path);
        // When the moon is drawn, the sun curve takes the menu background colour and the moon
        // curve takes the elevation path colour.
        drawElevationPath(canvas, true, widthStep, heightFactor, color);

        // If we need to paint the moon path, we do it now
        if (drawMoon)
        {
            color = ContextCompat.getColor(getContext(), R.color.elevation_path);
            drawElevationPath(canvas, false, widthStep, heightFactor, color);
        }

        // Both icons share this x. timeFraction 0.5 on a 300 px view gives 150.
        float xPos = timeFraction * width;
        float yPos = (float) (centerY - sunElevation * heightFactor);
        // The bounds center the icon's intrinsic size on (xPos, yPos), so the icon's middle sits
        // on the curve.
        sunDrawable.setBounds((int) (xPos - sunDrawable.getIntrinsicWidth() / 2.0f), (int) (yPos - sunDrawable.getIntrinsicHeight() / 2.0f),
                (int) (xPos + sunDrawable.getIntrinsicWidth() / 2.0f), (int) (yPos + sunDrawable.getIntrinsicHeight() / 2.0f));
        sunDrawable.draw(canvas);

        // Draw the moon if needed
        if (drawMoon)
        {
            // Same scale and center as the moon curve, so the icon lands on that curve at xPos.
            yPos = (float) (centerY - moonElevation * heightFactor);
            moonDrawable.setBounds((int) (xPos - moonDrawable.getIntrinsicWidth() / 2.0f), (int) (yPos - moonDrawable.getIntrinsicHeight() / 2.0f),
                    (int) (xPos + moonDrawable.getIntrinsicWidth() / 2.0f), (int) (yPos + moonDrawable.getIntrinsicHeight() / 2.0f));
            moonDrawable.draw(canvas);
        }
    }

    public void setDrawMoon(boolean drawMoon)
    {
        this.drawMoon = drawMoon;
        // The moon image is loaded once and kept while the moon is drawn
        moonDrawable = drawMoon ? (moonDrawable == null ? ContextCompat.getDrawable(getContext(), R.drawable.moon_info_path) : moonDrawable) : null;
    }
}
