/*
 * Fragment panel with an eclipse button and a title, plus magnitude and eclipse-type text. A
 * loaded flag switches it between a dimmed "tap to load" look and a detailed view. setLoaded can
 * be called before or after the view exists, and onCreateView applies the stored flag once the
 * views are found. Details come from the planner model's eclipse event and are filled in only when
 * updateDetails is called while loaded. Button taps go to the registered listener.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.calculations.eclipse.EclipseEvent;
import com.sylarex.android.sylarex.calculations.eclipse.EclipseType;

import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlannerEclipseInfoFragment extends PlannerPanelFragment {

    private ImageButton eclipseButton = null;
    private TextView titleView = null;
    private TextView magnitudeView = null;
    private TextView typeView = null;
    /**
     * Kept apart from the views so a value set before onCreateView is still applied when the views
     * appear.
     */
    private boolean loaded;
    private EclipseButtonListener listener = null;

    /**
     * Joins the total-sun category string with a fixed calendar day, formatted in the device's
     * long date style and the default locale.
     */
    private String buildTitle() {
        String category = getContext().getString(R.string.eclipse_total_sun);

        Calendar eclipseDate = Calendar.getInstance();
        eclipseDate.set(Calendar.DAY_OF_MONTH, 21);
        eclipseDate.set(Calendar.MONTH, 7);
        eclipseDate.set(Calendar.YEAR, 2017);
        Date date = eclipseDate.getTime();

        DateFormat format = android.text.format.DateFormat.getLongDateFormat(getContext());
        return String.format(Locale.getDefault(), "%s - %s", category, format.format(date));
    }

    /**
     * The not-loaded prompt gets two lines, and the loaded title only one.
     */
    private void updateTitle() {
        if (loaded) {
            titleView.setLines(1);
            titleView.setText(buildTitle());
        }
        else {
            titleView.setLines(2);
            titleView.setText(getResources().getText(R.string.eclipse_not_loaded_tap_to_load));
        }
    }

    // region Lifecycle
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.planner_eclipse_info, container, false);

        eclipseButton = view.findViewById(R.id.eclipse_button);
        eclipseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null) listener.onEclipseButtonClicked();
            }
        });

        titleView = view.findViewById(R.id.eclipse_title_text_view);
        updateTitle();

        magnitudeView = view.findViewById(R.id.eclipse_magnitude_text_view);
        magnitudeView.setVisibility(View.GONE);

        typeView = view.findViewById(R.id.eclipse_type_text_view);
        typeView.setVisibility(View.GONE);

        // Runs before setLoaded. While not loaded it returns early, so the detail views stay
        // hidden and empty.
        updateDetails();
        setLoaded(this.loaded);

        return view;
    }
    // endregion

    // region Interface

    // Switch between the loaded and not loaded appearance
    public void setLoaded(boolean loaded) {
        this.loaded = loaded;

        if (eclipseButton != null) {
            eclipseButton.setBackgroundResource(loaded ? R.drawable.planner_panel_button : R.drawable.planner_panel_button_disabled);
            // At 128 the icon is drawn at about half opacity while not loaded.
            eclipseButton.setImageAlpha(loaded ? 255 : 128);
        }

        // Views may not have been created yet
        if (titleView == null) return;

        updateTitle();
        // Only shows or hides the detail views. Their text is set by updateDetails, which the
        // caller must run after loading.
        magnitudeView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        typeView.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    // Update the detailed information panel
    public void updateDetails() {
        if (plannerModel == null) return;
        if (!loaded) return;

        EclipseEvent event = plannerModel.getEclipseEvent();
        if (event == null) return;

        // Magnitude format
        NumberFormat format = DecimalFormat.getInstance();
        format.setMinimumFractionDigits(3);
        format.setMaximumFractionDigits(3);
        format.setMinimumIntegerDigits(1);
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setGroupingUsed(false);

        // Handle the case in which the eclipse isn't visible
        boolean eventVisible = event.getType() != EclipseType.NO_ECLIPSE;

        // Magnitude
        String magnitudeString = eventVisible ? format.format(event.getMagnitude()) : "--";
        magnitudeView.setText(String.format(Locale.getDefault(), "%s: %s",
                getResources().getText(R.string.eclipse_magnitude), magnitudeString));

        // Eclipse type
        typeView.setText(eventVisible ? String.format(Locale.getDefault(), "%s: %s", getResources().getText(R.string.eclipse_type),
                event.getType().getLocalizedName(getContext())) : getResources().getText(R.string.eclipse_not_visible));
    }

    // Manage events from the eclipse button
    public interface EclipseButtonListener {
        void onEclipseButtonClicked();
    }

    public void setListener(final EclipseButtonListener listener) {
        this.listener = listener;
    }
    // endregion
}
