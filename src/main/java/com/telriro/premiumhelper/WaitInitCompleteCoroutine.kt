/*
 * Awaits both deferred init flags and returns them in order as first, then second.
 */
package com.telriro.premiumhelper

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

class WaitInitCompleteCoroutine(
    private val first: Deferred<Boolean>,
    private val second: Deferred<Boolean>
) {

    suspend fun invokeSuspend(): List<Boolean> {
        // awaitAll throws as soon as either deferred fails.
        return awaitAll(first, second)
    }
}
