/*
 * Speaks a voice message when Wi-Fi is switched on or off, reacting to Wi-Fi state broadcasts. The
 * last announced state is kept under "iswifi" in the "MySettingsPrefTelefon" store, so a message
 * plays only when the new state differs from it. The "wifi" flag in "PREF_APP" (default true)
 * turns the announcements off entirely. The clip's resource id comes from VotesContoller and is
 * played through a SoondsPlayer built for each broadcast.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.SoondsPlayer;

public class WiFiState extends BroadcastReceiver {

    SoondsPlayer sondsWiFi;
    VotesContoller votesContoller;
    PrefenceMySettings prefenceMySettings;

    /**
     * Sticky broadcasts replayed at registration are dropped first, since they carry the old state
     * rather than a change and would repeat a stale message.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // отсекаем ненужные нам явления
        if (isInitialStickyBroadcast())
            return;
        votesContoller = new VotesContoller(context);
        prefenceMySettings = new PrefenceMySettings(context,"MySettingsPrefTelefon");
        SharedPreferences sharedPreferences = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);

        sharedPreferences.getString("golos", "Мужской");
        boolean notyfication_wifi = sharedPreferences.getBoolean("wifi", true);
        boolean IS_WIFI=prefenceMySettings.getBoolean("iswifi", false);

        Log.d("test6","Уведомления WiFi "+notyfication_wifi);

        Log.d("timeRepeat","soondsPlayer = null");
        sondsWiFi =new SoondsPlayer(context, SoondsPlayer.TELEFON);
        Log.d("timeRepeat","soondsPlayer != null");
        if (!notyfication_wifi )
            return;

        // A broadcast without the state extra falls to WIFI_STATE_UNKNOWN, which only logs.
        switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                WifiManager.WIFI_STATE_UNKNOWN)) {
            case WifiManager.WIFI_STATE_DISABLING:
                Log.d("test5", "WIFI отключается");
                break;
            case WifiManager.WIFI_STATE_DISABLED:
                Log.d("test5", "WIFI недоступен");
                // Repeated DISABLED broadcasts speak once: the first clears the stored flag, and
                // later ones find it already false.
                if (IS_WIFI) {
                    // Сохраняем параметр, что пропало подключение Wifi
                    prefenceMySettings.saveBoolean("iswifi", false);
                    NetworkInfoReceiver.setNotificationNetworkFalse();
                    sondsWiFi.startPlay(new int[]{votesContoller.getVotesResId(VotesContoller.WIFI_OFF)});
                }
                break;
            case WifiManager.WIFI_STATE_ENABLING:
                Log.d("test5", "WIFI включается");
                break;
            case WifiManager.WIFI_STATE_ENABLED:
                // Mirror of the DISABLED case: with the flag false, ENABLED sets it true and plays
                // WIFI_ON; a second ENABLED broadcast then does nothing.
                if (!IS_WIFI) {
                    // Сохраняем параметр, что подключение Wifi есть
                    prefenceMySettings.saveBoolean("iswifi", true);
                    Log.d("test5", "WIFI доступен");
                    NetworkInfoReceiver.setNotificationNetworkFalse();
                    sondsWiFi.startPlay(new int[]{votesContoller.getVotesResId(VotesContoller.WIFI_ON)});
                }
                break;
            case WifiManager.WIFI_STATE_UNKNOWN:
                Log.d("test5", "WIFI: неизвестное состояние");
                break;
        }
    }
}
