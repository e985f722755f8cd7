/*
 * Reads and writes string settings in the private preferences file "wheather". Every call reopens
 * it through preferences, so this class holds no state.
 */
package com.dalvavik.wheather.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept as strings in its SharedPreferences.
 */
public class Utils {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("wheather", Context.MODE_PRIVATE);
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value can be read at once.
        preferences(context).edit().putString(key, value).apply();
    }

    // "" when the key was never saved.
    public static String getFromUserDefaults(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    // The temperature unit, "Metric" until the user picks another in SettingActivity.
    public static String getUnitFromUserDefaults(Context context, String key) {
        return preferences(context).getString(key, "Metric");
    }
}
