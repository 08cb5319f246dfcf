package com.telriro.premiumhelper

class InitActionCoroutine {

    /** Passes the given init result through unchanged. */
    suspend fun invokeBoolean(flag: Boolean): Boolean {
        return flag
    }
}
