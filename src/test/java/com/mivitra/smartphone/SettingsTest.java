/*
 * Drives the settings screens under Robolectric: the home list, each SettingsTab section's
 * preference fragment, the dialogs that preferences open, and how saved preferences reach the
 * notifications of a running controller service. The helpers work in a fixed order. A section is
 * built and its fragment is found in R.id.container, a preference's row is clicked, and then the
 * latest dialog is confirmed. Each step idles the main looper so posted work and listeners have
 * run before assertions. Results are read back from the "PREF_APP" store and from the shadow
 * notification manager.
 */
package com.mivitra.smartphone;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;
    private SharedPreferences prefApp;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefApp = app.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        // The shadow keeps posted notifications by id, so tests can look up 124 or 1031 and get
        // null once one is cancelled.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Runs only the tasks already due on the main looper; clicks, fragment commits and preference
     * listeners post work there, so assertions made before this would miss it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search in child order that returns the first match, or null if none. The view
     * itself is checked first, so passing a TimePicker returns it directly.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * The NumTab extra chooses the section; setup() takes the activity to resumed, and idling lets
     * the fragment transaction commit before findFragmentById, which would otherwise return null.
     */
    private PreferenceFragment section(int numTab) {
        SettingsTab tab = Robolectric.buildActivity(SettingsTab.class,
                new Intent(app, SettingsTab.class).putExtra("NumTab", numTab)).setup().get();
        idle();
        return (PreferenceFragment) tab.getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * A Preference is not a View, so its row is found by matching adapter items by identity;
     * clicking that row index gives the preference the same click a user would. If no row holds
     * it, nothing is clicked.
     */
    private static void tap(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == preference) list.performItemClick(null, i, i);
        idle();
    }

    /**
     * Only the most recently shown dialog is returned, so call this right after the tap that opens
     * the wanted dialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void settingsHomeRowsOpenTheirSectionAndShowTheVersion() {
        SettingsHomeActivity home = Robolectric.buildActivity(SettingsHomeActivity.class).setup().get();
        assertEquals("Версия 1.0", ((TextView) home.findViewById(R.id.tvVersion)).getText().toString());
        ListView rows = home.findViewById(R.id.list_settings);
        // Six rows; each click must start SettingsTab with NumTab equal to the row.
        // getNextStartedActivity consumes the intent, so each pass sees only its own.
        assertEquals(6, rows.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            shadowOf(rows).performItemClick(i);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(SettingsTab.class.getName(), next.getComponent().getClassName());
            assertEquals(i, next.getIntExtra("NumTab", -1));
        }
    }

    @Test
    public void settingsTabOpensTheMatchingPreferenceScreen() {
        // The index is NumTab; tabs 5 and 6 both open the status-bar screen, so that key and title
        // appear twice. Finding the key proves the right screen loaded.
        String[] keys = {"flow", "OnTalBat", "OnTalTel", "OnTalClock", "NoNotif_weekdays", "OnStatusBar", "OnStatusBar"};
        String[] titles = {"Общие", "Говорящая батарея", "Говорящий телефон", "Говорящие часы", "Ночной режим",
                "Панель уведомлений", "Панель уведомлений"};
        for (int numTab = 0; numTab < keys.length; numTab++) {
            PreferenceFragment fragment = section(numTab);
            assertNotNull(keys[numTab], fragment.findPreference(keys[numTab]));
            assertEquals(titles[numTab], ((SettingsTab) fragment.getActivity()).getSupportActionBar().getTitle());
        }
    }

    @Test
    public void timePreferenceWritesTheChosenTime() {
        PreferenceFragment night = section(4);
        // The default is already stored when the section opens, before any tap.
        assertEquals("23:00", prefApp.getString("timeSS_weekdays", null));
        tap(night, "timeSS_weekdays");
        TimePicker picker = find(dialog().getWindow().getDecorView(), TimePicker.class);
        // Hour 7 and minute 5 are stored as "7:05": the hour is unpadded and the minutes have two
        // digits. The summary shows the same text.
        picker.setHour(7);
        picker.setMinute(5);
        ok();
        assertEquals("7:05", prefApp.getString("timeSS_weekdays", null));
        assertEquals("7:05", night.findPreference("timeSS_weekdays").getSummary().toString());
    }

    @Test
    public void panelStyleChoiceIsSavedAndRepostsThePanel() {
        PreferenceFragment statusBar = section(5);
        tap(statusBar, "style_nofit_panel");
        ListView rows = find(dialog().getWindow().getDecorView(), ListView.class);
        // Picks the first style row. cancelAll comes before OK so that any notification 1031 found
        // afterwards must have been reposted by this choice.
        find(rows.getChildAt(0), RadioButton.class).performClick();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        ok();
        // The choice is stored as BlackIconNofit in the "MySettingsPref" store. The panel's
        // RemoteViews are inflated into a FrameLayout to read the background of relativeLayout2,
        // expected opaque white.
        assertTrue(new PrefenceMySettings(app, "MySettingsPref").loadBoolean("BlackIconNofit"));
        Notification panel = notifications.getNotification(1031);
        View content = panel.contentView.apply(app, new FrameLayout(app));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) content.findViewById(R.id.relativeLayout2).getBackground()).getColor());
    }

    @Test
    public void clockStatusBarSettingReachesTheRunningService() {
        // Starts the controller with flags 0 and startId 1. Before any tap there is no
        // notification 124. One tap turns ClockStatusBar on and the service posts 124; a second
        // tap turns it off and cancels it.
        Robolectric.buildService(BrocastReceiverServiceController.class).create().startCommand(0, 1);
        assertNull(notifications.getNotification(124));
        PreferenceFragment clock = section(3);
        tap(clock, "ClockStatusBar");
        assertTrue(prefApp.getBoolean("ClockStatusBar", false));
        assertEquals("Включено", notifications.getNotification(124).extras.getString(Notification.EXTRA_TITLE));
        tap(clock, "ClockStatusBar");
        assertNull(notifications.getNotification(124));
    }

    @Test
    public void stoppedControllerNoLongerFollowsTheSettings() {
        // After destroy, even a committed ClockStatusBar=true posts nothing, so the service must
        // stop following preference changes when it is destroyed.
        Robolectric.buildService(BrocastReceiverServiceController.class).create().startCommand(0, 1).destroy();
        prefApp.edit().putBoolean("ClockStatusBar", true).commit();
        assertNull(notifications.getNotification(124));
    }
}
