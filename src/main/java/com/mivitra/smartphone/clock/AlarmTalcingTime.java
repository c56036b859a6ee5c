/*
 * Schedules the talking-clock alarms through AlarmManager, all aimed at MyAlarmReceiver: the
 * repeating time announcement (request code 1), the quiet-hours start (code 2) and the morning
 * signal (code 3). The constructor reads "PREF_APP", registers itself as a change listener and
 * loads today's quiet-hours settings into NoNotif, timeSS and timeDD. getDaysSettingNight turns
 * those fields into millisecond times on today's date, and the three scheduling methods build on
 * them. When a time has already passed, they load the next weekday's settings, and the fields then
 * keep that day. Each call sets a single alarm, and the receiver schedules the next one when it
 * fires.
 */
package com.mivitra.smartphone.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.mivitra.smartphone.NightMode;
import com.mivitra.smartphone.TimePreference;

import java.util.Calendar;

public class AlarmTalcingTime implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * MyAlarmReceiver compares incoming actions against its own copies of these strings, so both
     * sets must stay equal.
     */
    static final String ACTION_MYTIME = "alarmTalkingClock";
    static final String ACTION_MYTIME_EXIT_NIGHT = "alarmTalkingClockExitNight";
    static final String ACTION_NIGHT = "TALKING_CLOCK_NIGHT";
    static final String ACTION_MORN = "TALKING_CLOCK_MORN";

    Context context;
    Time time;
    // методы
    String methodClock; // устаноаливаем метод часов
    /**
     * Read from "newMethodTC"; on API 21 and above it selects setAlarmClock in setAlmKit.
     */
    private boolean isNewMethod; // если главный метод то true

    // переменные для настройки
    boolean NoNotif = false; // Без звука ( для выходных или будних)
    /**
     * Both strings are in the hour:minute form parsed by TimePreference. They are only refreshed
     * while NoNotif is true, but getDaysSettingNight ignores them when it is false.
     */
    String timeSS = null; // время старта
    String timeDD = null; // время подъема

    SharedPreferences sharedPreferences;


    /**
     * Each instance registers itself, so edits to the four quiet-time keys reschedule every alarm
     * from that instance.
     */
    public AlarmTalcingTime(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        methodClock = sharedPreferences.getString("clock_method", "Первый");
        isNewMethod = sharedPreferences.getBoolean("newMethodTC", false); // получаем метод

        // false selects today's weekday.
        getTimeNight(false); // Выполняем метод который установит параметры настроийки и состояние ночного режима

    }

    // Функция запаса
    private void setAlmKit(AlarmManager alarm, long timeStart, PendingIntent intent) {

        // Picks the scheduling call by API level. setAlarmClock also receives the same
        // PendingIntent as its show intent, setExact is used from API 19, and older devices get
        // set with one extra second.
        if (isNewMethod && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // это версия для 21 и выше
            alarm.setAlarmClock(new AlarmManager.AlarmClockInfo(timeStart, intent), intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.RTC_WAKEUP, timeStart, intent);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, timeStart + 1000, intent);
        }
    }

    //------------------------------Режим сна-------------------------------------------

    // установка в милисекунды
    public long timeCal(String time) {
        // The date stays today even when the time has passed. For example, "8:00" read at 10:00
        // gives a moment two hours ago, so callers add a day when needed.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(time));
        calendar.set(Calendar.MINUTE, TimePreference.getMinute(time));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    // расчитываем сколько будет время эсли реально выключить спящий режим
    private long[] getDaysSettingNight() { // получим настройки
        // Returns {quiet start, quiet end} in ms, or null when quiet mode is off for the loaded
        // day. The start can lie after the end, as with 23:00 and 8:00, when the quiet hours span
        // midnight.
        if (NoNotif) {
            long timeSSD = timeCal(timeSS);
            long timeDDD = timeCal(timeDD);


            long [] mas = {timeSSD, timeDDD};

            Log.d("NightNotifTest","timeSS = " + (System.currentTimeMillis() - timeSSD) / 1000 / 60);
            Log.d("NightNotifTest","timeDD = " + (System.currentTimeMillis() - timeDDD) / 1000 / 60);

            Log.d("NightNotifTest","timeSSD = " + timeSSD);
            Log.d("NightNotifTest","timeDDD = " + timeDDD);

            Log.d("NightNotifTest","timeSSV = " + timeSS);
            Log.d("NightNotifTest","timeDDV = " + timeDD);
            return mas;
        }

        return null;
    }

    private long getIntervalNitifClock() {
        // Maps the displayed choice to minutes, and any unknown text yields 0. With the default "1
        // час" the result is 60.
        String notif_text = sharedPreferences.getString("clock_notif", "1 час");
        int interval;
        if (notif_text.equals("1 мин.")) interval = 1;
        else if (notif_text.equals("15 мин.")) interval = 15;
        else if (notif_text.equals("30 мин.")) interval = 30;
        else if (notif_text.equals("1 час")) interval = 60;
        else if (notif_text.equals("2 часа")) interval = 120;
        else if (notif_text.equals("3 часа")) interval = 180;
        else if (notif_text.equals("4 часа")) interval = 240;
        else if (notif_text.equals("5 часов")) interval = 300;
        else interval = 0;
        Log.d("SetTime", " interval - " + interval);
        return interval;
    }


    // Выставляем время тихого режима
    private void getTimeNight(boolean nextDay) {
        // получаем день недели
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // nextDay reads the settings of tomorrow's weekday instead of today's.
        if(nextDay){
            // DAY_OF_WEEK runs from Sunday to Saturday, so Saturday wraps to Sunday.
            if (day == Calendar.SATURDAY) day = Calendar.SUNDAY;
            else day++;
        }

        // Sunday and Saturday use the weekend settings.
        if (day != Calendar.SUNDAY && day != Calendar.SATURDAY) { // будни
            Log.d("TestAlarmNigth", "будни ");
            // The default true means quiet hours are on, from 23:00 to 8:00 on weekdays and 23:00
            // to 9:00 on weekends, until the user changes them.
            NoNotif = sharedPreferences.getBoolean("NoNotif_weekdays", true);

            Log.d("NightNotifTest","NoNotif = " + NoNotif);

            if (NoNotif) {
                timeSS = sharedPreferences.getString("timeSS_weekdays", "23:00");
                timeDD = sharedPreferences.getString("timeDD_weekdays", "8:00");


                Log.d("NightNotifTest","timeSS = " + NightMode.timeCal(timeSS) / 1000 / 60 / 60);
                Log.d("NightNotifTest","timeDD = " + NightMode.timeCal(timeDD) / 1000 / 60 / 60);
            }
        } else { // выходные
            Log.d("TestAlarmNigth", "Выходной ");
            NoNotif = sharedPreferences.getBoolean("NoNotif_weekends", true);
            if (NoNotif) {

                timeSS = sharedPreferences.getString("timeSS_weekends", "23:00");
                timeDD = sharedPreferences.getString("timeDD_weekends", "9:00");
            }
        }
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

// Only the four time keys trigger this; other keys in the file are ignored. Today's settings are
// reloaded first, so the announcement and the night and morning alarms are all recomputed from
// them.
if (key.equals("timeSS_weekdays") || key.equals("timeDD_weekdays") || key.equals("timeSS_weekends") || key.equals("timeDD_weekends") ) {
    getTimeNight(false); // the edited times
    starAlarm(false);
    setNightDaysAlarm(false);
  }
    }

    /**
     * Старт и отключение тихого режима
     */

    public void setNight(boolean isCansel) {
        // Reloads today's settings so a next-day state left by an earlier call does not carry
        // over.
        getTimeNight(false);// обновляем настройки ночного режима
        long []milisecondsToNight = getDaysSettingNight(); // получаем интересующие нас вреоени

        long timeNigth= 0;
        if (milisecondsToNight != null) {
            if (milisecondsToNight.length > 0) {// проверка на содержание

                // если время уже прошло, берём настройки следующего дня
                if (milisecondsToNight[0] < System.currentTimeMillis()) {
                    // Today's start is past, so tomorrow's settings are used. If tomorrow has
                    // quiet mode off, no night alarm is set.
                    getTimeNight(true);
                   milisecondsToNight = getDaysSettingNight();
                   // No alarm when the next day has no quiet hours.
                   if (milisecondsToNight == null) return;
                }
                // A next-day time is still computed on today's date. For example, at 23:30 with a
                // 23:00 start the value is today at 23:00, and the check below adds 86400000 ms
                // (24 h) to reach tomorrow at 23:00.
                timeNigth = milisecondsToNight[0];

                if (timeNigth != 0) {
                    if (timeNigth <= System.currentTimeMillis()) // для начала следущего дня
                        timeNigth  =  timeNigth + 86400000;
                    Intent intent = new Intent(context, MyAlarmReceiver.class);
                    intent.setAction(ACTION_NIGHT);

                    // With request code 2 and FLAG_UPDATE_CURRENT, setting again replaces the
                    // pending night alarm, and cancel matches the same intent.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    Log.d("TestAlarmNigth", "время до спокойной ночи " + (System.currentTimeMillis() - timeNigth) / 1000 / 60);

                    if (isCansel) alarmManager.cancel(pendingIntent);
                    else setAlmKit(alarmManager, (timeNigth), pendingIntent);
                }
            }
        }
    }


    /**
     * Старт и отключение утреннего сигнала
     */

    public void setDays(boolean isCansel) {
        // Unlike setNight, this method does not reload the settings. It uses whatever the fields
        // hold, either from the constructor or from an earlier setNight that may have switched to
        // tomorrow.
        long []milisecondsToMorn = getDaysSettingNight(); // получаем интересующие нас время
        long timeMorn = 0;
        if (milisecondsToMorn != null) {
            if (milisecondsToMorn.length > 0) {// проверка на содержание

                // The morning check uses the end time, index 1. For example, at 9:00 with an 8:00
                // end, tomorrow's end is loaded and then shifted by a day below.
                if (milisecondsToMorn[1] < System.currentTimeMillis() ){
                    getTimeNight(true);
                    milisecondsToMorn = getDaysSettingNight();
                    if (milisecondsToMorn == null) return;
                }
                timeMorn = milisecondsToMorn[1];
                if (timeMorn != 0) {
                    // запускаем саму тревогу
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                    if (timeMorn <= System.currentTimeMillis()) // для начала следущего дня
                        timeMorn  = timeMorn  + 86400000; // +сутки

                    Intent intent = new Intent(context, MyAlarmReceiver.class);
                    intent.setAction(ACTION_MORN);

                    // Request code 3 keeps the morning alarm separate from the night alarm (2) and
                    // the announcement (1).
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Log.d("TestAlarmNigth", "время до добре утро " + (System.currentTimeMillis() - timeMorn) / 1000 / 60);

                    if (isCansel) alarmManager.cancel(pendingIntent);
                    else setAlmKit(alarmManager, (timeMorn), pendingIntent);
                }
            }
        }
    }

    /**
     * The order matters because setNight can leave tomorrow's settings in the fields, and setDays
     * then reads them.
     */
    public void setNightDaysAlarm(boolean isCansel) {
        setNight(isCansel);
        setDays(isCansel);
    }

    /**
     * Computes the delay to the next announcement. While the device is in overnight quiet hours,
     * the first announcement is moved past the quiet end and the action becomes EXIT_NIGHT.
     */
    public void starAlarm(boolean isCansel) {
        long timeStart = 0;
        long millisecondsToNight = 0; // милисекудны до ночи
        long millisecondsToDay = 0; // милисекудны до дня(утром)
        time = new Time();
        long minute = time.getMinute();

        // Seconds are converted to ms so the minute-based delays below can subtract the part of
        // the current minute already elapsed.
        long sec = time.getSecond() * 1000;
        long millisecond = time.getMillisecond();
        String action = ACTION_MYTIME;
        long interval = getIntervalNitifClock();
        long[] mas = null;
        if (getDaysSettingNight() != null) mas = getDaysSettingNight();

        if (mas != null) {

            millisecondsToNight = mas[0];
            millisecondsToDay = mas[1];
            // Makes the start later than the end. A start earlier in the day than the end, such as
            // 1:00 with 8:00, moves to tomorrow, so start − 24 h in the check below is today at
            // 1:00.
            if (millisecondsToNight < millisecondsToDay) millisecondsToNight = millisecondsToNight+86400000;
        }

        // True only before today's quiet end and after the quiet start before it, meaning the device
        // is still inside overnight quiet hours. The first announcement is then placed one interval
        // after the quiet end.
        if ( mas != null && System.currentTimeMillis() >= millisecondsToNight - 86400000L && System.currentTimeMillis() < millisecondsToDay ) {
            // For example, at 6:00 with an 8:00 end and a 60-minute interval: 2 h + 60 min = 3 h,
            // so the first announcement is near 9:00.
            timeStart = millisecondsToDay - System.currentTimeMillis()  + interval * 60 * 1000;
            action = ACTION_MYTIME_EXIT_NIGHT;
            Log.d("SetTime", "интервал ночью- " + timeStart / 1000 / 60);
        } else {

            // расчитываем когда должны всплыть уведомленя
            if (interval == 30) {
                Log.d("SetTime", "minute  - " + minute);
                // Waits until the next :00 or :30. For example, at 10:20:15 the delay is (30 − 20)
                // min − 15 s = 585000 ms.
                timeStart = ((minute >= 30) ? (60 - minute) : (30 - minute)) * 60 * 1000 - (sec);
            } else if (interval == 1) timeStart = (60 - time.getSecond()) * 1000L;
            else if (interval == 15) {
                // Waits until the next quarter hour, so 10:47 gives 13 minutes. The other
                // intervals use interval − minute, so 60 at 10:20 gives 40 minutes and fires at
                // 11:00, while 120 gives 100 minutes and fires at 12:00.
                timeStart = ((minute >= 15 && minute < 30) ?
                        (30 - minute) : ((minute >= 30 && minute < 45) ?
                                (45 - minute) : ((minute >= 45) ? (60 - minute) : (15 - minute)))) * 60 * 1000 - sec;
            } else timeStart = (interval - time.getMinute()) * 60 * 1000 - sec;

        }

        Log.d("SetTime", "timeStart - " + timeStart / 1000 / 60);
        Log.d("SetTime", "final interval - " + interval / 1000 / 60);


        Intent intent = new Intent(context, MyAlarmReceiver.class);

        intent.setAction(action);

        // Request code 1 is used for both announcement actions. The cancel below clears the alarm
        // matching this action before a new one is set.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        // The trigger is now plus the computed delay plus 2000 ms, minus the millisecond value
        // read from Time.
        if (isCansel) alarmManager.cancel(pendingIntent);
        else setAlmKit(alarmManager, System.currentTimeMillis() + timeStart + 2000 - millisecond, pendingIntent);
    }
}
