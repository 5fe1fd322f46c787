package com.sylarex.android.sylarex.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sylarex.android.sylarex.SylaRexApplication;
import com.sylarex.android.sylarex.PlannerData;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.utils.DensityHelper;

import java.util.ArrayList;

/**
 * Container for all calculator panels.
 * Inherits from the AndroidX fragment.
 */
public class PlannerVerticalTopInfoPanel extends Fragment {

    /** Panels */
    private PlannerShadowsPanelFragment shadowsFragment;
    private PlannerGeodeticsPanelFragment geodeticsFragment;
    private PlannerSunMoonPositionPanelFragment sunMoonPositionFragment;
    private PlannerRiseSetPanelFragment riseSetFragment;
    private PlannerTwilightsFragment twilightsFragment;
    private PlannerMagicHoursFragment magicHoursFragment;
    private PlannerGCVisibilityPanelFragment gcVisibilityFragment;
    private PlannerMilkyWayPositionPanelFragment milkyWayPositionFragment;
    private PlannerEclipseInfoFragment eclipseInfoFragment;
    private PlannerEclipseTimesFragment eclipseTimesFragment;
    /**
     * Holds the panels in lookup order and is filled each time the view is created.
     */
    private final ArrayList<PlannerPanelFragment> panels = new ArrayList<>();

    /*
    Lifecycle
     */

    /**
     * Called each time panels need to be setup
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.planner_vertical_panel, container, false);

        // The panel list is filled anew each time the view is created, so no duplicates are added
        // and the new panel views are sized below too.
        panels.clear();

        // Each panel is looked up by id in the child fragment manager and added in a fixed order.
        // setPlanData visits panels in this same order, and a failed lookup puts null in the list.
        shadowsFragment = (PlannerShadowsPanelFragment)getChildFragmentManager().findFragmentById(R.id.planner_shadows);
        panels.add(shadowsFragment);

        geodeticsFragment = (PlannerGeodeticsPanelFragment)getChildFragmentManager().findFragmentById(R.id.planner_geodetics);
        panels.add(geodeticsFragment);

        sunMoonPositionFragment = (PlannerSunMoonPositionPanelFragment)getChildFragmentManager().findFragmentById(R.id.planner_sun_moon_position);
        panels.add(sunMoonPositionFragment);

        riseSetFragment = (PlannerRiseSetPanelFragment)getChildFragmentManager().findFragmentById(R.id.planner_rise_set);
        panels.add(riseSetFragment);

        twilightsFragment = (PlannerTwilightsFragment)getChildFragmentManager().findFragmentById(R.id.planner_twilights);
        panels.add(twilightsFragment);

        magicHoursFragment = (PlannerMagicHoursFragment)getChildFragmentManager().findFragmentById(R.id.planner_magic_hours);
        panels.add(magicHoursFragment);

        gcVisibilityFragment = (PlannerGCVisibilityPanelFragment)getChildFragmentManager().findFragmentById(R.id.planner_gc_visibility);
        panels.add(gcVisibilityFragment);

        milkyWayPositionFragment = (PlannerMilkyWayPositionPanelFragment)getChildFragmentManager().findFragmentById(R.id.planner_gc_position);
        panels.add(milkyWayPositionFragment);

        eclipseInfoFragment = (PlannerEclipseInfoFragment) getChildFragmentManager().findFragmentById(R.id.planner_eclipse_info);
        panels.add(eclipseInfoFragment);

        eclipseTimesFragment = (PlannerEclipseTimesFragment) getChildFragmentManager().findFragmentById(R.id.planner_eclipse_times);
        panels.add(eclipseTimesFragment);

        SylaRexApplication application = SylaRexApplication.getInstance();
        Context context = application.getApplicationContext();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 148dp of horizontal padding, converted to pixels, is taken off the screen side before
        // dividing.
        float horizontalPadding = 148.0F * metrics.density;

        // Always calculate for portrait, using the shorter screen side
        float minSize = Math.min(metrics.widthPixels, metrics.heightPixels) - horizontalPadding;

        // One eighth of the usable short side, floored at 64dp. Example: a 1080px short side at
        // density 3 leaves 1080 - 444 = 636px, and 636 / 8 = 79px, which is under the 192px floor,
        // so 192px is used.
        int height = (int)(minSize / 8.0F);
        if (height < DensityHelper.getInstance().dpToPx(64.0F))
            height = (int)DensityHelper.getInstance().dpToPx(64.0F);

        for (PlannerPanelFragment panel : panels)
        {
            // A panel with no view yet (getView() returns null) keeps its own height.
            if (panel.getView() != null)
                panel.getView().getLayoutParams().height = height;
        }

        // A layout pass is requested so the new panel heights take effect.
        view.requestLayout();

        return view;
    }

    /**
     * Pass the plan data to the panels
     */
    public void setPlanData(PlannerData planData) {
        // This throws if any panel lookup above returned null. Before the first view is created,
        // the list is empty and nothing happens.
        for (PlannerPanelFragment panel : panels)
            panel.setPlanData(planData);
    }

    /*
    Getters
     */
    public PlannerGeodeticsPanelFragment getGeodeticsFragment() {
        // The getters below return null until the first view has been created.
        return geodeticsFragment;
    }
    public PlannerTwilightsFragment getTwilightsFragment() {
        return twilightsFragment;
    }
    public PlannerMagicHoursFragment getMagicHoursFragment() {
        return magicHoursFragment;
    }
    public PlannerGCVisibilityPanelFragment getGCVisibilityFragment() {
        return gcVisibilityFragment;
    }
    public PlannerMilkyWayPositionPanelFragment getMilkyWayPositionFragment() {
        return milkyWayPositionFragment;
    }
    public PlannerEclipseInfoFragment getEclipseInfoFragment() {
        return eclipseInfoFragment;
    }
    public PlannerEclipseTimesFragment getEclipseTimesFragment() {
        return eclipseTimesFragment;
    }
    public PlannerShadowsPanelFragment getShadowsFragment() {
        return shadowsFragment;
    }
    public PlannerSunMoonPositionPanelFragment getSunMoonPositionFragment() {
        return sunMoonPositionFragment;
    }
    public PlannerRiseSetPanelFragment getRiseSetFragment() {
        return riseSetFragment;
    }
}
