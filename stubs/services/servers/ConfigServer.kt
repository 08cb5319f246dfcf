// Stand-in for the helper's config servers (remote config, Testy A/B tests, Toto), which can't be
// reached here: each serves the values set on it, and fails while it is set unreachable.
package servers

import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

class ConfigServer {
    val values = ConcurrentHashMap<String, String>()

    @Volatile
    var reachable = true

    fun fetch(): Map<String, String> = if (reachable) HashMap(values) else throw IOException("Server unreachable")

    companion object {
        @JvmField
        val REMOTE_CONFIG = ConfigServer()

        @JvmField
        val TESTY = ConfigServer()

        @JvmField
        val TOTO = ConfigServer()
    }
}
