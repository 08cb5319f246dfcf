package com.telriro.premiumhelper

import t5.j_2

/**
 * Tags the init work request with "InitWorker" so it can be found by that tag.
 */
object InitWorkerTagger : (j_2) -> Unit {

    override operator fun invoke(it: j_2) {
        it.f("InitWorker")
    }
}
