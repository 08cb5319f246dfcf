package com.telriro.premiumhelper.settings

import android.content.Context
import com.telriro.premiumhelper.ui.settings.PHSettingsActivity
import com.telriro.premiumhelper.ui.settings.SettingsScreen

object PremiumHelperSettings {
    /** Opens the helper's settings screen with the default config. */
    fun open(context: Context) = PHSettingsActivity.start(context, SettingsScreen.Config(), PHSettingsActivity::class.java)
}
