/*
 * Tests the notification panel that NotifButton.sendActionNotification posts under id 1031.
 * panel() inflates the notification's RemoteViews into real views. tap() clicks a button on an
 * inflated copy, idles the main looper and inflates the notification posted again, so its icons
 * show the new state. The tests cover black and white styles, toggles of PREF_APP flags with
 * toasts, the activities each button opens, the controller restart, the torch and the calculator
 * lookup.
 */
package com.mivitra.smartphone;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotifButtonTest {
    private Application app;
    private NotificationManager manager;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each test begins with the panel already posted.
        new NotifButton(app).sendActionNotification(true);
    }

    private View panel() {
        Notification notification = shadowOf(manager).getNotification(1031);
        // apply() inflates the RemoteViews with a FrameLayout as parent, giving a view tree whose
        // backgrounds and texts can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private View tap(int button) {
        View panel = panel();
        // Cancelling first means the panel read afterwards must have been posted by the click.
        // Without a repost, getNotification returns nothing and panel() fails.
        manager.cancelAll();
        panel.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return panel();
    }

    /**
     * Resource id of the drawable the button's background was created from.
     */
    private int background(View panel, int id) {
        return shadowOf(panel.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void panelIsPostedInBlackOrWhiteStyle() {
        View panel = panel();
        // The default style is a black background, white text and the home icon.
        assertEquals(0xff000000, ((ColorDrawable) panel.getBackground()).getColor());
        assertEquals(0xffffffff, ((TextView) panel.findViewById(R.id.textView)).getCurrentTextColor());
        assertEquals(R.drawable.home, background(panel, R.id.button6));

        // BlackIconNofit set to true flips the style to a white background, black text and
        // home_black.
        new PrefenceMySettings(app, PrefenceMySettings.NAME_PREF).saveBoolean("BlackIconNofit", true);
        new NotifButton(app).sendActionNotification(true);
        panel = panel();
        assertEquals(0xffffffff, ((ColorDrawable) panel.getBackground()).getColor());
        assertEquals(0xff000000, ((TextView) panel.findViewById(R.id.textView6)).getCurrentTextColor());
        assertEquals(R.drawable.home_black, background(panel, R.id.button6));
    }

    @Test
    public void batAndTelToggleWithToast() {
        // The first tap on button2 turns the battery feature off, shows a toast and stores
        // OnTalBat as false; a second tap turns it back on.
        assertEquals(R.drawable.bat_off, background(tap(R.id.button2), R.id.button2));
        assertEquals("Выключено", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getSharedPreferences("PREF_APP", 0).getBoolean("OnTalBat", true));
        assertEquals(R.drawable.bat_on, background(tap(R.id.button2), R.id.button2));
        assertEquals("Включено", ShadowToast.getTextOfLatestToast());

        assertEquals(R.drawable.tel_off, background(tap(R.id.button4), R.id.button4));
        assertFalse(app.getSharedPreferences("PREF_APP", 0).getBoolean("OnTalTel", true));
    }

    @Test
    public void homeAndOtherOpenTheirScreens() {
        tap(R.id.button6);
        Intent home = shadowApp.getNextStartedActivity();
        assertEquals(MainActivityTabs.class.getName(), home.getComponent().getClassName());
        // The activity is started from a non-activity context, which needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        tap(R.id.button8);
        Intent other = shadowApp.getNextStartedActivity();
        assertEquals(SettingsTab.class.getName(), other.getComponent().getClassName());
        // The other button opens SettingsTab at tab number 6.
        assertEquals(6, other.getIntExtra("NumTab", 0));
    }

    @Test
    public void clockTogglesAndRestartsController() {
        tap(R.id.button3);
        assertFalse(app.getSharedPreferences("PREF_APP", 0).getBoolean("OnTalClock", true));
        // The controller service is stopped and then started again, so it picks up the new clock
        // flag.
        assertEquals(BrocastReceiverServiceController.class.getName(),
                shadowApp.getNextStoppedService().getComponent().getClassName());
        assertEquals(BrocastReceiverServiceController.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void flashTogglesTheTorch() {
        assertEquals(R.drawable.flash_on, background(tap(R.id.button5), R.id.button5));
        // NotifButton.cam is static; after the first tap it must be in torch mode and previewing.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, NotifButton.cam.getParameters().getFlashMode());
        assertTrue(shadowOf(NotifButton.cam).isPreviewing());
        // The camera is kept before the second tap, which is expected to release it.
        Camera cam = NotifButton.cam;
        assertEquals(R.drawable.flash_off, background(tap(R.id.button5), R.id.button5));
        assertTrue(shadowOf(cam).isReleased());
    }

    @Test
    public void calculLaunchesInstalledCalculator() {
        // A fake calculator package with a MAIN/LAUNCHER activity, so a launcher lookup for that
        // package finds .Calculator.
        PackageInfo calc = new PackageInfo();
        calc.packageName = "com.android.calculator2";
        calc.applicationInfo = new ApplicationInfo();
        calc.applicationInfo.packageName = calc.packageName;
        shadowOf(app.getPackageManager()).installPackage(calc);
        ComponentName main = new ComponentName(calc.packageName, calc.packageName + ".Calculator");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        tap(R.id.button7);
        assertEquals(main, shadowApp.getNextStartedActivity().getComponent());
    }
}
