package com.mivitra.smartphone.clock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

// Эта процедура выполняется в main потоке
public class MyAlarmReceiver extends WakefulBroadcastReceiver {

    final String ACTION_NIGHT = "TALKING_CLOCK_NIGHT";
    final String ACTION_MORN = "TALKING_CLOCK_MORN";

    final String ACTION_MYTIME = "alarmTalkingClock";
    final String ACTION_MYTIME_EXIT_NIGHT = "alarmTalkingClockExitNight";
    // Ключи sherd preference
    final String OnOffTalClockKey = "OnTalClock";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Получаем менеджер WakeLock
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmTime");
        // Захватываем WakeLock
        // WakeLock - предотвращает переход в спящий режим, даже если пользователь нажал на кнопку Off
        // WakeLock - намного дешевле, чем полноценно разбудить телефон
        wakeLock.acquire(5);

        Log.d("TestAlarmReceiver", "Сработало");
        AlarmTalcingTime alarmTalcingTime = new AlarmTalcingTime(context);

        SharedPreferences _sprefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        boolean onAndOf = _sprefs.getBoolean(OnOffTalClockKey, true); // Включен или выключен говорящий будильник

        boolean goodNightMorning = _sprefs.getBoolean("good_night_morning",true); // вкл\откл пожалеление доброй ночи и доброго утра
        boolean goodNightMorningIndependently = _sprefs.getBoolean("good_night_morning_independently",true); // зависимоть запуска

        // getAction() is null for an intent with no action, and both this log call and the
        // comparisons below would then throw.
        Log.d("TestAlarmReceiver", intent.getAction());
        if (intent.getAction().equalsIgnoreCase(ACTION_MYTIME) && onAndOf) {
            // день
            Log.d("TestAlarmReceiver", "День");
            // Each announcement schedules the next one, so the repeat chain continues only while
            // the clock is on.
            PlayClockStartDevicesIntentService.startActionPlayTime(context, false, this);
            alarmTalcingTime.starAlarm(false);
        } else if (intent.getAction().equalsIgnoreCase(ACTION_MYTIME_EXIT_NIGHT) && onAndOf) { // находим при выходи из тихого режима
            Log.d("TestAlarmReceiver", "После ночи");
            alarmTalcingTime.starAlarm(false);
        }
        else if (intent.getAction().equalsIgnoreCase(ACTION_NIGHT) && (onAndOf || goodNightMorningIndependently) && goodNightMorning) { // спокоиной ночи
            Log.d("TestAlarmReceiver", "Ночь");
            PlayClockStartDevicesIntentService.startActionPlayNIGTH(context, this);
            // Night arms the morning alarm and morning re-arms the night alarm, so the two keep
            // each other going.
            alarmTalcingTime.setDays(false);
        } else if (intent.getAction().equalsIgnoreCase(ACTION_MORN) && (onAndOf || goodNightMorningIndependently) && goodNightMorning) { // доброе утро
            Log.d("TestAlarmReceiver", "Утро");
            // воспроизводим голос
            PlayClockStartDevicesIntentService.startActionPlayMORNING(context, this);
            alarmTalcingTime.setNight(false);
            alarmTalcingTime.starAlarm(false); // возбуждаем тревогу которая будет находить время интервала повторения
        }

        // Снимаем блокировку
        wakeLock.release();

    }
}
