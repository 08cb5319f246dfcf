package com.telriro.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

/**
 * What the permission requesters share: the host activity, and what they saw of their requests.
 */
abstract class BasePermissionRequester(protected val activity: AppCompatActivity) {
    private var asked = false

    /** Set while a rationale is shown; each result clears it, which marks the permissions asked. */
    var rationaleRequested = false
        set(value) {
            asked = asked || !value
            field = value
        }

    /** The permissions this requester asks for. */
    protected abstract fun permissions(): Array<String>

    /** Asked once, and the system gives no rationale for any of the permissions any more. */
    fun isPermanentlyDenied() =
        asked && permissions().none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    abstract fun getResultLauncher(): ActivityResultLauncher<*>

    abstract fun request()
}
