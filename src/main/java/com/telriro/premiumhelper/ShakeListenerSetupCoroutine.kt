/*
 * In debug mode with ads enabled, registers a listener on the helper's shake detector, and the
 * listener opens the ad manager's mediation debugger.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.ShakeDetector

import config.Configuration

class ShakeListenerSetupCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend() {
        if (helper.isDebugMode() && helper.adManager.isEnabled()) {
            // These two conditions are checked only here, at setup.
            helper.shakeDetector.registerListener(AppLovinShakeListener(helper))
        }
    }

    /** Reacts to shakes only while AppLovin is the ads provider. */
    class AppLovinShakeListener(private val helper: PremiumHelper) : ShakeDetector.ShakeListener {

        override fun onShake() {
            // Only the provider is checked on each shake, so the listener does not check debug
            // mode or ad enablement again.
            if (helper.adManager.adsProvider == Configuration.AdsProvider.APPLOVIN) {
                helper.adManager.showMediationDebugger()
            }
        }
    }
}
