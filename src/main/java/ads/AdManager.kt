package ads

import android.app.Activity
import adnetworks.AdNetworks
import com.telriro.premiumhelper.DelegatingAdCallback
import com.telriro.premiumhelper.Preferences
import kotlinx.coroutines.flow.first

/** The helper's ads, shown through the ad networks; they are on unless the user has bought premium. */
class AdManager(private val preferences: Preferences) {
    val adsProvider get() = AdNetworks.provider

    fun isEnabled() = !preferences.hasActivePurchase

    suspend fun waitForInitialization() {
        AdNetworks.initialized.first { it }
    }

    fun showMediationDebugger() = AdNetworks.showMediationDebugger()

    fun showInterstitialAd(activity: Activity, callback: AdDisplayCallback?) {
        AdNetworks.showInterstitial(activity, DelegatingAdCallback(isEnabled(), adsProvider, callback, 5000))
    }
}
