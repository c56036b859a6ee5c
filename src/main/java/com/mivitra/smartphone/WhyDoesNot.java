/*
 * A fragment holding helpers for a quiet-hours check. getDaysSettingNight loads weekend or weekday
 * settings into NoNotif, timeSS and timeDD. getNightOn reads those fields, so it must run after
 * getDaysSettingNight. getVibro reports whether the ringer is silent or set to vibrate. context
 * and sharedPreferencesV must be set before these methods are called.
 */
package com.mivitra.smartphone;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import java.util.Calendar;

public class WhyDoesNot extends Fragment {
    Context context;
    boolean NoNotif;
    String timeSS;
    String timeDD;
    SharedPreferences sharedPreferencesV;

    private int getDayOfWeek(){
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_WEEK);
    }

    private void getDaysSettingNight(){
        int numDay = getDayOfWeek();
        // Saturday and Sunday use the weekend keys; the defaults are 23:00 to 9:00 on weekends and
        // 23:00 to 8:00 on weekdays.
        if (numDay == Calendar.SUNDAY || numDay == Calendar.SATURDAY) {
            NoNotif = sharedPreferencesV.getBoolean("NoNotif_weekends", true);
            timeSS = sharedPreferencesV.getString("timeSS_weekends", "23:00");
            timeDD = sharedPreferencesV.getString("timeDD_weekends", "9:00");
        } else {
            NoNotif = sharedPreferencesV.getBoolean("NoNotif_weekdays", true);
            timeSS = sharedPreferencesV.getString("timeSS_weekdays", "23:00");
            timeDD = sharedPreferencesV.getString("timeDD_weekdays", "8:00");
        }
        Log.d("NightNotifTest", "days = " + numDay);
        Log.d("NightNotifTest", "timeSS = " + timeSS);
        Log.d("NightNotifTest", "timeDD = " + timeDD);
    }

    /**
     * Returns true when the setting is off, or when the current time lies after timeDD and before
     * timeSS.
     */
    private boolean getNightOn() {
        boolean testNightOne = false;
        if (NoNotif) {
            long timeSSlong = NightMode.timeCal(timeSS);
            long timeDDlong = NightMode.timeCal(timeDD);
            Log.d("NightNotifTest", "------------------------------ ");
            // Adds 86,400,000 ms, one day, when timeSS comes before timeDD, so a span from timeDD
            // 9:00 to timeSS 2:00 runs past midnight.
            if (timeSSlong<timeDDlong) timeSSlong = timeSSlong + (1000*60*60*24);
            if (System.currentTimeMillis() < timeSSlong && System.currentTimeMillis() > timeDDlong) {
                 Log.d("timetest", "true ");
                 testNightOne = true;
            }
        } else {
             if (!NoNotif) {
                 testNightOne = true;
             }
        }
        return testNightOne;
    }

    /**
     * Returns true for the silent and vibrate ringer modes, and false for normal or any other mode
     * value.
     */
    private boolean getVibro() {
        boolean noVibro = false;
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (manager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    noVibro = false;
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    noVibro = true;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    noVibro = true;
                    break;
            }
        return noVibro;
    }
}
