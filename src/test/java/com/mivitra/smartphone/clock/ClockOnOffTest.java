/*
 * Checks, under Robolectric, the status-bar notification from BrocastReceiverServiceController.
 * Its title follows the stored on/off switch, tapping it flips that switch and restarts the
 * controller, and a screen-on broadcast arms the clock alarm. A TalkingClockTest instance is the
 * shared fixture and supplies the application, the "PREF_APP" editor and the alarm lookup.
 */
package com.mivitra.smartphone.clock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivitra.smartphone.BrocastReceiverServiceController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockOnOffTest {
    final TalkingClockTest clock = new TalkingClockTest();

    @Before
    public void setUp() {
        clock.setUp();
    }

    /**
     * Starts a fresh controller on each call and reads the notification posted with id 124; that
     * is null when the id was never posted.
     */
    Notification startController() {
        Robolectric.buildService(BrocastReceiverServiceController.class).create().startCommand(0, 1);
        return shadowOf((NotificationManager) clock.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(124);
    }

    /**
     * Fires the content intent and drains the main looper so its work runs. It then expects the
     * controller to have been both stopped and started again, each read from Robolectric's queues.
     */
    void tap(Notification status) throws Exception {
        status.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BrocastReceiverServiceController.class.getName(),
                shadowOf(clock.app).getNextStoppedService().getComponent().getClassName());
        assertEquals(BrocastReceiverServiceController.class.getName(),
                shadowOf(clock.app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void statusNotificationTurnsTheClockOffAndOn() throws Exception {
        clock.settings.putBoolean("ClockStatusBar", true).commit();
        Notification status = startController();
        assertEquals("Включено", status.extras.getString(Notification.EXTRA_TITLE));
        tap(status);
        assertEquals("Выключено", ShadowToast.getTextOfLatestToast());
        // The default here is true, so reading false proves the tap stored false rather than
        // leaving the key unset; the second tap's check uses the opposite default for the same
        // reason.
        assertEquals(false, clock.app.getSharedPreferences("PREF_APP", 0).getBoolean("OnTalClock", true));
        status = startController();
        assertEquals("Выключено", status.extras.getString(Notification.EXTRA_TITLE));
        tap(status);
        assertEquals("Включено", ShadowToast.getTextOfLatestToast());
        assertEquals(true, clock.app.getSharedPreferences("PREF_APP", 0).getBoolean("OnTalClock", false));
    }

    @Test
    public void screenOnReArmsTheClock() {
        startController();
        // Before the broadcast no clock alarm exists, so the one found afterwards comes from the
        // screen-on handling.
        assertNull(clock.alarm("alarmTalkingClock"));
        clock.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(clock.alarm("alarmTalkingClock"));
    }
}
