/*
 * Holds the fixture that the other clock tests reuse, plus two tests of the alarm cycle. setUp
 * turns quiet hours off for all days in "PREF_APP" and keeps an editor for it. alarm finds the
 * scheduled alarm for a MyAlarmReceiver action, receive delivers an action straight to that
 * receiver, and runClock runs the service the receiver started. assertSays wraps one announcement
 * and compares the played clips with a Speech built from the time.
 */
package com.mivitra.smartphone.clock;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.mivitra.smartphone.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkingClockTest {
    /**
     * Gives the expected clip names for a given local hour and minute.
     */
    public interface Speech {
        List<String> at(int hour, int minute);
    }

    public Application app;
    public SharedPreferences.Editor settings;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        PhoneHost.media();
        app = RuntimeEnvironment.getApplication();
        // The editor stays open for tests to add settings, and each must commit before the code
        // under test reads them.
        settings = app.getSharedPreferences("PREF_APP", 0).edit()
                .putBoolean("NoNotif_weekdays", false).putBoolean("NoNotif_weekends", false);
        settings.commit();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns null when no alarm matches and fails when two do, so each action may be scheduled at
     * most once.
     */
    public ScheduledAlarm alarm(String action) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (action.equals(i.getAction()) && MyAlarmReceiver.class.getName().equals(i.getComponent().getClassName())) {
                assertNull(found);
                found = a;
            }
        }
        return found;
    }

    /** The sounds played once there are n of them and the last has finished (the players' time runs on). */
    /** Runs the clock service as the system does for the intent it was last started with. */
    public static ServiceController<PlayClockStartDevicesIntentService> runClock(Application app) {
        // Takes the oldest start request off Robolectric's queue, so a second call reads the next
        // one, and fails unless it targets the clock service. The controller is returned so a
        // caller can send further commands.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayClockStartDevicesIntentService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(PlayClockStartDevicesIntentService.class, started).create().startCommand(0, 1);
    }

    /** Sets the phone's local time, through its time zone, to the given weekday, hour and minute. */
    static void localTime(int day, int hour, int minute) {
        // Offsets the zone by the difference, in minutes of the week, between the wanted time and
        // UTC now. At Wednesday 10:00 UTC, Monday 15:20 gives (1*24+15)*60+20 = 2360 against
        // (3*24+10)*60 = 4920, an offset of -2560 minutes. Seconds are not touched, so the set
        // minute keeps running.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long wanted = ((day - 1) * 24L + hour) * 60 + minute;
        long now = ((utc.get(Calendar.DAY_OF_WEEK) - 1) * 24L + utc.get(Calendar.HOUR_OF_DAY)) * 60 + utc.get(Calendar.MINUTE);
        TimeZone.setDefault(new SimpleTimeZone((int) ((wanted - now) * 60000), "Phone"));
    }

    static void receive(Application app, String action) {
        // Calls the receiver directly, with neither the alarm manager nor the main looper
        // involved.
        new MyAlarmReceiver().onReceive(app, new Intent(action));
    }

    /** Runs the announcement and checks it against the time read before or after it. */
    public static void assertSays(Runnable announce, Speech expected) throws InterruptedException {
        // Reading the time on both sides lets the check pass when the minute turns during the
        // announcement, since the clips may match either reading. The number of sounds to wait for
        // comes from the earlier one.
        Calendar before = Calendar.getInstance();
        List<String> first = expected.at(before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE));
        PhoneHost.media();
        announce.run();
        List<String> got = PhoneHost.sounds(first.size());
        Calendar after = Calendar.getInstance();
        assertTrue(got.toString(), got.equals(first)
                || got.equals(expected.at(after.get(Calendar.HOUR_OF_DAY), after.get(Calendar.MINUTE))));
    }

    void assertSays(Speech expected) throws InterruptedException {
        assertSays(() -> {
            receive(app, "alarmTalkingClock");
            runClock(app);
        }, expected);
    }

    @Test
    public void alarmSpeaksTheHourAndReArms() throws Exception {
        new AlarmTalcingTime(app).starAlarm(false);
        // Firing the alarm sends its broadcast, and idling the main looper delivers it. The
        // receiver is then expected to have rearmed the clock alarm and started the service that
        // runClock runs.
        alarms.fireAlarm(alarm("alarmTalkingClock"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarm("alarmTalkingClock"));
        assertSays(() -> runClock(app), (h, m) -> Arrays.asList("zvuk_6", "hours_2_" + h));
    }

    @Test
    public void nightAndMorningGreetingsArmEachOther() throws Exception {
        // With quiet hours on for all days, each greeting must arm the other. The sound list keeps
        // "good_night2" when "good_morning2" is added.
        settings.putBoolean("NoNotif_weekdays", true).putBoolean("NoNotif_weekends", true).commit();
        receive(app, "TALKING_CLOCK_NIGHT");
        runClock(app);
        assertEquals(Arrays.asList("good_night2"), PhoneHost.sounds(1));
        assertNotNull(alarm("TALKING_CLOCK_MORN"));
        receive(app, "TALKING_CLOCK_MORN");
        runClock(app);
        assertEquals(Arrays.asList("good_night2", "good_morning2"), PhoneHost.sounds(2));
        assertNotNull(alarm("TALKING_CLOCK_NIGHT"));
    }
}
