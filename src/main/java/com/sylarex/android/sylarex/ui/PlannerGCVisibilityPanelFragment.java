/*
 * Shows a visibility window from the model's GalacticCenterInfo (start and end time, azimuth and
 * elevation) and a button whose background, opacity and icon follow the model's Milky Way display
 * mode and detail. onCreateView binds the views and calls updateTimes and updateButtonState, which
 * callers can run again to refresh. Button clicks are forwarded to the listener as
 * onVisibilityButtonClicked.
 */
package com.sylarex.android.sylarex.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.android.sylarex.SylaRexApplication;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.events.EventState;
import com.sylarex.android.sylarex.info.GalacticCenterInfo;
import com.sylarex.android.sylarex.settings.MilkyWayDisplayMode;
import com.sylarex.android.sylarex.utils.AngleFormatter;

import java.util.Locale;

public class PlannerGCVisibilityPanelFragment extends PlannerBaseFragment {

    public interface GCVisibilityListener extends PlannerBaseListener {
        void onVisibilityButtonClicked();
    }

    private ImageButton visibilityButton = null;
    private TextView timeStartView = null;
    private TextView timeEndView = null;
    private TextView azimuthStartView = null;
    private TextView azimuthEndView = null;
    private TextView elevationStartView = null;
    private TextView elevationEndView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.planner_gc_visibility, container, false);

        visibilityButton = view.findViewById(R.id.gc_visibility_button);
        visibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    ((GCVisibilityListener)listener).onVisibilityButtonClicked();
                }
            }
        });

        timeStartView = view.findViewById(R.id.info_panel_gc_visibility_time_start);
        styleTextView(timeStartView);

        timeEndView = view.findViewById(R.id.info_panel_gc_visibility_time_end);
        styleTextView(timeEndView);

        azimuthStartView = view.findViewById(R.id.info_panel_gc_visibility_azimuth_start);
        azimuthEndView = view.findViewById(R.id.info_panel_gc_visibility_azimuth_end);

        elevationStartView = view.findViewById(R.id.info_panel_gc_visibility_elevation_start);
        elevationEndView = view.findViewById(R.id.info_panel_gc_visibility_elevation_end);

        updateTimes();
        updateButtonState();

        return view;
    }

    public void setListener(GCVisibilityListener listener) {
        this.listener = listener;
    }

    public void updateTimes() {

        // A null timeStartView means onCreateView has not run yet.
        if (model == null || timeStartView == null) return;

        GalacticCenterInfo gci = model.getGalacticCenterInfo();
        float weight;

        // A start time equal to the ALWAYS_INVISIBLE value means there is no window: only the
        // start view stays, showing the formatted marker, and the other five views are GONE.
        if (gci.getStartTime() != EventState.ALWAYS_INVISIBLE.getValue()) {

            // The start column gets weight 7/30 (about 0.233) next to the other columns, or 0.7
            // when it stands alone.
            weight = (float) (7 / 30.0);

            timeEndView.setVisibility(View.VISIBLE);
            azimuthStartView.setVisibility(View.VISIBLE);
            azimuthEndView.setVisibility(View.VISIBLE);
            elevationStartView.setVisibility(View.VISIBLE);
            elevationEndView.setVisibility(View.VISIBLE);

            timeStartView.setText(AngleFormatter.format(gci.getStartTime()));
            timeStartView.setTag(gci.getStartTime());
            timeEndView.setText(AngleFormatter.format(gci.getEndTime()));
            timeEndView.setTag(gci.getEndTime());

            // Azimuths pass through the model's converter before printing with one decimal in the
            // default locale; for example 123.46 prints as "123.5°", or "123,5°" in locales that
            // use a comma.
            double startAzimuth = model.getConverter().toDisplay(gci.getStartAzimuth());
            double endAzimuth = model.getConverter().toDisplay(gci.getEndAzimuth());
            azimuthStartView.setText(String.format(Locale.getDefault(), "%.01f°", startAzimuth));
            azimuthEndView.setText(String.format(Locale.getDefault(), "%.01f°", endAzimuth));

            Resources res = SylaRexApplication.getInstance().getResources();
            // An elevation at or below 0.049 shows the gc_rise or gc_set text instead of a number;
            // for example 0.03 shows the label, while 0.2 shows "0.2°".
            elevationStartView.setText(gci.getStartElevation() <= 0.049f ?
                    res.getString(R.string.gc_rise) :
                    String.format(Locale.getDefault(), "%.01f°", gci.getStartElevation()));
            elevationEndView.setText(gci.getEndElevation() <= 0.049f ?
                    res.getString(R.string.gc_set) :
                    String.format(Locale.getDefault(), "%.01f°", gci.getEndElevation()));

        } else {

            weight = (float) (0.7);

            timeStartView.setText(AngleFormatter.format(gci.getStartTime()));
            timeEndView.setVisibility(View.GONE);
            azimuthStartView.setVisibility(View.GONE);
            azimuthEndView.setVisibility(View.GONE);
            elevationStartView.setVisibility(View.GONE);
            elevationEndView.setVisibility(View.GONE);
        }

        // The weight is only written back when it changed, so an unchanged refresh does not
        // reapply the layout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)timeStartView.getLayoutParams();

        if (params.weight != weight) {

            params.weight = weight;
            timeStartView.setLayoutParams(params);
        }
    }

    /**
     * A disabled button (mode NONE) gets the disabled background and alpha 128 of 255, half
     * opacity.
     */
    public void updateButtonState() {

        if (model == null) return;

        MilkyWayDisplayMode mode = model.getMilkyWayDisplayMode();
        boolean enabled = (mode != MilkyWayDisplayMode.NONE);

        visibilityButton.setBackgroundResource(enabled ? R.drawable.planner_panel_button : R.drawable.planner_panel_button_disabled);

        visibilityButton.setImageAlpha(enabled ? 255 : 128);

        int imageID;

        // Only WITH_SUN_MOON chooses the icon by display detail: SUN and SUN_MOON have their own
        // icons, and every other detail gets the moon icon. Every other mode, including NONE, uses
        // the plain Milky Way icon.
        if (mode == MilkyWayDisplayMode.WITH_SUN_MOON) {

            switch (model.getMilkyWayDisplayDetail()) {

                case SUN:
                    imageID = R.drawable.toggle_milky_way_sun_button;
                    break;

                case SUN_MOON:
                    imageID = R.drawable.toggle_milky_way_sun_moon_button;
                    break;

                default:
                    imageID = R.drawable.toggle_milky_way_moon_button;
                    break;
            }

        } else {

            // just milky way
            imageID = R.drawable.toggle_milky_way_button;
        }

        visibilityButton.setImageResource(imageID);
    }
}
