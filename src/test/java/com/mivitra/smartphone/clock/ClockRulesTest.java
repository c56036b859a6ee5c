/*
 * Checks which clips one clock announcement plays for each setting in "PREF_APP" and in the
 * separate voice settings, and when the next clock alarm is due. Most tests commit a setting
 * through the shared editor and then let assertSays compare the played clip names with a list
 * built from the hour and minute. Without other settings that list is the "zvuk_6" lead-in
 * followed by "hours_2_<hour>". Tests that call localTime move the default time zone, so tearDown
 * restores it.
 */
package com.mivitra.smartphone.clock;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;

import com.mivitra.smartphone.PhoneHost;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClockRulesTest {
    final TalkingClockTest clock = new TalkingClockTest();

    @Before
    public void setUp() {
        clock.setUp();
    }

    /**
     * Returns a mutable list, which Arrays.asList alone is not, so an expectation can append the
     * minute clip.
     */
    static List<String> list(String... names) {
        return new ArrayList<>(Arrays.asList(names));
    }

    @Test
    public void minuteSaidForShortIntervals() throws Exception {
        clock.settings.putString("clock_notif", "15 мин.").commit();
        clock.assertSays((h, m) -> {
            List<String> s = list("zvuk_6", "hours_2_" + h);
            // The minute clip follows the hour only off the full hour: 14:00 gives the lead-in and
            // "hours_2_14", while 14:15 also gives "minutes_2_15".
            if (m != 0) s.add("minutes_2_" + m);
            return s;
        });
    }

    @After
    public void tearDown() {
        // Null makes TimeZone fall back to the JVM's own default, undoing localTime before the
        // next test.
        TimeZone.setDefault(null);
    }

    @Test
    public void twelveHourMode() throws Exception {
        clock.settings.putBoolean("12h", true).commit();
        // 15:20 must be said as hour 3 and 12:20 as hour 12, so noon does not become 0. The
        // expectations ignore the hour read by assertSays because the time zone fixes it.
        TalkingClockTest.localTime(Calendar.MONDAY, 15, 20);
        clock.assertSays((h, m) -> list("zvuk_6", "hours_2_3"));
        TalkingClockTest.localTime(Calendar.MONDAY, 12, 20);
        clock.assertSays((h, m) -> list("zvuk_6", "hours_2_12"));
    }

    @Test
    public void noQuietHoursTomorrowSetNoGreetingAlarm() throws Exception {
        // Weekday quiet hours are on and weekend ones stay off from setUp. The Friday 23:00 night
        // greeting still plays, but no morning alarm may be armed for Saturday.
        clock.settings.putBoolean("NoNotif_weekdays", true).commit();
        TalkingClockTest.localTime(Calendar.FRIDAY, 23, 0);
        TalkingClockTest.receive(clock.app, "TALKING_CLOCK_NIGHT");
        TalkingClockTest.runClock(clock.app);
        assertEquals(Arrays.asList("good_night2"), PhoneHost.sounds(1));
        assertNull(clock.alarm("TALKING_CLOCK_MORN"));
        // The reverse case: with weekday quiet hours off and weekend ones on, arming on Sunday at
        // 23:30 must leave no night-greeting alarm.
        clock.settings.putBoolean("NoNotif_weekdays", false).putBoolean("NoNotif_weekends", true).commit();
        TalkingClockTest.localTime(Calendar.SUNDAY, 23, 30);
        new AlarmTalcingTime(clock.app).setNightDaysAlarm(false);
        assertNull(clock.alarm("TALKING_CLOCK_NIGHT"));
    }

    @Test
    public void exitNightAlarmArmsTheNextAnnouncement() {
        // The exit-night action alone must schedule the next clock announcement.
        TalkingClockTest.receive(clock.app, "alarmTalkingClockExitNight");
        assertNotNull(clock.alarm("alarmTalkingClock"));
    }

    @Test
    public void nowAndExactlyClips() throws Exception {
        clock.settings.putBoolean("now", true).commit();
        clock.assertSays((h, m) -> list("zvuk_6", "now2", "hours_2_" + h));
        // "now" has to be switched off explicitly, because a committed value stays until it is
        // overwritten.
        clock.settings.putBoolean("now", false).putBoolean("exactly", true).commit();
        clock.assertSays((h, m) -> list("zvuk_6", "hours_2_" + h, "exactly2"));
    }

    @Test
    public void leadInAndVoiceFromSettings() throws Exception {
        // In the "MySettingsPrefClock" store, sound 5 selects the "zvuk8bit" lead-in, and voice 0
        // with this app's package selects the "hour_<h>" clips. Sound 0 then drops the lead-in.
        PrefenceMySettings voice = new PrefenceMySettings(clock.app, "MySettingsPrefClock");
        voice.saveInt("keySoondClock", 5);
        voice.saveInt("IdVotesClock", 0);
        voice.saveTextString("IdVotesClockpackage", clock.app.getPackageName());
        clock.assertSays((h, m) -> list("zvuk8bit", "hour_" + h));
        voice.saveInt("keySoondClock", 0);
        clock.assertSays((h, m) -> list("hour_" + h));
    }

    @Test
    public void removedVoiceAddOnFallsBackToTheAppsOwnClips() throws Exception {
        PrefenceMySettings voice = new PrefenceMySettings(clock.app, "MySettingsPrefClock");
        // The package named here is not installed in the test, so the default clips are expected.
        voice.saveInt("IdVotesClock", 2);
        voice.saveTextString("IdVotesClockpackage", "golosirina.gs.irina");
        clock.assertSays((h, m) -> list("zvuk_6", "hours_2_" + h));
    }

    /**
     * Sets the notification volume to 3 so a test can check that it is back at 3 after an
     * announcement.
     */
    AudioManager audio() {
        AudioManager audio = (AudioManager) clock.app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 3, 0);
        return audio;
    }

    @Test
    public void volumeComesBackWhenNothingOrNotAllCanPlay() throws Exception {
        AudioManager audio = audio();
        // With audio focus refused nothing may play, and the volume must stay unchanged.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        clock.assertSays((h, m) -> list());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        // Makes the player fail on the "zvuk_6" resource only, so the hour clip alone is heard and
        // the volume must still come back.
        ShadowMediaPlayer.addException(DataSource.toDataSource(clock.app,
                Uri.parse("android.resource://com.mivitra.smartphone/" + R.raw.zvuk_6)), new IOException("unreadable"));
        clock.assertSays((h, m) -> list("hours_2_" + h));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void fluentVolumeEndsWithTheSound() throws Exception {
        AudioManager audio = audio();
        clock.settings.putBoolean("fluentlyVolume", true).putBoolean("myVolume", false).commit();
        clock.assertSays((h, m) -> list("zvuk_6", "hours_2_" + h));
        Thread.sleep(2000); // as long as the whole ramp takes
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
    }

    @Test
    public void vibrateModeClockSoundsWhenAllowed() throws Exception {
        AudioManager audio = audio();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        clock.settings.putBoolean("NotifMODE_VIBRATE_SILENT", true).commit();
        clock.assertSays((h, m) -> list("zvuk_6", "hours_2_" + h));
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void alarmLandsOnTheIntervalBoundary() {
        String[] labels = {"1 мин.", "15 мин.", "30 мин.", "1 час"};
        int[] steps = {1, 15, 30, 60};
        for (int i = 0; i < steps.length; i++) {
            clock.settings.putString("clock_notif", labels[i]).commit();
            // The boundary is read before and after arming, so the check holds even if a boundary
            // passes in between. The alarm is expected 2 s after the boundary, within 1.5 s.
            long before = boundary(steps[i]);
            new AlarmTalcingTime(clock.app).starAlarm(false);
            long at = clock.alarm("alarmTalkingClock").triggerAtTime - 2000;
            assertTrue(labels[i], Math.abs(at - before) < 1500 || Math.abs(at - boundary(steps[i])) < 1500);
        }
    }

    /**
     * Gives the next multiple of step minutes strictly after the current minute, at second zero.
     * At 10:37 with step 15, 37/15*15+15 gives 10:45, and a minute of exactly 45 gives 60, which
     * lenient Calendar turns into 11:00. For the same reason step 60 always lands on the next full
     * hour.
     */
    static long boundary(int step) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / step * step + step);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
