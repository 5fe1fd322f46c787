/*
 * Shows the start and end texts of the model's blue hour and golden hour ranges, with each raw
 * time stored as the view's tag. updateHours fills all four texts and then calls updateHourRow for
 * each row, which resizes the row by whether its end text is empty. onCreateView runs updateHours
 * once the views are bound, and callers can run it again after the model changes.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.info.MagicHoursInfo;

public class PlannerMagicHoursFragment extends PlannerBaseFragment {

    private TextView blueHourStartView = null;
    private TextView blueHourEndView = null;
    private TextView goldenHourStartView = null;
    private TextView goldenHourEndView = null;

    /**
     * Reads the end text that is already set, so it must run after setText. An empty or null end
     * text hides the end view and widens the start view to weight 2/3. Otherwise both views get
     * weight 1/3. For example, a golden hour with no end text gives start 0.667 and a GONE end
     * view.
     */
    private void updateHourRow(TextView startTextView, TextView endTextView) {

        float startWeight;
        float endWeight;

        if (endTextView.getText() == null || endTextView.getText().equals("")) {

            startWeight = (float)(2 / 3.0);
            endWeight = (float)0.0;

        } else {

            startWeight = (float)(1/3.0);
            endWeight = (float)(1/3.0);
        }

        // endWeight is only 0 in the empty-text branch, so the exact float comparison is reliable.
        if (endWeight == 0) {

            endTextView.setVisibility(View.GONE);

        } else {

            endTextView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)endTextView.getLayoutParams();
            params.weight = endWeight;
            endTextView.setLayoutParams(params);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)startTextView.getLayoutParams();
        params.weight = startWeight;
        startTextView.setLayoutParams(params);

        // The container view may not exist yet, so the redraw is only requested when it does.
        if (getContainerView() != null) {
            getContainerView().invalidate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.planner_magic_hours, container, false);

        blueHourStartView = view.findViewById(R.id.info_panel_blue_hour_start);
        styleTextView(blueHourStartView);
        blueHourEndView = view.findViewById(R.id.info_panel_blue_hour_end);
        styleTextView(blueHourEndView);
        goldenHourStartView = view.findViewById(R.id.info_panel_golden_hour_start);
        styleTextView(goldenHourStartView);
        goldenHourEndView = view.findViewById(R.id.info_panel_golden_hour_end);
        styleTextView(goldenHourEndView);

        updateHours();

        return view;
    }

    public void updateHours() {

        // A null blueHourStartView means onCreateView has not bound the views yet.
        if (model == null || blueHourStartView == null) return;

        MagicHoursInfo hoursInfo = model.getMagicHours();

        MagicHoursInfo.MagicHourRange blueHour = hoursInfo.getBlueHour();
        blueHourStartView.setText(blueHour.getStartText());
        blueHourStartView.setTag(blueHour.getStartTime());
        blueHourEndView.setText(blueHour.getEndText());
        blueHourEndView.setTag(blueHour.getEndTime());

        MagicHoursInfo.MagicHourRange goldenHour = hoursInfo.getGoldenHour();
        goldenHourStartView.setText(goldenHour.getStartText());
        goldenHourStartView.setTag(goldenHour.getStartTime());
        goldenHourEndView.setText(goldenHour.getEndText());
        goldenHourEndView.setTag(goldenHour.getEndTime());

        // Rows are resized after all four texts are set, because each resize reads its row's end
        // text.
        updateHourRow(blueHourStartView, blueHourEndView);
        updateHourRow(goldenHourStartView, goldenHourEndView);
    }
}
