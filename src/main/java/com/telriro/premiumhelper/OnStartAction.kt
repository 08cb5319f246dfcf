package com.telriro.premiumhelper

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Launches the start-up work in the global scope without waiting for it.
 */
internal class OnStartAction(private val helper: PremiumHelper) : Function0<Unit> {
    override fun invoke() {
        // The launched work is not tied to any lifecycle, so it keeps running after the caller is
        // gone.
        GlobalScope.launch {
            helper.OnStartInitCoroutine()
        }
    }
}
