/*
 * Broadcast receiver that reacts to any intent it gets. It starts OnServiceStart, posts the app's
 * action notification, and then schedules or plays time announcements according to flags in the
 * PREF_APP preferences. Each flag defaults to true when nothing is saved, so with empty
 * preferences every branch guarded by a true flag runs.
 */
package com.mivitra.smartphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.mivitra.smartphone.clock.AlarmTalcingTime;
import com.mivitra.smartphone.clock.PlayClockStartDevicesIntentService;

public class MyBroadReceiv extends WakefulBroadcastReceiver {
    final String LOG_TAG = "myLogs";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive " + intent.getAction());

        Intent service = new Intent( context, OnServiceStart.class );
        // From Android O on, a service started from the background must be started as a foreground
        // service, hence startForegroundService there.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            ContextCompat.startForegroundService( context, service );
        } else {
            context.startService( service );
        }

        SharedPreferences prefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        NotifButton notifButton = new NotifButton(context);
        notifButton.sendActionNotification(true);

        boolean good_night_morning_independently = prefs.getBoolean("good_night_morning_independently", true);

        AlarmTalcingTime alarmTalcingTime = new AlarmTalcingTime(context);
        // With the talking clock on, both alarms are set. Otherwise only the night/morning alarm
        // is set, and only when its independent flag is true.
        if (prefs.getBoolean("OnTalClock", true)) {
            alarmTalcingTime.starAlarm(false);
            alarmTalcingTime.setNightDaysAlarm(false);
        } else {
            if (good_night_morning_independently)
                alarmTalcingTime.setNightDaysAlarm(false);
        }

        if (prefs.getBoolean("SayWhenThe", true))
            PlayClockStartDevicesIntentService.startActionPlayTime(context, true, this);
    }
}
