/*
 * Marks a config fetch finished for startup timing and the task runner, then stores the current
 * time in milliseconds; unlike ConfigLoadedCallback, it never applies the fetched config.
 */
package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker

/**
 * Success callback for a Toto config request.
 */
internal class ConfigFetchSuccessCallback(
    private val helper: PremiumHelper
) : Function1<Any, Unit> {
    /**
     * The argument v is ignored.
     */
    override fun invoke(v: Any) {
        StartupPerformanceTracker.getInstance().onConfigFetchFinished()
        helper.taskRunner.markCompleted()
        helper.getPreferences().putLong(
            "toto_get_config_timestamp",
            System.currentTimeMillis()
        )
    }
}
