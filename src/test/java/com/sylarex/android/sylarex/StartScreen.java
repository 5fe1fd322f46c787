/*
 * Runs one activity under Robolectric and drives it from system properties. screen names the
 * class, camera grants the camera feature before launch, and input lists steps that are applied in
 * order. After each step the main looper is idled and any activity the screen started is printed.
 * At the end it prints the title and whether the screen is finishing, walks the view tree printing
 * visible texts with hints for empty fields and any errors, and draws the decor view into a PNG
 * under target/screens.
 */
package com.sylarex.android.sylarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: runs a screen under Robolectric, the Android host here, as a user would.
 * <pre>
 * mvn -B test -Dtest=StartScreen -Dscreen=sun_moon.SunInfoActivity [-Dinput=STEP,STEP...] [-Dcamera=true]
 * </pre>
 * screen is the activity's class below com.sylarex.android.sylarex. Each step of input is a view's
 * id to tap, id=text to type into it, id@N to tap row N of a list, or menu:id to choose a menu item. It prints the texts the
 * screen shows, and the screen it opens, and writes target/screens/SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen
{
    @Test
    public void start() throws Exception
    {
        String screen = System.getProperty("screen", "sun_moon.SunInfoActivity");
        // Boolean.getBoolean is true only when the property reads "true", ignoring case. The
        // feature must be set before the activity is built so that checks made while it is
        // created, such as DisplayScale.isEnabled, see it.
        if (Boolean.getBoolean("camera"))
        {
            shadowOf(SylaRexApplication.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        }
        // An unknown class fails with ClassNotFoundException, and a class that is not an Activity
        // fails in asSubclass with ClassCastException; either one fails the test.
        Class<? extends Activity> activityClass = Class.forName("com.sylarex.android.sylarex." + screen).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so its layout exists
        // before any step runs.
        Activity activity = Robolectric.buildActivity(activityClass).setup().get();
        printStarted(activity);

        // An unset input splits into a single empty step, and ",," gives empty steps too; the
        // check below skips them all.
        for (String step : System.getProperty("input", "").split(","))
        {
            if (step.isEmpty())
            {
                continue;
            }
            System.out.println("> " + step);
            // The limit of 2 keeps every later '=' in the text, so "name=a=b" types "a=b" into the
            // view with the id name.
            String[] parts = step.split("=", 2);
            // The order of the checks decides the kind: a "menu:" prefix first, then '@' in the id
            // part, then '=' for typing, and a plain tap last.
            if (parts[0].startsWith("menu:"))
            {
                // substring(5) drops the five characters of "menu:", so "menu:button_settings"
                // chooses button_settings.
                shadowOf(activity).clickMenuItem(idOf(activity, parts[0].substring(5)));
            }
            else if (parts[0].contains("@"))
            {
                // "list@2" gives the list id "list" and row 2.
                String[] item = parts[0].split("@");
                ListView list = activity.findViewById(idOf(activity, item[0]));
                int position = Integer.parseInt(item[1]);
                // The same number is passed as both the position and the id arguments of the
                // click.
                list.performItemClick(list.getChildAt(position), position, position);
            }
            else if (parts.length == 2)
            {
                ((TextView) activity.findViewById(idOf(activity, parts[0]))).setText(parts[1]);
            }
            else
            {
                activity.findViewById(idOf(activity, parts[0])).performClick();
            }
            // Runs the work the step queued on the main thread, such as posted runnables, so the
            // printout shows the screen after the step has settled.
            shadowOf(Looper.getMainLooper()).idle();
            printStarted(activity);
        }

        // The result code is printed only when the screen is finishing, e.g. after a save that
        // closes it.
        System.out.println("== " + screen + ": " + activity.getTitle() + (activity.isFinishing() ? " (closed, result " + shadowOf(activity).getResultCode() + ")" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Only the part after the last dot is kept, so "sun_moon.SunInfoActivity" writes
        // SunInfoActivity.png; with no dot, lastIndexOf gives -1 and the whole name is used.
        File file = new File("target/screens", screen.substring(screen.lastIndexOf('.') + 1) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void printStarted(Activity activity)
    {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is printed once, after the step that caused it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null)
        {
            System.out.println("opens: " + started + " " + started.getExtras());
        }
    }

    private static int idOf(Activity activity, String name)
    {
        // getIdentifier returns 0 for a name it does not find in the package's id resources.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void printTexts(View view)
    {
        // A view that is invisible or gone is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            // An empty field prints its hint in parentheses, e.g. "(Latitude)"; a field with no
            // hint prints "(null)".
            String text = textView.getText().length() > 0 ? textView.getText().toString() : "(" + textView.getHint() + ")";
            System.out.println(text + (textView.getError() != null ? "  [error: " + textView.getError() + "]" : ""));
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
