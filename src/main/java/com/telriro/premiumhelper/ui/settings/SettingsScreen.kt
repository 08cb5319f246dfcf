package com.telriro.premiumhelper.ui.settings

import android.os.Bundle

/** The helper's settings screen. */
object SettingsScreen {
    /** What the screen shows: a support row when there is an address, and the premium offer's source. */
    class Config(val supportEmail: String? = null, val premiumSource: String = "preferences") {
        fun toBundle() = Bundle().apply {
            putString("support_email", supportEmail)
            putString("premium_source", premiumSource)
        }

        companion object {
            fun fromBundle(bundle: Bundle?) =
                Config(bundle?.getString("support_email"), bundle?.getString("premium_source") ?: "preferences")
        }
    }
}
