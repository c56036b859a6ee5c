/*
 * A telephony listener that speaks the end-of-call clip when a call ends. Its context comes from
 * MyService.context, which must be set before the first callback. Ringing or off-hook set the
 * static onCall flag; idle with the flag set clears it, waits, and plays a clip chosen from the
 * voice setting. A partial wake lock covers each callback, including the sleeps.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

import java.util.concurrent.TimeUnit;

public class MyPhoneStateListener extends PhoneStateListener {

    SavePropetris savePropetris;
    /**
     * Static, so the call-in-progress flag is shared by every instance of this listener.
     */
    static boolean onCall;
    SoondsPlayer sondsCall;
    String KeyLog = "MyPhoneStateListener";
    int GolosId[];

    private void MyLog(String log) {
        if (Global.onLog) {
            Log.d(KeyLog, log);
        }
    }

    /**
     * Parses a stored string as a Uri; a missing key gives the text null parsed as a Uri.
     */
    public Uri getURISoond(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String text = preferences.getString(key, "null");
        return Uri.parse(text);
    }

    public void callMissed(Context context, SharedPreferences prefs) {
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        Context context = MyService.context;

        PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SMS_Receiver");
        wl.acquire();
        NetworkInfoReceiver.setNotificationNetworkFalse();
        // Reads the default preferences file, not the PREF_APP file the receivers use.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String golos = prefs.getString("golos", "Мужской");
        boolean callScale = prefs.getBoolean("call_cast", false);
        boolean callMissing = prefs.getBoolean("callMissing", true);
        boolean callIsFinished = prefs.getBoolean("callIsFinished", true);
        boolean callVibro = prefs.getBoolean("callVibro", false);
        // GolosId is assigned only here, so a voice value matching neither option keeps the clip
        // from an earlier callback, or null if there was none, and null skips playback at the end.
        if (!callScale) {
               if (golos.contains("Мужской")) {
                  GolosId = new int[]{R.raw.call_end}; }
               else if (golos.contains("Женский")) {
                  GolosId = new int[]{R.raw.call_end2}; }
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                MyLog("CALL_STATE_IDLE");
                 // Only an idle report after ringing or off-hook counts as a call end.
                 if (onCall) {
                    onCall = false;
                    try {
                        // Waits one second, plus another second when sec is on, before playing;
                        // the callback thread and the wake lock are held meanwhile.
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sondsCall = new SoondsPlayer(context);
                    if (callIsFinished) {
                        boolean timeDelay = prefs.getBoolean("sec", true);
                        if (timeDelay) {
                            try {
                                TimeUnit.SECONDS.sleep(1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!callScale && GolosId != null) {
                            sondsCall.startPlay(new int[] {GolosId[0]});
                        }
                    }
                    if (callMissing) {
                        callMissed(context, prefs);
                    }
                }
                    break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // An outgoing call starts here, without ringing, so onCall is set with or without
                // the vibration.
                if (callVibro) {
                    MyLog("CALL_STATE_OFFHOOK");
                    vibroCall(context);
                }
                onCall = true;
                    break;
            case TelephonyManager.CALL_STATE_RINGING:
                MyLog("CALL_STATE_RINGING");
                    onCall = true;
                    break;
            }
            wl.release();
        }

    public void vibroCall(Context context) {
        Vibrator vibro = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibro.vibrate(250);
    }
    public void saveTextL(long countRepear) {
    }
}
