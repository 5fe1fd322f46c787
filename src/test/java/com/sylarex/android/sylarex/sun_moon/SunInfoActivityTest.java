/*
 * These Robolectric tests drive SunInfoActivity through its tab buttons, list rows, day-step
 * buttons and an activity result. After each action they check which fragment is shown, the date
 * held in bodyInfo as a Julian date, and which tab button is lit. Each test starts from open,
 * which saves a fixed location before the activity is built. That lets rise, set and elevation
 * text be recomputed with RiseSet and SunCalculator for the same place and compared. The static
 * helpers click a view or a list row and then idle the main looper, so work queued by the click
 * has run before anything is asserted.
 */
package com.sylarex.android.sylarex.sun_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.ar.ARResult;
import com.sylarex.android.sylarex.astronomy.RiseSet;
import com.sylarex.android.sylarex.astronomy.SunCalculator;
import com.sylarex.android.sylarex.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SunInfoActivityTest
{
    /**
     * Kept alongside the activity so recreatedKeepsItsTabAndDate can call recreate on it and take
     * the new instance.
     */
    private ActivityController<SunInfoActivity> controller;
    private SunInfoActivity activity;

    @Before
    public void open()
    {
        // The location must be saved before setup, because the tests expect the new activity to
        // show exactly these coordinates, as "51.5074, -0.1278".
        AppPreferences.getInstance().setLocation(new LatLng(51.5074, -0.1278));
        controller = Robolectric.buildActivity(SunInfoActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Clicks the view, then runs everything queued on the main looper, so fragment swaps and text
     * updates posted by the click are done when this returns.
     */
    static void tap(Activity activity, int id)
    {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapRow(Activity activity, int position)
    {
        ListView list = activity.findViewById(R.id.body_info_list);
        // No row view is passed, and the position doubles as the row id, so row 9 is sent as
        // position 9 and id 9.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * True only when the background is a ColorDrawable whose colour equals sylarex_yellow; any
     * other drawable type makes the cast throw.
     */
    static boolean lit(Activity activity, int id)
    {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor() == activity.getColor(R.color.sylarex_yellow);
    }

    @Test
    public void opensOnTheInfoTabForTheSavedPlaceAndNowAndMovesByADay()
    {
        double now = activity.bodyInfo.getDate();
        // The tolerance of 1/1440 of a day is one minute, which absorbs the gap between the
        // activity reading the clock and this line doing so.
        assertEquals(DateUtils.toJulianDate(new Date()), now, 1.0 / 1440);
        assertTrue(activity.currentFragment instanceof SunMainFragment);
        assertTrue(lit(activity, R.id.button_info));
        assertEquals(DateUtils.format(DateUtils.toDate(now)), text(activity, R.id.body_info_date));
        assertEquals("51.5074, -0.1278", text(activity, R.id.body_info_location));

        RiseSet sun = RiseSet.sun(now, 51.5074, -0.1278);
        String rise = DateFormat.getTimeInstance(DateFormat.SHORT).format(DateUtils.toDate(sun.rise));
        assertEquals(activity.getString(R.string.body_info_event, rise, sun.riseAzimuth), text(activity, R.id.body_info_rise));
        assertEquals(activity.getString(R.string.body_info_degrees, SunCalculator.position(now, 51.5074, -0.1278).getElevation()),
                text(activity, R.id.body_info_elevation));

        tap(activity, R.id.body_info_day_after);
        // Each day button moves the Julian date by exactly 1.0, so a 1e-9 day tolerance is enough.
        assertEquals(now + 1, activity.bodyInfo.getDate(), 1e-9);
        assertEquals(DateUtils.format(DateUtils.toDate(now + 1)), text(activity, R.id.body_info_date));
        // Two steps back from now + 1 must land on now - 1, so the buttons step from the current
        // date rather than resetting it.
        tap(activity, R.id.body_info_day_before);
        tap(activity, R.id.body_info_day_before);
        assertEquals(now - 1, activity.bodyInfo.getDate(), 1e-9);
    }

    @Test
    public void aCalendarDayBringsBackTheInfoTabOnThatDay()
    {
        tap(activity, R.id.button_calendar);
        assertTrue(activity.currentFragment instanceof SunCalendarFragment);
        ListView list = activity.findViewById(R.id.body_info_list);
        Calendar calendar = Calendar.getInstance();
        // The calendar list has one row per day of the current month; a 31-day month gives 31
        // rows.
        assertEquals(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());

        // Row 9 is the tenth day because rows are zero-based, and the test expects that day's date
        // to sit at local noon with zero minutes, seconds and milliseconds.
        calendar.set(Calendar.DAY_OF_MONTH, 10);
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        double tenth = DateUtils.toJulianDate(calendar.getTime());
        RiseSet sun = RiseSet.sun(tenth, 51.5074, -0.1278);
        String set = DateFormat.getTimeInstance(DateFormat.SHORT).format(DateUtils.toDate(sun.set));
        // The row's text is expected to end with that day's sunset in the short local time format.
        assertTrue(list.getAdapter().getItem(9).toString().endsWith(set));

        tapRow(activity, 9);

        assertTrue(activity.currentFragment instanceof SunMainFragment);
        assertEquals(tenth, activity.bodyInfo.getDate(), 1e-9);
        assertTrue(lit(activity, R.id.button_info));
        assertFalse(lit(activity, R.id.button_calendar));
    }

    @Test
    public void aSeasonBringsBackTheInfoTabAtThatMoment()
    {
        tap(activity, R.id.button_seasons);
        // The seasons list holds four rows, and row 1 is expected to map to seasons[1] of the
        // current year.
        assertEquals(4, ((ListView) activity.findViewById(R.id.body_info_list)).getAdapter().getCount());

        tapRow(activity, 1);

        double[] seasons = SunCalculator.seasons(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(activity.currentFragment instanceof SunMainFragment);
        assertEquals(seasons[1], activity.bodyInfo.getDate(), 1e-9);
        assertTrue(lit(activity, R.id.button_info));
        assertFalse(lit(activity, R.id.button_seasons));
    }

    @Test
    public void theARAnswerSetsTheDateAndRelightsTheTab()
    {
        tap(activity, R.id.button_calendar);
        tap(activity, R.id.button_ar);
        // The AR button must start NightLocationARActivity for a result, and its own button stays
        // lit while that result is pending.
        Intent ar = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NightLocationARActivity.class.getName(), ar.getComponent().getClassName());
        assertTrue(lit(activity, R.id.button_ar));

        Date moment = new Date(1767225600000L);
        // RESULT_OK with the ARResult intent is expected to set the date to that moment and to
        // light the calendar button again, the tab shown before AR.
        shadowOf(activity).receiveResult(ar, Activity.RESULT_OK, ARResult.newIntent(moment));

        assertEquals(DateUtils.toJulianDate(moment), activity.bodyInfo.getDate(), 1e-9);
        assertFalse(lit(activity, R.id.button_ar));
        assertTrue(lit(activity, R.id.button_calendar));
    }

    @Test
    public void actionsShareTheDateOnEveryTab()
    {
        tap(activity, R.id.button_seasons);
        // The action button is expected to open a chooser whose EXTRA_INTENT carries the share
        // text and subject, without leaving the seasons tab.
        tap(activity, R.id.button_action);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String title = "Sun - " + DateUtils.format(DateUtils.toDate(activity.bodyInfo.getDate()));
        assertEquals(title, share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_sun_mail_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertFalse(lit(activity, R.id.button_action));
        assertTrue(lit(activity, R.id.button_seasons));
    }

    @Test
    public void recreatedKeepsItsTabAndDate()
    {
        tap(activity, R.id.body_info_day_after);
        double date = activity.bodyInfo.getDate();
        tap(activity, R.id.button_seasons);

        // After recreation, the new instance must restore both the seasons tab and the date moved
        // forward a day.
        activity = controller.recreate().get();

        assertTrue(activity.currentFragment instanceof SunSeasonsFragment);
        assertEquals(date, activity.bodyInfo.getDate(), 1e-9);
        assertTrue(lit(activity, R.id.button_seasons));
        // Tapping a row on the restored list must still open the info tab, showing the list's
        // click handling survives recreation.
        tapRow(activity, 0);
        assertTrue(activity.currentFragment instanceof SunMainFragment);
    }
}
