/*
 * Drives MoonInfoActivity in Tokyo through its tabs: info, calendar, distances, AR and the action
 * button. Each expected text is built with the same MoonCalculator and DateUtils calls and string
 * resources the screen uses, so the tests check wiring and formatting rather than the astronomy.
 * The tap, tapRow, text and lit helpers come from SunInfoActivityTest. The activity's bodyInfo
 * date and currentFragment fields are read directly to see which tab and moment are shown.
 */
package com.sylarex.android.sylarex.sun_moon;

import static com.sylarex.android.sylarex.sun_moon.SunInfoActivityTest.lit;
import static com.sylarex.android.sylarex.sun_moon.SunInfoActivityTest.tap;
import static com.sylarex.android.sylarex.sun_moon.SunInfoActivityTest.tapRow;
import static com.sylarex.android.sylarex.sun_moon.SunInfoActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.ar.ARResult;
import com.sylarex.android.sylarex.astronomy.MoonCalculator;
import com.sylarex.android.sylarex.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoonInfoActivityTest
{
    /**
     * Kept so that a test can recreate the activity and read back the new instance.
     */
    private ActivityController<MoonInfoActivity> controller;
    private MoonInfoActivity activity;

    @Before
    public void open()
    {
        // Saved before each build, so the activity computes positions for 35.68, 139.69 from its
        // first frame.
        AppPreferences.getInstance().setLocation(new LatLng(35.68, 139.69));
        controller = Robolectric.buildActivity(MoonInfoActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void opensOnTheInfoTabWithIlluminationAndPhaseAndMovesByADay()
    {
        // The moment is read from the activity rather than the clock, so the expected values use
        // exactly the date it shows.
        double now = activity.bodyInfo.getDate();
        assertTrue(activity.currentFragment instanceof MainBodyFragment);
        assertEquals(DateUtils.format(DateUtils.toDate(now)), text(activity, R.id.body_info_date));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.body_info_moon_rows).getVisibility());
        // The fraction is scaled to a percentage, e.g. an illumination of 0.6786 passes 67.86 to
        // body_info_percent.
        assertEquals(activity.getString(R.string.body_info_percent, 100 * MoonCalculator.illumination(now)), text(activity, R.id.body_info_illumination));
        String[] phases = activity.getResources().getStringArray(R.array.moon_phases);
        // The phase's ordinal indexes moon_phases, so that array must list names in the same order
        // as the MoonPhase enum.
        assertEquals(phases[MoonCalculator.phase(now).ordinal()], text(activity, R.id.body_info_phase));
        assertEquals(activity.getString(R.string.body_info_degrees, MoonCalculator.position(now, 35.68, 139.69).getAzimuth()),
                text(activity, R.id.body_info_azimuth));

        tap(activity, R.id.body_info_day_before);
        // Day before moves back exactly one Julian day; 1e-9 of a day is well under a millisecond.
        assertEquals(now - 1, activity.bodyInfo.getDate(), 1e-9);
        assertEquals(DateUtils.format(DateUtils.toDate(now - 1)), text(activity, R.id.body_info_date));
    }

    @Test
    public void aCalendarDayBringsBackTheInfoTabOnThatDay()
    {
        tap(activity, R.id.button_calendar);
        ListView list = activity.findViewById(R.id.body_info_list);
        String firstRow = list.getAdapter().getItem(0).toString();
        // The first row stands for the first day daysOfMonth gives for the shown date, and it ends
        // with "percent, phase".
        double first = BodyInfoListFragment.daysOfMonth(activity.bodyInfo.getDate()).get(0);
        String[] phases = activity.getResources().getStringArray(R.array.moon_phases);
        assertTrue(firstRow.endsWith(activity.getString(R.string.body_info_percent, 100 * MoonCalculator.illumination(first))
                + ", " + phases[MoonCalculator.phase(first).ordinal()]));

        // Tapping a calendar row returns to the info tab on that day and moves the lit button from
        // calendar to info.
        tapRow(activity, 0);

        assertTrue(activity.currentFragment instanceof MainBodyFragment);
        assertEquals(first, activity.bodyInfo.getDate(), 1e-9);
        assertTrue(lit(activity, R.id.button_info));
        assertFalse(lit(activity, R.id.button_calendar));
    }

    @Test
    public void aPerigeeOrApogeeBringsBackTheInfoTabAtThatMoment()
    {
        double now = activity.bodyInfo.getDate();
        tap(activity, R.id.button_distances);
        // The distances tab covers 183 days from now, so its row count must equal the apsides
        // found in that span.
        List<MoonCalculator.Apsis> apsides = MoonCalculator.apsides(now, now + 183);
        ListView list = activity.findViewById(R.id.body_info_list);
        assertEquals(apsides.size(), list.getAdapter().getCount());
        MoonCalculator.Apsis second = apsides.get(1);
        // A row reads moon_perigee or moon_apogee filled with the formatted date and the distance.
        assertEquals(activity.getString(second.perigee ? R.string.moon_perigee : R.string.moon_apogee,
                DateUtils.format(DateUtils.toDate(second.date)), second.distance), list.getAdapter().getItem(1));

        tapRow(activity, 1);

        assertTrue(activity.currentFragment instanceof MainBodyFragment);
        // The info tab jumps to the apsis's exact moment, not just its day.
        assertEquals(second.date, activity.bodyInfo.getDate(), 1e-9);
        assertTrue(lit(activity, R.id.button_info));
        assertFalse(lit(activity, R.id.button_distances));
    }

    @Test
    public void theARAnswerSetsTheDateAndRelightsTheTab()
    {
        tap(activity, R.id.button_ar);
        Intent ar = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(NightLocationARActivity.class.getName(), ar.getComponent().getClassName());

        Date moment = new Date(1767225600000L);
        // The AR screen answers with a moment wrapped by ARResult.newIntent; it becomes the shown
        // Julian date, and the lit button moves from AR back to info.
        shadowOf(activity).receiveResult(ar, Activity.RESULT_OK, ARResult.newIntent(moment));

        assertEquals(DateUtils.toJulianDate(moment), activity.bodyInfo.getDate(), 1e-9);
        assertEquals(DateUtils.format(moment), text(activity, R.id.body_info_date));
        assertFalse(lit(activity, R.id.button_ar));
        assertTrue(lit(activity, R.id.button_info));
    }

    @Test
    public void actionsShareTheDateOnEveryTab()
    {
        tap(activity, R.id.button_distances);
        tap(activity, R.id.button_action);

        // The action starts a chooser, and the share intent itself rides inside it under
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Moon - " + DateUtils.format(DateUtils.toDate(activity.bodyInfo.getDate())), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.share_moon_mail_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Sharing leaves the current tab lit.
        assertTrue(lit(activity, R.id.button_distances));
    }

    @Test
    public void recreatedKeepsItsTabAndDate()
    {
        tap(activity, R.id.body_info_day_after);
        double date = activity.bodyInfo.getDate();
        tap(activity, R.id.button_calendar);

        // recreate() rebuilds the activity, so the field must be read again; the old instance is
        // no longer shown.
        activity = controller.recreate().get();

        assertTrue(activity.currentFragment instanceof MoonCalendarFragment);
        assertEquals(date, activity.bodyInfo.getDate(), 1e-9);
        assertTrue(lit(activity, R.id.button_calendar));
        // Tapping a row on the rebuilt calendar still returns to the info tab.
        tapRow(activity, 0);
        assertTrue(activity.currentFragment instanceof MainBodyFragment);
    }
}
