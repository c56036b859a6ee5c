package com.mivitra.smartphone.batareika;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.mivitra.smartphone.ManagerVotes;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

/**
 * Проигрываем мелодию при заряженой батареи и устанавливаем повтор
 */
public class MyRepeatBatteryReceiver extends BroadcastReceiver {
    PrefenceMySettings prefenceMySettings;
    Context context;
    private final String LOG_TAG_REPEAT = "TestREPEATBat";

    // получаем id звука внешнего голоса по имени из его пакеджа
    private int getAlterVotes(String nameSoond, String packageVotes, Context context) {
        Log.d("TestVotes", "packegeVotes: " + packageVotes);
        PackageManager packageManager = context.getPackageManager();
        int id;
        try {
            id = packageManager.getResourcesForApplication(packageVotes).getIdentifier(nameSoond, "raw", packageVotes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            id = 0;
        }
        return id;
    }

    public Uri getURISoond(String keyPref) {
        // Получаем адрес звука из настроек
        SharedPreferences sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // A missing key yields the literal text "null" parsed as a Uri, not a null reference, so
        // callers get a non-null Uri either way.
        return Uri.parse(sharedPreferences.getString(keyPref, "null"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off while the sound starts and
        // the next repeat is scheduled.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmGB");
        // Захватываем WakeLock
        // WakeLock - предотвращает переход в спящий режим, даже если пользователь нажал на кнопку Off
        // WakeLock - намного дешевле, чем полноценно разбудить телефон
        wakeLock.acquire(5000);

        prefenceMySettings = new PrefenceMySettings(context,"MySettingsPrefBattery");

        Log.d(LOG_TAG_REPEAT, "Срабатывания повтора батарея заряжена");

        SharedPreferences _sprefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);

        // статус полной батареи
        boolean isFullCast = _sprefs.getBoolean("full_cast", false);

        // Получаем ID звука для воспроизведения
        SoondsPlayer soondsPlayer = new SoondsPlayer(context, SoondsPlayer.BATTERY); // способ воспроизведения

        // Delay for the next repeat; 15 is used when the user never set it.
        int repeatBatteryFullSettings = _sprefs.getInt("repeatBatteryIsFull", 15); // задержка повтора
        String packageVotes = prefenceMySettings.loadTextString("IdVotesBatterypackage"); // пакедж для внешнего голоса
        int idVotes = prefenceMySettings.loadInt(VotesBattery.KEY_VOTES,1); // получаем id голоса

        Log.d(LOG_TAG_REPEAT, "repeatBatteryFullSettings " + repeatBatteryFullSettings);
        Log.d(LOG_TAG_REPEAT, "packegeVotes " + packageVotes);
        Log.d(LOG_TAG_REPEAT, "idVotes " + idVotes);

        // если внешний голос не был найден, тогда используем голос по умолчанию
        if (idVotes == -1 || idVotes >= 2 && !ManagerVotes.onVotePackage(packageVotes, context)) {
            Log.d(LOG_TAG_REPEAT, "idVotes == -1");
            idVotes = 1;
        }


        // воспроизведение звука скпп
        if (idVotes == 0) {
            soondsPlayer.startPlay(new int[]{R.raw.batterycharge});
            // обычное воспроизведение
        } else if (idVotes == 1) {
            soondsPlayer.startPlay(new int[]{R.raw.battery_charged2});
        } else { // если голосок найден
            // получаем пакедж и формируем его в рагулярный id
            soondsPlayer.startPlay(new int[]{soondsPlayer.getAlterVotes("batterycharge",packageVotes )});
        }


        Alarm alarm = new Alarm();
        // The next repeat is scheduled on every firing, so the sound keeps repeating until that
        // alarm is cancelled elsewhere.
        alarm.repeatBatteryIsCharged(repeatBatteryFullSettings, GlobalVariables.BATTERY_FULL, GlobalVariables.START, context);
        // Снимаем блокировку
        wakeLock.release();

    }


}
