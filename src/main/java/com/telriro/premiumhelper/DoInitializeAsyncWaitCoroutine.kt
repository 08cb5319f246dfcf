package com.telriro.premiumhelper

import config.Configuration
import qk.b_2

/** Waits for the ad manager only when its asynchronous initialization is turned off. */
class DoInitializeAsyncWaitCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend() {
        // With async init on, startup continues without waiting for the ad manager.
        if (!helper.configuration.get(Configuration.ADMANAGER_ASYNC_INIT)) {
            b_2.q("STARTUP_LOGS").a("AdManager async" + " init disabled. Waiting for initialization to complete")
            val adManager = helper.adManager
            // Suspends startup until the ad manager finishes initializing.
            adManager.waitForInitialization()
        }
    }
}
