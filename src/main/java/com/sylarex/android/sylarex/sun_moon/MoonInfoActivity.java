/*
 * Shows moon details as one fragment at a time under a five-button toolbar whose tag indices are 0
 * info, 1 AR, 2 calendar, 3 distances and 4 actions. Tapping 0, 2 or 3 swaps in the fragment built
 * by createFragment, while AR and actions leave the shown tab in place and only adjust highlights.
 * selectedIndex is the shared state: it picks the lit button, is saved for recreation and is
 * re-lit after AR or the actions menu. Date and time changes reported by the fragments set the
 * date and return to the info tab.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.ar.ARResult;
import com.sylarex.android.sylarex.ui.PPToolbarButton;
import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.Locale;

public class MoonInfoActivity extends BaseBodyInfoActivity
  implements View.OnClickListener, MoonDistancesFragment.Listener, MoonCalendarFragment.Listener
{
  /**
   * Tab index of the fragment on screen; onClick only ever stores 0, 2 or 3 here, because AR and
   * actions return without changing it.
   */
  private int selectedIndex;
  
  /**
   * Buttons indexed by tab, filled by bindToolbarButtons; each button's tag holds the same index.
   */
  private PPToolbarButton[] toolbarButtons = new PPToolbarButton[5];
  
  /**
   * Index 2 gives the calendar, 3 the distances and any other index the main info fragment; each
   * branch also sets the title and registers this activity as listener so date changes come back
   * here.
   */
  private Fragment createFragment(int index)
  {
    if (index != 2)
    {
      if (index != 3)
      {
        setTitle(getString(R.string.body_moon));
        InfoFragment infoFragment = MainBodyFragment.newInstance();
        infoFragment.setListener(this);
        return infoFragment;
      }
      setTitle(getString(R.string.body_info_distances));
      MoonDistancesFragment moonDistancesFragment = MoonDistancesFragment.newInstance(bodyInfo.getLocation());
      moonDistancesFragment.setListener(this);
      return moonDistancesFragment;
    }
    setTitle(getString(R.string.body_info_calendar));
    MoonCalendarFragment moonCalendarFragment = MoonCalendarFragment.newInstance(bodyInfo.getLocation());
    moonCalendarFragment.setListener(this);
    return moonCalendarFragment;
  }
  
  private void bindToolbarButtons(View toolbar)
  {
    if (toolbar == null) {
      return;
    }
    // The tag set here is what onClick casts back to an int to learn which tab was tapped; any
    // index outside 0 to 3 maps to the actions button.
    for (int i = 0; i <= 4; i += 1)
    {
      PPToolbarButton button = toolbar.findViewById(toolbarButtonId(i));
      button.setOnClickListener(this);
      button.setTag(i);
      button.setKeepHighlighted(true);
      toolbarButtons[i] = button;
    }
  }
  
  private int toolbarButtonId(int index)
  {
    if (index != 0)
    {
      if (index != 1)
      {
        if (index != 2)
        {
          if (index != 3) {
            return R.id.button_action;
          }
          return R.id.button_distances;
        }
        return R.id.button_calendar;
      }
      return R.id.button_ar;
    }
    return R.id.button_info;
  }
  
  @Override
  public void onDateChanged(double date)
  {
    setDate(date);
    // Going through onClick switches to the info tab as a tap would; if info is already shown,
    // onClick returns at once and only the date changes.
    onClick(findViewById(R.id.button_info));
    // onClick only clears the old highlight, so the info button is lit here.
    toolbarButtons[0].setHighlighted(true);
  }
  
  @Override
  public void onTimeChanged(double date)
  {
    setDate(date);
    onClick(findViewById(R.id.button_info));
    toolbarButtons[0].setHighlighted(true);
  }
  
  @Override
  protected BodyInfoData computeData(double date)
  {
    return MoonData.createData(date);
  }
  
  @Override
  protected void updateData()
  {
    MoonData.refresh();
  }
  
  @Override
  protected int getLayoutResId()
  {
    return R.layout.activity_body_moon;
  }
  
  @Override
  protected String getShareTitle()
  {
    // The date the info tab's header shows, from the data, so that every tab gives it
    String dateText = DateUtils.format(DateUtils.toDate(bodyInfo.getDate()));
    return String.format(Locale.getDefault(), "%s - %s", getString(R.string.menu_pills_moon), dateText);
  }
  
  @Override
  protected String getShareSubject()
  {
    return getString(R.string.share_moon_mail_subject);
  }
  
  @Override
  protected void refreshContent()
  {
    super.refreshContent();
    // Recomputed before being handed to the main fragment so it shows values for the current date;
    // other fragments receive nothing here.
    bodyInfo.recompute();
    if (currentFragment instanceof MainBodyFragment) {
      ((MainBodyFragment)currentFragment).setBodyInfo(bodyInfo);
    }
  }
  
  /**
   * The AR request gives the AR result and 5 restores highlights only; in both the AR button is
   * unhighlighted and the current selection re-highlighted.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    if (requestCode == REQUEST_AR)
    {
      toolbarButtons[1].setHighlighted(false);
      // openAR leaves selectedIndex unchanged, so this re-lights the tab that was shown before AR.
      toolbarButtons[selectedIndex].setHighlighted(true);
      // Only on RESULT_OK is the date picked in AR applied, converted to a Julian date.
      if (resultCode == RESULT_OK) {
        setDate(DateUtils.toJulianDate(ARResult.getDate(intent)));
      }
    }
    else
    {
      // Request 5 only fixes highlights and, like every code other than AR, still reaches the base
      // class.
      if (requestCode == 5)
      {
        toolbarButtons[1].setHighlighted(false);
        toolbarButtons[selectedIndex].setHighlighted(true);
      }
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }
  
  @Override
  public void onClick(View view)
  {
    int index = (int)view.getTag();
    if (index == selectedIndex) {
      return;
    }
    if (index == 1)
    {
      openAR();
      return;
    }
    if (index == 4)
    {
      // Actions never become the selection: their highlight is dropped and the shown tab's is
      // restored.
      showActions();
      toolbarButtons[4].setHighlighted(false);
      toolbarButtons[selectedIndex].setHighlighted(true);
    }
    else
    {
      // The old highlight is cleared before selectedIndex moves on; the replacement is committed
      // asynchronously.
      toolbarButtons[selectedIndex].setHighlighted(false);
      selectedIndex = index;
      currentFragment = createFragment(selectedIndex);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container, currentFragment);
      transaction.commit();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    int index;
    // A fresh start opens the info tab; after recreation the index comes back under the key
    // onSaveInstanceState writes.
    if (savedInstanceState == null) {
      index = 0;
    } else {
      index = savedInstanceState.getInt("com.sylarex.android.sylarex.moon_selected_index");
    }
    selectedIndex = index;
    if (savedInstanceState == null)
    {
      currentFragment = createFragment(selectedIndex);
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container, currentFragment);
      transaction.commit();
    }
    else
    {
      // After recreation the fragment manager has already restored the fragment, so it is looked
      // up rather than rebuilt, and this new activity instance is set as its listener.
      currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      if (currentFragment instanceof InfoFragment) {
        ((InfoFragment)currentFragment).setListener(this);
      } else if (currentFragment instanceof MoonCalendarFragment) {
        ((MoonCalendarFragment)currentFragment).setListener(this);
      } else if (currentFragment instanceof MoonDistancesFragment) {
        ((MoonDistancesFragment)currentFragment).setListener(this);
      }
    }
    // Binding must come before the highlight, since toolbarButtons is empty until then.
    bindToolbarButtons(findViewById(R.id.body_info_toolbar));
    toolbarButtons[selectedIndex].setHighlighted(true);
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putInt("com.sylarex.android.sylarex.moon_selected_index", selectedIndex);
  }
}
