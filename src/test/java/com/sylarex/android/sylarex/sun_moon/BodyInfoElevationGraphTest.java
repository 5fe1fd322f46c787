package com.sylarex.android.sylarex.sun_moon;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.sylarex.android.sylarex.sun_moon.ElevationData.ElevationSample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BodyInfoElevationGraphTest
{
    /**
     * Samples spread evenly from the left edge to the right one, where the markers are placed.
     */
    @Test
    public void thePathRunsThroughTheSamplesWhereTheMarkersGo()
    {
        BodyInfoElevationGraph graph = new BodyInfoElevationGraph(RuntimeEnvironment.getApplication());
        ArrayList<ElevationSample> samples = new ArrayList<>();
        // The four samples spread over 300 px sit at x 0, 100, 200 and 300. The 90-degree peak is
        // the third one.
        for (float elevation : new float[] { 0, 0, 90, 0 })
        {
            ElevationSample sample = new ElevationSample();
            sample.sunElevation = elevation;
            samples.add(sample);
        }
        graph.setSunMoonPositions(0, 0, 0);
        graph.setElevationSamples(samples);
        // Exact sizes make the pixel positions checked below fixed.
        graph.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(190, View.MeasureSpec.EXACTLY));
        graph.layout(0, 0, 300, 190);
        Bitmap bitmap = Bitmap.createBitmap(300, 190, Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(bitmap));

        // At density 1: 1 px a degree, centre line at y 95 on a clear bitmap; the peak sample stands at x 200, and
        // halfway down to the last one, at x 250, the path is 45 degrees up
        assertTrue(Color.alpha(bitmap.getPixel(200, 5)) > 0);
        // Here 250 is halfway from x 200 to x 300, so the elevation is 45 and the y is 95 - 45 =
        // 50.
        assertTrue(Color.alpha(bitmap.getPixel(250, 50)) > 0);
    }
}
