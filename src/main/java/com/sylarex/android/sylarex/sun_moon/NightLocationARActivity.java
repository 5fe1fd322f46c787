/*
 * Hosts an AR view fragment for the data's location, with data drawn from SunData. When display
 * scale is enabled and no AR height is set, onCreate first launches the height screen, and
 * onResume shows the AR fragment only once that requirement is met. The settings menu exists only
 * with display scale enabled, and returning from settings clears currentFragment so onResume
 * builds a new one.
 */
package com.sylarex.android.sylarex.sun_moon;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.ar.ARHeightActivity;
import com.sylarex.android.sylarex.ar.ARSettings;
import com.sylarex.android.sylarex.ar.ARViewFragment;
import com.sylarex.android.sylarex.utils.DateUtils;
import com.sylarex.android.sylarex.utils.DisplayScale;

public class NightLocationARActivity extends BaseBodyInfoActivity
{
  private void openSettings()
  {
    // Request code 0 is what onActivityResult treats as the settings screen; it receives the
    // current location and the data's date as a Date.
    startActivityForResult(BodyInfoSettingsActivity.newIntent(this, bodyInfo.getLocation(), DateUtils.toDate(bodyInfo.getDate())), 0);
  }
  
  @Override
  protected BodyInfoData computeData(double date)
  {
    return SunData.createData(date);
  }
  
  @Override
  protected void updateData()
  {
    SunData.refresh();
  }
  
  @Override
  protected int getLayoutResId()
  {
    return R.layout.activity_fragment;
  }
  
  @Override
  protected String getShareTitle()
  {
    return "";
  }
  
  @Override
  protected String getShareSubject()
  {
    return getString(R.string.share_planner_mail_subject);
  }
  
  @Override
  protected void refreshContent()
  {
    super.refreshContent();
    bodyInfo.recompute();
    if (currentFragment instanceof MainBodyFragment) {
      ((MainBodyFragment)currentFragment).setBodyInfo(bodyInfo);
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Request 1 is the height screen: RESULT_OK records the height as set, and any other result
    // closes this screen, since AR needs it.
    if (requestCode == 1)
    {
      if (resultCode == RESULT_OK) {
        AppPreferences.getInstance().setArHeightSet(true);
      } else {
        finish();
      }
    }
    // Request 0 is the settings screen: dropping the AR fragment lets onResume make it anew for the
    // place saved there, once the place is re-read.
    if (requestCode == 0) {
      currentFragment = null;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The height screen is launched only with display scale enabled; otherwise onResume shows AR
    // right away.
    if (!ARSettings.isHeightSet()) {
      if (DisplayScale.isEnabled(this)) {
        startActivityForResult(ARHeightActivity.newIntent(this), 1);
      }
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    if (DisplayScale.isEnabled(this))
    {
      getMenuInflater().inflate(R.menu.body_info_menu, menu);
      return true;
    }
    // Without display scale no menu is shown, so settings cannot be opened.
    return false;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getItemId() == R.id.button_settings)
    {
      openSettings();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    // Covers the first resume and the return from settings; while the height is unset and scale is
    // enabled, no fragment is made.
    if (currentFragment == null && (ARSettings.isHeightSet() || !DisplayScale.isEnabled(this))) {
      showArFragment();
    }
    // Only a MainBodyFragment receives the stored location name and the current body info.
    if (currentFragment instanceof MainBodyFragment)
    {
      LatLng location = bodyInfo.getLocation();
      String locationName = AppPreferences.getInstance().getLocationName();
      ((MainBodyFragment)currentFragment).setLocation(location, locationName);
      ((MainBodyFragment)currentFragment).setBodyInfo(bodyInfo);
    }
  }
  
  protected void showArFragment()
  {
    // Built from the data's location and elevation; replace removes any fragment already in the
    // container.
    currentFragment = ARViewFragment.newInstance(bodyInfo.getLocation(), bodyInfo.getElevation());
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, currentFragment);
    transaction.commit();
  }
}
