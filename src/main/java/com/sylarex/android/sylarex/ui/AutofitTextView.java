/*
 * Single-line text view whose text shrinks uniformly to fit, from its starting size down to 9sp in
 * 1px steps; the setters rebuild that range from the current auto-size settings.
 */
package com.sylarex.android.sylarex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

public class AutofitTextView extends AppCompatTextView {

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 9sp in pixels depends on screen density, such as 27px at density 3, and the cast
        // truncates it.
        float minTextSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 9, context.getResources().getDisplayMetrics());
        int minPx = (int) minTextSize;
        // The size from attributes or theme is the upper bound.
        int maxPx = (int) getTextSize();
        int step = 1;
        applyAutoSizeRange(minPx, maxPx, step);
    }

    // Sizes are in pixels; a single-size range disables auto-sizing.
    private void applyAutoSizeRange(int min, int max, int step) {
        // A -1 bound, as the getters return when auto-sizing is off, changes nothing.
        if (min == -1 || max == -1) {
            return;
        }
        // With min 27 and max 20, min becomes 20, so the fixed-size branch runs.
        min = max < min ? max : min;
        if (min == max) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
        } else {
            setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
        }
        setMaxLines(1);
    }

    public void setMaxTextSize(int max) {
        // Keeps the current minimum and step.
        applyAutoSizeRange(getAutoSizeMinTextSize(), max, getAutoSizeStepGranularity());
    }

    public void setMinTextSize(int min) {
        applyAutoSizeRange(min, getAutoSizeMaxTextSize(), getAutoSizeStepGranularity());
    }

}
