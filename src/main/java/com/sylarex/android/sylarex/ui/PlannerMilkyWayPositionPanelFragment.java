/*
 * Shows an azimuth and an elevation from the model's MilkyWayPosition, plus the azimuth and
 * elevation of its maximum, and passes positions to a MilkyWayIconView. The icon listener can be
 * set before or after the view exists: it is stored in a field, handed to the icon in
 * onCreateView, and handed over at once if the icon already exists. updateDisplay runs from
 * onCreateView and can be called again to refresh.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.CelestialPosition;
import com.sylarex.android.sylarex.astronomy.galacticcenter.GalacticCenterPosition;
import com.sylarex.android.sylarex.astronomy.milkyway.MilkyWayPosition;
import com.sylarex.android.sylarex.utils.TimeConverter;

import java.util.Locale;

public class PlannerMilkyWayPositionPanelFragment extends PlannerPanelFragment {

    private TextView azimuthView = null;
    private TextView elevationView = null;
    private TextView maxElevAzimuthView = null;
    private TextView maxElevElevationView = null;

    private MilkyWayIconView iconView;

    /**
     * Held here so that a setListener call made before onCreateView still reaches the icon view.
     */
    private MilkyWayIconView.MilkyWayIconListener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.planner_gc_position, container, false);

        iconView = view.findViewById(R.id.gc_milky_way_position_view);
        iconView.setListener(listener);

        azimuthView = view.findViewById(R.id.info_panel_gc_azimuth);
        elevationView = view.findViewById(R.id.info_panel_gc_elevation);
        maxElevAzimuthView = view.findViewById(R.id.info_panel_mw_max_elev_azimuth);
        maxElevElevationView = view.findViewById(R.id.info_panel_mw_max_elev_elevation);

        updateDisplay();

        return view;
    }

    public void setListener(MilkyWayIconView.MilkyWayIconListener listener) {
        this.listener = listener;

        if (iconView != null) iconView.setListener(listener);
    }

    public void updateDisplay() {

        if (iconView == null || model == null) return;

        MilkyWayPosition mw = model.getMilkyWayPosition();
        TimeConverter converter = model.getConverter();

        // The azimuth goes to the converter as is, but the maximum's azimuth is first converted
        // from radians to degrees.
        double azimuth = converter.toDisplay(mw.getAzimuth());
        double maxElevAzimuth = converter.toDisplay(Math.toDegrees(mw.getMaxElevAzimuth()));
        double elevation = mw.getElevation();
        // The maximum elevation is 90° minus the absolute altitude in radians. For example, an
        // altitude of 0.5 or -0.5 gives 1.5708 - 0.5 = 1.0708 rad, about 61.35°, which prints as
        // "61.4°".
        double maxElevElevation = Math.toDegrees(Math.PI / 2 - Math.abs(mw.getAltitude()));

        azimuthView.setText(String.format(Locale.getDefault(), "%.01f°", azimuth));
        elevationView.setText(String.format(Locale.getDefault(), "%.01f°", elevation));
        maxElevAzimuthView.setText(String.format(Locale.getDefault(), "%.01f°", maxElevAzimuth));
        maxElevElevationView.setText(String.format(Locale.getDefault(), "%.01f°", maxElevElevation));

        CelestialPosition sunPosition = model.getSunPosition();
        GalacticCenterPosition gcPosition = model.getGalacticCenterPosition();

        // The icon receives the GalacticCenterPosition azimuth, the elevation in radians and the
        // sun azimuth, all narrowed to float.
        iconView.setPosition((float)gcPosition.getAzimuth(), (float)mw.getElevationRad(), (float)sunPosition.getAzimuth());
    }
}
