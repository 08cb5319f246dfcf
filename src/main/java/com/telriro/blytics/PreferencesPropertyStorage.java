/*
 * Keeps attributes and user properties as strings in one preferences file and does not separate
 * the two. A user property is stored exactly like an attribute with the same key, and getValue
 * reads the same entries that getProperty reads.
 */
package com.telriro.blytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Attributes and user properties kept as strings in SharedPreferences.
 */
public class PreferencesPropertyStorage implements PropertyStorage {
    private final SharedPreferences preferences;

    public PreferencesPropertyStorage(Application application) {
        preferences = application.getSharedPreferences("com.telriro.blytics#properties", Context.MODE_PRIVATE);
    }

    @Override
    public String getProperty(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public <T> void setAttribute(String key, T value) {
        // Every value is stored through String.valueOf, so its type is lost and a null is stored
        // as the string "null".
        preferences.edit().putString(key, String.valueOf(value)).apply();
    }

    @Override
    public <T> void setUserProperty(String key, T value) {
        setAttribute(key, value);
    }

    @Override
    public String getValue(String name, String defaultValue) {
        return getProperty(name, defaultValue);
    }
}
