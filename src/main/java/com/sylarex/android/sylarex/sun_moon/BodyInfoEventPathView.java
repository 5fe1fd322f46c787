/*
 * Draws a vertical timeline of events. Each event is a ring on a central line, with a label on the
 * left, a wrapped title and subtitle on the right, and its sub-events below it in smaller rings.
 * setEvents stores the list and asks for layout. onMeasure works out the content height and gives
 * every event and sub-event a touch rectangle, and onDraw walks the same list with the same
 * offsets to draw the rows. findEventAt hit-tests against the rectangles set in onMeasure. The
 * start offset of textIndent / 2 and the per-row step of row height plus itemSpacing appear in
 * getContentHeight, onMeasure and onDraw, so a change in one must be made in all three.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sylarex.android.sylarex.R;

import java.util.ArrayList;

public class BodyInfoEventPathView extends View
{
    private float density;
    /**
     * These sizes are converted from dp to pixels once in the constructor. The int fields
     * truncate, so at density 1.5, 9 dp becomes 13 px.
     */
    private int itemSpacing;
    private int primaryRowHeight;
    private int secondaryRowHeight;
    private int primaryIconSize;
    private int secondaryIconSize;
    private int textIndent;
    private float lineWidth;
    private float circleInset;

    private ArrayList<BodyInfoEvent> events = null;
    /**
     * Affects only the ring colour; the title of the current event is drawn in yellow either way.
     */
    private boolean highlightCurrentEvent = false;

    /**
     * Drawn for RotatedEvent rows at its intrinsic size, not scaled to the row.
     */
    private Drawable milkyWayDrawable;
    private int milkyWayWidth;
    private int milkyWayHeight;

    /**
     * Used for rings, connecting lines, filled icons and left labels; each use sets the style and
     * colour it needs before drawing.
     */
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint subtitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private Rect textBounds = new Rect();

    /**
     * The builders are cleared and refilled for every row. Each DynamicLayout follows its
     * builder's edits, so one layout per text serves all rows and keeps the wrap width it was
     * created with.
     */
    private SpannableStringBuilder titleText = new SpannableStringBuilder();
    private DynamicLayout titleLayout = null;
    private SpannableStringBuilder subtitleText = new SpannableStringBuilder();
    private DynamicLayout subtitleLayout = null;

    public BodyInfoEventPathView(Context context)
    {
        this(context, null);
    }

    public BodyInfoEventPathView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BodyInfoEventPathView(Context context, AttributeSet attrs, int style)
    {
        super(context, attrs, style);

        // Initialize sizes
        density = context.getResources().getDisplayMetrics().density;
        itemSpacing = (int) (50 * density);
        primaryRowHeight = (int) (40 * density);
        secondaryRowHeight = (int) (20 * density);
        primaryIconSize = (int) (20 * density);
        secondaryIconSize = (int) (9 * density);
        textIndent = (int) (40 * density);
        lineWidth = 2.0f * density;
        circleInset = 1.0f * density;

        milkyWayDrawable = ContextCompat.getDrawable(getContext(), R.drawable.milky_way_info);

        if (milkyWayDrawable != null)
        {
            milkyWayWidth = milkyWayDrawable.getIntrinsicWidth();
            milkyWayHeight = milkyWayDrawable.getIntrinsicHeight();
        }
    }

    /**
     * Returns the vertical space used by the event and its sub-events. At density 1 with two
     * sub-events: (40 + 50) + 2 × (20 + 50) = 230 px, which onDraw adds to its running offset.
     */
    private float drawEventWithChildren(BodyInfoEvent event, float topPos, Canvas canvas)
    {
        float offset = 0;

        // We draw the main event
        drawEventRow(event, topPos + offset, canvas, primaryRowHeight, primaryIconSize, 15.0f * density, R.color.white, 13.0f * density,
                R.color.menu_text_button);
        // Each row takes its own height plus itemSpacing, which the connecting line drawn in
        // drawEventRow spans.
        offset += primaryRowHeight + itemSpacing;

        // Draw the secondary events if any
        if (event.getSubEvents() != null)
        {
            for (BodyInfoEvent childEvent : event.getSubEvents())
            {
                drawEventRow(childEvent, topPos + offset, canvas, secondaryRowHeight, secondaryIconSize, 13.0f * density, R.color.menu_text_button,
                        12.0f * density, R.color.menu_text_button);
                offset += secondaryRowHeight + itemSpacing;
            }
        }

        return offset;
    }

    /**
     * Draws one row with its top at topPos: a ring the full row height tall, a line down to the
     * next row, an optional inner icon, the label to the left, and the title and subtitle to the
     * right.
     */
    private void drawEventRow(BodyInfoEvent event, float topPos, Canvas canvas, float rowHeight, float iconSize, float titleSize, int titleColorId,
                              float subtitleSize, int subtitleColorId)
    {
        float width = getMeasuredWidth();
        float xPos = width / 2;
        float yPos = topPos;
        // Yellow only when highlighting is on and this is the current event; otherwise the normal
        // button colour.
        int colorId = this.highlightCurrentEvent && event.isCurrentEvent() ? R.color.sylarex_yellow : R.color.menu_button;

        // We paint the circle
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(ContextCompat.getColor(getContext(), colorId));
        linePaint.setStrokeWidth(lineWidth);
        // The 2 dp stroke is centered on the circle, so it reaches 1 dp beyond the radius. Taking
        // circleInset off the radius keeps the outer edge within the row.
        canvas.drawCircle(xPos, yPos + rowHeight / 2, rowHeight / 2 - circleInset, linePaint);

        // We paint the path from the ring to the next
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.menu_button));
        // The connecting line starts at the ring's bottom and ends exactly where the next row's
        // ring begins, itemSpacing lower.
        canvas.drawLine(xPos, yPos + rowHeight, xPos, yPos + rowHeight + itemSpacing, linePaint);

        // Now we paint the inner content
        if (event instanceof ColorEvent)
        {
            // ColorEvent: a solid disc of iconSize in the event's colour, centered in the ring.
            linePaint.setColor(((ColorEvent) event).getColor());
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xPos, yPos + rowHeight / 2, iconSize / 2, linePaint);
        }
        else if (event instanceof ImageEvent)
        {
            // ImageEvent: the bitmap is stretched to an iconSize square centered in the ring.
            BitmapDrawable drawable = ((ImageEvent) event).getBitmapDrawable(getResources());
            int left = (int) (xPos - (iconSize / 2));
            int top = (int) (yPos + (rowHeight - iconSize) / 2);
            int right = left + (int) iconSize;
            int bottom = top + (int) iconSize;
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(canvas);
        }
        else if (event instanceof RotatedEvent)
        {
            // Translating to the ring center, rotating, then translating back turns the image
            // about the ring center instead of the canvas origin. Math.toDegrees implies
            // getRotation is in radians.
            canvas.save();
            canvas.translate(xPos, yPos + rowHeight / 2);
            canvas.rotate((float) Math.toDegrees(((RotatedEvent) event).getRotation()));
            canvas.translate(-xPos, -yPos - rowHeight / 2);
            int left = (int) (xPos - milkyWayWidth / 2.0f);
            int top = (int) (yPos + (rowHeight - milkyWayHeight) / 2);
            int right = left + milkyWayWidth;
            int bottom = top + milkyWayHeight;
            milkyWayDrawable.setBounds(left, top, right, bottom);
            milkyWayDrawable.draw(canvas);
            // Restoring undoes the rotation, so the text below is drawn unrotated.
            canvas.restore();
        }

        // And the main text of the event
        String text = event.getLabel();
        // The ring and line calls left the paint in stroke style; text needs fill.
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setTextSize(titleSize);
        linePaint.setColor(ContextCompat.getColor(getContext(), event.isCurrentEvent() ? R.color.sylarex_yellow : titleColorId));
        linePaint.getTextBounds(text, 0, text.length(), textBounds);
        // The label's right edge sits textIndent left of center, and it is shifted down by half
        // its bound height to center it on the ring. A 30 px wide label at center 180 and indent
        // 40 starts at x = 110.
        canvas.drawText(text, xPos - textIndent - textBounds.width(), topPos + rowHeight / 2 + textBounds.height() / 2.0f, linePaint);

        // Available width for the title and subtitle texts
        width = getMeasuredWidth() / 2.0f - textIndent - (10.0f * density);
        // Text to the right of the ring may use half the width minus the indent and 10 dp. At 360
        // px wide and density 1 that is 180 − 40 − 10 = 130 px.
        titlePaint.setTextSize(titleSize);
        // The title takes the colour just chosen for the left label, including yellow for the
        // current event.
        titlePaint.setColor(linePaint.getColor());
        subtitlePaint.setTextSize(subtitleSize);
        subtitlePaint.setColor(ContextCompat.getColor(getContext(), subtitleColorId));

        titleText.clear();
        titleText.append(event.getTitle());

        if (titleLayout == null)
        {
            titleLayout = new DynamicLayout(titleText, titlePaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        }

        // Stays 0 when there is no subtitle, so the 2 dp gap is left out of textHeight below.
        int subtitleHeight = 0;

        if (event.getSubtitle() != null)
        {
            subtitleText.clear();
            subtitleText.append(event.getSubtitle());

            if (subtitleLayout == null)
            {
                subtitleLayout = new DynamicLayout(subtitleText, subtitlePaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
            }

            subtitleHeight = subtitleLayout.getHeight();
        }

        // Title 20 px plus subtitle 16 px gives 20 + 2 + 16 = 38 px at density 1.
        float textHeight = titleLayout.getHeight() + (subtitleHeight > 0 ? density * 2.0f : 0) + subtitleHeight;

        // Get the text coordinates, to the right of the circle
        float lx = xPos + textIndent;
        // The whole title-and-subtitle block is centered vertically on the ring center.
        float ly = yPos + rowHeight / 2 - textHeight / 2;

        // Draw the title
        canvas.save();
        canvas.translate(lx, ly);
        titleLayout.draw(canvas);
        canvas.restore();

        // And the subtitle if any
        if (event.getSubtitle() != null)
        {
            canvas.save();
            // The subtitle is offset by the title height plus the same 2 dp gap counted in
            // textHeight.
            canvas.translate(lx, ly + titleLayout.getHeight() + (density * 2.0f));
            subtitleLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Computes the same total that onDraw reaches, so the measured height fits every row. At
     * density 1 with one event and one sub-event: 20 + 90 + 70 = 180 px.
     */
    private float getContentHeight()
    {
        if (events == null)
        {
            // With no events, onMeasure falls back to the height it is offered.
            return 0;
        }

        // Each event needs the row height, plus the item spacing
        float height = textIndent / 2.0f;

        for (BodyInfoEvent event : events)
        {
            height += primaryRowHeight + itemSpacing;

            if (event.getSubEvents() != null)
            {
                height += event.getSubEvents().size() * (secondaryRowHeight + itemSpacing);
            }
        }

        return height;
    }

    /**
     * Tests each parent before its sub-events and returns the first rectangle that contains the
     * point, or null. The rectangles are the ones onMeasure last assigned.
     */
    public BodyInfoEvent findEventAt(float x, float y)
    {
        // Loop through all events looking for the rect that contains the point
        for (BodyInfoEvent event : events)
        {
            if (event.getBounds().contains(x, y))
            {
                return event;
            }

            BodyInfoEvent childEvent = event.findSubEventAt(x, y);

            if (childEvent != null)
            {
                return childEvent;
            }
        }

        return null;
    }

    public void setEvents(ArrayList<BodyInfoEvent> events)
    {
        this.events = events;
        // Both the content height and the touch rectangles depend on the list, so a new list needs
        // a fresh measure.
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (this.events == null)
        {
            return;
        }

        //We loop through the events and paint all to the canvas
        float offsetY = textIndent / 2.0f;
        // Starts at textIndent / 2, matching getContentHeight and onMeasure.
        for (BodyInfoEvent event : events)
        {
            offsetY += drawEventWithChildren(event, offsetY, canvas);
        }

        // If the view has a height bigger than the events one, we complete the background with a final path
        if (offsetY < getMeasuredHeight())
        {
            // We paint the remaining path line down to the bottom
            linePaint.setStyle(Paint.Style.STROKE);
            // The last row's text left the paint in fill style with the row's colour, so both are
            // reset before the closing line.
            linePaint.setColor(ContextCompat.getColor(getContext(), R.color.menu_button));
            linePaint.setStrokeWidth(lineWidth);
            canvas.drawLine(getMeasuredWidth() / 2.0f, offsetY, getMeasuredWidth() / 2.0f, getMeasuredHeight(), linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The spec size is used whatever the mode; with an unspecified spec it may be 0, and the
        // content height then decides the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height depends on the height of the content
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int minHeight = (int) Math.ceil(getContentHeight());

        if (events != null)
        {
            // Calculate each event's rect
            float offsetY = textIndent / 2.0f;
            float centerX = width / 2.0f;

            for (BodyInfoEvent event : events)
            {
                // The touch rectangle is the ring's square grown by 10 dp on every side. A 40 dp
                // ring gives a 60 dp square whose top is 10 dp above the row.
                float left = centerX - primaryRowHeight / 2 - 10.0f * density;
                float top = offsetY - 10.0f * density;
                event.setBounds(left, top, left + primaryRowHeight + 20.0f * density, top + primaryRowHeight + 20.0f * density);
                offsetY += primaryRowHeight + itemSpacing;

                if (event.getSubEvents() != null)
                {
                    for (BodyInfoEvent childEvent : event.getSubEvents())
                    {
                        left = centerX - secondaryRowHeight / 2 - 10.0f * density;
                        top = offsetY - 10.0f * density;
                        childEvent.setBounds(left, top, left + secondaryRowHeight + 20.0f * density, top + secondaryRowHeight + 20.0f * density);
                        // The step matches drawEventWithChildren, so the rectangles line up with
                        // the rings drawn later.
                        offsetY += secondaryRowHeight + itemSpacing;
                    }
                }
            }
        }

        // Establish the measured height
        height = Math.max(minHeight, height);

        setMeasuredDimension(width, height);
    }

    public void setHighlightCurrentEvent(boolean highlightCurrentEvent)
    {
        this.highlightCurrentEvent = highlightCurrentEvent;
        // Highlighting changes only colours, so a layout request is enough to get the rows drawn
        // again.
        requestLayout();
    }
}
