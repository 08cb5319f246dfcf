package com.telriro.premiumhelper

/**
 * Success callback for the Toto config request started on app start.
 */
internal class ConfigLoadedCallback(private val helper: PremiumHelper) : Function1<Any, Unit> {
    override fun invoke(v: Any) {
        // Unlike the other success callback, this one does not report to the startup performance
        // tracker.
        helper.taskRunner.markCompleted()
        helper.getPreferences().putLong(
            "toto_get_config_timestamp",
            System.currentTimeMillis()
        )
        // The config is applied only after the completion mark and the timestamp are written.
        helper.getRepository().applyTotoConfig()
    }
}
