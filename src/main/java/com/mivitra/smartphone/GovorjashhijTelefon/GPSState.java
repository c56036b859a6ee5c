/*
 * Speaks when location is switched on or off, using a broadcast that carries an enabled extra. The
 * last announced state is kept in its own preferences file, and a clip plays only when the
 * broadcast differs from it, so repeated broadcasts of the same state stay silent. While the gps
 * setting is off nothing plays and the stored state is left unchanged.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivitra.smartphone.SoondsPlayer;

public class GPSState extends BroadcastReceiver {

    public GPSState() {
    }

    SoondsPlayer soondsPlayerGPS;
    VotesContoller votesContoller;

    /**
     * Last announced state; it reads false until first saved, so the first enabled broadcast
     * announces on.
     */
    boolean loadGpsOn(Context context) {
        SharedPreferences preferences  = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return preferences.getBoolean("gpson", false);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        votesContoller = new VotesContoller(context);

        Log.d("testServce", "GPSState BroadcastReceiver");
        SharedPreferences sharedPrefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        soondsPlayerGPS = new SoondsPlayer(context, SoondsPlayer.TELEFON);
        boolean gps = sharedPrefs.getBoolean("gps", false);
        Log.d("test6", "Уведомления gps " + gps);

        // A broadcast without the extra counts as disabled.
        boolean enabled = intent.getBooleanExtra("enabled", false);
        Log.d("test56", "GPS " + enabled);
        if (gps) {
            // The non-short-circuit & evaluates loadGpsOn even when enabled is false.
            if (!loadGpsOn(context) & enabled) {
                soondsPlayerGPS.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.GPS_ON)});
                saveGpsOn(true, context);
            } else if (!enabled & loadGpsOn(context)) {
                soondsPlayerGPS.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.GPS_OFF)});
                saveGpsOn(false, context);
            }
        }
    }

    /**
     * commit writes synchronously, so the next broadcast reads the new state.
     */
    public void saveGpsOn(boolean gpsOn, Context context) {
        SharedPreferences preferences  = context.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean("gpson", gpsOn);
        ed.commit();
    }

}
