package com.telriro.premiumhelper

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay

/**
 * Shows the rate dialog after the given delay and clears the happy-moment
 * in-progress state one second later.
 */
internal suspend fun PremiumHelper.HappyMomentCoroutine(
        delayMs: Long,
        activity: AppCompatActivity,
        requestCode: Int,
        onFinished: () -> Unit
) {
        delay(delayMs)
        rateHelper.showRateDialog(activity, requestCode, onFinished)
        // The in-progress state stays set for one second after the dialog call, so another happy
        // moment cannot start straight away.
        delay(1000)
        getHappyMoment().setInProgress(false)
}
