/*
 * Permission checks shared by the requesters, plus single-method callback interfaces that Java
 * code can implement with lambdas. areAllGranted is true only when every listed permission is
 * granted, and it is true for an empty array.
 */
package com.telriro.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtils {
    @JvmStatic
    fun isGranted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun areAllGranted(context: Context, permissions: Array<String>) = permissions.all { isGranted(context, it) }

    /** The requesters' callbacks, for Java callers. */
    fun interface PermissionActionCallback<T> {
        fun call(t: T)
    }

    fun interface PermissionResultCallback<T, R> {
        fun onResult(t: T, r: R)
    }

    fun interface PermissionRequesterResultCallback<T, R, B> {
        fun onResult(t: T, r: R, b: B)
    }
}
