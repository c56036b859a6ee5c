/*
 * Simulates starting the app on a phone. It sets up media through PhoneHost and sends a sticky
 * battery broadcast. Then, twice, it builds Splash and follows the chain of activities each
 * activity starts. Before each activity is dumped, the main looper is advanced by 1.5 s. show
 * prints the activity's title and visible texts through printTexts, then draws the decor view into
 * a PNG.
 */
package com.mivitra.smartphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test; the test command leaves it out): launches Splash as a phone does, twice,
 * follows each activity it starts, prints its name, title and texts, and writes its screenshot
 * under target/start/. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        PhoneHost.media();
        // The broadcast below is sticky, so a receiver registered later still gets it: level 76 of
        // scale 100, 4120 mV, and 305 tenths of a degree, which is 30.5 °C.
        Application app = RuntimeEnvironment.getApplication();
        // The phone's battery, as it stands when the app starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4120).putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // The second launch runs in the same environment the first one left behind, so the screens
        // of both first and repeat runs are captured.
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("=== Launch " + launch);
            Activity activity = Robolectric.buildActivity(Splash.class).setup().get();
            while (activity != null) {
                // The splash shows for 1.5 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
                show(activity);
                // getNextStartedActivity takes the oldest recorded start, so each pass follows one
                // intent; null ends the chain for this launch.
                Intent next = shadowOf(app).getNextStartedActivity();
                // The class is loaded by name with this test's class loader and built with the
                // started intent, so its extras reach the next activity.
                activity = next == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName(), true,
                        getClass().getClassLoader()).asSubclass(Activity.class), next).setup().get();
            }
        }
    }

    private static void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("--- " + name + ": " + activity.getTitle());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the size of the laid-out decor view; NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // Files are named by class, so a screenshot from the second launch replaces the one from
        // the first.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    screenshot: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not visible hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become " / " so each text stays on one output line.
            System.out.println("    " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
