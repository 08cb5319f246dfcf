package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.onSuccess

/**
 * Fetches the app config from the Toto feature and applies it on success.
 */
suspend fun PremiumHelper.ConfigFeatureCoroutine() {
    val feature = getTotoFeature()
    val result = feature.getConfig()
    // A failed result is not handled here, so neither the timestamp nor d0() is touched.
    result.onSuccess(ConfigLoadedCallback(this))
}
