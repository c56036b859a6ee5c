/*
 * Announces Bluetooth switching by voice. onReceive builds a voice lookup and opens the shared
 * PREF_APP settings, then hands the broadcast to playBluetoothState, which reads the adapter state
 * and plays a clip. Both fields that playBluetoothState uses are filled in onReceive, so it must
 * not be called before onReceive.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mivitra.smartphone.SoondsPlayer;

public class BluetoothState extends BroadcastReceiver {

    VotesContoller votesContoller;
    SharedPreferences sharedPrefs;
    SoondsPlayer soondsPlayer;

    public BluetoothState() {
    }

    /**
     * Plays a clip only while turning off and once fully on, so a full off-on cycle gives two
     * announcements rather than four; the off and turning-on states only log.
     */
    public void playBluetoothState(Context context, Intent intent) {
        soondsPlayer = new SoondsPlayer(context, SoondsPlayer.TELEFON);
        // Announcements stay on unless the setting was stored as false.
        boolean bluetooth = sharedPrefs.getBoolean("bluetooth", true);
        Log.d("test6", "Настройки " + bluetooth);
        // A broadcast without these extras yields -1, which matches no case and plays nothing.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
        if (bluetooth) {
            switch (state) {
                case BluetoothAdapter.STATE_OFF:
                    Log.d("test6", "Bluetooth off");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.d("test6", "Bluetooth turning off");
                    soondsPlayer.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.BT_OFF)});
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.d("test6", "Bluetooth on");
                    soondsPlayer.startPlay(new int[] {votesContoller.getVotesResId(VotesContoller.BT_ON)});
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.d("test6", "Bluetooth turning on");
                    break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("test6", "вызов BluetoothState");
        votesContoller = new VotesContoller(context);
        sharedPrefs = context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        String golos = sharedPrefs.getString("golos", "Мужской");
        playBluetoothState(context, intent);
    }
}
