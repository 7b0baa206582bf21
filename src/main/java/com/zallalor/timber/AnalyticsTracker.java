/*
 * Wraps one private SharedPreferences file. put saves a string with apply, which writes to disk in
 * the background, and get reads it back either as a String that defaults to empty or as whatever
 * object the file holds.
 */
package com.zallalor.timber;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preference store: one SharedPreferences file by name.
 */
public class AnalyticsTracker {
    private SharedPreferences preferences;

    public AnalyticsTracker(String prefsName, Context context) {
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * type 3 reads a String, "" when unset; any other type gives the stored value as it is.
     */
    public Object get(String key, int type) {
        if (type == 3) {
            return preferences.getString(key, "");
        }
        // getAll returns every stored entry, so an unset key gives null here and a non-String
        // value keeps its own type.
        return preferences.getAll().get(key);
    }
}
