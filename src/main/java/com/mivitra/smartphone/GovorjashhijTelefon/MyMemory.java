/*
 * Helpers for memory and storage figures. MemoryOperativ queries available RAM and its threshold
 * from the activity manager. MemoryVn and memoryVsego read a file system's block counts through
 * StatFs and convert them to gigabytes.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.StatFs;
import android.util.Log;

import java.text.DecimalFormat;

public class MyMemory extends Activity {

    public void MemoryOperativ() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Dividing by 1024*1024 gives whole megabytes, truncated.
        long availableMegs = mi.availMem / 1048576L;
        long chekMemory = mi.threshold; // Порог
    }

    public float MemoryVn(String path) {
        DecimalFormat df = new DecimalFormat("###.##");
        StatFs stat = new StatFs(path);
        // The cast to float comes before multiplying, so the block product is not done in int; for
        // example, 1,000,000 blocks of 4096 bytes give about 3.81 after dividing by 1024 cubed.
        float bytesAvailable = (float) stat.getAvailableBlocks() * stat.getBlockSize();
        float sdAvailSize = bytesAvailable / (1024 * 1024 * 1024);
        bytesAvailable = (float) stat.getBlockSize() * stat.getBlockCount();
        float sdTotalSize = bytesAvailable / (1024 * 1024 * 1024);
        Log.d("test5", "Всего: " + df.format(sdTotalSize) + " Свободно: " + df.format(sdAvailSize));
        return sdAvailSize; }

    /**
     * Same arithmetic as the total in MemoryVn, without the free-space part.
     */
    public float memoryVsego(String path) {
        DecimalFormat df = new DecimalFormat("###.##");
        StatFs stat = new StatFs(path);
        float bytesAvailable = (float) stat.getBlockSize() * stat.getBlockCount();
        float sdTotalSize = bytesAvailable / (1024 * 1024 * 1024);
        Log.d("test5", "Всего: " + df.format(sdTotalSize));
        return sdTotalSize;
    }

}
