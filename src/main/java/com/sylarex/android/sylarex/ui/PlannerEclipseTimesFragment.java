/*
 * Shows the contact times of an eclipse (C1, C2, maximum, C3, C4) as rows and passes sun and moon
 * data to an eclipse viewer, reading both from the model inherited from PlannerBaseFragment.
 * onCreateView binds every view first and then calls updateInfoPanels and updateEclipseViewer.
 * Both return early while the model or the views are missing, so callers can run them again once
 * data arrives. updateInfoPanels either puts one message into the C1 row or fills each row whose
 * time is not the ALWAYS_INVISIBLE marker, then reorderContainers moves the shown rows ahead of
 * the blank ones. A click on the viewer is forwarded to the listener as onEclipseClicked.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.eclipse.EclipseEvent;
import com.sylarex.android.sylarex.astronomy.eclipse.EclipseType;
import com.sylarex.android.sylarex.astronomy.events.EventState;
import com.sylarex.android.sylarex.utils.AngleFormatter;
import com.sylarex.android.sylarex.utils.DateConverter;

public class PlannerEclipseTimesFragment extends PlannerBaseFragment {

    public interface EclipseTimesListener extends PlannerBaseListener {
        void onEclipseClicked();
    }

    /**
     * Gates the time rows: while false, which is the default, updateInfoPanels shows the
     * not-loaded message even when the model holds an eclipse event.
     */
    private boolean showEclipse;
    private EclipseViewer eclipseViewer = null;
    private TextView c1TextView = null;
    private TextView c2TextView = null;
    private TextView maxTextView = null;
    private TextView c3TextView = null;
    private TextView c4TextView = null;
    private ImageView c1ImageView = null;
    private View containerC1 = null;
    private View containerC2 = null;
    private View containerMax = null;
    private View containerC3 = null;
    private View containerC4 = null;

    /**
     * Only the first space of the AngleFormatter text becomes a line break, so the time wraps onto
     * two lines at that point; text without a space is returned unchanged.
     */
    private String formatTime(double time) {
        String timeString = AngleFormatter.format(time);
        return timeString.replaceFirst(" ", "\n");
    }

    /**
     * The C1 container is shown, even after an event that left it INVISIBLE, because its text view
     * carries the message; only the C1 icon and the other rows are hidden.
     */
    private void hideContainers() {

        containerC1.setVisibility(View.VISIBLE);
        c1ImageView.setVisibility(View.GONE);
        containerC2.setVisibility(View.GONE);
        containerC3.setVisibility(View.GONE);
        containerC4.setVisibility(View.GONE);
        containerMax.setVisibility(View.GONE);
    }

    /**
     * Detaches all five rows from their parent and re-adds them in a fixed order: VISIBLE rows
     * first in C1, C2, Max, C3, C4 order, then INVISIBLE rows in the same order. For example, with
     * C1 and C2 invisible the order becomes Max, C3, C4, C1, C2, so the blank slots move to the
     * end. It is only called after every row was set to VISIBLE or INVISIBLE, so every row is
     * added back.
     */
    private void reorderContainers() {

        // The cast requires the rows to sit directly in a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout container = (LinearLayout)containerC1.getParent();

        container.removeView(containerC1);
        container.removeView(containerC2);
        container.removeView(containerMax);
        container.removeView(containerC3);
        container.removeView(containerC4);

        if(containerC1.getVisibility() == View.VISIBLE) container.addView(containerC1);
        if(containerC2.getVisibility() == View.VISIBLE) container.addView(containerC2);
        if(containerMax.getVisibility() == View.VISIBLE) container.addView(containerMax);
        if(containerC3.getVisibility() == View.VISIBLE) container.addView(containerC3);
        if(containerC4.getVisibility() == View.VISIBLE) container.addView(containerC4);

        if(containerC1.getVisibility() == View.INVISIBLE) container.addView(containerC1);
        if(containerC2.getVisibility() == View.INVISIBLE) container.addView(containerC2);
        if(containerMax.getVisibility() == View.INVISIBLE) container.addView(containerMax);
        if(containerC3.getVisibility() == View.INVISIBLE) container.addView(containerC3);
        if(containerC4.getVisibility() == View.INVISIBLE) container.addView(containerC4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.planner_eclipse_times, container, false);

        eclipseViewer = view.findViewById(R.id.eclipse_viewer);
        eclipseViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes the listener was supplied through setListener with an
                // EclipseTimesListener.
                if (listener != null) {
                    ((EclipseTimesListener)listener).onEclipseClicked();
                }
            }
        });

        c1TextView = view.findViewById(R.id.eclipse_c1_text_view);
        styleTextView(c1TextView);

        c2TextView = view.findViewById(R.id.eclipse_c2_text_view);
        styleTextView(c2TextView);

        maxTextView = view.findViewById(R.id.eclipse_max_text_view);
        styleTextView(maxTextView);

        c3TextView = view.findViewById(R.id.eclipse_c3_text_view);
        styleTextView(c3TextView);

        c4TextView = view.findViewById(R.id.eclipse_c4_text_view);
        styleTextView(c4TextView);

        c1ImageView = view.findViewById(R.id.eclipse_c1_image_view);

        containerC1 = view.findViewById(R.id.container_c1);
        containerC2 = view.findViewById(R.id.container_c2);
        containerMax = view.findViewById(R.id.container_max);
        containerC3 = view.findViewById(R.id.container_c3);
        containerC4 = view.findViewById(R.id.container_c4);

        // These calls must follow every findViewById, because updateInfoPanels treats a non-null
        // containerC1 as proof that the viewer and all rows exist.
        updateInfoPanels();
        updateEclipseViewer();

        return view;
    }

    public void setListener(EclipseTimesListener listener) {
        this.listener = listener;
    }

    /**
     * Only the text rows are refreshed; the viewer keeps whatever data it last received.
     */
    public void setShowEclipse(boolean showEclipse) {
        this.showEclipse = showEclipse;

        updateInfoPanels();
    }

    public void updateEclipseViewer() {

        // Until the view exists, a model is set and it holds an event, the viewer keeps its
        // previous data.
        if (eclipseViewer == null || model == null) return;

        EclipseEvent event = model.getEclipseEvent();
        if (event == null) return;

        // Only the hour of the model's date is passed on, together with both positions and
        // diameters.
        double hour = DateConverter.toTime(model.getDate()).getHours();

        eclipseViewer.setEclipseData(model.getSunPosition().getAltitude(), model.getSunPosition().getAzimuth(),
                model.getSunDiameter(), model.getMoonPosition().getAltitude(), model.getMoonPosition().getAzimuth(),
                model.getMoonDiameter(), hour, event);
    }

    public void updateInfoPanels() {

        if (model == null) return;

        final EclipseEvent event = model.getEclipseEvent();

        // Views are not created yet
        if (containerC1 == null) return;

        // Three cases show the message: no event, showEclipse false, or an event of type
        // NO_ECLIPSE.
        if (event == null || !showEclipse || event.getType() == EclipseType.NO_ECLIPSE) {

            hideContainers();

            TextView messageTextView = c1TextView;
            // NO_ECLIPSE gives eclipse_not_visible; a null event or a hidden eclipse gives
            // eclipse_not_loaded.
            int message = event != null && event.getType() == EclipseType.NO_ECLIPSE ?
                    R.string.eclipse_not_visible : R.string.eclipse_not_loaded;


            messageTextView.setText(getString(message));

            // eclipseViewer is non-null here, because containerC1 is only set in onCreateView
            // after the viewer.
            eclipseViewer.reset();

        } else {

            // A time equal to the ALWAYS_INVISIBLE value makes the row INVISIBLE, so it keeps its
            // space, and its text is not overwritten. Each shown text view keeps the raw time as
            // its tag.
            containerC1.setVisibility(event.getC1() == EventState.ALWAYS_INVISIBLE.getValue() ?
                    View.INVISIBLE : View.VISIBLE);
            // Re-shown here because hideContainers hides the icon on the message path.
            c1ImageView.setVisibility(View.VISIBLE);

            if(containerC1.getVisibility() == View.VISIBLE) {
                c1TextView.setText(formatTime(event.getC1()));
                c1TextView.setTag(event.getC1());
            }

            containerC2.setVisibility(event.getC2() == EventState.ALWAYS_INVISIBLE.getValue() ?
                    View.INVISIBLE : View.VISIBLE);

            if(containerC2.getVisibility() == View.VISIBLE) {
                c2TextView.setText(formatTime(event.getC2()));
                c2TextView.setTag(event.getC2());
            }

            containerMax.setVisibility(event.getMax() == EventState.ALWAYS_INVISIBLE.getValue() ?
                    View.INVISIBLE : View.VISIBLE);

            if(containerMax.getVisibility() == View.VISIBLE) {
                maxTextView.setText(formatTime(event.getMax()));
                maxTextView.setTag(event.getMax());
            }

            containerC3.setVisibility(event.getC3() == EventState.ALWAYS_INVISIBLE.getValue() ?
                    View.INVISIBLE : View.VISIBLE);

            if(containerC3.getVisibility() == View.VISIBLE) {
                c3TextView.setText(formatTime(event.getC3()));
                c3TextView.setTag(event.getC3());
            }

            containerC4.setVisibility(event.getC4() == EventState.ALWAYS_INVISIBLE.getValue() ?
                    View.INVISIBLE : View.VISIBLE);

            if(containerC4.getVisibility() == View.VISIBLE) {
                c4TextView.setText(formatTime(event.getC4()));
                c4TextView.setTag(event.getC4());
            }

            // Must run after all five visibilities are set, because it orders rows by their
            // current visibility.
            reorderContainers();
        }
    }
}
