/*
 * Wraps another ActivityLifecycleCallbacks and sends each of the seven callbacks through forward,
 * so the wrapped callbacks hear only about activities whose runtime class equals activityClass.
 */
package com.telriro.premiumhelper.util

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle

/** Hands on the lifecycle callbacks of the activities of one class only. */
class ActivityFilterLifecycleCallbacks(
    private val activityClass: Class<out Activity>,
    private val callbacks: ActivityLifecycleCallbacks
) : ActivityLifecycleCallbacks {
    private fun forward(activity: Activity, call: ActivityLifecycleCallbacks.() -> Unit) {
        // Matches the exact class, so a subclass does not pass: filtering on PHSettingsActivity
        // skips an activity that extends it.
        if (activity.javaClass == activityClass) callbacks.call()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) =
        forward(activity) { onActivityCreated(activity, savedInstanceState) }

    override fun onActivityStarted(activity: Activity) = forward(activity) { onActivityStarted(activity) }

    override fun onActivityResumed(activity: Activity) = forward(activity) { onActivityResumed(activity) }

    override fun onActivityPaused(activity: Activity) = forward(activity) { onActivityPaused(activity) }

    override fun onActivityStopped(activity: Activity) = forward(activity) { onActivityStopped(activity) }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) =
        forward(activity) { onActivitySaveInstanceState(activity, outState) }

    override fun onActivityDestroyed(activity: Activity) = forward(activity) { onActivityDestroyed(activity) }
}
