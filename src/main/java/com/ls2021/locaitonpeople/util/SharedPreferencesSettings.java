/*
 * Reads and writes string and boolean settings in one private preferences file named
 * "locaitonpeople"; every instance opens that same file, so a value written through one is read
 * through any other.
 */
package com.ls2021.locaitonpeople.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and login keys, in one preferences file.
 */
public class SharedPreferencesSettings {
    private final SharedPreferences preferences;

    public SharedPreferencesSettings(Context context) {
        preferences = context.getSharedPreferences("locaitonpeople", Context.MODE_PRIVATE);
    }

    public String getPreferenceValue(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * A key stored as a string and read with this boolean getter throws ClassCastException.
     */
    public boolean getPreferenceValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setPreferenceValue(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public void setPreferenceValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
