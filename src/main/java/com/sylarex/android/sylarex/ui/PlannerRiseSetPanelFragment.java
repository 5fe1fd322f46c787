/*
 * Shows the sun's and moon's rise and set times with azimuths, plus a moon phase image, all read
 * from the planner object inherited from PlannerBaseFragment. onCreateView looks up the views,
 * registers the four time texts with registerTimeView, then fills them through updateRiseSetTimes
 * and updateMoonPhase. Callers can run those two update methods again later; both return early
 * until the planner and the views exist. Each time text also gets a tag that holds either the raw
 * event time or an EventKinds state value.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.astronomy.EventKinds;
import com.sylarex.android.sylarex.ephemeris.MagicHoursInfo;
import com.sylarex.android.sylarex.ephemeris.MoonEvents;
import com.sylarex.android.sylarex.utils.AngleFormatter;
import com.sylarex.android.sylarex.utils.TimeConverter;

/**
 * Fragment used to instantiate the rise - set info panel.
 */

public class PlannerRiseSetPanelFragment extends PlannerBaseFragment {
  // Moon phase image
  private MoonPhaseView moonPhaseView = null;
  /**
   * Shown over the phase image while new data is pending; it starts hidden and updateMoonPhase
   * hides it again.
   */
  private ProgressBar moonPhaseProgress = null;

  // Sun info views
  private TextView sunRiseText = null;
  private TextView sunSetText = null;
  private ImageView sunRiseArrow = null;
  private ImageView sunSetArrow = null;

  // Moon info views
  private TextView moonRiseText = null;
  private TextView moonSetText = null;
  private ImageView moonRiseArrow = null;
  private ImageView moonSetArrow = null;

  // Listener
  private MoonPhaseView.MoonPhaseListener listener;

  public PlannerRiseSetPanelFragment() {
    // Empty constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate view
    View rootView = inflater.inflate(R.layout.planner_rise_set, container, false);

    // Moon phase
    moonPhaseView = rootView.findViewById(R.id.moon_phase_image);
    // Hands over a listener that setListener may have stored before this view existed, so it is
    // not lost.
    moonPhaseView.setListener(this.listener);
    moonPhaseProgress = rootView.findViewById(R.id.moon_phase_image_progess);
    moonPhaseProgress.setVisibility(View.GONE);

    // Sun info views
    sunRiseText = rootView.findViewById(R.id.info_panel_sun_rise);
    // The four rise/set texts are handed to the base class as time views; the arrows are not.
    registerTimeView(sunRiseText);
    sunSetText = rootView.findViewById(R.id.info_panel_sun_set);
    registerTimeView(sunSetText);
    sunRiseArrow = rootView.findViewById(R.id.info_panel_sun_rise_arrow);
    sunSetArrow = rootView.findViewById(R.id.info_panel_sun_set_arrow);

    // Moon info views
    moonRiseText = rootView.findViewById(R.id.info_panel_moon_rise);
    registerTimeView(moonRiseText);
    moonSetText = rootView.findViewById(R.id.info_panel_moon_set);
    registerTimeView(moonSetText);
    moonRiseArrow = rootView.findViewById(R.id.info_panel_moon_rise_arrow);
    moonSetArrow = rootView.findViewById(R.id.info_panel_moon_set_arrow);

    // Set values
    updateRiseSetTimes();
    updateMoonPhase();

    return rootView;
  }

  /**
   * Stores the listener for onCreateView and forwards it at once if the phase view already exists,
   * so it does not matter whether this runs before or after view creation.
   */
  public void setListener(MoonPhaseView.MoonPhaseListener listener) {
    this.listener = listener;

    if (moonPhaseView != null) {
      moonPhaseView.setListener(listener);
    }
  }

  /**
   * Before onCreateView the progress bar is null; the resulting exception is caught and printed,
   * so the call then has no effect.
   */
  public void setProgressVisible(boolean visible) {
    try {
      moonPhaseProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    }
  }

