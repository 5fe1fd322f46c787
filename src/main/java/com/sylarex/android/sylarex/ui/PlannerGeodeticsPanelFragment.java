/*
 * Shows distance, bearing and difference texts for the model's obstacle and styles a pin button by
 * whether the obstacle is enabled. Unlike the sibling panels, it extends PlannerPanelFragment and
 * keeps its own GeodeticsListener field, which receives pin clicks. onCreateView fills the values
 * only when a model with a location exists; otherwise callers must call updateObstacleInfo and
 * setPinEnabled later.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.info.ObstacleInfo;

import java.util.Locale;

public class PlannerGeodeticsPanelFragment extends PlannerPanelFragment {

    public interface GeodeticsListener {
        void onObstaclePinClicked();
    }

    private ImageButton obstaclePinButton = null;
    private TextView distanceView = null;
    private TextView bearingView = null;
    private TextView differenceView = null;
    /**
     * This listener is set only through setListener and can stay null, in which case clicks are
     * ignored.
     */
    private GeodeticsListener listener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.planner_geodetics, container, false);

        obstaclePinButton = view.findViewById(R.id.obstacle_pin_button);
        obstaclePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onObstaclePinClicked();
                }
            }
        });

        distanceView = view.findViewById(R.id.info_panel_obstacle_distance);
        bearingView = view.findViewById(R.id.info_panel_obstacle_bearing);
        differenceView = view.findViewById(R.id.info_panel_obstacle_difference);

        if (model != null && model.getLocation() != null) {

            updateObstacleInfo();
            setPinEnabled(model.getObstacle().isEnabled());
        }

        return view;
    }

    public void setListener(GeodeticsListener listener) {
        this.listener = listener;
    }

    /**
     * A disabled pin gets the disabled background and alpha 128 of 255, half opacity.
     */
    public void setPinEnabled(boolean enabled) {

        obstaclePinButton.setBackgroundResource(enabled ? R.drawable.planner_panel_button : R.drawable.planner_panel_button_disabled);

        obstaclePinButton.setImageAlpha(enabled ? 255 : 128);
    }

    /**
     * Unlike onCreateView, this method does not check for a null model or for views that have not
     * been created yet.
     */
    public void updateObstacleInfo() {

        ObstacleInfo obstacle = model.getObstacle();
        if (obstacle == null) return;

        // A bearing of -1.0 is treated as no result. In that case, and whenever the obstacle is
        // disabled, all three fields show "--".
        if (obstacle.isEnabled() && obstacle.getBearing() != -1.0f) {

            distanceView.setText(obstacle.getDistanceText());

            // The bearing passes through the model's converter and is printed with one decimal,
            // for example 87.04 as "87.0°".
            double bearing = model.getConverter().toDisplay(obstacle.getBearing());
            bearingView.setText(String.format(Locale.getDefault(), "%.01f°", bearing));

            differenceView.setText(obstacle.getDifferenceText());

        } else {
            distanceView.setText("--");
            bearingView.setText("--");
            differenceView.setText("--");
        }
    }
}
