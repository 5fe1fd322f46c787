/*
 * Shows sun details one fragment at a time under a five-button toolbar tagged 0 info, 1 AR, 2
 * calendar, 3 seasons and 4 actions. Tabs 0, 2 and 3 replace the container's fragment, AR opens
 * the AR screen and actions open the actions menu, neither changing the shown tab. selectedIndex
 * ties these together: it chooses the lit button, is written to the saved bundle and is re-lit
 * when AR or actions finish. A date change from a fragment sets the date and returns to the info
 * tab.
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

public class SunInfoActivity extends BaseBodyInfoActivity
  implements View.OnClickListener, SunCalendarFragment.Listener, SunSeasonsFragment.Listener
{
  /**
   * Index of the shown tab; only 0, 2 or 3 are assigned by onClick, since AR and actions leave it
   * as it was.
   */
  private int selectedIndex;
  
  /**
   * Indexed like toolbarButtonId; each button's tag is its own slot.
   */
  private PPToolbarButton[] toolbarButtons = new PPToolbarButton[5];
  
  /**
   * 2 gives the calendar, 3 the seasons and anything else the sun main fragment; each branch sets
   * the title and makes this activity the listener.
   */
  private Fragment createFragment(int index)
  {
    if (index != 2)
    {
      if (index != 3)
      {
        setTitle(getString(R.string.body_sun));
        final InfoFragment infoFragment = SunMainFragment.newInstance();
        infoFragment.setListener(this);
        return infoFragment;
      }
      setTitle(getString(R.string.body_info_seasons));
      final SunSeasonsFragment sunSeasonsFragment = SunSeasonsFragment.newInstance(bodyInfo.getLocation());
      sunSeasonsFragment.setListener(this);
      return sunSeasonsFragment;
    }
    setTitle(getString(R.string.body_info_calendar));
    final SunCalendarFragment sunCalendarFragment = SunCalendarFragment.newInstance(bodyInfo.getLocation());
    sunCalendarFragment.setListener(this);
    return sunCalendarFragment;
  }
  
  private void bindToolbarButtons(final View view) {
    if (view == null)
      return;
    // onClick reads the index back from the tag set here.
    for (int i = 0; i <= 4; ++i) {
      final PPToolbarButton button = view.findViewById(this.toolbarButtonId(i));
      button.setOnClickListener(this);
      button.setTag(i);
      button.setKeepHighlighted(true);
      this.toolbarButtons[i] = button;
    }
  }

  private int toolbarButtonId(final int index) {
    // Any index outside 0 to 3 falls to the default and yields the actions button.
    switch (index) {
      default: {
        return R.id.button_action;
      }
      case 3: {
        return R.id.button_seasons;
      }
      case 2: {
        return R.id.button_calendar;
      }
      case 1: {
        return R.id.button_ar;
      }
      case 0: {
        return R.id.button_info;
      }
    }
  }
  
  @Override
  public void onDateChanged(final double date) {
    this.setDate(date);
    // Behaves like a tap on info; when info is already shown, onClick returns early and only the
    // date changes.
    this.onClick(this.findViewById(R.id.button_info));
    // onClick never lights the new button itself, so the info button is lit here.
    this.toolbarButtons[0].setHighlighted(true);
  }
  
  @Override
  protected BodyInfoData computeData(final double date) {
    return SunData.createData(date);
  }
  
  @Override
  protected void updateData() {
    SunData.refresh();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_body_sun;
  }

  @Override
  protected String getShareTitle() {
    // The date the info tab's header shows, from the data, so that every tab gives it
    final String dateText = DateUtils.format(DateUtils.toDate(this.bodyInfo.getDate()));
    return String.format(Locale.getDefault(), "%s - %s", this.getString(R.string.menu_pills_sun), dateText);
  }
  
  @Override
  protected String getShareSubject() {
    return this.getString(R.string.share_sun_mail_subject);
  }
  
  @Override
  protected void refreshContent() {
    super.refreshContent();
    // Recomputed first so the main fragment gets values for the current date; other tabs are not
    // updated here.
    this.bodyInfo.recompute();
    if (this.currentFragment instanceof SunMainFragment) {
      ((SunMainFragment)this.currentFragment).setBodyInfo(this.bodyInfo);
    }
  }
  
  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
    // The AR request restores highlights and applies the picked date only on RESULT_OK.
    if (requestCode == REQUEST_AR) {
      this.toolbarButtons[1].setHighlighted(false);
      this.toolbarButtons[this.selectedIndex].setHighlighted(true);
      if (resultCode == RESULT_OK) {
        this.setDate(DateUtils.toJulianDate(ARResult.getDate(intent)));
      }
    }
    else {
      // Request 5 only restores highlights and then, like every non-AR code, goes to the base
      // class.
      if (requestCode == 5) {
        this.toolbarButtons[1].setHighlighted(false);
        this.toolbarButtons[this.selectedIndex].setHighlighted(true);
      }
      super.onActivityResult(requestCode, resultCode, intent);
    }
  }
  
  @Override
  public void onClick(final View view) {
    final int index = (int)view.getTag();
    // Tapping the tab already shown is ignored, so its fragment is not rebuilt.
    if (index != this.selectedIndex) {
      if (index == 1) {
        this.openAR();
        return;
      }
      if (index == 4) {
        // Actions are never selected: their highlight is dropped and the current tab's restored.
        this.showActions();
        this.toolbarButtons[4].setHighlighted(false);
        this.toolbarButtons[this.selectedIndex].setHighlighted(true);
      }
      else {
        // The old button is unlit before the index changes; the new fragment is committed
        // asynchronously.
        this.toolbarButtons[this.selectedIndex].setHighlighted(false);
        this.selectedIndex = index;
        this.currentFragment = this.createFragment(this.selectedIndex);
        final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, this.currentFragment);
        transaction.commit();
      }
    }
  }
  
  @Override
  public void onCreate(final Bundle bundle) {
    super.onCreate(bundle);
    int index;
    // Fresh starts open info; recreated ones read the key that onSaveInstanceState writes.
    if (bundle == null) {
      index = 0;
    }
    else {
      index = bundle.getInt("com.sylarex.android.sylarex.sun_selected_index");
    }
    this.selectedIndex = index;
    if (bundle == null) {
      this.currentFragment = this.createFragment(this.selectedIndex);
      final FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.fragment_container, this.currentFragment);
      transaction.commit();
    }
    else {
      // The restored fragment is reused and pointed at this new activity instance as listener.
      this.currentFragment = this.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      if (this.currentFragment instanceof InfoFragment) {
        ((InfoFragment)this.currentFragment).setListener(this);
      }
      else if (this.currentFragment instanceof SunCalendarFragment) {
        ((SunCalendarFragment)this.currentFragment).setListener(this);
      }
      else if (this.currentFragment instanceof SunSeasonsFragment) {
        ((SunSeasonsFragment)this.currentFragment).setListener(this);
      }
    }
    // toolbarButtons is filled only by this call, so it must precede the highlight.
    this.bindToolbarButtons(this.findViewById(R.id.body_info_toolbar));
    this.toolbarButtons[this.selectedIndex].setHighlighted(true);
  }

  @Override
  protected void onSaveInstanceState(final Bundle bundle) {
    super.onSaveInstanceState(bundle);
    bundle.putInt("com.sylarex.android.sylarex.sun_selected_index", this.selectedIndex);
  }
}
