/*
 * Plays the spoken time or the night or morning greeting in the background. The static starters
 * build an intent with one of three actions and pass it to
 * WakefulBroadcastReceiver.startWakefulService, which holds a wake lock while the service runs.
 * onHandleIntent runs on the IntentService worker thread, one intent at a time in arrival order.
 * It hands each action to Time, then releases the wake lock.
 */
package com.mivitra.smartphone.clock;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Озвучивает время, "спокойной ночи" и "доброе утро" в фоне; запускается из
 * WakefulBroadcastReceiver и по окончании отпускает его WakeLock.
 */
public class PlayClockStartDevicesIntentService extends IntentService {
    private static final String ACTION_PLAY_TIME = "com.mivitra.smartphone.clock.action.PLAY_TIME";
    private static final String ACTION_PLAY_NIGHT = "com.mivitra.smartphone.clock.action.PLAY_NIGHT";
    private static final String ACTION_PLAY_MORNING = "com.mivitra.smartphone.clock.action.PLAY_MORNING";
    /**
     * Only the play-time action carries this extra, and it is passed on to playTime; when it is
     * missing, false is used.
     */
    private static final String EXTRA_NOTIF = "notif";

    public PlayClockStartDevicesIntentService() {
        super("PlayClockStartDevicesIntentService");
    }

    public static void startActionPlayTime(Context context, boolean notif, WakefulBroadcastReceiver receiver) {
        Intent intent = new Intent(context, PlayClockStartDevicesIntentService.class);
        intent.setAction(ACTION_PLAY_TIME);
        intent.putExtra(EXTRA_NOTIF, notif);
        WakefulBroadcastReceiver.startWakefulService(context, intent);
    }

    public static void startActionPlayNIGTH(Context context, WakefulBroadcastReceiver receiver) {
        Intent intent = new Intent(context, PlayClockStartDevicesIntentService.class);
        intent.setAction(ACTION_PLAY_NIGHT);
        WakefulBroadcastReceiver.startWakefulService(context, intent);
    }

    public static void startActionPlayMORNING(Context context, WakefulBroadcastReceiver receiver) {
        Intent intent = new Intent(context, PlayClockStartDevicesIntentService.class);
        intent.setAction(ACTION_PLAY_MORNING);
        WakefulBroadcastReceiver.startWakefulService(context, intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent has no action and no wake-lock id, so there is nothing to play and nothing
        // to release.
        if (intent == null)
            return;
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_PLAY_TIME.equals(action)) {
            new Time().playTime(context, intent.getBooleanExtra(EXTRA_NOTIF, false));
        } else if (ACTION_PLAY_NIGHT.equals(action)) {
            // true selects the night greeting and false the morning one, matching the two actions.
            new Time().playTimeNightAndMorn(context, true);
        } else if (ACTION_PLAY_MORNING.equals(action)) {
            new Time().playTimeNightAndMorn(context, false);
        }
        // Runs after any action, known or not, so the wake lock taken by startWakefulService is
        // released.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
