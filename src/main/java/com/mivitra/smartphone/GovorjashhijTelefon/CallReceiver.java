/*
 * Speaks or vibrates at the end of a phone call, driven by phone-state broadcasts. onReceive keeps
 * a flag marking that a call is in progress: ringing or off-hook set it, and idle with the flag
 * set clears it and plays the end-of-call cue. The flag is saved in preferences and reloaded on
 * each broadcast, so it outlives the receiver instance. A partial wake lock is held across the
 * work, including the one- or two-second sleeps on the idle path.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.SoondsPlayer;

import java.util.concurrent.TimeUnit;

public class CallReceiver extends BroadcastReceiver {

    PrefenceMySettings prefenceMySettings;
    static boolean onCall;
    SoondsPlayer sondsCall;
    VotesContoller votesContoller;
    final String KeyLog = "CallTestGT";
    final String KeyStartCall = "StartCall";
    final String KeyOnCall = "KeyOnCall";
    int GolosId[];

    public CallReceiver() {
    }

    /**
     * Writes to the debug log only while Global.onLog is on.
     */
    private void MyLog(String log) {
       if (Global.onLog) {
        Log.d(KeyLog, log);
       }
    }

    /**
     * Reads a stored string and parses it as a Uri; a missing key yields the text null parsed as a
     * Uri, not a null reference.
     */
    public Uri getURISoond(String key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        String text = preferences.getString(key, "null");
        return Uri.parse(text);
    }

    public void saveTextL(long countRepear) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the sticky replay of an earlier broadcast delivered at registration, so an old
        // phone state is not acted on.
        if (!isInitialStickyBroadcast()) {
            MyLog("Сработал BroadcastReceiver");
            votesContoller = new VotesContoller(context);

        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            PowerManager pm = (PowerManager) context.getSystemService(context.POWER_SERVICE);
            // Keeps the CPU running until the release at the end of this branch, since the idle
            // path sleeps.
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SMS_Receiver");
            wl.acquire();
            NetworkInfoReceiver.setNotificationNetworkFalse();
            prefenceMySettings = new PrefenceMySettings(context, "MySettingsPrefTelefon");
            // The flag is reloaded from storage because each broadcast may reach a fresh receiver
            // instance.
            onCall = prefenceMySettings.loadBoolean(KeyOnCall);
            MyLog("onCall - " + onCall);

            SharedPreferences prefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
            boolean callMissing = prefs.getBoolean("callMissing", true);
            boolean callIsFinished = prefs.getBoolean("callIsFinished", true);
            boolean callVibro = prefs.getBoolean("callVibro", false);
            // A stored value of 1 means vibrate instead of playing a cue; the default 2 selects
            // the voice clip.
            int tipMusic = prefenceMySettings.loadInt("KeyCallEndSoonds", 2);
            boolean needPlay = tipMusic == 1;
            Uri uri = null;
            boolean SoondAndGolos = false;
            if (callIsFinished) {
                // Value 3 selects a custom sound; the key is reread with default 1, so an unset
                // key does not match. When it matches, the stored Uri and the voice-plus-sound
                // option are taken.
                if (prefenceMySettings.loadInt("KeyCallEndSoonds", 1) == 3) {
                    uri = Uri.parse(prefenceMySettings.loadTextString("keyCallEndSoonUrl"));
                    SoondAndGolos = prefenceMySettings.loadBoolean("SoondAndGolos");
                }
            }
            Log.d("CallMyLog", "callIsFinished " + callIsFinished);
            String state;
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // The !onCall guard means repeated ringing or off-hook broadcasts during one call
            // change nothing; an answered call, ringing then off-hook, sets the flag once.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) && !onCall) {
                prefenceMySettings.saveBoolean(KeyOnCall, true);
                MyLog("Входящий звонок");
                sondsCall.onCall = true;

            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) && !onCall) {
                sondsCall.onCall = true;
                Log.d("MPR", "Its OffHook");
                prefenceMySettings.saveBoolean(KeyOnCall, true);
                if (callVibro) vibroCall(context);
                MyLog("Режим разговора");
            }
            // Idle counts as a call end only when the flag was set, so an idle broadcast with no
            // call before it plays nothing.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && onCall) {
                Log.d("MPR", "Its Idle");
                prefenceMySettings.saveBoolean(KeyOnCall, false);
                sondsCall.onCall = false;
                MyLog("Разговор закончен");
                try {
                    TimeUnit.SECONDS.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sondsCall = new SoondsPlayer(context, SoondsPlayer.TELEFON_CALLEND);
                if (callIsFinished) {
                    // With timeNotif on, the total pause before the cue becomes two seconds.
                    boolean timeDelay = prefs.getBoolean("timeNotif", true);
                    MyLog("секундная задержка = " + timeDelay);
                    if (timeDelay) {
                        try {
                            TimeUnit.SECONDS.sleep(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    MyLog("Play");
                    // Order of choice: vibration when tipMusic is 1; otherwise the voice clip when
                    // no custom sound is set or voice-plus-sound is chosen; otherwise the custom
                    // Uri. With voice-plus-sound set, only the voice clip is played here.
                    if (needPlay) {
                        vibroCall(context);
                    } else {
                        if (uri == null) {
                            sondsCall.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.CALL_END)});
                        } else {
                            if (SoondAndGolos) {
                                sondsCall.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.CALL_END)});
                            } else {
                                sondsCall.startPlay(uri);
                            }
                        }
                    }
                }
            }
            wl.release();
        }
    }

    }

    /**
     * Vibrates once for 250 milliseconds.
     */
    public void vibroCall(Context context) {
        Vibrator vibro = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibro.vibrate(250);
    }

}
