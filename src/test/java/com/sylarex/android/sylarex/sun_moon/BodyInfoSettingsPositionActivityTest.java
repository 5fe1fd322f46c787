/*
 * Opens BodyInfoSettingsPositionActivity at 48.85, 2.35 and checks that its two fields start from
 * that position. Saving valid numbers finishes the screen with RESULT_OK and the new LatLng under
 * the position extra. Invalid fields get errors and the screen stays open. The cases bound the
 * accepted ranges: 90.1 and 180.5 are refused and -180 is accepted.
 */
package com.sylarex.android.sylarex.sun_moon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;


import com.google.android.gms.maps.model.LatLng;
import com.sylarex.android.sylarex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BodyInfoSettingsPositionActivityTest
{
    /**
     * Each test builds a fresh screen, so errors and field texts never carry over between tests.
     */
    private Activity open()
    {
        return Robolectric.buildActivity(BodyInfoSettingsPositionActivity.class,
                BodyInfoSettingsPositionActivity.newIntent(RuntimeEnvironment.getApplication(), new LatLng(48.85, 2.35))).setup().get();
    }

    @Test
    public void validEditAnswersTheNewPosition()
    {
        Activity activity = open();
        EditText latitude = activity.findViewById(R.id.position_latitude);
        EditText longitude = activity.findViewById(R.id.position_longitude);
        // The fields hold the plain numbers, "48.85" rather than a fixed four-decimal form.
        assertEquals("48.85", latitude.getText().toString());
        assertEquals("2.35", longitude.getText().toString());

        latitude.setText("-33.87");
        longitude.setText("151.21");
        activity.findViewById(R.id.position_save).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        LatLng position = shadowOf(activity).getResultIntent().getParcelableExtra("com.sylarex.android.sylarex.position");
        assertEquals(-33.87, position.latitude, 0);
        assertEquals(151.21, position.longitude, 0);
    }

    @Test
    public void emptyOrOutOfRangeFieldsShowErrorsAndTheScreenStays()
    {
        Activity activity = open();
        EditText latitude = activity.findViewById(R.id.position_latitude);
        EditText longitude = activity.findViewById(R.id.position_longitude);

        // The empty latitude and the out-of-range longitude are both flagged by one click, so
        // every field is checked rather than stopping at the first bad one.
        latitude.setText("");
        longitude.setText("180.5");
        activity.findViewById(R.id.position_save).performClick();
        assertNotNull(latitude.getError());
        assertNotNull(longitude.getError());
        assertFalse(activity.isFinishing());

        latitude.setText("90.1");
        longitude.setText("-180");
        // Clearing the error first means a null error after the click shows that -180 passed,
        // rather than an error left from the first click.
        longitude.setError(null);
        activity.findViewById(R.id.position_save).performClick();
        // 90.1 is just past the pole, so latitude is refused while longitude -180 is accepted.
        assertNotNull(latitude.getError());
        assertNull(longitude.getError());
        assertFalse(activity.isFinishing());
    }
}
