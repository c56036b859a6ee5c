package com.mivitra.smartphone;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for the tests and the start: the media that a phone's MediaPlayer reads
 * (each sound lasts 100 ms), and the list of the app's raw sounds handed to it, in order.
 */
public final class PhoneHost {
    /**
     * Synchronized because players on other threads add to it. names() still locks it while
     * iterating, as Collections.synchronizedList requires.
     */
    private static final List<DataSource> played = Collections.synchronizedList(new ArrayList<DataSource>());

    /**
     * Call before each test. It clears the record and gives every data source a 100 ms length with
     * no preparation delay.
     */
    public static void media() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** Runs the main looper on until the players are done, then names the raw sounds played. */
    public static List<String> sounds() {
        // Ten fake seconds is far beyond a 100 ms sound, so every queued player finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return names();
    }

    /**
     * Waits (real time) for a player on another thread, such as the clock service's worker, to hand
     * over n sounds and finish the last one, moving the fake clock on meanwhile.
     */
    public static List<String> sounds(int n) throws InterruptedException {
        // Waits up to 200 × 50 ms, about 10 s, for n sounds. Then 15 rounds of 100 ms let the last
        // one finish and catch late extras.
        for (int i = 0; i < 200 && sounds().size() < n; i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            sounds();
        }
        return sounds();
    }

    private static List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (played) {
            for (DataSource dataSource : played) {
                names.add(name(dataSource));
            }
        }
        return names;
    }

    /**
     * Matches the source against every R.raw resource URI. "?" marks a sound that is not one of
     * the app's raw files.
     */
    private static String name(DataSource dataSource) {
        for (Field field : R.raw.class.getFields()) {
            try {
                Uri uri = Uri.parse("android.resource://com.mivitra.smartphone/" + field.getInt(null));
                if (DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri).equals(dataSource)) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        return "?";
    }
}
