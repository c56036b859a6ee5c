/*
 * Keeps the app's background work going. On each start command it arms a one-shot alarm that
 * starts this service again 5 seconds later, starts BrocastReceiverServiceController and
 * MyBatteryService, and returns START_STICKY. Each restart runs onStartCommand again and rearms
 * the alarm, so the service keeps restarting itself. onCreate first moves it to the foreground
 * through Notif.setNoNotif.
 */
package com.mivitra.smartphone;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.mivitra.smartphone.batareika.MyBatteryService;

import java.util.List;

public class OnServiceStart extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from Android O on, so it goes foreground at once.
        Notif.setNoNotif(this, "Говорящий телефон: работа в фоне");
    }

    @Override
    public void onDestroy() {
        Log.d("testARMStartService", " onDestroy()");
    }


    private boolean isMyServiceRunning(Context context, String service) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
        String name;
        for (int i = 0; i < pids.size(); i++) {
            name = pids.get(i).processName;
            if (name.equals(service)) {
                return true;
            }
        }
        return false;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            serviceRunIceScrinSand(intent);
        }
        Log.d("testARMStartService", "Проверка сервсиса");
        Context context = getApplicationContext();
        Log.d("testARMStartService", "сервис не запущен");
        // startService on a service that is already running does not create a second one; it only
        // delivers another onStartCommand.
        Intent intent1 = new Intent(context, BrocastReceiverServiceController.class);
        context.startService(intent1);

        intent1 = new Intent(context, MyBatteryService.class);
        context.startService(intent1);


        Log.d("testARMStartService", "nStartCommand ");
        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    // Планирует перезапуск сервиса через 5 секунд
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void serviceRunIceScrinSand(Intent intent) {
        try {
            Intent restartIntent = new Intent(getApplicationContext(), this.getClass());
            restartIntent.setPackage(getPackageName());
            // Request code 1 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call,
            // and set with an equal PendingIntent replaces the earlier alarm, so repeated starts
            // keep one pending restart. ELAPSED_REALTIME does not wake the device, so a restart
            // due while it is asleep waits for the next wake.
            PendingIntent restartIntentPI = PendingIntent.getService(getApplicationContext(),
                    1, restartIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            myAlarmService.set(
                    AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + 5000,
                    restartIntentPI);
            super.onTaskRemoved(intent);
        } catch (Exception e) {
            Log.e("testARMStartService", "restart alarm not set", e);
        }
    }
}
