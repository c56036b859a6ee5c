/*
 * Robolectric checks of what a BOOT_COMPLETED broadcast sets up. TalkingClockTest supplies the
 * app, the settings editor and the alarm lookup. boot sends the broadcast and drains the main
 * looper, and nextStarted takes the class name of the next started service. The tests cover the
 * notification, the greeting and talking-clock alarms, and the spoken time. They also cover the
 * services OnServiceStart starts, its restart alarm and its foreground notification.
 */
package com.mivitra.smartphone;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mivitra.smartphone.batareika.MyBatteryService;
import com.mivitra.smartphone.clock.TalkingClockTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootTest {
    final TalkingClockTest clock = new TalkingClockTest();
    ShadowApplication app;

    @Before
    public void setUp() {
        // Must run first, because it provides clock.app, the application that the shadow wraps.
        clock.setUp();
        app = shadowOf(clock.app);
    }

    void boot() {
        clock.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    String nextStarted() {
        Intent started = app.getNextStartedService();
        // Returns null once the queue of started services is empty.
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void bootStartsServicesPanelAlarmsAndSaysTheTime() throws Exception {
        // The settings are committed before the broadcast so the boot handling reads them.
        clock.settings.putBoolean("NoNotif_weekdays", true).putBoolean("NoNotif_weekends", true).commit();
        boot();
        assertNotNull(shadowOf((NotificationManager) clock.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1031));
        assertNotNull(clock.alarm("TALKING_CLOCK_NIGHT"));
        assertNotNull(clock.alarm("TALKING_CLOCK_MORN"));
        assertTrue(clock.alarm("alarmTalkingClock") != null || clock.alarm("alarmTalkingClockExitNight") != null);
        Intent start = app.getNextStartedService();
        assertEquals(OnServiceStart.class.getName(), start.getComponent().getClassName());
        // Each spoken list must be hours_2_<h>, followed by minutes_2_<m> only when the minute is
        // not zero, so 7:00 gives just hours_2_7.
        TalkingClockTest.assertSays(() -> TalkingClockTest.runClock(clock.app), (h, m) -> {
            List<String> s = new ArrayList<>(Arrays.asList("hours_2_" + h));
            if (m != 0) s.add("minutes_2_" + m);
            return s;
        });
        // startCommand(0, 1) passes no flags and start id 1. The service must then start
        // BrocastReceiverServiceController and then MyBatteryService, in that order.
        Robolectric.buildService(OnServiceStart.class, start).create().startCommand(0, 1);
        assertEquals(BrocastReceiverServiceController.class.getName(), nextStarted());
        assertEquals(MyBatteryService.class.getName(), nextStarted());
        // The next scheduled alarm must be an ELAPSED_REALTIME alarm whose PendingIntent targets
        // OnServiceStart again.
        ScheduledAlarm restart = shadowOf((AlarmManager) clock.app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, restart.type);
        assertEquals(OnServiceStart.class.getName(), shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void clockOffAtBootKeepsOnlyTheGreetings() {
        clock.settings.putBoolean("NoNotif_weekdays", true).putBoolean("NoNotif_weekends", true).putBoolean("OnTalClock", false).putBoolean("SayWhenThe", false).commit();
        boot();
        assertNull(clock.alarm("alarmTalkingClock"));
        assertNull(clock.alarm("alarmTalkingClockExitNight"));
        assertNotNull(clock.alarm("TALKING_CLOCK_MORN"));
        // With the clock and SayWhenThe off, OnServiceStart is the only service started; the
        // second nextStarted confirms the queue is then empty.
        assertEquals(OnServiceStart.class.getName(), nextStarted());
        assertNull(nextStarted());
    }

    @Test
    public void serviceStartedInForegroundGoesForeground() {
        boot();
        // Builds the service from the exact intent the boot started, so the check covers the real
        // foreground start path.
        OnServiceStart service = Robolectric.buildService(OnServiceStart.class, app.getNextStartedService()).create().startCommand(0, 1).get();
        assertNotNull("started by startForegroundService, so it must call startForeground",
                shadowOf(service).getLastForegroundNotification());
    }
}
