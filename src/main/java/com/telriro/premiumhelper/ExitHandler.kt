package com.telriro.premiumhelper

import android.app.Activity

/** What leaving does: with ads on, the exit interstitial comes first and the activity ends after it. */
class ExitHandler(private val helper: PremiumHelper) {
    /** True when the activity may finish now. */
    fun handleExit(activity: Activity): Boolean {
        if (!helper.adManager.isEnabled()) return true
        helper.adManager.showInterstitialAd(activity, SuccessCallbackAdapter { activity.finish() })
        return false
    }
}
