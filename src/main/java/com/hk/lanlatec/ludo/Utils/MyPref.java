/*
 * Wraps the private MyPref preferences file with a string getter and setter. Every MyPref instance
 * opens the same file, so values written through one are seen by all.
 */
package com.hk.lanlatec.ludo.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own string settings, such as the chosen language.
 */
public class MyPref {

    private SharedPreferences preferences;

    public MyPref(Context context) {
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    public String getPref(String key, String default_value) {
        return preferences.getString(key, default_value);
    }

    public void setPref(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
