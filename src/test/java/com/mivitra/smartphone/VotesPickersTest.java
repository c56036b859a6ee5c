/*
 * Tests the voice-picker and sound-picker activities. Each shows a list, and tapping a row stores
 * the position in a PrefenceMySettings store named per module, sometimes with a package name or
 * URI. A tap may also play a sample or open the market, the ringtone picker or an audio picker.
 * setUp turns both NoNotif flags off in "PREF_APP" and installs PhoneHost's fake media first, so
 * every played source is recorded. PhoneHost.sounds() can then name the raw sounds after running
 * the looper.
 */
package com.mivitra.smartphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import com.mivitra.smartphone.GovorjashhijTelefon.SoondCellEnd;
import com.mivitra.smartphone.GovorjashhijTelefon.VotesTelefon;
import com.mivitra.smartphone.batareika.VotesBattery;
import com.mivitra.smartphone.clock.SoondTalkingClock;
import com.mivitra.smartphone.clock.VotesClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VotesPickersTest {
    private Application app;

    @Before
    public void setUp() {
        // Must come before any player starts in the test so its sources are recorded; it also
        // empties the list left by earlier tests.
        PhoneHost.media();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("NoNotif_weekdays", false).putBoolean("NoNotif_weekends", false).commit();
    }

    /**
     * A bare PackageInfo in the shadow package manager is enough for the pickers to list that
     * voice as installed, as the tests below show.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    /**
     * Builds a fresh activity, clicks the row and idles so the click's posted work has run;
     * returns the activity for further checks.
     */
    private static <T extends Activity> T tap(Class<T> type, int row) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(list(activity)).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private PrefenceMySettings module(String name) {
        return new PrefenceMySettings(app, name);
    }

    @Test
    public void votePickersStoreTheTappedInstalledVoiceInTheirModuleAndPlayIt() {
        install("golosirina.gs.irina");
        // Each row holds the picker class, store name, key, tapped row and expected package. The
        // clock and battery pickers store the app's own package for rows 0 and 1. The telephone
        // picker's row 2 is the installed voice, so it stores that voice's package. All three
        // lists have 16 rows, with the installed voice at row 2.
        Object[][] pickers = {{VotesClock.class, "MySettingsPrefClock", "IdVotesClock", 0, "com.mivitra.smartphone"},
                {VotesBattery.class, "MySettingsPrefBattery", "IdVotesBattery", 1, "com.mivitra.smartphone"},
                {VotesTelefon.class, "MySettingsPrefTelefon", "IdVotesTelefon", 2, "golosirina.gs.irina"}};
        for (Object[] picker : pickers) {
            Activity activity = tap((Class<? extends Activity>) picker[0], (Integer) picker[3]);
            assertEquals("Ирина", list(activity).getAdapter().getItem(2));
            assertEquals(16, list(activity).getAdapter().getCount());
            assertEquals(picker[3], module((String) picker[1]).loadInt((String) picker[2], -1));
            assertEquals(picker[4], module((String) picker[1]).loadTextString(picker[2] + "package"));
            // A second, fresh activity must show the saved position checked, so the choice is read
            // back when a picker starts.
            Activity again = Robolectric.buildActivity(activity.getClass()).setup().get();
            assertEquals(picker[3], list(again).getCheckedItemPosition());
        }
        // One sample per tap, in tap order across the three pickers.
        assertEquals(Arrays.asList("batterycharge", "battery_charged2", "batterycharge3"), PhoneHost.sounds());
    }

    @Test
    public void uninstalledVoiceOpensTheStoreAndKeepsTheOldChoice() {
        // Presets a known choice so the test can show that tapping an uninstalled voice leaves it
        // unchanged.
        module("MySettingsPrefClock").saveInt("IdVotesClock", 0);
        Activity activity = tap(VotesClock.class, 3);
        assertEquals("Загрузить - Алексей", list(activity).getAdapter().getItem(3));
        // Row 3's voice is not installed, so the tap starts a market VIEW intent for its package.
        // The position stays 0, and the package entry reads back as a single space.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://market.android.com/details?id=golosalexey.gs.Alexey"), store.getData());
        assertEquals(0, module("MySettingsPrefClock").loadInt("IdVotesClock", -1));
        assertEquals(" ", module("MySettingsPrefClock").loadTextString("IdVotesClockpackage"));
    }

    @Test
    public void batteryPickerListsInstalledBatteryVoicesAfterTheCommonOnes() {
        // The installed battery voice appears at row 16, after the 16 rows 0 to 15. Both its
        // position and its package are saved.
        install("gb.golosIvan");
        Activity activity = tap(VotesBattery.class, 16);
        assertEquals("Иван", list(activity).getAdapter().getItem(16));
        assertEquals(16, module("MySettingsPrefBattery").loadInt("IdVotesBattery", -1));
        assertEquals("gb.golosIvan", module("MySettingsPrefBattery").loadTextString("IdVotesBatterypackage"));
    }

    @Test
    public void ukrainianSimLeavesOutTheParodyVoice() {
        // A "ua" SIM country makes the telephone list 15 rows instead of 16, and row 14 is then
        // its last, a download entry.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ua");
        Activity activity = Robolectric.buildActivity(VotesTelefon.class).setup().get();
        assertEquals(15, list(activity).getAdapter().getCount());
        assertEquals("Загрузить - Анастасия", list(activity).getAdapter().getItem(14));
    }

    @Test
    public void talkingClockSoundSavesThePositionAndPlaysTheSample() {
        // Row 5 saves 5 and plays time00001. Row 0 then saves 0 with keySoonUrl "none" and plays
        // nothing new; sounds() idles the looper itself, and the list still holds one entry.
        SoondTalkingClock activity = tap(SoondTalkingClock.class, 5);
        assertEquals(5, module("MySettingsPrefClock").loadInt("keySoondClock", -1));
        assertEquals(Collections.singletonList("time00001"), PhoneHost.sounds());
        shadowOf(list(activity)).performItemClick(0);
        assertEquals(0, module("MySettingsPrefClock").loadInt("keySoondClock", -1));
        assertEquals("none", module("MySettingsPrefClock").loadTextString("keySoonUrl"));
        assertEquals(Collections.singletonList("time00001"), PhoneHost.sounds());
    }

    @Test
    public void silentRingtoneIsSavedAsNoSound() {
        // Row 3 opens the ringtone picker for a result. An OK result with an empty intent, which
        // carries no picked URI, is stored as the text "null".
        SoondTalkingClock activity = tap(SoondTalkingClock.class, 3);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("null", module("MySettingsPrefClock").loadTextString("keySoonUrl"));
    }

    @Test
    public void callEndSoundSavesThePositionAndOpensTheAudioPicker() {
        SharedPreferences prefApp = app.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        // Row 0 stores 0 and sets callIsFinished false, and it starts no picker.
        SoondCellEnd activity = tap(SoondCellEnd.class, 0);
        assertEquals(0, module("MySettingsPrefTelefon").loadInt("KeyCallEndSoonds", -1));
        assertFalse(prefApp.getBoolean("callIsFinished", true));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(list(activity)).performItemClick(4);
        assertEquals(4, module("MySettingsPrefTelefon").loadInt("KeyCallEndSoonds", -1));
        assertTrue(prefApp.getBoolean("callIsFinished", false));
        assertTrue(module("MySettingsPrefTelefon").loadBoolean("SoondAndGolos"));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("audio/*", picker.intent.getType());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/audio/7")));
        assertEquals("content://media/audio/7", module("MySettingsPrefTelefon").loadTextString("keyCallEndSoonUrl"));
    }
}
