/*
 * Suspends while the helper fetches purchases, and returns no result.
 */
package com.telriro.premiumhelper

class PurchasesTaskCoroutine(private val helper: PremiumHelper) {

    suspend fun invokeSuspend() {
        helper.fetchPurchases()
    }
}
