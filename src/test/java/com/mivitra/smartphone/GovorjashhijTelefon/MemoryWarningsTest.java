package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoryWarningsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneHost.media();
        app.getSharedPreferences("PREF_APP", 0).edit().putBoolean("NoNotif_weekdays", false)
                .putBoolean("NoNotif_weekends", false).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("callVibro", true).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats("/data", 1000, 50, 50);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000, 90, 90);
        Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
    }

    @Test
    public void lowStorageIsAnnouncedAndCallStateReachesTheListener() {
        assertEquals(Arrays.asList("zak_mesto_na_sd_karte", "zak_mesto_na_vnutr_pam_ustr"), PhoneHost.sounds());

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "5550100");
        assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
