/*
 * Builds and shows an alert dialog whose Rate button opens the app's store page, found by the
 * app's package name; the caller learns only that the dialog went away.
 */
package com.telriro.premiumhelper.ui.rate

import android.content.Intent
import android.net.Uri
import android.app.Activity
import androidx.appcompat.app.AlertDialog

/** The rate dialog: asks the user to rate the app on its store page. */
class RateHelper {
    fun showRateDialog(activity: Activity, requestCode: Int, onFinished: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Enjoying the app?")
            .setMessage("Please rate it in the store.")
            .setPositiveButton("Rate") { _, _ ->
                val page = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)
                // The request code comes back in the activity's onActivityResult. onFinished fires
                // on any dismissal, whichever button closed the dialog, and not on the store's
                // result.
                activity.startActivityForResult(Intent(Intent.ACTION_VIEW, page), requestCode)
            }
            .setNegativeButton("Later", null)
            .setOnDismissListener { onFinished() }
            .show()
    }
}
