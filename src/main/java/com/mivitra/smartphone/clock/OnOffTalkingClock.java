/*
 * Toggles the "OnTalClock" flag in "PREF_APP" each time this broadcast arrives and shows a toast
 * with the new state. It then stops and starts BrocastReceiverServiceController. onReceive must
 * assign sharedPreferences before onAndOff runs, because both onAndOff and set read that field.
 * MyAlarmReceiver reads the same key, with default true, to decide whether to announce the time.
 */
package com.mivitra.smartphone.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.mivitra.smartphone.BrocastReceiverServiceController;
import com.mivitra.smartphone.PrefenceMySettings;

/**
 * Включение и выключение функции говорящие часов
 */
public class OnOffTalkingClock extends BroadcastReceiver {
    /**
     * Used here only as the log tag; the preference key toggled is "OnTalClock".
     */
    static final String OnOffTalClockKey = "OnOfTalkKey";
    SharedPreferences sharedPreferences;

    private void onAndOff(Context context) {


        PrefenceMySettings prefenceMySettings = new PrefenceMySettings(context, "MySettingsPrefClock");

        // A missing key counts as on, so the first toggle turns the clock off.
        boolean onAndOff = sharedPreferences.getBoolean("OnTalClock", true);
        if (!onAndOff) {
            set(true);
            Toast.makeText(context, "Включено", Toast.LENGTH_LONG).show();
        }

        else {

            set(false);

            Toast.makeText(context, "Выключено", Toast.LENGTH_LONG).show();


        }
        Log.d(OnOffTalClockKey,"Метод включения и выключения приложения");


        // методом меняем то что бы оновить все необходимые изменения
        context.stopService(new Intent(context, BrocastReceiverServiceController.class));
        // The service is stopped before it is started again, so the start that follows does not
        // just reach an instance that is already running.
        context.startService(new Intent(context, BrocastReceiverServiceController.class));
    }

    private void set(boolean val) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("OnTalClock", val);
        // commit writes synchronously, so the new value is stored before the service is restarted.
        editor.commit();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        // Включаем или выключаем говорящие часы
        onAndOff(context);

    }

}
