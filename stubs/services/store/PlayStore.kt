// Stand-in for the app store's billing and in-app review services, which can't be had here: nothing
// is bought, and the review flow shows its UI only while that is set available.
package store

import android.app.Activity

object PlayStore {
    @JvmField
    @Volatile
    var reviewUiAvailable = false

    fun getPurchases(): List<String> = emptyList()

    /** True when the review UI was shown. */
    fun launchReviewFlow(activity: Activity) = reviewUiAvailable
}
