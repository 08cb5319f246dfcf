/*
 * Relays each ad lifecycle event to the display callback when one is given, and drops it when the
 * delegate is null; a close is reported as success.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.AdProvider

import ads.AdDisplayCallback
import ads.AdShowListener
import ads.PhAdError
import ads.PhAdFailure

/** Forwards ad events to an optional display callback. */
class DelegatingAdCallback(
    enabled: Boolean,
    provider: AdProvider,
    private val delegate: AdDisplayCallback?,
    timeoutMs: Long
) : AdShowListener(enabled, provider, timeoutMs) {
    override fun onOpen() {
        delegate?.onAdOpened()
    }

    override fun onClose() {
        delegate?.onSuccess()
    }

    override fun onError(error: PhAdFailure) {
        // Only the failure's message is kept, and the error code is fixed at -1.
        delegate?.onError(PhAdError(-1, error.message, "undefined"))
    }

    override fun onShown() {
        delegate?.onAdShown()
    }

    override fun onDismissed() {
        delegate?.onAdDismissed()
    }
}
