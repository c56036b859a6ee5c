package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivitra.smartphone.SoondsPlayer;

/**
 * Announces GPS on and off changes only when the state differs from the last one stored under
 * "gpson".
 */
public class GPSState extends BroadcastReceiver {

    public GPSState() {
    }

    SoondsPlayer soondsPlayerGPS;
    VotesContoller votesContoller;

    boolean loadTextL(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return preferences.getBoolean("gpson", false);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        votesContoller = new VotesContoller(context);

        Log.d("testServce", "GPSState BroadcastReceiver");
        SharedPreferences sharedPrefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        soondsPlayerGPS = new SoondsPlayer(context, SoondsPlayer.TELEFON);
        boolean gd = sharedPrefs.getBoolean("gps", false);
        Log.d("test6", "Уведомления gps " + gd);

        boolean enabled = intent.getBooleanExtra("enabled", false);
        Log.d("test56", "GPS " + enabled);
        if (gd) {
            // The non-short-circuit & evaluates loadTextL even when enabled is false.
            if (!loadTextL(context) & enabled) {
                soondsPlayerGPS.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.GPS_ON)});
                // The new state is stored right after speaking, so repeated broadcasts with the
                // same state stay silent.
                saveTextL(true, context);
            } else if (!enabled & loadTextL(context)) {
                soondsPlayerGPS.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.GPS_OFF)});
                saveTextL(false, context);
            }
        }
    }

    public void saveTextL(boolean boovoo, Context context) {
        SharedPreferences preferences  = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("gpson", boovoo);
        ed.commit();
    }

}
