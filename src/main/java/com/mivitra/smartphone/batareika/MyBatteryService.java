/*
 * Runs as a sticky started service that follows battery-change broadcasts, speaks alerts at set
 * levels and on charger plug or unplug, schedules repeating full-battery and low-battery reminders
 * through Alarm, and keeps a foreground notification showing the level plus either voltage and
 * temperature or an estimated time. Settings come from the "PREF_APP" preferences, which
 * installSetttings reloads on each start command and each non-sticky broadcast. The last level,
 * charger state, timing anchors and estimate texts persist in a PrefenceMySettings store. The
 * receiver passes each real broadcast to mReceiver, which calls timeToFulCharge or timeDischarched
 * when the level changes; those start the worker thread on first use. The worker then repeats the
 * same calculation every 30 seconds and redraws the notification, while a separate test thread
 * logs a discharge figure every 10 seconds; onDestroy stops both threads and unregisters the
 * listener and receiver.
 */
package com.mivitra.smartphone.batareika;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.mivitra.smartphone.MainActivity2Activity;
import com.mivitra.smartphone.ManagerVotes;
import com.mivitra.smartphone.Notif;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The service is its own Runnable: the field thread wraps this instance, so run() below is the
 * worker loop, and the broadcast handler and the worker share the level, charging and timing
 * fields.
 */
public class MyBatteryService extends Service implements Runnable {
    private static final int NOTIFY_ID = 101;
    private static final int NOTIFY_ID2 = 102;
    Context context;

    final String KeySaveOnOff = "OnOffBattery";
    /**
     * Preference key for the last test sample time in epoch seconds; saveTimeSec writes it and
     * getSavedTimeSec reads it.
     */
    final String KEY_TIME_SAME = "time.save";

    /**
     * START and STOP tell Alarm.repeatBatteryIsCharged whether to begin or cancel a repeating
     * reminder.
     */
    private final int START = 1;
    private final int STOP = -1;
    /**
     * BATTERY_FULL and BATTERY_DISCHARGER choose which of the two reminders the Alarm call acts
     * on.
     */
    private final int BATTERY_FULL = 2;
    private final int BATTERY_DISCHARGER = -2;

    private final String LOG_TAG = "TestBat";
    private final String LOG_TAG_REPEAT = "TestREPEATBat";

    /**
     * Last level set by mReceiver, used as a percent and as an index into the 101-entry icon
     * arrays, so it must stay within 0..100.
     */
    int level;
    private String IsCollectingData;
    private String lessThanAMinute;
    private String hour;
    private String minutes;

    int EnergySeekBarPreference;

    SharedPreferences sp;
    private NotificationManager mNotifyMgr;
    SharedPreferences.OnSharedPreferenceChangeListener listener;

    Thread thread;
    Thread testThread;

    boolean batteryCharged = false;

    /**
     * Points at one of the three icon arrays below, chosen by getSettings from "style_bat"; each
     * array has 101 entries, so index n is the icon for n percent.
     */
    private int[] iconNotificashen;
    private int[] batI = {R.drawable.bat0, R.drawable.bat1, R.drawable.bat2, R.drawable.bat3,
            R.drawable.bat4, R.drawable.bat5, R.drawable.bat6, R.drawable.bat7, R.drawable.bat8, R.drawable.bat9, R.drawable.bat10, R.drawable.bat11, R.drawable.bat12,
            R.drawable.bat13, R.drawable.bat14, R.drawable.bat15, R.drawable.bat16, R.drawable.bat17, R.drawable.bat18, R.drawable.bat19, R.drawable.bat20,
            R.drawable.bat21, R.drawable.bat22, R.drawable.bat23, R.drawable.bat24, R.drawable.bat25, R.drawable.bat26, R.drawable.bat27, R.drawable.bat28,
            R.drawable.bat29, R.drawable.bat30, R.drawable.bat31, R.drawable.bat32, R.drawable.bat33, R.drawable.bat34, R.drawable.bat35, R.drawable.bat36,
            R.drawable.bat37, R.drawable.bat38, R.drawable.bat39, R.drawable.bat40, R.drawable.bat41, R.drawable.bat42, R.drawable.bat43, R.drawable.bat44,
            R.drawable.bat45, R.drawable.bat46, R.drawable.bat47, R.drawable.bat48, R.drawable.bat49, R.drawable.bat50, R.drawable.bat51, R.drawable.bat52,
            R.drawable.bat53, R.drawable.bat54, R.drawable.bat55, R.drawable.bat56, R.drawable.bat57, R.drawable.bat58, R.drawable.bat59, R.drawable.bat60,
            R.drawable.bat61, R.drawable.bat62, R.drawable.bat63, R.drawable.bat64, R.drawable.bat65, R.drawable.bat66, R.drawable.bat67, R.drawable.bat68,
            R.drawable.bat69, R.drawable.bat70, R.drawable.bat71, R.drawable.bat72, R.drawable.bat73, R.drawable.bat74, R.drawable.bat75, R.drawable.bat76,
            R.drawable.bat77, R.drawable.bat78, R.drawable.bat79, R.drawable.bat80, R.drawable.bat81, R.drawable.bat82, R.drawable.bat83, R.drawable.bat84,
            R.drawable.bat85, R.drawable.bat86, R.drawable.bat87, R.drawable.bat88, R.drawable.bat89, R.drawable.bat90, R.drawable.bat91, R.drawable.bat92,
            R.drawable.bat93, R.drawable.bat94, R.drawable.bat95, R.drawable.bat96, R.drawable.bat97, R.drawable.bat98, R.drawable.bat99, R.drawable.bat100};

