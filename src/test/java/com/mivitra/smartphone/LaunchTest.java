/*
 * Checks the first-launch path: Splash leads to MainIntroActivity, the three intro slides are
 * stepped through until the intro finishes, and a second launch then leads to MainActivityTabs.
 * launch() sets up Splash, moves the main looper 1.5 s ahead so work posted with a delay runs, and
 * returns the class of the next started activity. The result of the second launch depends on state
 * the first pass leaves behind within this one test.
 */
package com.mivitra.smartphone;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static String launch() {
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Depth-first walk in child order; Buttons are TextViews, so they are collected too.
     */
    private static void texts(View view, List<TextView> out) {
        if (view instanceof TextView) out.add((TextView) view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void firstLaunchShowsTheThreeIntroSlidesThenMainTabsAfter() {
        assertEquals(MainIntroActivity.class.getName(), launch());
        MainIntroActivity intro = Robolectric.buildActivity(MainIntroActivity.class).setup().get();
        for (String title : new String[]{"Присоединяйся", "Голосовыми уведомления", "Ночной режим"}) {
            List<TextView> views = new ArrayList<>();
            texts(intro.findViewById(android.R.id.content), views);
            List<String> shown = new ArrayList<>();
            for (TextView view : views) shown.add(view.getText().toString());
            // The failure message lists every text shown, which helps when a slide title changes.
            assertTrue(shown.toString(), shown.contains(title));
            assertFalse(intro.isFinishing());
            ((Button) views.get(views.size() - 1)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only after the third click may the intro be finishing.
        assertTrue(intro.isFinishing());

        assertEquals(MainActivityTabs.class.getName(), launch());
    }
}
