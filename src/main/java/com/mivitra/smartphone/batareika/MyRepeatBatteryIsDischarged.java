/*
 * Receiver run by the discharged-battery alarm that Alarm schedules. It plays a low-battery voice
 * message and then schedules the same alarm again, so the reminder repeats each interval until an
 * Alarm STOP call cancels it. A partial wake lock keeps the CPU on from the start of onReceive
 * until the next alarm is set. The voice comes from IdVotesBattery and IdVotesBatterypackage in
 * "MySettingsPrefBattery", and the interval in minutes comes from "repeatBatteryIsDischarged" in
 * "PREF_APP".
 */
package com.mivitra.smartphone.batareika;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.mivitra.smartphone.ManagerVotes;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

public class MyRepeatBatteryIsDischarged extends BroadcastReceiver {
    private final String LOG_TAG_REPEAT =    "TestREPEATBat";
    /**
     * Reads the context field, which only onReceive sets, so it must not be called before a
     * broadcast; a missing key parses the text "null" into a Uri.
     */
    public Uri getURISoond (String nameRingtoneUstanovka)
    {

        SharedPreferences sharedPreferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return Uri.parse(sharedPreferences.getString(nameRingtoneUstanovka, "null"));
    }
    PrefenceMySettings prefenceMySettings;
    Context context;
    /**
     * Looks up a raw resource by name in another installed package; it returns 0 when that package
     * is not installed, and getIdentifier also gives 0 for an unknown name.
     */
    private int getAlterVotes(String idVotes, String packageVotes, Context context) {
        Log.d("TestVotes", "packegeVotes: " + packageVotes);
        int votesResId = 0;
        try {
            PackageManager manager = context.getPackageManager();
            Resources res = manager.getResourcesForApplication(packageVotes);
            votesResId = res.getIdentifier(idVotes, "raw", packageVotes);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return votesResId;
    }
    @Override
    public void onReceive(Context mContext, Intent intent) {
        context = mContext;
        Log.d(LOG_TAG_REPEAT,"Срабатывания повтора батарея разряжена");
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock thisWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlarmGB");
        thisWakeLock.acquire();
        prefenceMySettings = new PrefenceMySettings(context,"MySettingsPrefBattery");
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        sharedPreferences.getBoolean("discharged_cast",false);
        SoondsPlayer soondsPlayer = new SoondsPlayer(context, SoondsPlayer.BATTERY);
        // Minutes between reminders, 15 when unset; Alarm converts them to milliseconds.
        int time = sharedPreferences.getInt("repeatBatteryIsDischarged",15);  // время повторов оповещения 15 по умолчанию
        String packageVotes = prefenceMySettings.loadTextString("IdVotesBatterypackage");
        int idVotes = prefenceMySettings.loadInt("IdVotesBattery", 1);
        Log.d(LOG_TAG_REPEAT,"время повторов = "+time);
        Log.d(LOG_TAG_REPEAT,"packegeVotes = "+packageVotes);
        Log.d(LOG_TAG_REPEAT,"idVotes ="+idVotes);
        // Falls back to the built-in voice when idVotes is -1, or when it is 2 or more and its
        // voice package is unavailable. For example, idVotes 3 with its package gone becomes 0 and
        // plays R.raw.discharged. An idVotes of 1 plays battery_low2, and 2 or more with the
        // package present plays "discharged" from packageVotes.
        if((idVotes == -1) || ((idVotes >= 2) && (!ManagerVotes.onVotePackage(packageVotes, context)))){
            idVotes = 0;
        }
        if (idVotes == 0)
        {
            soondsPlayer.startPlay(new int[]{R.raw.discharged});
        }
        else if(idVotes ==1){
            soondsPlayer.startPlay(new int[]{R.raw.battery_low2});
        }
        else{
            soondsPlayer.startPlay(new int[]{soondsPlayer.getAlterVotes("discharged", packageVotes)});
        }

        // Re-arming here is what makes the reminder repeat, since each alarm is one-shot.
        new Alarm().repeatBatteryIsCharged(time, GlobalVariables.BATTERY_DISCHARGER, GlobalVariables.START, context);

        thisWakeLock.release();
    }
}
