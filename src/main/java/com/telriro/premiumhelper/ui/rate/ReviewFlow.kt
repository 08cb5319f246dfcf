/*
 * Launches the store's in-app review for an activity and reports the outcome to the listener
 * within the same start call.
 */
package com.telriro.premiumhelper.ui.rate

import android.app.Activity
import store.PlayStore

/** The store's in-app review flow for the activity. */
class ReviewFlow(private val activity: Activity) {
    interface OnCompleteListener {
        fun onComplete(reviewUiShown: ReviewUiShown, reviewSuccess: Boolean)
    }

    enum class ReviewUiShown { IN_APP_REVIEW, NONE }

    fun start(listener: OnCompleteListener) {
        val shown = PlayStore.launchReviewFlow(activity)
        // Both arguments come from one flag, so reviewSuccess is true exactly when IN_APP_REVIEW
        // is reported.
        listener.onComplete(if (shown) ReviewUiShown.IN_APP_REVIEW else ReviewUiShown.NONE, shown)
    }
}
