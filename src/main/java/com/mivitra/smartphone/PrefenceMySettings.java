/*
 * Typed save and load helpers over a Tray preference module named by the constructor argument,
 * normally one of the NAME_PREF constants. Missing keys read as -1 for longs, " " for strings and
 * false for booleans; loadInt takes its default from the caller.
 */
package com.mivitra.smartphone;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

public class PrefenceMySettings extends TrayPreferences {


    public static final String NAME_PREF = "MySettingsPref";
    public static final String NAME_PREF_CLOCK = "MySettingsPrefClock";
    public static final String NAME_PREF_BATTERY = "MySettingsPrefBattery";
    public static final String NAME_PREF_TELEFON = "MySettingsPrefTelefon";


    public PrefenceMySettings(Context context, String module) {
        // 1 is the module version that Tray keeps with the stored data.
        super(context, module, 1);
    }

    public void saveTextString(String key, String textKeys) {
        this.put(key, textKeys);
    }

    public long loadLong(String key) {
        return this.getLong(key, -1);
    }

    public void saveLong(String key, long textKeys) {
        this.put(key, textKeys);
    }

    public void saveFloat(String key, float textKeys) {
        this.put(key, textKeys);
    }

    public void saveBoolean(String key, boolean textKeys) {
        this.put(key, textKeys);
    }

    /**
     * Stores exactly as saveBoolean does, so a key written by either pair of methods can be read
     * by either.
     */
    public void saveConnechenBoolean(String key, boolean textKeys) {
        this.put(key, textKeys);
    }

    public void saveInt(String key, int textKeys) {
        this.put(key, textKeys);
    }

    public String loadTextString(String key) {
        return this.getString(key, " ");
    }

    public int loadInt(String key, int default_) {
        return this.getInt(key, default_);
    }

    public boolean loadBoolean(String key) {
        return this.getBoolean(key, false);
    }

    public boolean loadConnechenBoolean(String key) {
        return this.getBoolean(key, false);
    }
}
