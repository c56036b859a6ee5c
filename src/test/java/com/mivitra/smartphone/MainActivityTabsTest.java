/*
 * Tests MainActivityTabs: the battery tab fed by ACTION_BATTERY_CHANGED broadcasts, the memory tab
 * fed by faked ActivityManager and StatFs figures, the settings menu, the services started on
 * open, and the first-start tour. setUp sets OneStartAppTabs to true in MySettingsPref, so the
 * tour runs only where a test sets it back to false. open() builds the activity and idles the main
 * looper. battery() sends a broadcast and waits until the level text matches.
 */
package com.mivitra.smartphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.mivitra.smartphone.GovorjashhijTelefon.GSMSignalService;
import com.mivitra.smartphone.batareika.MyBatteryService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTabsTest {
    private Application app;

    @Before
    public void setUp() {
        PhoneHost.media();
        app = RuntimeEnvironment.getApplication();
        // true here means no tour, as tourPlaysHintsAndShowsShowcaseOnlyOnFirstStart shows by
        // setting false to get one.
        new PrefenceMySettings(app, "MySettingsPref").saveBoolean("OneStartAppTabs", true);
    }

    private static MainActivityTabs open() {
        MainActivityTabs activity = Robolectric.buildActivity(MainActivityTabs.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first search returning the root first and then descendants in child order.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) out.add(type.cast(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            out.addAll(find(((ViewGroup) view).getChildAt(i), type));
        return out;
    }

    /** The texts of a list laid out tall enough for all its rows. */
    private static List<String> texts(View view) {
        // An exact 2000-pixel height lets a ListView build a child row for every item, so rows
        // below a real screen's height are included.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (TextView text : find(view, TextView.class)) out.add(text.getText().toString());
        return out;
    }

    /** Sends the phone's battery broadcast and returns the battery tab's info list once the level shows. */
    static List<String> battery(Activity activity, int percent, int status) throws InterruptedException {
        // The temperature extra is in tenths of a degree: 315 becomes the 31.5°C row.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra("temperature", 315).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        TextView level = activity.findViewById(R.id.textLevelBattery);
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time,
        // because the text does not show the new level at once.
        for (int i = 0; i < 100 && !(percent + "%").equals(level.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(percent + "%", level.getText().toString());
        return texts(activity.findViewById(R.id.list_info_battey));
    }

    @Test
    public void batteryTabShowsLevelPictureAndInfoFromTheBatteryBroadcast() throws Exception {
        MainActivityTabs activity = open();
        List<String> rows = battery(activity, 60, BatteryManager.BATTERY_STATUS_DISCHARGING);
        ImageView picture = activity.findViewById(R.id.imageView);
        // 60% is expected to show the bat75 picture.
        assertEquals(R.mipmap.bat75, shadowOf(picture.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("До разрядки", "Сбор данных…", "Состояние", "Не заряжается", "Работа от батареи",
                "Сбор данных…", "Технология", "Li-ion", "Температура", "31.5°C"), rows);
    }

    @Test
    public void batteryPictureFollowsTheLevelDownAndUp() throws Exception {
        MainActivityTabs activity = open();
        ImageView picture = activity.findViewById(R.id.imageView);
        // 90 maps to bat90, 12 to bat15 and 40 to bat50. Going down and then up checks that the
        // picture follows each new level.
        int[] levels = {90, 12, 40};
        int[] pictures = {R.mipmap.bat90, R.mipmap.bat15, R.mipmap.bat50};
        for (int i = 0; i < levels.length; i++) {
            battery(activity, levels[i], BatteryManager.BATTERY_STATUS_DISCHARGING);
            assertEquals(levels[i] + "%", pictures[i], shadowOf(picture.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void chargingBatteryUsesTheChargingTitles() throws Exception {
        List<String> rows = battery(open(), 60, BatteryManager.BATTERY_STATUS_CHARGING);
        // Only the first four rows are compared. The charging titles replace the discharging ones
        // at the same positions.
        assertEquals(Arrays.asList("Состояние", "Заряжается", "До полной зарядки", "Сбор данных…"), rows.subList(0, 4));
    }

    @Test
    public void memoryTabShowsRamInternalAndSdCards() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free are expected to show as 4.00 ГБ and 1.00 ГБ.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // At the shadow's 4096-byte block size, 262144 blocks are 1 GiB and 131072 are 512 MiB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 524288 blocks are 2 GiB and 25600 are 100 MiB, matching the SD card rows below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 25600, 25600);
        // The first ListView in the window is taken as the memory cards list.
        ListView cards = find(open().getWindow().getDecorView(), ListView.class).get(0);
        assertEquals(Arrays.asList("Оперативная память", "Всего: 4.00 ГБ", "Свободно: 1.00 ГБ",
                "Внутренняя память", "Всего: 1.00 ГБ", "Свободно: 512 МБ",
                "SD карта", "Всего: 2.00 ГБ", "Свободно: 100 МБ"), texts(cards));
    }

    @Test
    public void settingsMenuOpensSettingsHome() {
        MainActivityTabs activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsHomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startsTheBackgroundServices() {
        open();
        List<String> started = new ArrayList<>();
        // Drains the started-service queue in start order, so the assertion also fixes the order
        // of the three services.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            started.add(intent.getComponent().getClassName());
        assertEquals(Arrays.asList(BrocastReceiverServiceController.class.getName(),
                MyBatteryService.class.getName(), GSMSignalService.class.getName()), started);
    }

    @Test
    public void tourPlaysHintsAndShowsShowcaseOnlyOnFirstStart() {
        // false asks for the tour on this first open.
        new PrefenceMySettings(app, "MySettingsPref").saveBoolean("OneStartAppTabs", false);
        MainActivityTabs first = open();
        assertEquals(Arrays.asList("hint1", "hint2"), PhoneHost.sounds());
        assertEquals(1, find(first.getWindow().getDecorView(), ShowcaseView.class).size());
        // The second open must add no sound after this point.
        PhoneHost.media();
        // No tour here shows that the first open stored that the tour has run.
        MainActivityTabs second = open();
        assertEquals(Collections.emptyList(), PhoneHost.sounds());
        assertEquals(0, find(second.getWindow().getDecorView(), ShowcaseView.class).size());
    }
}
