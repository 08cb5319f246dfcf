/*
 * Adds the "InitWorker" tag to every work request builder passed in.
 */
package com.telriro.premiumhelper

import androidx.work.WorkRequest

object InitWorkerTagger : (WorkRequest.Builder<*, *>) -> Unit {

    override operator fun invoke(it: WorkRequest.Builder<*, *>) {
        it.addTag("InitWorker")
    }
}
