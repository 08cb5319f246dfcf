package com.telriro.premiumhelper

/**
 * Runs the repository's start-up work when the app comes to the foreground.
 */
suspend fun PremiumHelper.OnStartInitCoroutine() {
    // The work runs in the caller's coroutine and is not wrapped in the task runner.
    getRepository().onStart()
}
