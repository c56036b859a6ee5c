/*
 * Wraps a wake lock that turns the screen on and keeps it on. acquire holds the lock for at most 7
 * seconds, and myRelease lets it go earlier.
 */
package com.mivitra.smartphone;

import android.content.Context;
import android.os.PowerManager;

public class MyWakeLock {
    PowerManager.WakeLock wl;
    PowerManager pm;
    Context context;

    // wake lock включает экран и не даёт ему погаснуть
    public MyWakeLock(Context context, String TAG) {
        this.context = context;
        pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
    }

    public void acquire() {
        wl.acquire(7000L);

    }

    public void myRelease () {
        wl.release();
    }
}
