/*
 * Requests a set of runtime permissions together through one AndroidX RequestMultiplePermissions
 * launcher and passes the outcome to the listeners the caller chained on. request() does one of
 * three things: it reports a grant that is already complete, hands control to the rationale
 * listener, or launches the system dialog for the permissions still missing. The launcher's answer
 * comes back through onPermissionsResult. The base-class rationaleRequested flag is raised on the
 * rationale path and cleared on every result. A lifecycle callback tied to the host activity marks
 * the requester destroyed and unregisters the launcher, and after that request() does nothing.
 */
package com.telriro.permissions

import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.ActivityFilterLifecycleCallbacks
import com.telriro.premiumhelper.util.ActivityLifecycleCallbacksAdapter
import timber.log.Timber

class MultiplePermissionsRequester(activity: AppCompatActivity, private val permissions: Array<String>) : BasePermissionRequester(activity){

    private var onGranted: ((MultiplePermissionsRequester, Map<String, Boolean>) -> Unit)? = null
    private var onFailure: ((MultiplePermissionsRequester) -> Unit)? = null
    private var onRationale: ((MultiplePermissionsRequester, List<String>) -> Unit)? = null
    private var onDeniedWithRationale: ((MultiplePermissionsRequester, Map<String, Boolean>, Boolean) -> Unit)? = null

    private var lifecycleCallback: ActivityFilterLifecycleCallbacks? = null
    /**
     * Set only by the destroy callback; once true, request() returns without touching the
     * launcher, which has been unregistered by then.
     */
    private var destroyed = false

    /**
     * Registered in a field initializer, so the requester must be constructed before the activity
     * reaches STARTED, because AndroidX rejects later registration.
     */
    private val launcher: ActivityResultLauncher<Array<String>> =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
            onPermissionsResult(results)
        }

    init {
        // Stops using the launcher once the host activity is destroyed.
        lifecycleCallback = ActivityFilterLifecycleCallbacks(activity.javaClass, object : ActivityLifecycleCallbacksAdapter() {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // lifecycleCallback is assigned before it is registered below, so the object
                // removed here is the one that was registered.
                lifecycleCallback?.let {
                    destroyed = true
                    activity.application?.unregisterActivityLifecycleCallbacks(it)
                    launcher.unregister()
                }
            }
        })
        // If the activity has no application yet, nothing is registered and only an error is
        // logged, so the destroyed flag can then never become true.
        activity.application?.registerActivityLifecycleCallbacks(lifecycleCallback)
            ?: Timber.e("Initialization of MultiplePermissionsRequester should be done when host activity had already created")
    }

    private fun onPermissionsResult(results: Map<String, Boolean>) {
        if (!results.containsValue(false)) {
            // The result map holds only the permissions that were launched, so a map with no false
            // value is cross-checked against the current grant state of its keys; a mismatch goes
            // to onDeniedWithRationale with the negation of isPermanentlyDenied().
            if (PermissionUtils.areAllGranted(activity, results.keys.toTypedArray())) {
                onGranted?.invoke(this, results)
            } else {
                onDeniedWithRationale?.invoke(this, results, !isPermanentlyDenied())
            }
            rationaleRequested = false
        } else {
            // A single false is enough to fire onFailure once, and the billing report receives the
            // whole configured permissions array, not only the denied entries.
            onFailure?.invoke(this)

            // Notify PH about denied permissions.
            PremiumHelper
                .getInstance()
                .billing
                .onPermissionDenials(permissions)

            rationaleRequested = false
        }
    }

    override fun getResultLauncher() = launcher

    override fun permissions() = permissions

    override fun request() {
        // Calls made after destruction or while the activity is finishing are dropped without
        // invoking any listener.
        if (!destroyed && !activity.isFinishing) {
            if (hasAllPermissions()) {
                // Nothing is launched here; the listener gets a map built from the configured
                // permissions with each one marked true.
                onGranted?.invoke(this, permissions.associateWith { true })
            } else {
                val rationaleDue = permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

                when {
                    // The rationale path runs only when the system would show a rationale for any
                    // of the permissions and a rationale listener exists; otherwise the code falls
                    // through to a direct launch.
                    rationaleDue && !isPermanentlyDenied() && onRationale != null -> {
                        // The flag stays raised while the caller shows its rationale and is
                        // cleared when the next launcher result arrives.
                        rationaleRequested = true
                        onRationale?.let { callback ->
                            callback(
                                this,
                                permissions.filter { permission ->
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity,
                                        permission
                                    )
                                }
                            )
                        }
                    }

                    else -> {
                        // Granted permissions are left out. For example, with [CAMERA,
                        // RECORD_AUDIO] and CAMERA already held, only RECORD_AUDIO is launched, so
                        // the map later given to onGranted holds just that key.
                        launcher.launch(permissions.filter {
                            !PermissionUtils.isGranted(
                                activity,
                                it
                            )
                        }.toTypedArray())
                    }
                }
            }
        }
    }

    fun hasAllPermissions(): Boolean {
        return permissions.all { PermissionUtils.isGranted(activity, it) }
    }

    /**
     * Each setter stores a single listener, replacing any earlier one, and returns this so calls
     * can be chained before request().
     */
    fun setOnRationale(listener: (MultiplePermissionsRequester, List<String>) -> Unit): MultiplePermissionsRequester {
        onRationale = listener
        return this
    }

    /**
     * The *Action variants wrap a PermissionUtils callback interface in a lambda and pass it to
     * the matching setter.
     */
    fun onGrantedAction(callback: PermissionUtils.PermissionResultCallback<MultiplePermissionsRequester, Map<String, Boolean>>) =
        setOnGranted { requester, result -> callback.onResult(requester, result) }

    fun setOnGranted(listener: (MultiplePermissionsRequester, Map<String, Boolean>) -> Unit): MultiplePermissionsRequester {
        onGranted = listener
        return this
    }

    fun onFailureAction(callback: PermissionUtils.PermissionActionCallback<MultiplePermissionsRequester>) =
        setOnFailure { requester -> callback.call(requester) }

    fun setOnFailure(listener: (MultiplePermissionsRequester) -> Unit): MultiplePermissionsRequester {
        onFailure = listener
        return this
    }

    fun onDeniedWithRationaleAction(callback: PermissionUtils.PermissionRequesterResultCallback<MultiplePermissionsRequester, Map<String, Boolean>, Boolean>) =
        setOnDeniedWithRationale { requester, result, rationaleRequested ->
            callback.onResult(
                requester,
                result,
                rationaleRequested
            )
        }

    fun setOnDeniedWithRationale(listener: (MultiplePermissionsRequester, Map<String, Boolean>, Boolean) -> Unit): MultiplePermissionsRequester {
        onDeniedWithRationale = listener
        return this
    }

    fun onRationaleAction(callback: PermissionUtils.PermissionResultCallback<MultiplePermissionsRequester, List<String>>) =
        setOnRationale { requester, result -> callback.onResult(requester, result) }
}
