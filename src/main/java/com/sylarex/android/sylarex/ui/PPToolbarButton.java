/*
 * A centered, clickable text button whose colors depend on two things: the highlighted flag and
 * the pressed state. updateColors applies both colors when the button is built, on every drawable
 * state change and whenever the flag changes. With keepHighlighted set, a click turns the
 * highlight on, and only setHighlighted(false) turns it off.
 */
package com.sylarex.android.sylarex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sylarex.android.sylarex.R;

/**
 * A toolbar button with a word; lit while pressed or highlighted, and, when it keeps its
 * highlight, lit from its click on.
 */
public class PPToolbarButton extends TextView
{
    private boolean highlighted;
    private boolean keepHighlighted;

    public PPToolbarButton(Context context)
    {
        this(context, null);
    }

    public PPToolbarButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        updateColors();
    }

    public void setHighlighted(boolean highlighted)
    {
        this.highlighted = highlighted;
        updateColors();
    }

    public void setKeepHighlighted(boolean keepHighlighted)
    {
        this.keepHighlighted = keepHighlighted;
    }

    @Override
    public boolean performClick()
    {
        // Done before super.performClick, so the click listener already sees the button
        // highlighted.
        if (keepHighlighted)
        {
            setHighlighted(true);
        }
        return super.performClick();
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        updateColors();
    }

    private void updateColors()
    {
        // When lit, the button is yellow with black text; otherwise it has the menu background
        // with white text.
        boolean lit = highlighted || isPressed();
        setBackgroundColor(ContextCompat.getColor(getContext(), lit ? R.color.sylarex_yellow : R.color.menu_background));
        setTextColor(ContextCompat.getColor(getContext(), lit ? R.color.black : R.color.white));
    }
}
