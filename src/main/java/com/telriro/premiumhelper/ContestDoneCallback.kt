package com.telriro.premiumhelper

import sc.ConsentFlow

/**
 * Logs the contest result and then runs the optional completion callback.
 */
internal class ContestDoneCallback(private val onDone: (() -> Unit)?) : Function1<ConsentFlow.ConsentResult, Unit> {
    override fun invoke(result: ConsentFlow.ConsentResult) {
        timber.log.Timber.d("On contest done. Code: ${result.code} Message: ${result.message}")
        // Runs only after the log line, and it is skipped when no callback was passed.
        onDone?.invoke()
    }
}
