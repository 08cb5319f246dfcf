package ads

import com.telriro.premiumhelper.util.AdProvider

/** What the ad network reports about an ad it shows. */
abstract class AdShowListener(val enabled: Boolean, val provider: AdProvider, val timeoutMs: Long) {
    abstract fun onOpen()

    abstract fun onClose()

    abstract fun onError(error: PhAdFailure)

    abstract fun onShown()

    abstract fun onDismissed()
}
