package com.telriro.premiumhelper

/** Whether a happy moment is in progress; another one cannot start meanwhile. */
class HappyMoment {
    @Volatile
    private var inProgress = false

    fun isInProgress() = inProgress

    fun setInProgress(value: Boolean) {
        inProgress = value
    }
}
