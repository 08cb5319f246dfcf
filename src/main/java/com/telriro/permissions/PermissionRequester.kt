/*
 * Asks for a single runtime permission through an AndroidX RequestPermission launcher registered
 * at construction, and reports back through optional chained listeners. request() returns early
 * when the permission is already held, defers to the rationale listener when a rationale is due,
 * and otherwise launches the system dialog. handleResult then sorts the answer into a grant, a
 * denial the system would still explain, or any other denial. The base-class rationaleRequested
 * flag is raised on the rationale path and cleared after every result.
 */
package com.telriro.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.telriro.premiumhelper.PremiumHelper
import timber.log.Timber

class PermissionRequester(activity: AppCompatActivity, val permission: String) : BasePermissionRequester(activity) {

    private var onGranted: ((PermissionRequester) -> Unit)? = null
    private var onDenied: ((PermissionRequester) -> Unit)? = null
    private var onRationale: ((PermissionRequester) -> Unit)? = null
    private var onResult:  ((PermissionRequester, Boolean) -> Unit)? = null

    /**
     * Registered in a field initializer, so the requester must be constructed before the activity
     * reaches STARTED, as AndroidX requires.
     */
    private val launcher: ActivityResultLauncher<String>
        = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            handleResult(result)
        }

    override fun getResultLauncher() = launcher

    override fun permissions() = arrayOf(permission)

    override fun request() {
        when {
            PermissionUtils.isGranted(activity, permission) -> {
                onGranted?.invoke(this)
            }
            // The rationale path needs all three conditions: the system says a rationale is due,
            // the base class does not report a permanent denial, and a listener is set. Without a
            // listener the dialog is launched directly.
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && !isPermanentlyDenied() && onRationale != null -> {
                rationaleRequested = true
                onRationale?.invoke(this)
            }
            else -> {
                try {
                    launcher.launch(permission)
                } catch (e: Throwable) {
                    Timber.e(e)

                    // A failed launch is reported as a denial.
                    onDenied?.invoke(this)
                }
            }
        }
    }

    fun isGranted() = PermissionUtils.isGranted(activity, permission)

    private fun handleResult(result: Boolean) {
        when {
            // Only a grant that arrives through the launcher is reported to billing; the early
            // grant found in request() is not.
            result -> {
                onGranted?.invoke(this)

                // Notify PH about accepted permission.
                PremiumHelper
                    .getInstance()
                    .billing
                    .onPermissionGranted(permission)
            }
            // A denial the system would still explain goes to onDenied; any other denial goes to
            // onResult, whose Boolean is the negation of isPermanentlyDenied().
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> onDenied?.invoke(this)
            else -> onResult?.invoke(this, !isPermanentlyDenied())
        }
        // Cleared after every branch so the next request() starts with no rationale pending.
        rationaleRequested = false
    }

    /**
     * Setters replace any earlier listener and return this for chaining; each *Action variant
     * adapts a PermissionUtils callback interface onto the matching setter.
     */
    fun setOnDenied(listener: (PermissionRequester) -> Unit): PermissionRequester {
        onDenied = listener
        return this
    }

    fun onDeniedAction(callback: PermissionUtils.PermissionActionCallback<PermissionRequester>) =
        setOnDenied { callback.call(it) }

    fun setOnGranted(listener: (PermissionRequester) -> Unit): PermissionRequester {
        onGranted = listener
        return this
    }

    fun onGrantedAction(callback: PermissionUtils.PermissionActionCallback<PermissionRequester>) =
        setOnGranted { callback.call(it) }

    fun setOnResult(listener: (PermissionRequester, Boolean) -> Unit): PermissionRequester {
        onResult = listener
        return this
    }

    fun onResultAction(callback: PermissionUtils.PermissionResultCallback<PermissionRequester, Boolean>) =
        setOnResult { requester, result -> callback.onResult(requester, result) }

    fun setOnRationale(listener: (PermissionRequester) -> Unit): PermissionRequester {
        onRationale = listener
        return this
    }

    fun onRationaleAction(callback: PermissionUtils.PermissionActionCallback<PermissionRequester>) =
        setOnRationale { callback.call(it) }
}
