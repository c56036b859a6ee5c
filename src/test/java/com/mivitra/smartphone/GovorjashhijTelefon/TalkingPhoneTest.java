/*
 * Exercises the announcements made once BrocastReceiverServiceController is running. It sends
 * system broadcasts for call state, Wi-Fi, Bluetooth, GPS and mobile data, then compares the sound
 * names reported by PhoneHost.sounds(). setUp clears the weekday and weekend silence flags in
 * PREF_APP, sets gps to true and timeNotif to false, declares the telephony feature, and starts
 * the controller. Tests store voice and call-end choices through PrefenceMySettings. Several tests
 * send a run of states and assert only on the last result; the expected lists show that it
 * includes announcements from the earlier broadcasts of the same test.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.mivitra.smartphone.BrocastReceiverServiceController;
import com.mivitra.smartphone.PhoneHost;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TalkingPhoneTest {
    /**
     * Package name of the fake voice add-on that addOnVoiceIsLookedUpByName installs.
     */
    private static final String ADDON = "golosirina.gs.irina";
    private Application app;
    /**
     * Settings store MySettingsPrefTelefon, which the tests use for the voice id, voice package
     * and call-end choices.
     */
    private PrefenceMySettings tel;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneHost.media();
        app.getSharedPreferences("PREF_APP", 0).edit().putBoolean("NoNotif_weekdays", false)
                .putBoolean("NoNotif_weekends", false).putBoolean("gps", true).putBoolean("timeNotif", false).commit();
        tel = new PrefenceMySettings(app, "MySettingsPrefTelefon");
        // Declared before the controller service is created in the next step.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Robolectric.buildService(BrocastReceiverServiceController.class,
                new Intent(app, BrocastReceiverServiceController.class)).create().startCommand(0, 1);
    }

    /**
     * The broadcast is sent on the application context, and the current PhoneHost.sounds() list is
     * returned.
     */
    private List<String> send(Intent intent) {
        app.sendBroadcast(intent);
        return PhoneHost.sounds();
    }

    private List<String> call(String... states) {
        for (String state : states) {
            // Each state string travels as EXTRA_STATE in its own PHONE_STATE broadcast, in the
            // given order.
            send(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        return PhoneHost.sounds();
    }

    private List<String> wifi(int state) {
        return send(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state));
    }

    private List<String> bluetooth(int state) {
        return send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
    }

    private List<String> gps(boolean enabled) {
        return send(new Intent("android.location.GPS_ENABLED_CHANGE").putExtra("enabled", enabled));
    }

    /**
     * The mobile network info gets a DetailedState with the same name as the given state, so
     * CONNECTED maps to DetailedState.CONNECTED. The CONNECTIVITY_ACTION intent carries no extras,
     * so the state reaches the receiver only through ConnectivityManager.
     */
    private List<String> mobile(NetworkInfo.State state) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                        NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_MOBILE, 0, true, state));
        return send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void callEndIsSpokenAfterRinging() {
        // RINGING then IDLE gives call_end2; the next test shows that IDLE with no call before it
        // stays silent.
        assertEquals(Arrays.asList("call_end2"), call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void idleWithoutCallIsSilent() {
        assertEquals(Collections.emptyList(), call(TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void callEndVibratesOrPlaysOwnSound() {
        // Choice 1 vibrates for 250 ms and plays nothing. Choice 3 below plays the sound stored in
        // keyCallEndSoonUrl.
        tel.saveInt("KeyCallEndSoonds", 1);
        assertEquals(Collections.emptyList(), call(TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE));
        assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        tel.saveInt("KeyCallEndSoonds", 3);
        // An android.resource URI built from the raw resource id; the expected name zvuk23 is that
        // resource's name.
        tel.saveTextString("keyCallEndSoonUrl", "android.resource://com.mivitra.smartphone/" + R.raw.zvuk23);
        assertEquals(Arrays.asList("zvuk23"), call(TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE));
    }

    @Test
    public void callVibrationAloneKeepsTheCallReceiver() {
        // Both call sound options are off and only callVibro is on, so the call receiver must stay
        // registered for OFFHOOK to vibrate.
        app.getSharedPreferences("PREF_APP", 0).edit().putBoolean("callIsFinished", false)
                .putBoolean("callMissing", false).commit();
        app.getSharedPreferences("PREF_APP", 0).edit().putBoolean("callVibro", true).commit();
        call(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(250, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void wifiIsSpokenOnlyOnChange() {
        // ENABLING and the repeated ENABLED are silent; the first ENABLED gives wifi_on2 and
        // DISABLED gives wifi_off2.
        wifi(WifiManager.WIFI_STATE_ENABLING);
        wifi(WifiManager.WIFI_STATE_ENABLED);
        wifi(WifiManager.WIFI_STATE_ENABLED);
        assertEquals(Arrays.asList("wifi_on2", "wifi_off2"), wifi(WifiManager.WIFI_STATE_DISABLED));
    }

    @Test
    public void bluetoothOnAndTurningOff() {
        // These four transitions together must give exactly one "on" sound and one "off" sound, in
        // that order.
        bluetooth(BluetoothAdapter.STATE_TURNING_ON);
        bluetooth(BluetoothAdapter.STATE_ON);
        bluetooth(BluetoothAdapter.STATE_TURNING_OFF);
        assertEquals(Arrays.asList("bluetooth_on2", "bluetooth_off2"), bluetooth(BluetoothAdapter.STATE_OFF));
    }

    @Test
    public void gpsIsSpokenOnlyOnChange() {
        // The first false, with no earlier report, is silent, and so is the repeated true.
        gps(false);
        gps(true);
        gps(true);
        assertEquals(Arrays.asList("gps_on2", "gps_off2"), gps(false));
    }

    @Test
    public void mobileDataIsSpokenOnChangeAndMutedAfterWifi() throws InterruptedException {
        // Real sleep, not looper time, so this test takes at least 3.3 s of wall clock.
        Thread.sleep(3300);
        mobile(NetworkInfo.State.CONNECTED);
        mobile(NetworkInfo.State.CONNECTED);
        mobile(NetworkInfo.State.DISCONNECTED);
        wifi(WifiManager.WIFI_STATE_ENABLED);
        // Expected trace: the first CONNECTED is spoken, the repeat is silent, DISCONNECTED is
        // spoken, and Wi-Fi on is spoken. The final CONNECTED, coming after Wi-Fi, adds nothing.
        assertEquals(Arrays.asList("data_transfer_on2", "data_transfer_off2", "wifi_on2"),
                mobile(NetworkInfo.State.CONNECTED));
    }

    @Test
    public void maleVoiceIsVoiceZero() {
        // Voice id 0 with the app's own package gives names without the trailing 2, such as
        // bluetooth_on rather than bluetooth_on2.
        tel.saveInt("IdVotesTelefon", 0);
        tel.saveTextString("IdVotesTelefonpackage", app.getPackageName());
        assertEquals(Arrays.asList("bluetooth_on"), bluetooth(BluetoothAdapter.STATE_ON));
    }

    @Test
    public void addOnVoiceIsLookedUpByName() {
        PackageInfo addon = new PackageInfo();
        addon.packageName = ADDON;
        shadowOf(app.getPackageManager()).installPackage(addon);
        // The fake Resources for the add-on resolve only raw/bluetooth_on in that package to
        // 0x7e000003 and return 0 for any other lookup.
        ShadowPackageManager.resources.put(ADDON, new Resources(app.getAssets(), null, null) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return "bluetooth_on".equals(name) && "raw".equals(type) && ADDON.equals(pkg) ? 0x7e000003 : 0;
            }
        });
        // Exactly one played source is expected: the add-on's android.resource URI with the id the
        // fake Resources returned.
        assertEquals(Arrays.asList(source(ADDON, 0x7e000003)), playedWithVoice(ADDON));
    }

    /**
     * Records every data source handed to a MediaPlayer, then selects voice id 2 from the given
     * package and sends one Bluetooth-on broadcast.
     */
    private List<DataSource> playedWithVoice(String pkg) {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            // Reports a 100 ms duration with no preparation delay, so playback can proceed.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
        tel.saveInt("IdVotesTelefon", 2);
        tel.saveTextString("IdVotesTelefonpackage", pkg);
        bluetooth(BluetoothAdapter.STATE_ON);
        return played;
    }

    private DataSource source(String pkg, int id) {
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + pkg + "/" + id));
    }
}
