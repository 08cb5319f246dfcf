package config

import com.telriro.premiumhelper.FiveLongSupplier
import java.util.concurrent.ConcurrentHashMap

/**
 * The helper's settings: each param has a default, which the values the config servers serve (and the
 * secret settings) override.
 */
class Configuration {
    /** A setting: its key and the supplier of its default. */
    class Param<out T : Any>(val key: String, val default: () -> T)

    enum class AdsProvider { ADMOB, APPLOVIN }

    private val values = ConcurrentHashMap<String, String>()

    /** The value set for the param, read as its default's type, else the default. */
    fun <T : Any> get(param: Param<T>): T {
        val default = param.default()
        val value = values[param.key] ?: return default
        @Suppress("UNCHECKED_CAST")
        return when (default) {
            is Boolean -> value.toBooleanStrictOrNull()
            is Long -> value.toLongOrNull()
            else -> value
        } as T? ?: default
    }

    /** get(), boxed for Java callers. */
    fun getLong(param: Param<Long>): Long? = get(param)

    fun putAll(overrides: Map<String, String>) = values.putAll(overrides)

    companion object {
        @JvmField
        val ADMANAGER_ASYNC_INIT = Param("admanager_async_init") { true }

        @JvmField
        val SESSION_TIMEOUT_MINUTES = Param("session_timeout_minutes", FiveLongSupplier())

        /** The prefix of the analytics events' names. */
        @JvmField
        val ANALYTICS_PREFIX = Param("analytics_prefix") { "" }

        /** Analytics report to the extra platform too. */
        @JvmField
        val EXTENDED_ANALYTICS = Param("extended_analytics") { false }

        /** Every param, as the secret settings list them. */
        @JvmField
        val PARAMS = listOf(ADMANAGER_ASYNC_INIT, SESSION_TIMEOUT_MINUTES, ANALYTICS_PREFIX, EXTENDED_ANALYTICS)
    }
}
