// Stand-in for the app store's billing and in-app review services, which can't be had here: nothing
// is bought (its purchase flow always ends unbought), and the review flow shows its UI only while
// that is set available.
package store

import android.app.Activity

object PlayStore {
    @JvmField
    @Volatile
    var reviewUiAvailable = false

    /** The purchases the store knows of; its purchase flow adds none. */
    @JvmField
    val purchases = mutableListOf<String>()

    fun getPurchases(): List<String> = purchases.toList()

    /** The purchase flow for a product; true when it was bought. */
    fun purchase(product: String) = false

    /** True when the review UI was shown. */
    fun launchReviewFlow(activity: Activity) = reviewUiAvailable
}
