package com.sylarex.android.sylarex.sun_moon;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sylarex.android.sylarex.utils.DateUtils;

import java.util.Date;

/**
 * Base of the sun, moon and AR screens: the body's data at the screen's date (a Julian date), and
 * the fragment that shows it.
 */
public abstract class BaseBodyInfoActivity extends FragmentActivity implements InfoFragment.Listener
{
    /**
     * The date goes in the saved state as a Julian date, so a recreated screen keeps the chosen
     * moment rather than jumping to now.
     */
    private static final String KEY_DATE = "com.sylarex.android.sylarex.body_info_date";
    protected static final int REQUEST_AR = 4;

    protected BodyInfoData bodyInfo;
    protected Fragment currentFragment;

    /**
     * Runs in onCreate, after setContentView, with now or the date that was saved.
     */
    protected abstract BodyInfoData computeData(double date);

    /**
     * Re-reads what the data depends on, such as the saved location.
     */
    protected abstract void updateData();

    protected abstract int getLayoutResId();

    protected abstract String getShareTitle();

    protected abstract String getShareSubject();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());

        // Only a fresh start takes the current moment; a recreation restores the saved date.
        double date = savedInstanceState == null ? DateUtils.toJulianDate(new Date()) : savedInstanceState.getDouble(KEY_DATE);
        bodyInfo = computeData(date);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A location saved in the settings meanwhile shows now
        refreshContent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // bodyInfo is set in onCreate, so it is there by the time the state is saved.
        outState.putDouble(KEY_DATE, bodyInfo.getDate());
    }

    protected void refreshContent()
    {
        updateData();
    }

    /**
     * BodyInfoData.setDate only stores the date, so refreshContent has to follow for anything to
     * change.
     */
    protected void setDate(double julianDate)
    {
        bodyInfo.setDate(julianDate);
        refreshContent();
    }

    @Override
    public void onDateChanged(double date)
    {
        setDate(date);
    }

    /**
     * Opens the AR screen, which answers the moment it showed through ARResult.
     */
    protected void openAR()
    {
        // REQUEST_AR is the code under which the AR screen's answer comes back.
        startActivityForResult(new Intent(this, NightLocationARActivity.class), REQUEST_AR);
    }

    protected void showActions()
    {
        // The subject and the body of the shared text come from the subclass; the chooser title
        // repeats the body.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getShareSubject())
                .putExtra(Intent.EXTRA_TEXT, getShareTitle());
        startActivity(Intent.createChooser(intent, getShareTitle()));
    }
}
