package com.telriro.premiumhelper

/**
 * Runs the Toto config request through the task runner.
 */
internal suspend fun PremiumHelper.OnStartConfigCoroutine() {
    // Routing the request through the task runner is what lets the success callback call
    // markCompleted on it.
    taskRunner.execute { ConfigFeatureCoroutine() }
}
