package com.telriro.premiumhelper.ui.settings.secret

import android.app.Application
import com.telriro.premiumhelper.Preferences
import com.telriro.premiumhelper.util.ShakeDetector

/** Opens the helper's hidden settings when the phone is shaken in debug mode. */
class PhSecretScreenManager(application: Application, preferences: Preferences, shakeDetector: ShakeDetector) {
    init {
        shakeDetector.registerListener(object : ShakeDetector.ShakeListener {
            override fun onShake() {
                if (preferences.debugMode) PhSecretSettingsActivity.start(application)
            }
        })
    }
}
