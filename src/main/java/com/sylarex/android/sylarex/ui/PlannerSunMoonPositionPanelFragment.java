/*
 * Shows the current azimuth and elevation of the sun and moon, the moon phase name and its
 * illumination, all read from the inherited planner. It also shows a toggle button whose icon
 * follows the planner's displayed bodies and whose clicks go to a PlannerSunMoonPanelListener.
 * onCreateView finds the views and then calls updatePositions and updateButtonIcon. Both methods
 * can be called again later and return early while the planner is missing.
 */
package com.sylarex.android.sylarex.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarex.android.sylarex.SylaRexApplication;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.CelestialPosition;
import com.sylarex.android.sylarex.astronomy.MoonPhases;
import com.sylarex.android.sylarex.ephemeris.MoonEvents;
import com.sylarex.android.sylarex.utils.AngleFormatter;

import java.util.Locale;

/**
 * Fragment used to instantiate the sun/moon position info panel.
 */

public class PlannerSunMoonPositionPanelFragment extends PlannerPanelFragment {
    // Interface for the planner sun-moon-position panel listener
    public interface PlannerSunMoonPanelListener {
        void onSunMoonButtonClick();
    }

    // Buttons
    private ImageButton sunMoonButton = null;

    // Sun info views
    private TextView sunAzimuthText = null;
    private TextView sunElevationText = null;

    // Moon info views
    private TextView moonAzimuthText = null;
    private TextView moonElevationText = null;
    private TextView moonPhaseNameText = null;
    private TextView moonPhaseText = null;

    // Listener
    private PlannerSunMoonPanelListener listener = null;

    public PlannerSunMoonPositionPanelFragment() {
        // Empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.planner_sun_moon_position, container, false);

        // Sun/moon button
        sunMoonButton = rootView.findViewById(R.id.sun_moon_button);
        // The listener field is read at click time, so setListener may be called at any point.
        sunMoonButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSunMoonButtonClick();
                }
            }
        });

        // Sun views
        sunAzimuthText = rootView.findViewById(R.id.info_panel_sun_azimuth);
        sunElevationText = rootView.findViewById(R.id.info_panel_sun_elevation);

        // Moon views
        moonAzimuthText = rootView.findViewById(R.id.info_panel_moon_azimuth);
        moonElevationText = rootView.findViewById(R.id.info_panel_moon_elevation);
        moonPhaseNameText = rootView.findViewById(R.id.info_panel_moon_phase_name);
        moonPhaseText = rootView.findViewById(R.id.info_panel_moon_phase);

        // Set values
        updatePositions();
        updateButtonIcon();

        return rootView;
    }

    public void setListener(PlannerSunMoonPanelListener listener) {
        this.listener = listener;
    }

    public void updatePositions() {
        // sunAzimuthText is null until onCreateView has run, so it serves as the check for all the
        // views.
        if (planner == null || sunAzimuthText == null) return;

        CelestialPosition sunPosition = planner.getSunPosition();
        CelestialPosition moonPosition = planner.getMoonPosition();
        MoonEvents moonEvents = planner.getMoonEvents();
        // Only the azimuths pass through the time converter's convertAzimuth; the elevations are
        // shown as given.
        double sunAzimuthDeg = planner.getTimeConverter().convertAzimuth(sunPosition.getAzimuth());
        double moonAzimuthDeg = planner.getTimeConverter().convertAzimuth(moonPosition.getAzimuth());

        // Sun values
        sunAzimuthText.setText(String.format(Locale.getDefault(), "%.01f°", sunAzimuthDeg));
        sunElevationText.setText(String.format(Locale.getDefault(), "%.02f°",
                sunPosition.getElevation()));

        // Moon values
        moonAzimuthText.setText(String.format(Locale.getDefault(), "%.01f°", moonAzimuthDeg));
        moonElevationText.setText(String.format(Locale.getDefault(), "%.02f°",
                moonPosition.getElevation()));
        MoonPhases.MoonPhase moonPhase = moonEvents.getPhase();
        Resources resources = SylaRexApplication.getInstance().getResources();
        // A supermoon replaces the phase name with the supermoon string shown in yellow; otherwise
        // the phase name is shown in white.
        moonPhaseNameText.setText(moonEvents.isSupermoon() ? resources.getString(R.string.phase_supermoon)
                : AngleFormatter.phaseName(moonPhase));
        moonPhaseNameText.setTextColor(moonEvents.isSupermoon() ?
                ContextCompat.getColor(getContext(), R.color.sylarex_yellow) : Color.WHITE);
        // For the four principal phases, the moon_phase_percentage string combines the
        // illumination percentage with the formatted phase time. Every other phase shows only the
        // percentage, so illumination 0.437 gives "43.7%".
        if (moonPhase == MoonPhases.MoonPhase.NEW_MOON
                || moonPhase == MoonPhases.MoonPhase.FULL_MOON
                || moonPhase == MoonPhases.MoonPhase.FIRST_QUARTER
                || moonPhase == MoonPhases.MoonPhase.LAST_QUARTER) {
            moonPhaseText.setText(String.format(Locale.getDefault(),
                    resources.getString(R.string.moon_phase_percentage),
                    moonEvents.getIllumination() * 100.f,
                    AngleFormatter.formatTime(moonEvents.getPhaseTime())));
        } else {
            moonPhaseText.setText(String.format(Locale.getDefault(), "%.1f%%",
                    moonEvents.getIllumination() * 100.f));
        }
    }

    /**
     * Chooses the button icon from the planner's displayed bodies. A value outside the three cases
     * leaves the current icon unchanged.
     */
    public void updateButtonIcon() {
        if (planner == null) return;

        switch (planner.getDisplayedBodies()) {
            case SUN_MOON:
                sunMoonButton.setImageResource(
                        R.drawable.toggle_sun_moon_button);
                break;
            case SUN:
                sunMoonButton.setImageResource(
                        R.drawable.toggle_sun_button);
                break;
            case MOON:
                sunMoonButton.setImageResource(
                        R.drawable.toggle_moon_button);
                break;
        }
    }
}