  public void updateRiseSetTimes() {
    // sunSetText stands in for all the views: it is null only before onCreateView has run.
    if (planner == null || sunSetText == null) return;

    TimeConverter tc = planner.getTimeConverter();
    MagicHoursInfo sunMagicHoursInfo = planner.getSunInfo();
    MoonEvents moonEvents = planner.getMoonEvents();

    // Sun values
    sunRiseText.setTag(EventKinds.EventState.ALWAYS_INVISIBLE.getValue());
    sunSetText.setTag(EventKinds.EventState.ALWAYS_INVISIBLE.getValue());
    // When the sun neither rises nor sets, only the rise text is shown and is formatted from the
    // state value. The set text and both arrows are hidden.
    if (sunMagicHoursInfo.getRiseTime() == EventKinds.EventState.CIRCUMPOLAR.getValue()
            || sunMagicHoursInfo.getRiseTime() == EventKinds.EventState.ALWAYS_INVISIBLE.getValue()) {
      sunSetText.setVisibility(View.INVISIBLE);
      sunRiseArrow.setVisibility(View.INVISIBLE);
      sunSetArrow.setVisibility(View.INVISIBLE);
      double azimuth = sunMagicHoursInfo.getRiseAzimuth();
      sunRiseText.setText(
              AngleFormatter.formatEvent(sunMagicHoursInfo.getRiseTime(), azimuth));
      sunRiseText.setTag(sunMagicHoursInfo.getRiseTime());
    } else {
      // Restores the visibility that an earlier circumpolar or always-invisible update may have
      // hidden.
      sunSetText.setVisibility(View.VISIBLE);
      sunRiseArrow.setVisibility(View.VISIBLE);
      sunSetArrow.setVisibility(View.VISIBLE);
      double azimuth = sunMagicHoursInfo.getRiseAzimuth();
      sunRiseText.setText(AngleFormatter.formatEvent(sunMagicHoursInfo.getRiseTime(),
              tc.convertAzimuth(azimuth)));
      sunRiseText.setTag(sunMagicHoursInfo.getRiseTime());
      // A set time equal to CIRCUMPOLAR shows the no-rise-set string, and the set tag keeps
      // ALWAYS_INVISIBLE from the reset above.
      if (sunMagicHoursInfo.getSetTime() == EventKinds.EventState.CIRCUMPOLAR.getValue()) {
        sunSetText.setText(getResources().getString(R.string.event_no_rise_set));
      } else {
        azimuth = sunMagicHoursInfo.getSetAzimuth();
        sunSetText.setText(AngleFormatter.formatEvent(sunMagicHoursInfo.getSetTime(),
                tc.convertAzimuth(azimuth)));
        sunSetText.setTag(sunMagicHoursInfo.getSetTime());
      }
    }
    // Moon values
    moonRiseText.setTag(EventKinds.EventState.ALWAYS_INVISIBLE.getValue());
    moonSetText.setTag(EventKinds.EventState.ALWAYS_INVISIBLE.getValue());
    double azimuth;
    // Collapses to a single row in the same way as for the sun.
    if (moonEvents.getRiseTime() == EventKinds.EventState.CIRCUMPOLAR.getValue()
            || moonEvents.getRiseTime() == EventKinds.EventState.ALWAYS_INVISIBLE.getValue()) {
      moonSetText.setVisibility(View.INVISIBLE);
      moonRiseArrow.setVisibility(View.INVISIBLE);
      moonSetArrow.setVisibility(View.INVISIBLE);
      azimuth = moonEvents.getRiseAzimuth();
      moonRiseText.setText(
              AngleFormatter.formatEvent(moonEvents.getRiseTime(), tc.convertAzimuth(azimuth)));
      moonRiseText.setTag(moonEvents.getRiseTime());
    } else {
      moonSetText.setVisibility(View.VISIBLE);
      moonRiseArrow.setVisibility(View.VISIBLE);
      moonSetArrow.setVisibility(View.VISIBLE);
      // Converted once here because both branches below use them, and the else branch uses them in
      // swapped rows.
      double riseAzimuth = tc.convertAzimuth(moonEvents.getRiseAzimuth());
      double setAzimuth = tc.convertAzimuth(moonEvents.getSetAzimuth());
      // The events are listed in time order. If the rise comes no later than the set, or either
      // one is NO_EVENT_RISE_OR_SET, the rise goes in the first row. Otherwise the set moves to
      // the first row and the arrow icons swap with it. For example, rise 22:00 and set 09:00 puts
      // the set first, with the set icon.
      if ((moonEvents.getRiseTime() <= moonEvents.getSetTime())
              || moonEvents.getRiseTime() == EventKinds.EventState.NO_EVENT_RISE_OR_SET.getValue()
              || moonEvents.getSetTime() == EventKinds.EventState.NO_EVENT_RISE_OR_SET.getValue()) {
        moonRiseArrow.setImageResource(R.drawable.body_moon_rise);
        moonSetArrow.setImageResource(R.drawable.body_moon_set);
        moonRiseText.setText(AngleFormatter.formatEvent(moonEvents.getRiseTime(),
                riseAzimuth));
        moonRiseText.setTag(moonEvents.getRiseTime());
        moonSetText.setText(AngleFormatter.formatEvent(moonEvents.getSetTime(),
                setAzimuth));
        moonSetText.setTag(moonEvents.getSetTime());
      } else {
        moonRiseArrow.setImageResource(R.drawable.body_moon_set);
        moonSetArrow.setImageResource(R.drawable.body_moon_rise);
        moonRiseText.setText(AngleFormatter.formatEvent(moonEvents.getSetTime(),
                setAzimuth));
        moonRiseText.setTag(moonEvents.getSetTime());
        moonSetText.setText(AngleFormatter.formatEvent(moonEvents.getRiseTime(),
                riseAzimuth));
        moonSetText.setTag(moonEvents.getRiseTime());
      }
    }
  }

  public void updateMoonPhase() {
    // Returns early until both the planner and the phase view exist.
    if (planner == null || moonPhaseView == null) return;

    MoonEvents moonEvents = planner.getMoonEvents();

    // Copies every value the phase view needs from the planner before the single refresh call
    // below.
    moonPhaseView.setPhaseIllumination((float) moonEvents.getIllumination());
    moonPhaseView.setPhase(moonEvents.getPhase());
    moonPhaseView.setZenithAngle((float) planner.getZenithInfo().getAngle());
    moonPhaseView.setMoonElevation((float) planner.getMoonPosition().getElevation());
    moonPhaseView.setSunElevation((float) planner.getSunPosition().getElevation());
    moonPhaseView.setSupermoon(moonEvents.isSupermoon());
    moonPhaseView.refresh();
    // Hides the progress indicator once the view holds the new phase data.
    setProgressVisible(false);
  }
}
