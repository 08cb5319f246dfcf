/*
 * Builds the settings list in code. Each row is a padded TextView whose click SettingsApi binds,
 * stacked in a vertical list inside a ScrollView, with the config read from the fragment's
 * arguments.
 */
package com.telriro.premiumhelper.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment

/** The settings list for the SettingsScreen.Config in its arguments, its rows bound through SettingsApi. */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments, fromBundle gives no support address and the source "preferences".
        val config = SettingsScreen.Config.fromBundle(arguments)
        val api = SettingsApi()
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // Rows appear in call order, and each row is bound before it is added.
        fun row(text: String, bind: (View) -> Unit) = list.addView(TextView(inflater.context).apply {
            this.text = text
            setPadding(48, 32, 48, 32)
            bind(this)
        })
        row("Go premium") { api.bindPremiumDialogClick(it, config.premiumSource) }
        row("Remove ads") { api.bindPaywallClick(it) }
        row("Privacy settings") { api.bindSettingsClick(it) }
        row("Rate the app") { api.bindRatingClick(it) }
        // The support row exists only when an address is set, and the address is passed to its
        // click.
        config.supportEmail?.let { email -> row("Contact support") { api.bindEmailClick(it, email) } }
        row("Secret settings") { api.bindSecretSettingsClick(it) }
        return ScrollView(inflater.context).apply { addView(list) }
    }
}
