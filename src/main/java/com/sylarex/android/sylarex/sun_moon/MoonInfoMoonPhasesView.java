/*
 * Draws a horizontal row of moon phases, each a 50dp moon image with an overlay plus a weekday
 * line and a date line below it. setPhases stores the list and requests layout, onMeasure sizes
 * the width from the phase count, and onDraw records each phase's square so findPhaseAt can
 * hit-test touches. The overlay is a filled disc for new moon, or otherwise an outline with a
 * filled half for the quarters.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.Moon.MoonPhaseType;
import com.sylarex.android.sylarex.utils.CalendarManager;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class MoonInfoMoonPhasesView extends View
{
  private RectF arcRect;
  
  private DateFormat dateFormat;
  
  private int drawableHeight;
  
  private int drawableWidth;
  
  private float density;
  
  private Drawable moonDrawable;
  
  /**
   * Null until setPhases; onDraw then draws nothing and onMeasure gives zero width.
   */
  ArrayList<MoonData.MoonPhase> phases = null;
  
  private Paint paint;
  
  private Rect textBounds;
  
  private final SimpleDateFormat weekdayFormat;
  
  public MoonInfoMoonPhasesView(Context context)
  {
    this(context, null);
  }
  
  public MoonInfoMoonPhasesView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public MoonInfoMoonPhasesView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    dateFormat = DateUtils.getDateFormat(getContext());
    weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    arcRect = new RectF();
    textBounds = new Rect();
    moonDrawable = ContextCompat.getDrawable(context, R.drawable.moon);
    if (moonDrawable != null)
    {
      drawableWidth = moonDrawable.getIntrinsicWidth();
      drawableHeight = moonDrawable.getIntrinsicHeight();
    }
    density = context.getResources().getDisplayMetrics().density;
    // Both formats use the calendar's time zone so weekday and date agree with the app's calendar.
    TimeZone timeZone = CalendarManager.getInstance().getCalendar().getTimeZone();
    weekdayFormat.setTimeZone(timeZone);
    dateFormat.setTimeZone(timeZone);
  }
  
  // Shrinks the text size until the text fits maxWidth, but not below 8dp
  private void drawFittedText(Canvas canvas, String text, int centerX, int y, int maxWidth, Paint textPaint)
  {
    // Starts at 12dp and drops one pixel per pass; at density 2 it tries 24px, 23px and so on, and
    // 16px (8dp) is the last size tried, because the next one, 15, is below the floor.
    int textSize = (int)(density * 12.0F);
    do
    {
      textPaint.setTextSize(textSize);
      textPaint.getTextBounds(text, 0, text.length(), textBounds);
      textSize -= 1;
      if (textSize < density * 8.0F) {
        break;
      }
    } while (textBounds.width() > maxWidth);
    // The bounds from the last size tried center the text on centerX and push the baseline down by
    // its height, so the text sits just below y.
    canvas.drawText(text, centerX - textBounds.width() / 2, y + textBounds.height(), textPaint);
  }
  
  /**
   * Tests against the squares stored by the last onDraw, with the touch point truncated to ints;
   * the first phase containing it wins, otherwise null.
   */
  public MoonData.MoonPhase findPhaseAt(float x, float y)
  {
    for (MoonData.MoonPhase moonPhase : phases)
    {
      if (moonPhase.getBounds().contains((int)x, (int)y)) {
        return moonPhase;
      }
    }
    return null;
  }
  
  public void setPhases(ArrayList<MoonData.MoonPhase> phases)
  {
    this.phases = phases;
    // Layout rather than just a redraw, because the measured width depends on the number of
    // phases.
    requestLayout();
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (phases == null) {
      return;
    }
    // In dp: 30 between images, 18 from the top, 50 per image and half a gap before the first; at
    // density 2 images start at x 30, 190, 350.
    int spacing = (int)(30.0F * density);
    int halfSpacing = spacing / 2;
    int top = (int)(18.0F * density);
    int size = (int)(50.0F * density);
    int x = halfSpacing;
    for (MoonData.MoonPhase moonPhase : phases)
    {
      moonDrawable.setBounds(x, top, x + size, top + size);
      moonDrawable.draw(canvas);
      moonPhase.setBounds(x, top, x + size, top + size);
      if (moonPhase.getPhase() == MoonPhaseType.NEW_MOON)
      {
        // New moon covers the image with a filled blue disc and ignores selection.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.sylarex_blue));
        float centerX = x + size / 2;
        canvas.drawCircle(centerX, top + size / 2, size / 2, paint);
      }
      else
      {
        paint.setStyle(Paint.Style.STROKE);
        // Other phases get a 2dp outline, yellow when selected and blue otherwise.
        if (moonPhase.isSelected()) {
          paint.setColor(ContextCompat.getColor(getContext(), R.color.sylarex_yellow));
        } else {
          paint.setColor(ContextCompat.getColor(getContext(), R.color.sylarex_blue));
        }
        paint.setStrokeWidth(density * 2.0F);
        float centerX = x + size / 2;
        canvas.drawCircle(centerX, top + size / 2, size / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        arcRect.set(x, top, x + size, top + size);
        if (moonPhase.getPhase() == MoonPhaseType.FIRST_QUARTER) {
          // Angles run clockwise from three o'clock, so first quarter fills the left half (90
          // through 270) and last quarter the right half, in the outline color; other phases keep
          // only the outline.
          canvas.drawArc(arcRect, 90.0F, 180.0F, true, paint);
        } else if (moonPhase.getPhase() == MoonPhaseType.LAST_QUARTER) {
          canvas.drawArc(arcRect, 270.0F, 180.0F, true, paint);
        }
      }
      // The labels are white.
      paint.setColor(Color.WHITE);
      paint.setStyle(Paint.Style.FILL);
      int textY = (int)(top + size + density * 10.0F);
      String text = weekdayFormat.format(moonPhase.getDate());
      // Labels may be 65dp wide: the image plus half a gap.
      int textWidth = size + halfSpacing;
      drawFittedText(canvas, text, x + size / 2, textY, textWidth, paint);
      // Re-measured at the size drawFittedText settled on, so the date line starts 6dp below the
      // weekday's height.
      paint.getTextBounds(text, 0, text.length(), textBounds);
      int dateY = (int)(textY + textBounds.height() + density * 6.0F);
      text = dateFormat.format(moonPhase.getDate());
      drawFittedText(canvas, text, x + size / 2, dateY, textWidth, paint);
      x += size + spacing;
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int spacing = (int)(density * 30.0F);
    int count = phases == null ? 0 : phases.size();
    // Width is count times (30dp + 50dp): three phases at density 2 give 60 + 120 + 300 = 480px,
    // the last image ending at 450 plus half a gap; zero phases give zero.
    setMeasuredDimension((int)(spacing + (count - 1) * spacing + count * 50 * density), View.MeasureSpec.getSize(heightMeasureSpec));
  }
}
