// Stand-in for the FastSave library: a small key-value store over SharedPreferences.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only booleans are kept in this stub, unlike FastSave, which also stores strings, numbers and
 * objects.
 */
public class FastSave {

    private static final String PREFS_NAME = "fast_save";

    private static FastSave instance;

    private final SharedPreferences prefs;

    private FastSave(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Must be called (usually from Application.onCreate) before getInstance(). */
    public static void init(Context context) {
        instance = new FastSave(context);
    }

    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(Context) has not been called");
        }
        return instance;
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
