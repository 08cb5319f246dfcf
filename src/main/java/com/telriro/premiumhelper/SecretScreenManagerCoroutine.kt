/*
 * Initializes the helper's services and starts its session manager, then builds a secret-screen
 * manager from the application, preferences and shake detector.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.ui.settings.secret.PhSecretScreenManager

class SecretScreenManagerCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend(): PhSecretScreenManager {
        helper.initializeServices()
        helper.sessionManager.start()
        return PhSecretScreenManager(helper.application, helper.getPreferences(), helper.shakeDetector)
    }
}
