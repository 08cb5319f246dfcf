package com.telriro.premiumhelper

/** The helper's start-up work and config state. */
class Repository(private val helper: PremiumHelper) {
    /** Applies the Toto config just loaded to the configuration. */
    fun applyTotoConfig() = helper.configuration.putAll(helper.getTotoFeature().config)

    /** The start-up work when the app comes to the foreground: once start-up is complete, refreshes the Toto config. */
    suspend fun onStart() {
        helper.InitActionsCoroutine()
        helper.OnStartConfigCoroutine()
    }
}
