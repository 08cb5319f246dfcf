package com.telriro.premiumhelper

import kotlinx.coroutines.delay

/**
 * Minimum splash time: waits 1500 ms, then reports true.
 */
suspend fun PremiumHelper.MinSplashTimeoutCoroutine(): Boolean {
    // Suspends without blocking a thread, so cancelling the caller ends the wait early.
    delay(1500L)
    return true
}
