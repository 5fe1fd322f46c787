/*
 * Shows the sun and moon shadow ratios, the object height and the resulting shadow lengths, all
 * read from the inherited planner. Clicks on the shadows button and on the height text are
 * forwarded to a PlannerShadowsPanelListener. onCreateView builds a single decimal format shared
 * by all values, fills the texts through updateShadows and applies the stored enabled state.
 * setButtonEnabled may be called before the view exists, because the flag is kept and applied
 * later.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.utils.Units;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Fragment used to instantiate the shadows panel.
 */

public class PlannerShadowsPanelFragment extends PlannerPanelFragment {
  // Interface for the planner shadows panel listener
  public interface PlannerShadowsPanelListener {
    void onShadowsButtonClick();

    void onObjectHeightClick();
  }

  // Buttons
  private ImageButton shadowsButton = null;

  // Shadows info
  private TextView sunShadowRatioText = null;
  private TextView moonShadowRatioText = null;
  private TextView objectHeightText = null;
  private TextView sunShadowLengthText = null;
  private TextView moonShadowLengthText = null;

  // Listener
  private PlannerShadowsPanelListener listener = null;

  // Number format used to show decimals
  private NumberFormat numberFormat;

  /**
   * Last value passed to setButtonEnabled, kept so that onCreateView can apply it to a button
   * created later.
   */
  private boolean enabled;

  public PlannerShadowsPanelFragment() {
    // Empty constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Inflate view
    View rootView = inflater.inflate(R.layout.planner_shadows, container, false);

    // Shadows button
    shadowsButton = rootView.findViewById(R.id.shadows_button);
    // The listener field is read at click time, so setListener may be called before or after the
    // view is created.
    shadowsButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (listener != null) {
          listener.onShadowsButtonClick();
        }
      }
    });

    // Shadows info
    sunShadowRatioText = rootView.findViewById(R.id.info_panel_sun_shadow_ratio);
    moonShadowRatioText = rootView.findViewById(R.id.info_panel_moon_shadow_ratio);
    sunShadowLengthText = rootView.findViewById(R.id.info_panel_sun_shadow_length);
    moonShadowLengthText = rootView.findViewById(R.id.info_panel_moon_shadow_length);
    objectHeightText = rootView.findViewById(R.id.info_panel_object_height);
    objectHeightText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        if (listener != null) {
          listener.onObjectHeightClick();
        }
      }
    });

    // Number format
    numberFormat = DecimalFormat.getInstance();
    numberFormat.setMinimumFractionDigits(1);
    numberFormat.setMaximumFractionDigits(1);
    numberFormat.setMinimumIntegerDigits(1);
    numberFormat.setRoundingMode(RoundingMode.HALF_UP);
    numberFormat.setGroupingUsed(false);

    // Set values
    updateShadows();

    // Set button enabled
    setButtonEnabled(enabled);

    return rootView;
  }

  public void setListener(PlannerShadowsPanelListener listener) {
    this.listener = listener;
  }

  /**
   * Changes only the look: a disabled button gets the other background and alpha 128 of 255. The
   * click listener does not read this flag.
   */
  public void setButtonEnabled(boolean enabled) {
    this.enabled = enabled;
    if (shadowsButton != null) {
      shadowsButton.setBackgroundResource(enabled ? R.drawable.planner_panel_button :
              R.drawable.planner_panel_button_disabled);
      shadowsButton.setImageAlpha(enabled ? 255 : 128);
    }
  }

  public void updateShadows() {
    // Returns early until both the planner and the views exist.
    if (planner == null || sunShadowRatioText == null) return;

    // Update shadow ratios
    double sunShadowRatio = planner.getSunShadowRatio();
    double moonShadowRatio = planner.getMoonShadowRatio();
    // A negative ratio shows as a dash; zero and above show with a trailing x, for example "2.3x".
    if (sunShadowRatio >= 0) {
      sunShadowRatioText.setText(
              String.format(Locale.getDefault(), "%sx",
                      numberFormat.format(sunShadowRatio)));
    } else {
      sunShadowRatioText.setText("-");
    }
    if (moonShadowRatio >= 0) {
      moonShadowRatioText.setText(
              String.format(Locale.getDefault(), "%sx",
                      numberFormat.format(moonShadowRatio)));
    } else {
      moonShadowRatioText.setText("-");
    }

    // Update object height and shadow lengths
    float objectHeight = planner.getObjectHeight();
    double sunShadowLength = planner.getSunShadowLength();
    double moonShadowLength = planner.getMoonShadowLength();
    Units.UnitSystem unitSystem = Units.getInstance().getUnitSystem();
    String units;
    // Values are stored in meters and are multiplied for imperial units. For example, 10 m becomes
    // 32.8084 and shows as "32.8ft".
    float multiplier = 1.0f;
    if (unitSystem == Units.UnitSystem.IMPERIAL) {
      units = getContext().getResources().getString(R.string.unit_abbr_ft);
      // Meters to feet
      multiplier = 3.28084f;
    } else {
      units = getContext().getResources().getString(R.string.unit_abbr_m);
    }

    // Height
    numberFormat.setMinimumFractionDigits(0);
    objectHeightText.setText(
            String.format(Locale.getDefault(), "%s%s",
                    numberFormat.format(multiplier * objectHeight), units));
    numberFormat.setMinimumFractionDigits(1);

    // Shadows
    if (sunShadowLength >= 0) {
      sunShadowLengthText.setText(
              String.format(Locale.getDefault(), "%s%s",
                      numberFormat.format(multiplier * sunShadowLength), units));
    } else {
      sunShadowLengthText.setText("-");
    }
    if (moonShadowLength >= 0) {
      moonShadowLengthText.setText(
              String.format(Locale.getDefault(), "%s%s",
                      numberFormat.format(multiplier * moonShadowLength), units));
    } else {
      moonShadowLengthText.setText("-");
    }

  }
}
