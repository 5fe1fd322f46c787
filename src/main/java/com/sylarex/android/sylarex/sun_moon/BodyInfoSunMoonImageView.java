/*
 * Draws a round frame whose outline colour shows the highlighted state. Inside it draws either a
 * disc in the body colour or, once a MoonPhaseView has been attached, that view scaled into a
 * centered square 78% of the width. The attached view is laid out and drawn onto this view's
 * canvas by onDraw itself. setSunMoonInfo copies phase, illumination, angles and elevations into
 * the attached view and does nothing until setMoonPhaseView has been called.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.MoonCalculator.MoonPhaseInfo;
import com.sylarex.android.sylarex.astronomy.SunMoonInfo;
import com.sylarex.android.sylarex.ui.MoonPhaseView;

public class BodyInfoSunMoonImageView extends View
{
    private int bodyColor = Color.BLACK;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private MoonPhaseView moonPhaseView = null;
    /**
     * Switches only the outline colour between yellow and the normal button colour.
     */
    private boolean highlightBodyImage;

    public BodyInfoSunMoonImageView(Context context)
    {
        super(context);
    }

    public BodyInfoSunMoonImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BodyInfoSunMoonImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setSunMoonInfo(SunMoonInfo info)
    {
        // Without an attached phase view there is nowhere to put the info, so the call is ignored.
        if (moonPhaseView == null)
        {
            return;
        }

        // Update the moon info
        MoonPhaseInfo moonPhaseInfo = info.getMoonPhaseInfo();
        moonPhaseView.setPhase(moonPhaseInfo.getPhase());
        moonPhaseView.setPhaseIllumination((float) moonPhaseInfo.getIllumination());
        moonPhaseView.setZenithAngle((float) moonPhaseInfo.getZenithAngle());
        moonPhaseView.setMoonElevation(info.getMoonElevation());
        moonPhaseView.setSunElevation(info.getSunElevation());

        // Redraw the view
        moonPhaseView.invalidate();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // We start by drawing the circle outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(getContext(), this.highlightBodyImage ? R.color.sylarex_yellow : R.color.menu_button));
        float density = getContext().getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2.0f * density);
        // The radius is inset by 1 dp so the 2 dp stroke, centered on the circle, stays inside the
        // view's bounds.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 - density, paint);

        // Get the dimensions for drawing the moon
        int imageSize = (int) (getMeasuredWidth() * 0.78f);

        if (moonPhaseView == null)
        {
            // We fill the inner circle with the body color
            paint.setColor(bodyColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredWidth() / 2, imageSize / 2, paint);
        }
        else
        {
            // Draw the image
            int margin = (int) ((getMeasuredWidth() - imageSize) / 2.0f);
            // The phase view is laid out at the origin with the image size, then the canvas is
            // shifted by the margin to center it. At width 100, imageSize is 78 and the margin 11.
            moonPhaseView.layout(0, 0, imageSize, imageSize);
            canvas.save();
            canvas.translate(margin, margin);
            moonPhaseView.draw(canvas);
            canvas.restore();
        }
    }

    public void setBodyColor(int bodyColor)
    {
        this.bodyColor = bodyColor;
        invalidate();
    }

    public void setHighlightBodyImage(boolean highlightBodyImage)
    {
        this.highlightBodyImage = highlightBodyImage;
        invalidate();
    }

    public void setMoonPhaseView(MoonPhaseView moonPhaseView)
    {
        // Takes effect on the next onDraw; setSunMoonInfo is ignored before this is set.
        this.moonPhaseView = moonPhaseView;
    }
}
