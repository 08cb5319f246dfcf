/*
 * Suspends while the helper fetches the Toto config, and returns its Boolean result.
 */
package com.telriro.premiumhelper

class TotoConfigTaskCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend(): Boolean {
        return helper.fetchTotoConfig()
    }
}
