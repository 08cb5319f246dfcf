/*
 * Suspends while the helper fetches remote config, and returns no result.
 */
package com.telriro.premiumhelper

class RemoteConfigTaskCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend() {
        helper.fetchRemoteConfig()
    }
}
