package com.telriro.premiumhelper

import timber.log.Timber

/** The helper's session, started once the start-up has run. */
class SessionManager {
    fun start() = Timber.tag("PremiumHelper").i("Session started")
}
