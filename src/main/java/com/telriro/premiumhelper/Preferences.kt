package com.telriro.premiumhelper

import android.content.Context

/** The helper's stored values, in its own SharedPreferences file. */
class Preferences(context: Context) {
    private val prefs = context.getSharedPreferences("premium_helper", Context.MODE_PRIVATE)

    /** The debug mode set in the secret settings. */
    var debugMode: Boolean
        get() = prefs.getBoolean("debug_mode", false)
        set(value) = prefs.edit().putBoolean("debug_mode", value).apply()

    /** Whether the store's purchase list held a purchase when it was last fetched. */
    var hasActivePurchase: Boolean
        get() = prefs.getBoolean("has_active_purchase", false)
        set(value) = prefs.edit().putBoolean("has_active_purchase", value).apply()

    fun getLong(key: String, default: Long) = prefs.getLong(key, default)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    /** When the app last went to the background; negative before that ever happened. */
    fun getLastBackgroundTime() = getLong("last_background_time", -1)

    fun saveBackgroundTime() = putLong("last_background_time", System.currentTimeMillis())
}
