package com.telriro.premiumhelper.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

object EmailUtils {
    /** Opens the user's mail app on a message to the address, with the subject. */
    fun sendEmail(activity: Activity, email: String, subject: String?) {
        activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject))
    }
}
