/*
 * Reads a height from a text field when the OK button is tapped. save parses it and rejects
 * anything that is not a finite positive number, showing an error on the field. Otherwise it
 * stores the height in AppPreferences, answers RESULT_OK and closes.
 */
package com.sylarex.android.sylarex.ar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.sylarex.android.sylarex.AppPreferences;
import com.sylarex.android.sylarex.R;

/**
 * Asks for the height of the device above the ground in metres; a valid one is saved and answered
 * RESULT_OK.
 */
public class ARHeightActivity extends Activity
{
    private EditText heightEditText;

    public static Intent newIntent(Context context)
    {
        return new Intent(context, ARHeightActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_height);
        heightEditText = findViewById(R.id.ar_height);
        findViewById(R.id.ar_height_ok).setOnClickListener(v -> save());
    }

    private void save()
    {
        double height;
        try
        {
            height = Double.parseDouble(heightEditText.getText().toString().trim());
        }
        catch (NumberFormatException e)
        {
            // An unparsable entry becomes NaN, so the single range check below rejects it as well.
            height = Double.NaN;
        }
        // The comparison is negated because NaN fails every comparison: NaN, zero, negatives and
        // infinity (e.g. "1e400") all land here.
        if (!(height > 0 && height < Double.POSITIVE_INFINITY))
        {
            heightEditText.setError(getString(R.string.ar_height_error));
            return;
        }

        AppPreferences.getInstance().setArHeight(height);
        setResult(RESULT_OK);
        finish();
    }
}
