// Stand-in for the ad networks (AdMob, AppLovin) behind the helper's AdManager, which can't be had
// here: it has no ads to show. Which network is the provider, and whether it has initialized, are
// settings.
package adnetworks

import android.app.Activity
import ads.AdShowListener
import ads.PhAdFailure
import config.Configuration
import kotlinx.coroutines.flow.MutableStateFlow

object AdNetworks {
    @JvmField
    @Volatile
    var provider = Configuration.AdsProvider.ADMOB

    @JvmField
    val initialized = MutableStateFlow(true)

    /** Whether AppLovin's mediation debugger has been opened. */
    @JvmField
    @Volatile
    var mediationDebuggerOpened = false

    fun showMediationDebugger() {
        mediationDebuggerOpened = true
    }

    fun showInterstitial(activity: Activity, listener: AdShowListener) {
        listener.onError(PhAdFailure("No ad to show"))
    }
}
