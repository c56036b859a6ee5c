/*
 * Calls AlarmTalcingTime.starAlarm(false) for each broadcast it receives; start registers it at
 * runtime for screen-on events.
 */
package com.mivitra.smartphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mivitra.smartphone.clock.AlarmTalcingTime;

public class ScreenReceiver extends BroadcastReceiver {

    private final String KEY = "KeyCound";


    @Override
    public void onReceive(Context context, Intent intent) {

        new AlarmTalcingTime(context).starAlarm(false);

    }


    public void start(Context context) {
        // ACTION_SCREEN_ON reaches only receivers registered at runtime like this one, not
        // receivers declared in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(this, filter);
    }


}
