package com.telriro.premiumhelper

/**
 * Runs the repository's start-up work when the app comes to the foreground.
 */
suspend fun PremiumHelper.OnStartInitCoroutine() {
    // D() runs in the caller's coroutine and is not wrapped in the task runner.
    val repo = getRepository()
    repo.D()
}
