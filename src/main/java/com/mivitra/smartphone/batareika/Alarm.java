/*
 * Schedules or cancels a one-shot wake-up alarm that broadcasts to either the discharged-battery
 * or the full-battery repeat receiver, chosen by the isCharged code from GlobalVariables.
 */
package com.mivitra.smartphone.batareika;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Alarm {

    private final String LOG_TAG_REPEAT =    "TestREPEATBat";

    public void repeatBatteryIsCharged(long timeRepeat, int isCharged, int start_stop_repeat, Context context) {
        Log.d(LOG_TAG_REPEAT, "метод repeatBatteryIsChatged");
        // The delay arrives in minutes, so 15 becomes 900000 ms.
        timeRepeat = timeRepeat*60000l;
        // создаем отложенное действие
        Intent intent = null;
        switch (isCharged) {
            case GlobalVariables.BATTERY_DISCHARGER:
                intent = new Intent(context, MyRepeatBatteryIsDischarged.class);
                break;
            case GlobalVariables.BATTERY_FULL:
                intent = new Intent(context, MyRepeatBatteryReceiver.class);
                break;
        }
        // Request code 0 plus the same receiver class make the STOP call build a PendingIntent
        // equal to the one START scheduled, which is what lets cancel find it.
        PendingIntent pIntent = PendingIntent.getBroadcast
                (context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        switch (start_stop_repeat) {
            case GlobalVariables.START:
                // RTC_WAKEUP counts wall-clock time and wakes the device if it is asleep.
                alarmMgr.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis() + (timeRepeat), pIntent);
                break;
            case GlobalVariables.STOP:
                if (alarmMgr != null) {
                    alarmMgr.cancel(pIntent);
                }
                break;
        }
    }
}
