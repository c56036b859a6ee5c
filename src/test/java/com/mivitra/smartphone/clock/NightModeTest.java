/*
 * Checks quiet hours, stored separately for weekdays and weekends as an on flag, a start "timeSS_"
 * and an end "timeDD_". A battery reminder from MyRepeatBatteryReceiver is the probe for whether
 * an ordinary sound is heard at the moment. Windows are placed around the real current time or,
 * through localTime, around a chosen one. Checks near a window edge accept either outcome when the
 * minute may have changed during the test.
 */
package com.mivitra.smartphone.clock;

import android.content.Intent;

import com.mivitra.smartphone.PhoneHost;
import com.mivitra.smartphone.batareika.MyRepeatBatteryReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
    final TalkingClockTest clock = new TalkingClockTest();

    @Before
    public void setUp() {
        clock.setUp();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(null);
    }

    /**
     * Gives local "H:MM" shifted by shift milliseconds, with the hour unpadded: 21:05 shifted by
     * an hour gives "22:05", and 23:30 gives "0:30".
     */
    static String hm(long shift) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(c.getTimeInMillis() + shift);
        return c.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
    }

    void quiet(String days, boolean on, String from, String to) {
        clock.settings.putBoolean("NoNotif_" + days, on).putString("timeSS_" + days, from)
                .putString("timeDD_" + days, to).commit();
    }

    void quietNow(String days) {
        // The window runs from an hour before now to an hour after; late in the evening it wraps
        // past midnight, e.g. "22:30" to "0:30".
        quiet(days, true, hm(-3600000), hm(3600000));
    }

    /** Whether a battery reminder, a plain announcement, is heard. */
    boolean heard() {
        PhoneHost.media();
        new MyRepeatBatteryReceiver().onReceive(clock.app, new Intent());
        List<String> sounds = PhoneHost.sounds();
        // Anything but silence or the single battery clip fails here, so other sounds cannot pass
        // as the probe.
        assertTrue(sounds.toString(), sounds.isEmpty() || sounds.equals(Arrays.asList("battery_charged2")));
        return !sounds.isEmpty();
    }

    static boolean weekend() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    @Test
    public void quietHoursSilenceTheClockButNotTheGreeting() throws Exception {
        quietNow("weekdays");
        quietNow("weekends");
        TalkingClockTest.receive(clock.app, "alarmTalkingClock");
        TalkingClockTest.receive(clock.app, "TALKING_CLOCK_NIGHT");
        // The service runs the clock intent first, and the same instance then gets the night
        // intent as a second command. Only the good-night clip may be heard.
        TalkingClockTest.runClock(clock.app).withIntent(shadowOf(clock.app).getNextStartedService()).startCommand(0, 2);
        assertEquals(Arrays.asList("good_night2"), PhoneHost.sounds(1));
    }

    @Test
    public void weekdaysAndWeekendsKeptApart() {
        boolean weekend = weekend();
        quietNow("weekdays");
        boolean weekdaysQuiet = !heard();
        quiet("weekdays", false, "23:00", "8:00");
        quietNow("weekends");
        boolean weekendsQuiet = !heard();
        // On a weekday only the weekday window may silence the probe, and on a weekend only the
        // weekend one. If the day changed during the test, the check is skipped.
        assertTrue(weekend != weekend() || (weekdaysQuiet != weekend && weekendsQuiet == weekend));
    }

    @Test
    public void quietHoursStartingAfterMidnightBeginAtTheirStart() {
        // The window starts at 1:00, so on Monday at 0:30 the probe is heard and the clock alarm
        // stays armed, while at 3:00 it is silenced.
        quiet("weekdays", true, "1:00", "9:00");
        TalkingClockTest.localTime(Calendar.MONDAY, 0, 30);
        assertTrue(heard());
        new AlarmTalcingTime(clock.app).starAlarm(false);
        assertNotNull(clock.alarm("alarmTalkingClock"));
        TalkingClockTest.localTime(Calendar.MONDAY, 3, 0);
        assertFalse(heard());
    }

    @Test
    public void soundsPlayOutsideTheWindow() {
        String[][] windows = {{"23:59", "0:00"}, {"0:00", "0:01"}};
        for (String[] window : windows) {
            quiet("weekdays", true, window[0], window[1]);
            quiet("weekends", true, window[0], window[1]);
            String before = hm(0);
            boolean heard = heard();
            // Each window is one minute wide, so the probe may stay silent only when the window's
            // start equals the current minute, read before or after the probe.
            assertTrue(window[0], heard || before.equals(window[0]) || hm(0).equals(window[0]));
        }
    }
}
