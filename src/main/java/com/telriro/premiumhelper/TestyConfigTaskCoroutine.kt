/*
 * Suspends while the helper fetches the Testy config, and returns no result.
 */
package com.telriro.premiumhelper

class TestyConfigTaskCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend() {
        helper.fetchTestyConfig()
    }
}
