/*
 * Robolectric checks of MainActivity2Activity, the screen with the navigation drawer. Drawer items
 * must open the settings sections, the device screens, NewFragment, WhotNoWork and the store page.
 * The like dialog must appear according to a launch counter, and back must show a hint before
 * leaving while the drawer opens. The first-run tour and the update news use ShowcaseView, and the
 * battery service's notification must open this activity. setUp sets up media through PhoneHost
 * and marks the tour and news as already seen, so tests get no overlay unless they reset it.
 */
package com.mivitra.smartphone;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.mivitra.smartphone.batareika.BatActivity;
import com.mivitra.smartphone.batareika.MyBatteryService;
import com.mivitra.smartphone.model.adapter.InfoDevicesAdaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {
    private Application app;
    private PrefenceMySettings pref;

    @Before
    public void setUp() {
        PhoneHost.media();
        app = RuntimeEnvironment.getApplication();
        pref = new PrefenceMySettings(app, "MySettingsPref");
        // With both flags true no ShowcaseView is shown; only
        // tourShowsOnTheFirstRunAndNewsAfterAnUpdate clears them.
        pref.saveBoolean("OneStartApp", true);
        pref.saveBoolean("NewApp13", true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup runs the activity through create, start, resume and visible. Idling then lets posted
     * work such as dialogs and the showcase finish before the checks.
     */
    private MainActivity2Activity open() {
        MainActivity2Activity activity = Robolectric.buildActivity(MainActivity2Activity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Walks the tree breadth-first. The views list grows while it is scanned, so the index loop
     * reaches every child that is added, and outer views come before inner ones in the result.
     */
    private static <T extends View> List<T> find(MainActivity2Activity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        List<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (type.isInstance(view)) out.add(type.cast(view));
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++)
                views.add(((ViewGroup) view).getChildAt(c));
        }
        return out;
    }

    /**
     * Settings sections are platform fragments and device screens are support fragments, both
     * placed in R.id.content_frame. The tests check that when one manager holds a fragment there,
     * the other is empty.
     */
    private static Fragment content(MainActivity2Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static android.support.v4.app.Fragment supportContent(MainActivity2Activity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Only the drawer list has exactly one header view. item + 1 skips that header, so item
     * numbers count drawer entries from 0 below it.
     */
    private static void drawerTap(MainActivity2Activity activity, int item) {
        for (ListView list : find(activity, ListView.class))
            if (list.getHeaderViewsCount() == 1) shadowOf(list).performItemClick(item + 1);
        idle();
    }

    @Test
    public void drawerSectionsOpenTheirScreens() throws Exception {
        MainActivity2Activity activity = open();
        assertEquals("Батарея", activity.getSupportActionBar().getTitle());
        assertEquals("Работа от батареи",
                MainActivityTabsTest.battery(activity, 60, BatteryManager.BATTERY_STATUS_DISCHARGING).get(4));
        // Drawer items 5 to 10 open the six settings sections; each key must be found as a
        // preference in its section.
        String[] keys = {"flow", "OnTalBat", "OnTalTel", "OnTalClock", "NoNotif_weekdays", "OnStatusBar"};
        String[] titles = {"Общие", "Говорящая батарея", "Говорящий телефон", "Говорящие часы", "Ночной режим",
                "Панель уведомлений"};
        for (int i = 0; i < keys.length; i++) {
            drawerTap(activity, 5 + i);
            assertNotNull(keys[i], ((PreferenceFragment) content(activity)).findPreference(keys[i]));
            // Opening a settings section must also remove any support fragment left in the frame.
            assertNull(supportContent(activity));
            assertEquals(titles[i], activity.getSupportActionBar().getTitle());
        }
        // Item 1 opens the battery fragment, 3 the SD card list titled "SD-карта", 13 NewFragment
        // and 14 WhotNoWork.
        drawerTap(activity, 1);
        assertTrue(supportContent(activity) instanceof BatActivity);
        assertNull(content(activity));
        drawerTap(activity, 3);
        assertEquals("SD-карта", activity.getSupportActionBar().getTitle());
        assertTrue(((ListView) supportContent(activity).getView()).getAdapter() instanceof InfoDevicesAdaper);
        drawerTap(activity, 13);
        assertTrue(content(activity) instanceof NewFragment);
        drawerTap(activity, 14);
        assertTrue(content(activity) instanceof WhotNoWork);
        // Item 12 only launches the store page by ACTION_VIEW and leaves WhotNoWork in the frame.
        drawerTap(activity, 12);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("http://market.android.com/details?id=com.mivitra.smartphone"), store.getData());
        assertTrue(content(activity) instanceof WhotNoWork);
    }

    @Test
    public void likeDialogShowsOnTheFourthLaunchOnly() {
        // Starting from 2, the first open raises the count to 3 with no dialog, and the second
        // raises it to 4 and shows it. The final 4 confirms one increment per launch.
        pref.saveInt("CountLike", 2);
        open();
        // getLatestDialog reports the last dialog created in this test, so null shows the first
        // launch opened none.
        assertNull(ShadowDialog.getLatestDialog());
        open();
        Dialog like = ShadowDialog.getLatestDialog();
        assertTrue(like.isShowing());
        assertEquals("Вам нравиться дизайн приложения",
                ((TextView) like.findViewById(android.R.id.message)).getText().toString());
        assertEquals(4, pref.loadInt("CountLike", 0));
    }

    @Test
    public void backPressShowsTheHintAndOpensTheDrawerThenASecondPressLeaves() {
        MainActivity2Activity activity = open();
        // The first press must show the toast without finishing; the second press must finish the
        // activity.
        activity.onBackPressed();
        assertEquals("Нажмите еще раз для выхода", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The drawer opens with an animation. The loop advances the looper 20 times by 50 ms, one
        // second in all, and draws each frame before checking that the drawer is open.
        Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(screen);
        }
        assertTrue(find(activity, DrawerLayout.class).get(0).isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void tourShowsOnTheFirstRunAndNewsAfterAnUpdate() {
        // Clearing both flags simulates a first run: exactly one ShowcaseView appears and both
        // flags are set afterwards.
        pref.saveBoolean("OneStartApp", false);
        pref.saveBoolean("NewApp13", false);
        assertEquals(1, find(open(), ShowcaseView.class).size());
        assertTrue(pref.loadBoolean("OneStartApp"));
        assertTrue(pref.loadBoolean("NewApp13"));
        // With both flags set, no ShowcaseView appears; clearing only NewApp13, as after an
        // update, brings one back.
        assertEquals(0, find(open(), ShowcaseView.class).size());
        pref.saveBoolean("NewApp13", false);
        assertEquals(1, find(open(), ShowcaseView.class).size());
        assertTrue(pref.loadBoolean("NewApp13"));
    }

    @Test
    public void batteryLevelNotificationOpensTheDrawerActivity() {
        // OnTalBat is turned off in PREF_APP before the service is created.
        app.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS).edit().putBoolean("OnTalBat", false).commit();
        MyBatteryService service = Robolectric.buildService(MyBatteryService.class).create().startCommand(0, 1).get();
        // Sent after startCommand, so the running service receives it: 60% while discharging must
        // give foreground notification 5 with the level in its title.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle();
        ShadowService shadow = shadowOf(service);
        assertEquals(5, shadow.getLastForegroundNotificationId());
        Notification level = shadow.getLastForegroundNotification();
        assertEquals("Уровень заряда: 60%", level.extras.getString(Notification.EXTRA_TITLE));
        // Tapping the notification must start an activity, and the target must be
        // MainActivity2Activity.
        PendingIntent tap = level.contentIntent;
        assertTrue(shadowOf(tap).isActivityIntent());
        assertEquals(MainActivity2Activity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }
}
