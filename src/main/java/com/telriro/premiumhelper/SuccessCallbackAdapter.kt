package com.telriro.premiumhelper

import ads.AdDisplayCallback
import ads.PhAdError

/** Runs the callback once the ad flow ends, whether it succeeded or failed. */
class SuccessCallbackAdapter(
    private val onSuccessCallback: (() -> Unit)?
) : AdDisplayCallback() {
    override fun onSuccess() {
        onSuccessCallback?.invoke()
    }

    /**
     * An ad error still runs the success callback, so callers continue the same way after a
     * failure.
     */
    override fun onError(error: PhAdError?) {
        onSuccessCallback?.invoke()
    }
}
