package com.telriro.premiumhelper

import android.app.Activity
import com.telriro.premiumhelper.ui.rate.ReviewFlow

/**
 * Finishes the activity when the review flow ends: always after an in-app review,
 * otherwise only when the exit handler allows it.
 */
internal class RateDismissListener(
    private val activity: Activity,
    private val helper: PremiumHelper
) : ReviewFlow.OnCompleteListener {
    override fun onComplete(reviewUiShown: ReviewFlow.ReviewUiShown, reviewSuccess: Boolean) {
        // Only the in-app review path skips the exit handler; the reviewSuccess value plays no
        // part in the decision.
        if (reviewUiShown == ReviewFlow.ReviewUiShown.IN_APP_REVIEW) {
            activity.finish()
        } else {
            if (helper.getExitHandler().handleExit(activity)) activity.finish()
        }
    }
}
