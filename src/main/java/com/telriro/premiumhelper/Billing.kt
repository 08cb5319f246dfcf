package com.telriro.premiumhelper

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import model.Event
import store.PlayStore
import timber.log.Timber

/** The helper's billing: premium bought through the store, and the permission answers it is told of. */
class Billing(private val helper: PremiumHelper) {
    /** The premium offer for the source named; buying goes through the store's purchase flow. */
    fun offer(context: Context, source: String): AlertDialog.Builder = AlertDialog.Builder(context)
        .setTitle("Premium")
        .setMessage("No ads, and every theme.")
        .setPositiveButton("Buy") { _, _ -> purchase(source) }
        .setNegativeButton("Not now", null)

    fun purchase(source: String) {
        if (PlayStore.purchase("premium")) helper.fetchPurchases() else Timber.i("Premium from %s not bought", source)
    }

    fun onPermissionGranted(permission: String) = track("permission_granted", permission)

    fun onPermissionDenials(permissions: Array<String>) = track("permission_denied", permissions.joinToString())

    private fun track(name: String, permissions: String) =
        helper.blytics.trackEvent(Event(name, Bundle().apply { putString("permissions", permissions) }))
}

/** The premium offer as a dialog, for showPremiumDialog. */
class PremiumDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?) =
        PremiumHelper.getInstance().billing.offer(requireContext(), requireArguments().getString("source")!!).create()
}
