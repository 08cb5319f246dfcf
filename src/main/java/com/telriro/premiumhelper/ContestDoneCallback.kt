package com.telriro.premiumhelper

import sc.s_2

/**
 * Logs the contest result and then runs the optional completion callback.
 */
internal class ContestDoneCallback(private val onDone: (() -> Unit)?) : Function1<s_2.c_2, Unit> {
    override fun invoke(result: s_2.c_2) {
        val status = result.e()
        val message = result.f()
        timber.log.Timber.d("On contest done. Code: $status Message: $message")
        // Runs only after the log line, and it is skipped when no callback was passed.
        onDone?.invoke()
    }
}
