/*
 * Checks MyService's low-storage warnings and its call-state listener. setUp clears the static
 * MyService.context, mounts external storage, and registers fake StatFs figures for /data and for
 * the external storage path. It also turns on callVibro in the default preferences. Each test
 * starts the service through start() and reads the played names from PhoneHost.sounds(n). With 50
 * of 1000 blocks free on /data and 90 of 1000 on the card, both warnings are expected. The last
 * test raises free space, destroys the service and then confirms that neither a later low reading
 * nor a call state has any effect.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.mivitra.smartphone.PhoneHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryWarningsTest {
    private Application app;
    /**
     * External storage path, kept so stoppedServiceNoLongerWatches can register new figures for it
     * after the service stops.
     */
    private String sd;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MyService.context = null; // the service keeps the first application it saw, and each test has a new one
        PhoneHost.media();
        app.getSharedPreferences("PREF_APP", 0).edit().putBoolean("NoNotif_weekdays", false)
                .putBoolean("NoNotif_weekends", false).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("callVibro", true).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Arguments are block count, free blocks and available blocks: 50 of 1000, or 5% free on
        // /data.
        ShadowStatFs.registerStats("/data", 1000, 50, 50);
        sd = Environment.getExternalStorageDirectory().getPath();
        // 90 of 1000 blocks, or 9% free on the card. Together with /data, this is low enough for
        // both warnings in the first two tests.
        ShadowStatFs.registerStats(sd, 1000, 90, 90);
    }

    /**
     * Returns the controller so a test can later destroy the service and reach its memoryThread
     * field.
     */
    private ServiceController<MyService> start() {
        return Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
    }

    @Test
    public void lowStorageIsAnnouncedAndCallStateReachesTheListener() throws InterruptedException {
        long began = System.nanoTime();
        start();
        // Runs every task posted to the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
        // The 4 s pause between the two warnings does not hold the main thread.
        assertTrue(System.nanoTime() - began < TimeUnit.SECONDS.toNanos(4));
        // The card warning is expected before the internal-memory warning.
        assertEquals(Arrays.asList("zak_mesto_na_sd_karte", "zak_mesto_na_vnutr_pam_ustr"), PhoneHost.sounds(2));

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // An off-hook call state with callVibro on from setUp must give a 250 ms vibration. This
        // shows that the service registered its listener on the application's TelephonyManager.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void femaleVoiceIsWarnedToo() throws InterruptedException {
        // The voice preference golos is set to the value the test name calls female, and both
        // warnings are still expected.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("golos", "Женский").commit();
        start();
        assertEquals(Arrays.asList("zak_mesto_na_sd_karte", "zak_mesto_na_vnutr_pam_ustr"), PhoneHost.sounds(2));
    }

    @Test
    public void stoppedServiceNoLongerWatches() throws InterruptedException {
        // 500 of 1000 blocks free on /data and 900 of 1000 on the card, so no warning is expected
        // at start.
        ShadowStatFs.registerStats("/data", 1000, 500, 500);
        ShadowStatFs.registerStats(sd, 1000, 900, 900);
        ServiceController<MyService> service = start();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        // Waits up to 10 s for the check already running, so it cannot read the low figures
        // registered next.
        service.get().memoryThread.join(10000); // the check under way ends

        // Back to 9% free on the card, which would cause a warning if the service still watched.
        ShadowStatFs.registerStats(sd, 1000, 90, 90);
        // Moves the main looper clock 20 minutes ahead so any re-check scheduled there would run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        assertEquals(Collections.emptyList(), PhoneHost.sounds(0));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        // Zero milliseconds shows that the call-state listener no longer fires.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
