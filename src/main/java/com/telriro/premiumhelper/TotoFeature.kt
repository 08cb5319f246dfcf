package com.telriro.premiumhelper

import com.telriro.premiumhelper.util.Result
import servers.ConfigServer
import java.io.IOException

/** The config the Toto server serves; the last one loaded is kept for the repository to apply. */
class TotoFeature {
    @Volatile
    var config: Map<String, String> = emptyMap()
        private set

    fun getConfig(): Result<Map<String, String>> = try {
        Result.Success(ConfigServer.TOTO.fetch().also { config = it })
    } catch (e: IOException) {
        Result.Failure(e)
    }
}
