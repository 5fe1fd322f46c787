/*
 * Draws a circular button with a chevron that points right, or left when set as a back button.
 * onTouchEvent sets a pressed flag on down and clears it on up or cancel, which swaps the fill and
 * arrow colours. The event is then passed on to View's own handling. onMeasure takes whatever size
 * the parent offers.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.utils.DisplayScale;

public class BodyInfoTopViewButton extends View
{
    private boolean pressed = false;
    private boolean backButton = false;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path arrowPath = new Path();

    public BodyInfoTopViewButton(Context context)
    {
        this(context, null);
    }

    public BodyInfoTopViewButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BodyInfoTopViewButton(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Fill with the button color
        int color = ContextCompat.getColor(getContext(), this.pressed ? R.color.black : R.color.menu_background);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        int radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        // The circle uses the smaller side, so the button stays round in a non-square view.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, paint);

        // Draw the arrow, pointing left for the back button
        color = ContextCompat.getColor(getContext(), this.pressed ? R.color.sylarex_yellow : R.color.white);
        // In edit mode a fixed 1 px is used instead of converting through DisplayScale.
        float lineStroke = isInEditMode() ? 1.0f : DisplayScale.getInstance().dpToPixels(1.0f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f * lineStroke);
        // The chevron is 15% of the diameter wide and 25% tall. With radius 40 it is 12 px wide
        // and 20 px tall.
        float arrowWidth = radius * 2 * 0.15f;
        float arrowHeight = radius * 2 * 0.25f;
        // dir mirrors every x offset. With dir 1, the two ends sit at center − 6 and the tip at
        // center + 6, pointing right; −1 points it left. The lineStroke term shifts the chevron
        // one stroke width toward its tip.
        float dir = this.backButton ? -1 : 1;
        arrowPath.rewind();
        arrowPath.moveTo(getMeasuredWidth() / 2 - (dir * arrowWidth / 2) + (dir * lineStroke), getMeasuredHeight() / 2 - arrowHeight / 2);
        arrowPath.lineTo(getMeasuredWidth() / 2 + (dir * arrowWidth / 2) + (dir * lineStroke), getMeasuredHeight() / 2);
        arrowPath.lineTo(getMeasuredWidth() / 2 - (dir * arrowWidth / 2) + (dir * lineStroke), getMeasuredHeight() / 2 + arrowHeight / 2);
        canvas.drawPath(arrowPath, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Both spec sizes are used as given, regardless of their mode.
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        final int action = event.getAction();

        // Masking drops the pointer index bits, so multi-touch variants fall into the same cases.
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                this.pressed = true;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                this.pressed = false;
                break;
            }
        }

        // The view redraws on every touch event, including moves that don't change the pressed
        // state.
        invalidate();
        return super.onTouchEvent(event);
    }

    public void setBackButton(boolean backButton)
    {
        this.backButton = backButton;
    }
}
