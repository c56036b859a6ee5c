/*
 * Shows a toast for every broadcast it receives, and a second one when the broadcast is a
 * media-button key going down.
 */
package com.mivitra.smartphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class PlayTimeKeyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Tag", intent.toString() + " happended");
        Toast.makeText(context, "BUTTON PRESSED!", Toast.LENGTH_SHORT).show();

        String intentAction = intent.getAction();
        // Broadcasts other than ACTION_MEDIA_BUTTON, and media-button broadcasts without a key
        // event, stop here after the first toast.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        // Only the down half of a press gets the second toast, so one press and release shows two
        // toasts in all.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Toast.makeText(context, "BUTTON PRESSED!", Toast.LENGTH_SHORT).show();
        }

    }

}
