package com.telriro.premiumhelper

import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import com.telriro.premiumhelper.util.Result
import kotlin.jvm.internal.Ref

/**
 * Clears the captured in-progress flag when the config request has failed.
 */
internal class ResetFlagCallback(
    private val flag: Ref.BooleanRef
) : Function1<Result.Failure, Unit> {
    /**
     * Clearing the shared flag lets a later attempt start a new config request after this failure.
     */
    override fun invoke(result: Result.Failure) {
        StartupPerformanceTracker.getInstance().onConfigFetchFinished()
        flag.element = false
    }
}
