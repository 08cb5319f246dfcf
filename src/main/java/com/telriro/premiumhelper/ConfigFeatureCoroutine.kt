package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.onSuccess

/**
 * Fetches the app config from the Toto feature and applies it on success.
 */
suspend fun PremiumHelper.ConfigFeatureCoroutine() {
    // A failed result is not handled here, so neither the timestamp nor the configuration is
    // touched.
    getTotoFeature().getConfig().onSuccess(ConfigLoadedCallback(this))
}
