/*
 * Checks how BodyInfoSettingsActivity fills its place and date rows: from the intent's extras when
 * given, otherwise from the location saved in AppPreferences and the current time. The place reads
 * as latitude and longitude with four decimals and the date goes through DateUtils.format. The
 * second test follows the round trip for choosing a position: tapping the place starts
 * BodyInfoSettingsPositionActivity for a result, and an OK answer updates both the row and the
 * saved location.
 */
package com.sylarex.android.sylarex.sun_moon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;


import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class BodyInfoSettingsActivityTest
{
    /**
     * Throws ClassCastException when the id belongs to a view that is not a TextView.
     */
    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePlaceAndTheDateItIsOpenedWith()
    {
        Date date = new Date(1718971200000L);
        Activity activity = Robolectric.buildActivity(BodyInfoSettingsActivity.class,
                BodyInfoSettingsActivity.newIntent(RuntimeEnvironment.getApplication(), new LatLng(51.5, -0.12), date)).setup().get();

        // Each value gets four decimals and its sign, so 51.5 shows as "51.5000" and -0.12 as
        // "-0.1200".
        assertEquals("51.5000, -0.1200", text(activity, R.id.settings_location));
        assertEquals(DateUtils.format(date), text(activity, R.id.settings_date));
    }

    @Test
    public void withNoExtrasShowsTheSavedPlaceAndSavesThePositionChosen()
    {
        // Saved before the activity is built, so its creation already reads this place.
        AppPreferences.getInstance().setLocation(new LatLng(10, 20));
        Activity activity = Robolectric.buildActivity(BodyInfoSettingsActivity.class).setup().get();
        assertEquals("10.0000, 20.0000", text(activity, R.id.settings_location));
        // With no date extra the screen shows today; the expected value goes through the same
        // formatter, so only the precision that format shows has to match.
        assertEquals(DateUtils.format(new Date()), text(activity, R.id.settings_date));

        activity.findViewById(R.id.settings_location).performClick();
        // The intent is read from the start-for-result queue, not the plain start queue.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BodyInfoSettingsPositionActivity.class.getName(), started.getComponent().getClassName());
        // One extra key serves both directions: the position sent to the picker and the one it
        // answers with.
        LatLng shown = started.getParcelableExtra("com.sylarex.android.sylarex.position");
        assertEquals(10, shown.latitude, 0);

        // receiveResult delivers the answer to the activity's result callback under the request
        // code of the captured intent.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("com.sylarex.android.sylarex.position", new LatLng(-12.5, 130.25)));

        assertEquals("-12.5000, 130.2500", text(activity, R.id.settings_location));
        // The chosen place is saved to preferences as well as shown.
        assertEquals(-12.5, AppPreferences.getInstance().getLocation().latitude, 0);
        assertEquals(130.25, AppPreferences.getInstance().getLocation().longitude, 0);
    }
}
