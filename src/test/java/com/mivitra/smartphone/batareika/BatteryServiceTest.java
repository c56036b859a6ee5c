/*
 * Drives MyBatteryService with fake ACTION_BATTERY_CHANGED broadcasts, then checks the sounds
 * through PhoneHost and the text, title and icon of the service's foreground notification. setUp
 * only prepares an uncommitted editor with the night-mode and timeNotif flags off. start() commits
 * it, so a test can add settings before starting. BatteryRepeatTest uses an instance as its
 * fixture, which is why the helpers and fields are package-private and the constants static.
 */
package com.mivitra.smartphone.batareika;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;

import com.mivitra.smartphone.PhoneHost;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
    static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING, FULL = BatteryManager.BATTERY_STATUS_FULL;
    static final int AC = BatteryManager.BATTERY_PLUGGED_AC, USB = BatteryManager.BATTERY_PLUGGED_USB;

    Application app;
    SharedPreferences.Editor settings;
    /**
     * Set only by start(); the level helpers fail with a null shadow if called before it.
     */
    ShadowService service;

    @Before
    public void setUp() {
        PhoneHost.media();
        app = RuntimeEnvironment.getApplication();
        settings = app.getSharedPreferences("PREF_APP", 0).edit()
                .putBoolean("NoNotif_weekdays", false).putBoolean("NoNotif_weekends", false)
                .putBoolean("timeNotif", false);
    }

    /**
     * Commits the pending settings before the service is created so it starts with them; flags 0
     * and startId 1.
     */
    ServiceController<MyBatteryService> start() {
        settings.commit();
        ServiceController<MyBatteryService> controller = Robolectric.buildService(MyBatteryService.class).create().startCommand(0, 1);
        service = shadowOf(controller.get());
        return controller;
    }

    /**
     * Voltage and temperature are fixed; with the voltage/temperature text setting they show as
     * 4123/1000 = 4.123V and 315/10 = 31.5°C.
     */
    static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("status", status)
                .putExtra("plugged", plugged).putExtra("voltage", 4123).putExtra("temperature", 315);
    }

    /**
     * The receiver runs on the main looper, so idling makes its work visible before returning.
     */
    void send(int level, int status, int plugged) {
        app.sendBroadcast(battery(level, status, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the latest foreground notification is id 5, the level notification; right after
     * start it is 333.
     */
    Notification levelNotification() {
        assertEquals(5, service.getLastForegroundNotificationId());
        return service.getLastForegroundNotification();
    }

    String text() {
        return levelNotification().extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void plugAnnouncedOnceAndLevelShownInNotification() {
        // A discharging 60% sticky broadcast is in place before start. Of the five broadcasts that
        // follow, the repeated charger plug is silent, so four sounds result.
        app.sendStickyBroadcast(battery(60, DISCHARGING, 0));
        start();
        assertEquals(333, service.getLastForegroundNotificationId());
        send(60, CHARGING, AC);
        send(60, CHARGING, AC);
        Notification n = levelNotification();
        assertEquals("Уровень заряда: 60%", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.bright_bat60, n.getSmallIcon().getResId());
        // Before any estimate can be made, the text is this placeholder.
        assertEquals("Сбор данных…", text());
        send(60, DISCHARGING, 0);
        send(60, CHARGING, USB);
        send(60, DISCHARGING, 0);
        assertEquals(Arrays.asList("charger_connected2", "charger_disable2", "usb_connected2", "usb_disabled2"),
                PhoneHost.sounds());
    }

    @Test
    public void destroyedServiceStopsItsWorker() throws InterruptedException {
        ServiceController<MyBatteryService> controller = start();
        send(60, CHARGING, AC);
        // The service's worker thread must end within 2 s of destroy.
        Thread worker = controller.get().thread;
        assertTrue(worker.isAlive());
        controller.destroy();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void levelsAnnouncedOnlyWhenDischarging() {
        start();
        // Charging at 80 and discharging at 81 are silent; each later discharging level plays one
        // sound, and 3 gives the low-battery sound.
        send(80, CHARGING, 0);
        send(81, DISCHARGING, 0);
        for (int level : new int[]{80, 50, 30, 15, 3}) {
            send(level, DISCHARGING, 0);
        }
        assertEquals(Arrays.asList("eighty2", "fifty2", "thirty2", "fifteen2", "battery_low2"), PhoneHost.sounds());
    }

    @Test
    public void estimatesShownInNotification() {
        start();
        send(80, CHARGING, AC);
        PrefenceMySettings store = new PrefenceMySettings(app, "MySettingsPrefBattery");
        // Charging started 10 minutes ago, and one level was gained from 80 to 81, so 19 levels ×
        // 10 min = 190 min = 3 h 10 min.
        store.saveLong("charTimeStart", System.currentTimeMillis() - 10 * 60000);
        send(81, CHARGING, AC);
        String h = app.getString(R.string.hour);
        assertEquals("До полной зарядки: 3" + h + "10мин.", text());
        // The discharge estimate comes from DischargedOneLevel saved as 4 minutes.
        store.saveLong("DischargedOneLevel", 4 * 60000);
        send(79, DISCHARGING, 0);
        assertEquals("До разрядки: 2" + h + "38мин.", text());
    }

    @Test
    public void settingsPickTextIconAndVoice() {
        // info_status_bar "1" gives the voltage/temperature text, and style_bat "3" the birch icon
        // set. The voice id is changed between broadcasts and the second sound follows it, so the
        // voice is read at each broadcast.
        settings.putString("info_status_bar", "1").putString("style_bat", "3");
        new PrefenceMySettings(app, "MySettingsPrefBattery").saveInt("IdVotesBattery", 0);
        start();
        send(42, CHARGING, AC);
        assertEquals("4.123V/31.5°C", text());
        assertEquals(R.drawable.birch_bat42, levelNotification().getSmallIcon().getResId());
        new PrefenceMySettings(app, "MySettingsPrefBattery").saveInt("IdVotesBattery", 3);
        send(42, DISCHARGING, 0);
        assertEquals(Arrays.asList("acp", "charger_disable2"), PhoneHost.sounds());
    }
}
