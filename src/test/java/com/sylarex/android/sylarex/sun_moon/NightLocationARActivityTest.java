/*
 * Covers how NightLocationARActivity starts, with and without a camera feature. With a camera, it
 * first asks for the eye height through ARHeightActivity for a result and holds no fragment until
 * that answers OK; a cancelled answer closes it. Without a camera it shows the AR view at once,
 * starts nothing, and on finishing answers RESULT_OK with an ARResult date near now. The sun and
 * moon rows are checked against SunCalculator and MoonCalculator at that moment. With the height
 * flagged as set, the settings menu opens BodyInfoSettingsActivity with the saved place and the
 * screen's date.
 */
package com.sylarex.android.sylarex.sun_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;
import com.sylarex.android.sylarex.ar.ARHeightActivity;
import com.sylarex.android.sylarex.ar.ARResult;
import com.sylarex.android.sylarex.ar.ARViewFragment;
import com.sylarex.android.sylarex.astronomy.CelestialPosition;
import com.sylarex.android.sylarex.astronomy.MoonCalculator;
import com.sylarex.android.sylarex.astronomy.SunCalculator;
import com.sylarex.android.sylarex.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NightLocationARActivityTest
{
    /**
     * Must be called before the activity is built, since the feature decides at creation whether
     * the height is asked for first.
     */
    private static void giveTheDeviceACamera()
    {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
    }

    private static String text(Activity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Types the height and taps OK, so each call is one attempt at saving.
     */
    private static void enterHeight(ARHeightActivity activity, String height)
    {
        ((EditText) activity.findViewById(R.id.ar_height)).setText(height);
        activity.findViewById(R.id.ar_height_ok).performClick();
    }

    @Test
    public void withACameraTheHeightComesFirstThenTheARView()
    {
        giveTheDeviceACamera();
        ActivityController<NightLocationARActivity> controller = Robolectric.buildActivity(NightLocationARActivity.class).setup();
        NightLocationARActivity activity = controller.get();
        Intent heightIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ARHeightActivity.class.getName(), heightIntent.getComponent().getClassName());
        // Until the height is answered, fragment_container stays empty.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // Robolectric only records started intents, so the height screen is built by hand from the
        // captured intent.
        ARHeightActivity heightActivity = Robolectric.buildActivity(ARHeightActivity.class, heightIntent).setup().get();
        // An empty text, zero and a word each set an error and keep the height screen open.
        for (String invalid : new String[] { "", "0", "high" })
        {
            enterHeight(heightActivity, invalid);
            assertNotNull(((EditText) heightActivity.findViewById(R.id.ar_height)).getError());
            assertFalse(heightActivity.isFinishing());
        }
        enterHeight(heightActivity, "1.6");
        assertTrue(heightActivity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(heightActivity).getResultCode());

        // Stopping before the answer and restarting after it replays a return from the other
        // screen. Idling runs the fragment work queued on resume, so the ARViewFragment is
        // attached before the checks.
        controller.pause().stop();
        // The answer carries no data, yet 1.6 is shown below, so the height reaches the AR screen
        // by another path than this result.
        shadowOf(activity).receiveResult(heightIntent, Activity.RESULT_OK, null);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ARViewFragment);
        assertEquals(activity.getString(R.string.ar_eye_height, 1.6), text(activity, R.id.ar_eye_height));
    }

    @Test
    public void cancellingTheHeightClosesTheScreen()
    {
        giveTheDeviceACamera();
        NightLocationARActivity activity = Robolectric.buildActivity(NightLocationARActivity.class).setup().get();
        Intent heightIntent = shadowOf(activity).getNextStartedActivityForResult().intent;

        shadowOf(activity).receiveResult(heightIntent, Activity.RESULT_CANCELED, null);

        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutACameraTheARViewShowsTheSunAndMoonAndAnswersItsMoment()
    {
        AppPreferences.getInstance().setLocation(new LatLng(-33.87, 151.21));
        NightLocationARActivity activity = Robolectric.buildActivity(NightLocationARActivity.class).setup().get();
        // Without a camera no height screen is requested.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The result is read after finish; its date must lie within 60000 ms of the current time.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Date date = ARResult.getDate(shadowOf(activity).getResultIntent());
        assertEquals(System.currentTimeMillis(), date.getTime(), 60000);

        // Expected rows are computed for the answered moment at the same Sydney position, with
        // azimuth then elevation in ar_sun and ar_moon.
        double julianDate = DateUtils.toJulianDate(date);
        CelestialPosition sun = SunCalculator.position(julianDate, -33.87, 151.21);
        CelestialPosition moon = MoonCalculator.position(julianDate, -33.87, 151.21);
        assertEquals(activity.getString(R.string.ar_sun, sun.getAzimuth(), sun.getElevation()), text(activity, R.id.ar_sun));
        assertEquals(activity.getString(R.string.ar_moon, moon.getAzimuth(), moon.getElevation()), text(activity, R.id.ar_moon));
    }

    @Test
    public void settingsOpenWithTheSavedPlaceAndTheScreensDate()
    {
        giveTheDeviceACamera();
        // With the height already flagged as set, the AR view appears at once even with a camera.
        AppPreferences.getInstance().setArHeightSet(true);
        AppPreferences.getInstance().setLocation(new LatLng(64.15, -21.94));
        ActivityController<NightLocationARActivity> controller = Robolectric.buildActivity(NightLocationARActivity.class).setup();
        NightLocationARActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ARViewFragment);

        shadowOf(activity).clickMenuItem(R.id.button_settings);

        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BodyInfoSettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings screen gets its place under a body_info_location key, not the picker's
        // position key.
        LatLng location = settings.getParcelableExtra("com.sylarex.android.sylarex.body_info_location");
        assertEquals(64.15, location.latitude, 0);
        assertEquals(-21.94, location.longitude, 0);
        // The Julian date goes out as a serializable Date.
        assertEquals(DateUtils.toDate(activity.bodyInfo.getDate()), settings.getSerializableExtra("com.sylarex.android.sylarex.body_info_date"));

        // A place saved while paused stands in for the settings screen saving one; even though the
        // answer is cancelled, the resumed view recomputes for the saved Paris position.
        controller.pause();
        AppPreferences.getInstance().setLocation(new LatLng(48.8566, 2.3522));
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        // The result intent is read without finish, so the activity has already set its answer for
        // the shown date.
        Date date = ARResult.getDate(shadowOf(activity).getResultIntent());
        CelestialPosition sun = SunCalculator.position(DateUtils.toJulianDate(date), 48.8566, 2.3522);
        assertEquals(activity.getString(R.string.ar_sun, sun.getAzimuth(), sun.getElevation()), text(activity, R.id.ar_sun));
    }
}
