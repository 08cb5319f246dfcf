package com.telriro.premiumhelper

import config.Configuration
import timber.log.Timber

/** Waits for the ad manager only when its asynchronous initialization is turned off. */
class DoInitializeAsyncWaitCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend() {
        // With async init on, startup continues without waiting for the ad manager.
        if (!helper.configuration.get(Configuration.ADMANAGER_ASYNC_INIT)) {
            Timber.tag("STARTUP_LOGS").i("AdManager async init disabled. Waiting for initialization to complete")
            // Suspends startup until the ad manager finishes initializing.
            helper.adManager.waitForInitialization()
        }
    }
}