    private int[] bright_batI = {R.drawable.bright_bat0, R.drawable.bright_bat1, R.drawable.bright_bat2, R.drawable.bright_bat3,
            R.drawable.bright_bat4, R.drawable.bright_bat5, R.drawable.bright_bat6, R.drawable.bright_bat7, R.drawable.bright_bat8, R.drawable.bright_bat9,
            R.drawable.bright_bat10, R.drawable.bright_bat11, R.drawable.bright_bat12, R.drawable.bright_bat13, R.drawable.bright_bat14, R.drawable.bright_bat15,
            R.drawable.bright_bat16, R.drawable.bright_bat17, R.drawable.bright_bat18, R.drawable.bright_bat19, R.drawable.bright_bat20, R.drawable.bright_bat21,
            R.drawable.bright_bat22, R.drawable.bright_bat23, R.drawable.bright_bat24, R.drawable.bright_bat25, R.drawable.bright_bat26, R.drawable.bright_bat27,
            R.drawable.bright_bat28, R.drawable.bright_bat29, R.drawable.bright_bat30, R.drawable.bright_bat31, R.drawable.bright_bat32, R.drawable.bright_bat33,
            R.drawable.bright_bat34, R.drawable.bright_bat35, R.drawable.bright_bat36, R.drawable.bright_bat37, R.drawable.bright_bat38, R.drawable.bright_bat39,
            R.drawable.bright_bat40, R.drawable.bright_bat41, R.drawable.bright_bat42, R.drawable.bright_bat43, R.drawable.bright_bat44, R.drawable.bright_bat45,
            R.drawable.bright_bat46, R.drawable.bright_bat47, R.drawable.bright_bat48, R.drawable.bright_bat49, R.drawable.bright_bat50, R.drawable.bright_bat51,
            R.drawable.bright_bat52, R.drawable.bright_bat53, R.drawable.bright_bat54, R.drawable.bright_bat55, R.drawable.bright_bat56, R.drawable.bright_bat57,
            R.drawable.bright_bat58, R.drawable.bright_bat59, R.drawable.bright_bat60, R.drawable.bright_bat61, R.drawable.bright_bat62, R.drawable.bright_bat63,
            R.drawable.bright_bat64, R.drawable.bright_bat65, R.drawable.bright_bat66, R.drawable.bright_bat67, R.drawable.bright_bat68, R.drawable.bright_bat69,
            R.drawable.bright_bat70, R.drawable.bright_bat71, R.drawable.bright_bat72, R.drawable.bright_bat73, R.drawable.bright_bat74, R.drawable.bright_bat75,
            R.drawable.bright_bat76, R.drawable.bright_bat77, R.drawable.bright_bat78, R.drawable.bright_bat79, R.drawable.bright_bat80, R.drawable.bright_bat81,
            R.drawable.bright_bat82, R.drawable.bright_bat83, R.drawable.bright_bat84, R.drawable.bright_bat85, R.drawable.bright_bat86, R.drawable.bright_bat87,
            R.drawable.bright_bat88, R.drawable.bright_bat89, R.drawable.bright_bat90, R.drawable.bright_bat91, R.drawable.bright_bat92, R.drawable.bright_bat93,
            R.drawable.bright_bat94, R.drawable.bright_bat95, R.drawable.bright_bat96, R.drawable.bright_bat97, R.drawable.bright_bat98, R.drawable.bright_bat99,
            R.drawable.bright_bat100};

    private int[] birch_batI = {R.drawable.birch_bat0, R.drawable.birch_bat1, R.drawable.birch_bat2, R.drawable.birch_bat3,
            R.drawable.birch_bat4, R.drawable.birch_bat5, R.drawable.birch_bat6, R.drawable.birch_bat7, R.drawable.birch_bat8, R.drawable.birch_bat9,
            R.drawable.birch_bat10, R.drawable.birch_bat11, R.drawable.birch_bat12, R.drawable.birch_bat13, R.drawable.birch_bat14, R.drawable.birch_bat15,
            R.drawable.birch_bat16, R.drawable.birch_bat17, R.drawable.birch_bat18, R.drawable.birch_bat19, R.drawable.birch_bat20, R.drawable.birch_bat21,
            R.drawable.birch_bat22, R.drawable.birch_bat23, R.drawable.birch_bat24, R.drawable.birch_bat25, R.drawable.birch_bat26, R.drawable.birch_bat27,
            R.drawable.birch_bat28, R.drawable.birch_bat29, R.drawable.birch_bat30, R.drawable.birch_bat31, R.drawable.birch_bat32, R.drawable.birch_bat33,
            R.drawable.birch_bat34, R.drawable.birch_bat35, R.drawable.birch_bat36, R.drawable.birch_bat37, R.drawable.birch_bat38, R.drawable.birch_bat39,
            R.drawable.birch_bat40, R.drawable.birch_bat41, R.drawable.birch_bat42, R.drawable.birch_bat43, R.drawable.birch_bat44, R.drawable.birch_bat45,
            R.drawable.birch_bat46, R.drawable.birch_bat47, R.drawable.birch_bat48, R.drawable.birch_bat49, R.drawable.birch_bat50, R.drawable.birch_bat51,
            R.drawable.birch_bat52, R.drawable.birch_bat53, R.drawable.birch_bat54, R.drawable.birch_bat55, R.drawable.birch_bat56, R.drawable.birch_bat57,
            R.drawable.birch_bat58, R.drawable.birch_bat59, R.drawable.birch_bat60, R.drawable.birch_bat61, R.drawable.birch_bat62, R.drawable.birch_bat63,
            R.drawable.birch_bat64, R.drawable.birch_bat65, R.drawable.birch_bat66, R.drawable.birch_bat67, R.drawable.birch_bat68, R.drawable.birch_bat69,
            R.drawable.birch_bat70, R.drawable.birch_bat71, R.drawable.birch_bat72, R.drawable.birch_bat73, R.drawable.birch_bat74, R.drawable.birch_bat75,
            R.drawable.birch_bat76, R.drawable.birch_bat77, R.drawable.birch_bat78, R.drawable.birch_bat79, R.drawable.birch_bat80, R.drawable.birch_bat81,
            R.drawable.birch_bat82, R.drawable.birch_bat83, R.drawable.birch_bat84, R.drawable.birch_bat85, R.drawable.birch_bat86, R.drawable.birch_bat87,
            R.drawable.birch_bat88, R.drawable.birch_bat89, R.drawable.birch_bat90, R.drawable.birch_bat91, R.drawable.birch_bat92, R.drawable.birch_bat93,
            R.drawable.birch_bat94, R.drawable.birch_bat95, R.drawable.birch_bat96, R.drawable.birch_bat97, R.drawable.birch_bat98, R.drawable.birch_bat99,
            R.drawable.birch_bat100};

