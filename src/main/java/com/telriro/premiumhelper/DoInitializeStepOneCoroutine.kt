/*
 * Loads the helper's startup state, then applies that loaded state.
 */
package com.telriro.premiumhelper

class DoInitializeStepOneCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend() {
        helper.loadStartupState()
        helper.applyStartupState()
    }
}
