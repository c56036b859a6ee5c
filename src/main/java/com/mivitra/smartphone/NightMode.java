package com.mivitra.smartphone;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Calendar;

/**
 * Decides whether notifications are allowed now, using separate weekend and weekday schedules
 * stored in "PREF_APP".
 */
public class NightMode {

   SharedPreferences sharedPreferencesV;
    public NightMode(Context context) {
        sharedPreferencesV= context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS );
        // The schedule is read once, for the weekday at construction time. An instance kept past
        // midnight still uses the old day's settings.
        getDaysSettingNight();
    }

    private int getDayOfWeek() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_WEEK);

    }

    /**
     * Turns an "H:mm" string into today's date at that time, with seconds and milliseconds zeroed.
     * For example, "23:00" gives today at 23:00:00.000.
     */
    public static long timeCal(String time) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, TimePreference.getHour(time));
        c.set(Calendar.MINUTE, TimePreference.getMinute(time));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();

    }
    boolean NoNotif;
    String timeSS;
    String timeDD;
    public void getDaysSettingNight(){
        int days = getDayOfWeek();
        if (days == Calendar.SUNDAY || days == Calendar.SATURDAY){
            NoNotif = sharedPreferencesV.getBoolean("NoNotif_weekends", true);
            timeSS = sharedPreferencesV.getString("timeSS_weekends", "23:00");
            // Weekend mornings default to 9:00, and weekday mornings default to 8:00.
            timeDD = sharedPreferencesV.getString("timeDD_weekends", "9:00");

        }else {
            NoNotif = sharedPreferencesV.getBoolean("NoNotif_weekdays", true);
            timeSS = sharedPreferencesV.getString("timeSS_weekdays", "23:00");
            timeDD = sharedPreferencesV.getString("timeDD_weekdays", "8:00");

        }
        Log.d("NightNotifTest","days = "+ days);
        Log.d("NightNotifTest","timeSS = "+ timeSS);
        Log.d("NightNotifTest","timeDD = "+ timeDD);

    }
    /**
     * Returns true whenever NoNotif is false. Otherwise it returns true only strictly between DD
     * and SS. With 23:00 and 9:00 that is 9:00–23:00. With SS=1:00 and DD=9:00, SS moves to 1:00
     * the next day, and the time before 1:00 today still belongs to the day before.
     */
    public boolean isOffNightMode(){
        if (NoNotif) {


            long SS = timeCal(timeSS);
            long DD = timeCal(timeDD);

            Log.d("NightNotifTest","------------------------------ ");
            // Night start before day start means it falls on the next day
            if (SS < DD)
                SS += 86400000L;
            if (System.currentTimeMillis() < SS && System.currentTimeMillis() > DD
                    || System.currentTimeMillis() < SS - 86400000L) {
                Log.d("timetest","true ");
                return true;
            }
        }
       else if (!NoNotif) return true;

        return false;
    }
}