    /**
     * "1" makes mNotific show the text it is given, such as voltage and temperature; any other
     * value shows the stored time estimate, and "2" also lets the worker redraw the notification.
     */
    String infoSummary;

    PrefenceMySettings prefenceMySettings;

    Boolean onTalBat, ac, fifteen, discharged, usb, full, eighty, fifty, thirty, discharged_cast, full_cast, OnOff, status_bat, NoNotif;
    int repeatBatteryIsDischargedSettings, repeatBatteryFullSettings, levelrepeatBatteryIsDischargedSettings;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notif.setNoNotif(this, "Говорящая батарея: работа в фоне");
        Log.d(LOG_TAG, "onCreate() ");
        context = getApplicationContext();
        // The store must exist before testCalBatDicharge runs, because the test thread reads it on
        // its first pass.
        prefenceMySettings = new PrefenceMySettings(context, "MySettingsPrefBattery");
        testCalBatDicharge();
        // The worker is only created here; timeToFulCharge or timeDischarched starts it when the
        // first level change arrives.
        thread = new Thread(this);
        IsCollectingData = getResources().getString(R.string.is_collecting_data);
        lessThanAMinute = getResources().getString(R.string.less_than_a_minute);
        hour = getResources().getString(R.string.hour);
        minutes = getResources().getString(R.string.minutes);
        // Logs a sample value: 20000 minutes is 13 days, which is more than 5, so the fixed "more
        // than 5 days" text is printed.
        Log.d("testTimeString", getTimeString(20000));
        // Loads sp and all setting fields before the receiver is registered, because the
        // receiver's handler reads them.
        installSetttings();
        mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Registering returns the sticky battery state, but onReceive skips that initial sticky
        // delivery, so the first handled update is the next real battery change.
        registerReceiver(myBatteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    /**
     * Background loop that feeds a falling test level (100, 99, ...) to the discharge-time
     * calculation every 10 seconds until the service is destroyed; the level keeps decreasing
     * below zero.
     */
    private void testCalBatDicharge() {
        testThread = new Thread(new Runnable() {
            int levelTest = 100;

            @Override
            public void run() {
                while (true) {
                    Log.d("TestTimeBat", "Обновление данных ");
                    calculationOfTheBatteryDischargeTime(levelTest);
                    levelTest--;
                    try {
                        TimeUnit.SECONDS.sleep(10);
                    } catch (InterruptedException e) {
                        return; // onDestroy
                    }
                }
            }
        });
        testThread.start();
    }

    /**
     * A saved value of -1 only seeds the stored time. Otherwise the elapsed seconds times the
     * given level, divided by 60, is logged, and the current time is saved so that each call
     * measures one interval. Example: 10 seconds at level 90 gives 10*90/60 = 15.
     */
    private void calculationOfTheBatteryDischargeTime(int batteryLevelPercentages) {
        long saveTimeSec = getSavedTimeSec();
        long currentTimeSec = getCurrentTimeSec();

        if (saveTimeSec == -1) {

            saveTimeSec(currentTimeSec);

            Log.d("TestTimeBat", "Сохраненное время = -1 ");
        } else {
            Log.d("TestTimeBat", "Сохраненное время != 1 ");

            Log.d("TestTimeBat", "Продолжаем выполнения метода ");
            Log.d("TestTimeBat", "currentTimeSec" + currentTimeSec);
            Log.d("TestTimeBat", "savedTimeSec" + saveTimeSec);
            Log.d("TestTimeBat", "Осталось времени работы час" + ((currentTimeSec - saveTimeSec) * batteryLevelPercentages / 60));

            saveTimeSec(currentTimeSec);
        }
    }

    /**
     * Wall-clock time in whole seconds since the epoch, so sample intervals have a resolution of
     * one second.
     */
    private long getCurrentTimeSec() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Returns -1 when the store is missing; otherwise it returns whatever the store gives for
     * KEY_TIME_SAME.
     */
    private long getSavedTimeSec() {
        long saveTimeSec = -1;
        if (prefenceMySettings != null) {
            saveTimeSec = prefenceMySettings.loadLong(KEY_TIME_SAME);
        } else {
            Log.d("TestTimeBat", "prefenceMySettings == nul");
        }
        return saveTimeSec;
    }

    /**
     * Reads every setting from sp with its default, so sp must already be set, which
     * installSetttings does. Unset booleans mostly default to on, and both repeat intervals
     * default to 15.
     */
    private void getSettings() {
        onTalBat = sp.getBoolean("OnTalBat", true);
        Log.d("TestSettings2", " getSettings onTalBat = " + onTalBat);
        full = sp.getBoolean("full", true);
        fifty = sp.getBoolean("fifty", true);
        eighty = sp.getBoolean("eighty", true);
        thirty = sp.getBoolean("thirty", true);
        discharged = sp.getBoolean("discharged", true);
        full_cast = sp.getBoolean("full_cast", false);
        discharged_cast = sp.getBoolean("discharged_cast", false);
        fifteen = sp.getBoolean("fifteen", true);
        usb = sp.getBoolean("usb", true);
        ac = sp.getBoolean("ac", true);
        repeatBatteryIsDischargedSettings = sp.getInt("repeatBatteryIsDischarged", 15);
        repeatBatteryFullSettings = sp.getInt("repeatBatteryIsFull", 15);
        levelrepeatBatteryIsDischargedSettings = sp.getInt("levelRepeatBatteryIsDischarged", 10);
        status_bat = sp.getBoolean("status_bat", true);
        EnergySeekBarPreference = sp.getInt("EnergySeekBarPreference", 15);
        OnOff = sp.getBoolean("OnOff", true);
        NoNotif = sp.getBoolean("NoNotif", true);
        infoSummary = sp.getString("info_status_bar", "2");
        // The icon style is matched by substring in order "1", "2", "3". The default "2" selects
        // the bright set. A value containing none of them leaves iconNotificashen as it was, which
        // is null on the very first load.
        String styleBatteryString = sp.getString("style_bat", "2");
        if (styleBatteryString.contains("1")) {
            iconNotificashen = batI;
        } else if (styleBatteryString.contains("2")) {
            iconNotificashen = bright_batI;
        } else if (styleBatteryString.contains("3")) {
            iconNotificashen = birch_batI;
        }
    }

    /**
     * Current hour of the day, 0 to 23, from the device's default calendar and time zone.
     */
    public int mHour() {
        Calendar callendar = Calendar.getInstance();
        return callendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Only logs whether the system redelivered or retried this start; it does not change any
     * behaviour.
     */
    void readFlags(int flags) {
        if ((flags & Service.START_FLAG_REDELIVERY) == Service.START_FLAG_REDELIVERY) {
            Log.d(LOG_TAG, "START_FLAG_REDELIVERY");
        }
        if ((flags & Service.START_FLAG_RETRY) == Service.START_FLAG_RETRY) {
            Log.d(LOG_TAG, "START_FLAG_RETRY");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG, "nStartCommand ");
        readFlags(flags);
        // Each start command reloads the settings so that values changed while the service ran are
        // picked up.
        installSetttings();
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here, so a null restart intent makes no difference.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed first so that a late preference change cannot re-register the
        // receiver during teardown.
        sp.unregisterOnSharedPreferenceChangeListener(listener);
        // Interrupting breaks each thread's sleep, and their catch blocks return, which ends both
        // loops.
        thread.interrupt();
        testThread.interrupt();
        stopForeground(true);
        if (myBatteryReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException if the receiver is not
                // registered; that exception is swallowed here.
                unregisterReceiver(myBatteryReceiver);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Replaced on every mReceiver call; swNotufic plays through it, so it relies on mReceiver
     * having run first in the same broadcast.
     */
    SoondsPlayer mSoondsPlayer;
    private WakefulBroadcastReceiver myBatteryReceiver = new WakefulBroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The sticky delivery that comes with each registration, including the
            // re-registrations in MyonSharedPreferenceChanged, is ignored so that it does not
            // replay alerts or reset reminders.
            if (!isInitialStickyBroadcast()) {
                installSetttings();
                // A fresh store is made on each broadcast, so mReceiver and the notification code
                // read the current saved values.
                prefenceMySettings = new PrefenceMySettings(MyBatteryService.this.context, "MySettingsPrefBattery");
                Log.d(LOG_TAG, "onReceive");
                int level = intent.getIntExtra("level", 0);
                // Publishes the raw level in a static field for use outside this class.
                GlobalVariables.LEVEL = level;
                // Only BATTERY_STATUS_CHARGING counts as charging. A plugged phone reporting full
                // or not-charging, for example at 100%, is treated as not charging.
                boolean batteryCharged2 = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING;
                batteryCharged = batteryCharged2;
                // mReceiver must run before setNotifLevelBat, because it updates this.level, which
                // indexes the icon array for the notification.
                mReceiver(context, intent, batteryCharged2);
                setNotifLevelBat(intent, batteryCharged2);
            }
            // Every intent is completed, including the skipped sticky one, so any wake lock held
            // for it is released.
            completeWakefulIntent(intent);
        }
    };

    /**
     * Converts the extras for display: voltage comes in millivolts, so 4123 becomes "4.123V";
     * temperature comes in tenths of a degree, so 315 becomes "31.5°C". The old id-5 notification
     * is cancelled and then replaced through startForeground with the same id.
     */
    private void setNotifLevelBat(Intent intent, boolean batteryCharged2) {
        status_bat = sp.getBoolean("status_bat", true);
        if (status_bat) {
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            float voltageD = voltage / 1000.0F;
            String voltageString = String.valueOf(voltageD) + "V";
            int temperatureInt = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            float temperatureD = temperatureInt / 10.0F;
            String temperatureString = String.valueOf(temperatureD) + "°C";
            mNotifyMgr.cancel(5);
            mNotific(iconNotificashen[level], level, voltageString + "/" + temperatureString, 5, batteryCharged2);
        }
    }

    /**
     * Runs on any preference change. It reloads settings and re-registers the battery receiver.
     * The level notification goes only when it is turned off: the receiver skips the sticky
     * state that re-registering brings, so nothing would put it back.
     */
    public void MyonSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        getSettings();
        if (!status_bat) stopForeground(true);
        if (myBatteryReceiver != null) {
            try {
                unregisterReceiver(myBatteryReceiver);
            } catch (IllegalArgumentException e) {
            }
            registerReceiver(myBatteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        }
        // Clearing the stored flag lets the next real broadcast start the full-battery reminder
        // again with the new interval. The re-register does not act at once, because the sticky
        // delivery is skipped.
        if (key.equals("repeatBatteryIsFull")) {
            prefenceMySettings.saveConnechenBoolean("repeatBatteryFull", false);
            if (myBatteryReceiver != null) {
                unregisterReceiver(myBatteryReceiver);
                registerReceiver(myBatteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            }
        }
        // Same reset for the low-battery reminder, so a changed interval takes effect on the next
        // counted broadcast.
        if (key.equals("repeatBatteryIsDischarged")) {
            prefenceMySettings.saveConnechenBoolean("repeatBatteryDischar", false);
            if (myBatteryReceiver != null) {
                unregisterReceiver(myBatteryReceiver);
                registerReceiver(myBatteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
            }
        }
    }

    /**
     * Reads a sound URI from the "myPrefs" file; when the key is missing, the literal text "null"
     * is parsed instead.
     */
    public Uri getURISoond(String key) {
        SharedPreferences MyPreferencer = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return Uri.parse(MyPreferencer.getString(key, "null"));
    }

    /**
     * Runs on every onStartCommand and every broadcast; the listener is made once and registering
     * it again keeps a single one.
     */
    public void installSetttings() {
        // MODE_MULTI_PROCESS makes each getSharedPreferences call re-check the file, so values
        // written by another process are seen.
        sp = getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        if (listener == null) listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                MyonSharedPreferenceChanged(sharedPreferences, key);
            }
        };
        sp.registerOnSharedPreferenceChangeListener(listener);
        getSettings();
    }

    /**
     * Builds the foreground notification with the title "level: N%". When infoSummary is "1", the
     * passed text is shown. Otherwise the stored charge estimate is shown while charging and the
     * discharge estimate while not, 100% shows the full title, and the " " placeholder becomes the
     * collecting-data text.
     */
    public void mNotific(int icon, int prov, String info, int idF, boolean mChecked) {
        NotificationManager manager;
        // Channels exist only from Android O; creating the same channel id again is harmless, so
        // doing it on every call is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_3_ID = "my_channel_03";
            NotificationChannel channel = new NotificationChannel(CHANNEL_3_ID, "Инфо", NotificationManager.IMPORTANCE_LOW);
            manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        }
        Log.d("TestNotification", "Метод");
        Log.d("TestNotification", infoSummary);
        long time = System.currentTimeMillis();
        Context context = getApplicationContext();
        String contentTitle = getResources().getString(R.string.level) + ": " + prov + "%";
        String contentText = info;
        if (!infoSummary.equals("1")) {
            if (mChecked) {
                if (prov != 100) {
                    contentText = prefenceMySettings.loadTextString("timeString");
                } else {
                    contentText = getResources().getString(R.string.full_cast_title);
                }
                if (contentText.equals(" ")) {
                    contentText = IsCollectingData;
                }
                Log.d("TestNotification", "contentText - " + contentText);
                Log.d("TestNotification", "prefenceMySettings2.loadTextString(\"timeString\") - " + prefenceMySettings.loadTextString("timeString"));
            } else {
                if (prov != 100) {
                    contentText = prefenceMySettings.loadTextString("timeStringDicharhed");
                } else {
                    contentText = getResources().getString(R.string.full_cast_title);
                }
                if (contentText.equals(" ")) {
                    contentText = IsCollectingData;
                }
            }
        }
        // Tapping the notification opens MainActivity2Activity; FLAG_CANCEL_CURRENT replaces any
        // earlier PendingIntent for request code 0.
        Intent i = new Intent(this, MainActivity2Activity.class);
        Notification.Builder builder = new Notification.Builder(this)
                .setAutoCancel(false)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentIntent(PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("my_channel_03");
        }
        // Posting through startForeground keeps the service in the foreground, and reusing idF
        // replaces the previous notification instead of adding a new one.
        startForeground(idF, builder.build());
    }

    public void mReceiver(Context context, Intent intent, boolean batteryCharged) {
        mSoondsPlayer = new SoondsPlayer(context, SoondsPlayer.BATTERY);
        // The last level this code saved, or -1 if none was saved; it tells a real level change
        // from a repeat broadcast at the same level.
        int provLevel = prefenceMySettings.loadInt("provLevel", -1);
        int level = intent.getIntExtra("level", 0);
        MyBatteryService.this.level = level;
        int plugged = intent.getIntExtra("plugged", -1);
        // Only exact USB or AC plug values count, so wireless or other sources count as unplugged
        // for the alerts below.
        boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
        Log.d("TestSettings2", "onTalBat = " + onTalBat);

        if (onTalBat) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                Log.d(LOG_TAG, "level:" + level);
                // The stored flag makes the full-battery reminder start only once per full and
                // plugged period. When every condition holds but the flag is already set, neither
                // branch runs and the reminder keeps going.
                if (level == 100 && full && (acCharge || usbCharge) && repeatBatteryFullSettings != 0
                        && !prefenceMySettings.loadConnechenBoolean("repeatBatteryFull")) {
                    prefenceMySettings.saveConnechenBoolean("repeatBatteryFull", true);
                    Log.d(LOG_TAG_REPEAT, "Вызов повторений о заряде батареи");
                    new Alarm().repeatBatteryIsCharged(repeatBatteryFullSettings, BATTERY_FULL, START, this.context);
                } else if (level != 100 || !full || !usbCharge && !acCharge || repeatBatteryFullSettings == 0) {
                    prefenceMySettings.saveConnechenBoolean("repeatBatteryFull", false);
                    Log.d(LOG_TAG_REPEAT, "Вызов отмены повторений о заряде батареи");
                    new Alarm().repeatBatteryIsCharged(repeatBatteryFullSettings, BATTERY_FULL, STOP, this.context);
                }
                // The estimates run only when the level moves in the expected direction: rising
                // while charging, or falling while not charging. A move the other way only updates
                // provLevel.
                if (provLevel != level) {
                    prefenceMySettings.saveInt("provLevel", level);
                    Log.d("TestTime", "level");
                    if (batteryCharged && provLevel < level) {

                        Log.d("TestTime", "заряжается");
                        MinusTime = 0;
                        timeToFulCharge(level, false);
                        dischgargedTTime = false;

                    } else if (!batteryCharged && provLevel > level) {

                        timeDischarched(level, false);
                        chgargedTTime = false;
                        MinusTime = 0;

                        Log.d("TestTime", "разряжается");
                    }

                    // At most one milestone plays per broadcast, and 100% is checked first and
                    // needs the charger. Only exact levels match, so a jump from 81 to 79 plays no
                    // 80% alert. The numbers passed index the voice arrays in swNotufic, and
                    // time() can hold this thread for one second.
                    if (level == 100 & full & (acCharge | usbCharge)) {

                        time();
                        Log.d("TestBat", "Уведомления о 100%" + level);
                        swNotufic(0, NOTIFY_ID2);


                    } else if ((level == 80 & eighty & !batteryCharged)) {

                        swNotufic(8, NOTIFY_ID2);
                        time();

                    } else if ((level == 30 & thirty & !batteryCharged)) {
                        swNotufic(9, NOTIFY_ID2);
                        time();

                    } else if ((level == 15 & fifteen & !batteryCharged)) {
                        Log.d("test", "15");
                        swNotufic(1, NOTIFY_ID2);
                        time();

                    } else if ((level == 3 & discharged) & !batteryCharged) {
                        Log.d("TestBat", "Уведомления о 3%" + level);
                        swNotufic(2, NOTIFY_ID2);
                    } else if ((level == 50 & fifty) & !batteryCharged) {
                        Log.d("test", "50");
                        swNotufic(5, NOTIFY_ID2);
                    }
                }
                // Example: with a threshold of 10 and an interval of 15, level 9 on battery starts
                // the low-battery reminder once, and the stored flag blocks repeats until the flag
                // is cleared.
                if (level <= levelrepeatBatteryIsDischargedSettings & batteryCharged == false & repeatBatteryIsDischargedSettings != 0) {
                    if (!prefenceMySettings.loadConnechenBoolean("repeatBatteryDischar")) {
                        prefenceMySettings.saveConnechenBoolean("repeatBatteryDischar", true);
                        new Alarm().repeatBatteryIsCharged(repeatBatteryIsDischargedSettings, BATTERY_DISCHARGER, START, this.context);
                        Log.d(LOG_TAG_REPEAT, "Вызов повторений о разряде");
                    }
                } else {
                    // This test is true for every case that reaches the else, so leaving the low
                    // range, charging, or a zero interval always clears the flag and stops the
                    // reminder.
                    if (level > levelrepeatBatteryIsDischargedSettings || batteryCharged || repeatBatteryIsDischargedSettings == 0) {
                        prefenceMySettings.saveConnechenBoolean("repeatBatteryDischar", false);
                        new Alarm().repeatBatteryIsCharged(repeatBatteryIsDischargedSettings, BATTERY_DISCHARGER, STOP, this.context);
                        Log.d(LOG_TAG_REPEAT, "Отмена повторений о разряде");
                    }
                }
            }
            Log.d(LOG_TAG, "loadConnechenBoolean " + prefenceMySettings.loadConnechenBoolean("BooleanConnAC"));
            Log.d(LOG_TAG, "acCharge " + acCharge);
            // The last AC state is kept in the store, so alerts play only on a change and not on
            // every broadcast. A switch from USB to AC announces both the USB change and the AC
            // change.
            if (prefenceMySettings.loadConnechenBoolean("BooleanConnAC") != acCharge) {
                prefenceMySettings.saveConnechenBoolean("BooleanConnAC", acCharge);
                // The change time is stored in whole minutes since the epoch.
                prefenceMySettings.saveLong("TimeOnOfChargedBattery", System.currentTimeMillis() / 60000);
                Log.d(LOG_TAG, "ac " + ac);
                if (acCharge & ac) {
                    time();
                    swNotufic(4, NOTIFY_ID);
                } else if (!acCharge & ac) {
                    swNotufic(7, NOTIFY_ID);
                }
            }
            if (prefenceMySettings.loadConnechenBoolean("BooleanConnUSB") != usbCharge) {
                prefenceMySettings.saveConnechenBoolean("BooleanConnUSB", usbCharge);
                Log.d("TestBatUsb", "usb " + usb);
                prefenceMySettings.saveLong("TimeOnOfChargedBattery", System.currentTimeMillis() / 60000);
                Log.d("TestBatUsb", "usbTime " + System.currentTimeMillis() / 60000);
                Log.d("TestBatUsb", "usbTimePref " + prefenceMySettings.loadLong("TimeOnOfChargedBattery"));
                if (usbCharge & usb) {
                    time();
                    swNotufic(3, NOTIFY_ID);
                } else if (!usbCharge & usb) {
                    swNotufic(6, NOTIFY_ID);
                }
            }
        }
    }

    /**
     * These mark whether a level interval is open. When false, the next call opens one by storing
     * a start time; when true, the next call measures from that start.
     */
    boolean chgargedTTime = false;
    boolean dischgargedTTime = false;

    /**
     * Time when the last charge or discharge interval was measured. Zero means no interval has
     * been measured yet, so the first measurement counts as 0 ms.
     */
    long time_charged2 = 0;
    long time_discharged2 = 0;

    /**
     * The elapsed time seen on the previous estimate call. The worker rewrites the text only when
     * its elapsed time exceeds this nonzero value.
     */
    long MinusTime = 0;

    /**
     * The worker loop refreshes the estimate and the notification every 30 seconds until the
     * service is destroyed. It reads fields that the broadcast handler writes.
     */
    @Override
    public void run() {
        Log.d("ThreadTest", "Новый поток");
        while (true) {
            Log.d("ThreadTest", "Проверка");
            // The charging state and level come from the latest broadcast, so the worker keeps
            // estimating for that state until the next broadcast changes it.
            if (batteryCharged) {
                timeToFulCharge(level, true);
                Log.d("ThreadTest", "Проверка больше");
            } else if (!batteryCharged) {
                timeDischarched(level, true);
            }
            Log.d("ThreadTest", "Время до разряда " + prefenceMySettings.loadTextString("timeString"));
            // The redraw passes " " as its text, but with infoSummary "2" mNotific ignores that
            // text and shows the stored estimate.
            if (infoSummary.equals("2")) {
                if (status_bat) {
                    mNotific(iconNotificashen[level], level, " ", 5, batteryCharged);
                }
            }
            try {
                TimeUnit.SECONDS.sleep(30);
            } catch (InterruptedException e) {
                return; // onDestroy
            }
        }
    }

    private void saveTimeSec(long currentTimeSec) {
        prefenceMySettings.saveLong(KEY_TIME_SAME, currentTimeSec);
    }

    /**
     * Converts minutes to display text. 0 gives collecting-data; 45 gives "45" plus minutes; 135
     * gives 2 hours 15 minutes; 1500 gives 1 day, 1 hour, 0 minutes; 8640 or more gives the fixed
     * over-5-days text. Exactly 1440 takes the hours branch as 24 hours 0 minutes.
     */
    private String getTimeString(long minutes) {
        String timeString = " ";
        if (minutes == 0) {
            timeString = IsCollectingData;
        } else if (minutes < 60) {
            timeString = minutes + this.minutes;
        } else if (minutes > 1440) {
            int days = (int) minutes / 1440;
            if (days > 5) {
                timeString = "Осталось более 5 дней";
            } else {
                int ostDays = days * 1440;
                int hour = (int) (minutes - ostDays) / 60;
                int min = (int) (minutes - (hour * 60) - ostDays);
                Log.d("testTimeCharged", hour + "ч. " + min + "мин");
                timeString = days + "д." + hour + MyBatteryService.this.hour + min + this.minutes;
            }
        } else {
            int hour = (int) minutes / 60;
            int min = (int) (minutes - (hour * 60));
            Log.d("testTimeCharged", hour + "ч. " + min + "мин");
            timeString = hour + MyBatteryService.this.hour + min + this.minutes;
        }

        return timeString;
    }

    private void timeDischarched(int level, boolean isRepeat) {
        // Clears the charge text so that a stale charging estimate is not shown while discharging.
        prefenceMySettings.saveTextString("timeString", " ");
        long time;
        // Opening call: the interval measured is from the last measured time to now (0 on the very
        // first call), and a new start time is stored. The worker is also started here if it has
        // not run yet.
        if (!dischgargedTTime) {
            if (time_discharged2 != 0) {
                time = (System.currentTimeMillis() - time_discharged2);
                Log.d("testDishBar", "time - " + time);
                prefenceMySettings.saveLong("disCharTimeStart", System.currentTimeMillis());
            } else {
                time = 0;
                prefenceMySettings.saveLong("disCharTimeStart", System.currentTimeMillis());

            }

            dischgargedTTime = true;

            if (thread.getState() == Thread.State.NEW) {
                thread.start();
            }
        } else {
            // Closing call: the interval is measured from the stored start. A level change closes
            // the interval so the next call opens a new one, while worker calls keep it open and
            // see a growing elapsed time.
            time_discharged2 = System.currentTimeMillis();
            time = time_discharged2 - prefenceMySettings.loadLong("disCharTimeStart");

            if (!isRepeat) {
                dischgargedTTime = false;
            }
        }

        Log.d("testDishBar", "time = " + time);

        // Each call, worker ticks included, averages the new interval with the stored per-level
        // time. Example: stored 300000 ms and interval 240000 ms give 270000 ms, and at level 50
        // that is 270000*50/60000 = 225 minutes, or 3 hours 45.
        long oneLevelDishs = (time + prefenceMySettings.loadLong("DischargedOneLevel")) / 2;
        prefenceMySettings.saveLong("DischargedOneLevel", (oneLevelDishs));
        Log.d("testDishBar", "time 60 = " + time / (60000));

        long timeDis = (oneLevelDishs * level) / (60000);

        String timeString = " ";
        // Below 5% a zero estimate shows the under-a-minute text; otherwise a zero estimate
        // returns early and keeps the previously stored text.
        if (timeDis == 0 & level < 5) {
            timeString = lessThanAMinute;
        } else if (timeDis == 0) {
            return;
        } else {
            timeString = getTimeString(timeDis);
        }
        // Level changes always store the new text. Worker ticks store it only after MinusTime is
        // nonzero and the current interval has grown past it.
        if (isRepeat & MinusTime != 0 & MinusTime < time) {

            Log.d("ThreadTest", "MinusTime < time");

            String formatString = String.format(getResources().getString(R.string.time_full_discharged), timeString);
            prefenceMySettings.saveTextString("timeStringDicharhed", formatString);
        } else if (!isRepeat) {
            Log.d("ThreadTest", "Изменен уровень");
            String formatString = String.format(getResources().getString(R.string.time_full_discharged), timeString);
            prefenceMySettings.saveTextString("timeStringDicharhed", formatString);
        }

        MinusTime = time;
    }

    /**
     * Uses the time spent on the current level rather than an average. Example: at level 60 with
     * 90000 ms on that level, (100-60)*90000/60000 = 60 minutes.
     */
    private void timeToFulCharge(int level, boolean isTread) {
        long time2;
        prefenceMySettings.saveTextString("timeStringDicharhed", " ");
        // The worker is started here on any charging call, not only on an opening one.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
        if (!chgargedTTime) {
            if (time_charged2 != 0) {
                time2 = System.currentTimeMillis() - time_charged2;
                prefenceMySettings.saveLong("charTimeStart", System.currentTimeMillis());

            } else {
                prefenceMySettings.saveLong("charTimeStart", System.currentTimeMillis());
                time2 = 0;

            }

            Log.d("testTimeCharged", "System.currentTimeMillis() - " + System.currentTimeMillis());
            Log.d("testTimeCharged", "loadS - " + prefenceMySettings.loadLong("charTimeStart"));

            chgargedTTime = true;

        } else {
            time_charged2 = System.currentTimeMillis();
            time2 = time_charged2 - prefenceMySettings.loadLong("charTimeStart");
            Log.d("testTimeCharged", "load - " + prefenceMySettings.loadLong("charTimeStart"));
            if (!isTread) {
                chgargedTTime = false;
            }
        }

        long timeChar = ((100 - level) * time2) / 60000;
        Log.d("testTimeCharged", timeChar + " 2");

        String timeString = " ";
        if (timeChar == 0 & level < 5) {
            timeString = lessThanAMinute;
        } else if (timeChar == 0) {
            return;
        } else {
            timeString = getTimeString(timeChar);
        }

        Log.d("ThreadTest", "MinusTime - " + MinusTime);
        Log.d("ThreadTest", "time2 - " + time2);
        // Same rule as discharge: a worker tick rewrites the charge text only when the elapsed
        // time has grown past the last nonzero value, while a level change always rewrites it.
        if (isTread & MinusTime != 0 & MinusTime < time2) {

            Log.d("ThreadTest", "MinusTime < time");
            String formatString = String.format(getResources().getString(R.string.time_full_charged), timeString);
            prefenceMySettings.saveTextString("timeString", formatString);
        } else if (!isTread) {
            Log.d("ThreadTest", "Изменен уровень");
            String formatString = String.format(getResources().getString(R.string.time_full_charged), timeString);
            prefenceMySettings.saveTextString("timeString", formatString);
        }
        MinusTime = time2;
    }

    /**
     * resId is the position of the sound in each voice array below, 0 to 9, in the same order
     * across all three sets.
     */
    public void swNotufic(int resId, int notifiId) {
        prefenceMySettings = new PrefenceMySettings(this.getBaseContext(), "MySettingsPrefBattery");
        String packegeVotes = prefenceMySettings.loadTextString("IdVotesBatterypackage");
        int idVotes = prefenceMySettings.loadInt("IdVotesBattery", 1);
        Log.d("BatVotTest", "packegeVotes = " + packegeVotes);
        Log.d("BatVotTest", "packegeVotes = " + packegeVotes);
        Log.d("BatVotTest", "idVotes = " + idVotes);
        // A stored voice of -1 becomes set 1. A value of 2 or more falls back to set 1 unless
        // ManagerVotes accepts the saved package; 0 and 1 are the two sets built in.
        if (idVotes == -1) {
            idVotes = 1;
        } else if (idVotes >= 2) {
            if (ManagerVotes.onVotePackage(packegeVotes, context) == false) {
                idVotes = 1;
            }
        }
        int mP = 0;
        if (idVotes == 0) {
            int[] iR = {R.raw.batterycharge, R.raw.fifteen, R.raw.discharged, R.raw.usbp, R.raw.acp, R.raw.fifty, R.raw.usbo, R.raw.ac, R.raw.eighty, R.raw.thirty};
            mP = iR[resId];
        } else if (idVotes == 1) {
            int[] iR2 = {R.raw.battery_charged2, R.raw.fifteen2, R.raw.battery_low2, R.raw.usb_connected2, R.raw.charger_connected2, R.raw.fifty2, R.raw.usb_disabled2, R.raw.charger_disable2, R.raw.eighty2, R.raw.thirty2};
            mP = iR2[resId];
        } else {
            // For an external voice set, the sound is looked up by resource name inside the saved
            // package through mSoondsPlayer.
            String resNames[] = {"batterycharge", "fifteen", "discharged", "usbp", "acp", "fifty", "usbo", "ac", "eighty", "thirty"};
            mP = mSoondsPlayer.getAlterVotes(resNames[resId], packegeVotes);
        }
        mSoondsPlayer.startPlay(new int[]{mP});
    }

    /**
     * When "timeNotif" is on (the default), blocks the calling thread for one second; an interrupt
     * only prints the stack trace and lets the caller continue.
     */
    public void time() {
        boolean timeNotif = sp.getBoolean("timeNotif", true);
        if (timeNotif) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
