/*
 * A single tracker for the whole process, reached through getInstance, writes each start-up
 * milestone to the STARTUP_LOGS log, stamped with milliseconds since boot.
 */
package com.telriro.premiumhelper.performance

import android.os.SystemClock
import timber.log.Timber

/** Logs the start-up's milestones with the time since boot. */
class StartupPerformanceTracker private constructor() {
    fun onConfigFetchFinished() {
        Timber.tag("STARTUP_LOGS").i("Toto config fetch finished at %d ms", SystemClock.elapsedRealtime())
    }

    companion object {
        private val instance = StartupPerformanceTracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
