/*
 * Reuses BatteryServiceTest as a fixture to start MyBatteryService and checks the repeat alarms. A
 * full battery on a charger and a low battery while discharging each schedule an RTC_WAKEUP alarm
 * for their own receiver. Firing the alarm replays sounds and schedules it again, a change of
 * state cancels it, and a changed interval setting applies from the next broadcast.
 */
package com.mivitra.smartphone.batareika;

import android.app.AlarmManager;
import android.content.Context;

import com.mivitra.smartphone.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;

import static com.mivitra.smartphone.batareika.BatteryServiceTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryRepeatTest {
    final BatteryServiceTest phone = new BatteryServiceTest();
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // The fixture's setUp must run first so media recording and the settings editor exist
        // before start() commits them and starts the service.
        phone.setUp();
        phone.start();
        alarms = shadowOf((AlarmManager) phone.app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Finds the alarm whose PendingIntent targets the receiver class and fails if there are two,
     * so rescheduling must replace rather than add; returns null if none is scheduled.
     */
    ScheduledAlarm alarm(Class<?> receiver) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                assertNull(found);
                found = a;
            }
        }
        return found;
    }

    /**
     * The trigger must fall within 2 s of now plus minutes·60000 ms; for example, 15 gives 900000
     * ms ahead.
     */
    static void assertIn(long minutes, ScheduledAlarm a) {
        assertEquals(AlarmManager.RTC_WAKEUP, a.type);
        assertEquals(System.currentTimeMillis() + minutes * 60000, a.triggerAtTime, 2000);
    }

    @Test
    public void fullBatteryRepeatsUntilUnplugged() {
        phone.send(100, FULL, AC);
        assertEquals("Батарея полностью заряжена", phone.text());
        ScheduledAlarm a = alarm(MyRepeatBatteryReceiver.class);
        assertIn(15, a);
        alarms.fireAlarm(a);
        // sounds() lists everything played since setUp, both from the broadcast and from the fired
        // alarm.
        assertEquals(Arrays.asList("battery_charged2", "charger_connected2", "battery_charged2"), PhoneHost.sounds());
        assertIn(15, alarm(MyRepeatBatteryReceiver.class));
        // Plugged 0 means unplugged, which removes the repeat alarm.
        phone.send(100, FULL, 0);
        assertNull(alarm(MyRepeatBatteryReceiver.class));
    }

    @Test
    public void lowBatteryRepeatsUntilCharging() {
        phone.send(10, DISCHARGING, 0);
        ScheduledAlarm a = alarm(MyRepeatBatteryIsDischarged.class);
        assertIn(15, a);
        alarms.fireAlarm(a);
        assertEquals(Arrays.asList("battery_low2"), PhoneHost.sounds());
        assertIn(15, alarm(MyRepeatBatteryIsDischarged.class));
        phone.send(10, CHARGING, 0);
        assertNull(alarm(MyRepeatBatteryIsDischarged.class));
    }

    @Test
    public void changedRepeatIntervalTakesEffect() {
        phone.send(100, FULL, USB);
        // The interval is committed between two identical broadcasts, because only the next
        // broadcast applies it: 5 minutes replaces the 15 seen above.
        phone.settings.putInt("repeatBatteryIsFull", 5).commit();
        phone.send(100, FULL, USB);
        assertIn(5, alarm(MyRepeatBatteryReceiver.class));
        phone.send(8, DISCHARGING, 0);
        phone.settings.putInt("repeatBatteryIsDischarged", 5).commit();
        phone.send(8, DISCHARGING, 0);
        assertIn(5, alarm(MyRepeatBatteryIsDischarged.class));
    }
}
