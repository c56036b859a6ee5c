/*
 * Sends broadcasts to the app's small receivers and counts the toasts they show. ShadowToast's
 * count is cumulative within a test, so each expected number includes the toasts shown earlier.
 */
package com.mivitra.smartphone;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmallReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivery happens on the main looper, so it is idled before counting; the return value is the
     * running total, not the toasts from this broadcast alone.
     */
    private int toasts(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.shownToastCount();
    }

    @Test
    public void mediaButtonShowsToastAndAnotherOnKeyDown() {
        // A bare media-button intent gives one toast, 1. ACTION_UP adds one more, giving 2, and
        // ACTION_DOWN adds two, giving 4.
        assertEquals(1, toasts(new Intent(Intent.ACTION_MEDIA_BUTTON)));
        assertEquals("BUTTON PRESSED!", ShadowToast.getTextOfLatestToast());
        assertEquals(2, toasts(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK))));
        assertEquals(4, toasts(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK))));
    }

    @Test
    public void airplaneModeOnlyLogs() {
        // Airplane mode with state=true shows no toast and logs its first message under the tag
        // "test56".
        assertEquals(0, toasts(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true)));
        assertEquals("Service state changed", ShadowLog.getLogsForTag("test56").get(0).msg);
    }
}
