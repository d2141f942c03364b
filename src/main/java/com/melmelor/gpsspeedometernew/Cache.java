/*
 * Reads string settings from the app's default SharedPreferences; getInstance builds a new wrapper
 * on each call, but every wrapper reads the same application-wide store.
 */
package com.melmelor.gpsspeedometernew;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The stored settings, such as "distanceunit", in the app's default SharedPreferences. */
public class Cache {
    private final SharedPreferences preferences;

    private Cache(Context context) {
        // Any context given, activity or service, reaches the same store through its application
        // context.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static Cache getInstance(Context context) {
        return new Cache(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
