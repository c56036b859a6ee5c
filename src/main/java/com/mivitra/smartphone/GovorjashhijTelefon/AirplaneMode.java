/*
 * Receives a broadcast and only writes a debug log entry; it plays no sound, reads no settings and
 * keeps no state.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AirplaneMode extends BroadcastReceiver {

    public AirplaneMode() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("test56", "Service state changed");
    }
}
