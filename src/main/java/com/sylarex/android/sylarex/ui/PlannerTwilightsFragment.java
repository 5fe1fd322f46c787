/*
 * Shows the start and end of civil, nautical and astronomical twilight from the planner's sun
 * info, with each twilight as a row of two time texts. Button clicks go to the base class
 * plannerListener, cast to PlannerTwilightsPanelListener. onCreateView registers the six texts as
 * time views, fills them with updateTwilights and applies the stored button state. After writing
 * the texts, updateTwilights reshapes each row depending on whether its end text is empty.
 */
package com.sylarex.android.sylarex.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.ephemeris.MagicHoursInfo;

/**
 * Fragment used to instantiate the twilights info panel.
 */

public class PlannerTwilightsFragment extends PlannerBaseFragment {

  // Button
  private ImageButton twilightsButton = null;

  private TextView civilStartText = null;
  private TextView civilEndText = null;
  private TextView nauticalStartText = null;
  private TextView nauticalEndText = null;
  private TextView astronomicalStartText = null;
  private TextView astronomicalEndText = null;

  /**
   * Last value passed to setButtonEnabled, applied in onCreateView if the button did not exist
   * yet.
   */
  private boolean enabled;

  public PlannerTwilightsFragment() {
    // Empty constructor
  }

  /**
   * Adjust the weights of the twilights rows.
   * The second row is removed when it doesn't have a value.
   */
  private void adjustRowWeights(TextView label, TextView subValue) {

    float newLabelWeight;
    float newSubValueWeight;

    // A null text and an empty text are treated the same.
    if ((subValue.getText() == null) || (subValue.getText().equals(""))) {
      newLabelWeight = 2.0f / 3.0f;
      newSubValueWeight = 0;
    } else {
      newLabelWeight = 1.0f/3.0f;
      newSubValueWeight = 1.0f/3.0f;
    }

    // Weights are set only on a visible end view, since a GONE view takes no space. Both casts
    // require the texts to sit in a LinearLayout.
    if (newSubValueWeight == 0) {
      subValue.setVisibility(View.GONE);
    } else {
      subValue.setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams secondRow = (LinearLayout.LayoutParams) subValue.getLayoutParams();
      secondRow.weight = newSubValueWeight;
      subValue.setLayoutParams(secondRow);
    }

    LinearLayout.LayoutParams llpLabel = (LinearLayout.LayoutParams)label.getLayoutParams();
    llpLabel.weight = newLabelWeight;
    label.setLayoutParams(llpLabel);

    // Invalidates the root view so that it redraws with the new weights.
    if (getView() != null) {
      getView().invalidate();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.planner_twilights, container,
            false);

    // Twilights button
    twilightsButton = rootView.findViewById(R.id.twilights_button);
    twilightsButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // The plannerListener must implement PlannerTwilightsPanelListener, or the cast fails when
        // the button is clicked.
        if (plannerListener != null) {
          ((PlannerTwilightsPanelListener) plannerListener).onTwilightsButtonClick();
        }
      }
    });

    // Twilights info
    civilStartText =
            rootView.findViewById(R.id.info_panel_twilights_civil_start);
    // All six twilight texts are handed to the base class as time views.
    registerTimeView(civilStartText);

    civilEndText = rootView.findViewById(R.id.info_panel_twilights_civil_end);
    registerTimeView(civilEndText);

    nauticalStartText =
            rootView.findViewById(R.id.info_panel_twilights_nautical_start);
    registerTimeView(nauticalStartText);

    nauticalEndText =
            rootView.findViewById(R.id.info_panel_twilights_nautical_end);
    registerTimeView(nauticalEndText);

    astronomicalStartText =
            rootView.findViewById(R.id.info_panel_twilights_astronomical_start);
    registerTimeView(astronomicalStartText);

    astronomicalEndText =
            rootView.findViewById(R.id.info_panel_twilights_astronomical_end);
    registerTimeView(astronomicalEndText);

    updateTwilights();
    // Applies any enabled state that was set before the button existed.
    setButtonEnabled(enabled);
    return rootView;
  }

  /**
   * Changes only the look: a disabled button gets the other background and alpha 128 of 255. The
   * click handler does not read this flag.
   */
  public void setButtonEnabled(boolean enabled) {
    this.enabled = enabled;
    if (twilightsButton != null) {
      twilightsButton.setBackgroundResource(enabled ? R.drawable.planner_panel_button :
              R.drawable.planner_panel_button_disabled);
      twilightsButton.setImageAlpha(enabled ? 255 : 128);
    }
  }

  public void updateTwilights() {
    // Only the planner is checked here, so this method must run after onCreateView has assigned
    // the text views.
    if (planner == null) return;

    MagicHoursInfo sunMagicHoursInfo = planner.getSunInfo();

    MagicHoursInfo.MagicHourRange civilRange = sunMagicHoursInfo.getCivilTwilight();
    // Each text shows the range's own start or end text, while its tag holds the matching raw
    // time.
    civilStartText.setText(civilRange.getStartText());
    civilStartText.setTag(civilRange.getStartTime());
    civilEndText.setText(civilRange.getEndText());
    civilEndText.setTag(civilRange.getEndTime());

    MagicHoursInfo.MagicHourRange nauticalRange = sunMagicHoursInfo.getNauticalTwilight();
    nauticalStartText.setText(nauticalRange.getStartText());
    nauticalStartText.setTag(nauticalRange.getStartTime());
    nauticalEndText.setText(nauticalRange.getEndText());
    nauticalEndText.setTag(nauticalRange.getEndTime());

    MagicHoursInfo.MagicHourRange astronomicalRange = sunMagicHoursInfo.getAstronomicalTwilight();
    astronomicalStartText.setText(astronomicalRange.getStartText());
    astronomicalStartText.setTag(astronomicalRange.getStartTime());
    astronomicalEndText.setText(astronomicalRange.getEndText());
    astronomicalEndText.setTag(astronomicalRange.getEndTime());

    // This runs after the texts are set, because it decides each row's layout from the end text.
    adjustRowWeights(civilStartText, civilEndText);
    adjustRowWeights(nauticalStartText, nauticalEndText);
    adjustRowWeights(astronomicalStartText, astronomicalEndText);
  }

  /**
   * Extends the base listener type so that an implementation can be stored in plannerListener and
   * cast back on click.
   */
  public interface PlannerTwilightsPanelListener extends PlannerBaseFragment.PlannerBaseListener {
    void onTwilightsButtonClick();
  }
}
