/*
 * Offers the same typed helpers as PrefenceMySettings, but over an Android SharedPreferences file
 * named by the constructor argument and opened with MODE_MULTI_PROCESS. Although it extends
 * Activity, it is constructed with a context, and every read and write goes through the
 * preferences taken from that context. Writes use apply. The defaults match the other class, and
 * loadFloat and loadInt take theirs from the caller.
 */
package com.mivitra.smartphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("Registered")
public class PrefenceMySettings2 extends Activity {


    public static final String NAME_PREF = "MySettingsPref";
    public static final String NAME_PREF_CLOCK = "MySettingsPrefClock";
    public static final String NAME_PREF_BATTERY = "MySettingsPrefBattery";
    public static final String NAME_PREF_TELEFON = "MySettingsPrefTelefon";
    /**
     * Names the same "PREF_APP" file that NotifButton reads its button states from.
     */
    public static final String NAME_PREF_DEF = "PREF_APP";

    private SharedPreferences preferences;


    /**
     * The parameter shadows the static NAME_PREF, so the file opened is whatever name the caller
     * passes.
     */
    public PrefenceMySettings2(Context context, String NAME_PREF) {
        preferences = context.getSharedPreferences(NAME_PREF, MODE_MULTI_PROCESS);
    }

    public void saveTextString(String key, String textKeys) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString(key, textKeys);
        // apply updates the in-memory values at once and writes the file in the background, so a
        // load right after sees the new value.
        editor.apply();

    }

    public long loadLong(String key) {
        return preferences.getLong(key, -1);
    }

    public void saveLong(String key, long textKeys) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putLong(key, textKeys);
        editor.apply();

    }

    public void saveFloat(String key, float textKeys) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putFloat(key, textKeys);
        editor.apply();

    }

    public void saveBoolean(String key, boolean textKeys) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, textKeys);
        editor.apply();

    }

    public void saveConnechenBoolean(String key, boolean textKeys) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(key, textKeys);
        editor.apply();

    }

    public void saveInt(String key, int textKeys) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, textKeys);
        editor.apply();

    }

    /**
     * Despite the name, saveTextL and loadTextL store and read an int; loadTextL returns -1 for a
     * missing key.
     */
    public void saveTextL(String key, int textKeys) {
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putInt(key, textKeys);
        editor.apply();

    }

    public String loadTextString(String key) {
        return preferences.getString(key, " ");
    }

    public float loadFloat(String key, float default_) {
        return preferences.getFloat(key, default_);
    }

    public int loadInt(String key, int default_) {
        return preferences.getInt(key, default_);
    }

    public int loadTextL(String key) {
        return preferences.getInt(key, -1);
    }

    public boolean loadBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean loadConnechenBoolean(String key) {
        return preferences.getBoolean(key, false);
    }


}
