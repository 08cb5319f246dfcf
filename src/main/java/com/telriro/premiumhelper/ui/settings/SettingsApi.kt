/*
 * Turns settings-screen actions into calls on the PremiumHelper singleton and a few helper
 * classes. Each show or open method casts the given Context to the Activity type it needs and
 * quietly returns when the cast fails. Each bind method sets a click listener on a View that
 * passes the view's context to the matching show or open method. The class keeps no state, so its
 * methods can be called in any order.
 */
package com.telriro.premiumhelper.ui.settings

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.settings.PremiumHelperSettings
import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsActivity
import com.telriro.premiumhelper.util.EmailUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import secretaccess.SecretSettingsAccess

class SettingsApi {

    @Suppress("unused")
    /**
     * Facade call: create new SettingsFragment
     */
    fun newSettingsFragment(config: SettingsScreen.Config): SettingsFragment =
        SettingsFragment().apply {
            // The config is stored as fragment arguments, so the fragment reads it from its Bundle
            // and not from a constructor parameter.
            arguments = config.toBundle()
        }

    @Suppress("unused")
    /**
     * Facade call: show view only while user is not premium
     */
    fun hideIfNonPremium(view: View) {
        // A view whose context is not a LifecycleOwner gets no observer, and its visibility is
        // left as it is.
        val lifecycleOwner = view.context as? LifecycleOwner ?: return
        // onResume runs again on every resume, so the view follows premium status changes. It
        // shows while the user is not premium and becomes GONE once they are. Each call adds
        // another observer, and none is removed here.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                view.visibility = if (!PremiumHelper.getInstance().isPremium()) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * Facade call: open CMP dialog
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun openCMPDialog(context: Context) {
        (context as? AppCompatActivity)?.lifecycleScope?.launch {
            // This cast always succeeds, because the coroutine is launched only after the as? cast
            // above has produced an AppCompatActivity.
            PremiumHelper.getInstance().showCmpDialog(context as AppCompatActivity)
        }
    }

    @Suppress("unused")
    /**
     * Facade call: Launch settings activity
     */
    inline fun <reified T : PHSettingsActivity> launchSettingsActivity(
        context: Context,
        config: SettingsScreen.Config
    ) {
        // Because T is reified, the caller picks which PHSettingsActivity subclass is started, and
        // its class object is passed on.
        PHSettingsActivity.start(context, config, T::class.java)
    }

    /**
     * Facade call: send email
     */
    fun sendFeedbackEmail(context: Context, email: String, subject: String?) {
        // An application or service context is ignored here, since sending the email needs an
        // Activity.
        val activity = context as? Activity ?: return
        EmailUtils.sendEmail(activity, email, subject)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    /**
     * Facade call: show paywall
     */
    fun showPaywall(context: Context) {
        val activity = context as? Activity ?: return
        PremiumHelper.getInstance().showPaywall(activity)
    }

    /**
     * Facade call: show premium dialog
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun showPremiumDialog(context: Context, source: String) {
        // The premium dialog needs a support FragmentManager, so only an AppCompatActivity can
        // open it.
        val fragmentManager = (context as? AppCompatActivity)?.supportFragmentManager ?: return
        // The source string is passed as the factoryName argument.
        PremiumHelper.getInstance().showPremiumDialog(fragmentManager, factoryName = source)
    }

    @Suppress("unused")
    /**
     * Facade call: show premium offering for the given source
     */
    fun showPremiumFromSource(source: String) {
        PremiumHelper.getInstance().showPremiumFromSource(source)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    /**
     * Facade call: open secret settings activity if access is granted
     */
    fun openSecretSettings(activity: AppCompatActivity) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The access check runs inside a coroutine tied to the activity's lifecycle. The
            // secret settings screen starts only if the check returns true.
            if (SecretSettingsAccess.check(activity)) {
                PhSecretSettingsActivity.start(activity)
            }
        }
    }

    /**
     * Facade call: open settings
     */
    fun openSettingsActivity(context: Context, config: SettingsScreen.Config) {
        // The base PHSettingsActivity is used when the caller does not name a subclass.
        launchSettingsActivity<PHSettingsActivity>(context, config)
    }

    /**
     * Facade call: open settings
     */
    fun openPremiumHelperSettings(context: Context) {
        PremiumHelperSettings.open(context)
    }

    /**
     * Facade call: show rating dialog
     */
    fun showRatingDialog(context: Context) {
        val activity = context as? Activity ?: return
        PremiumHelper.getInstance().showRatingDialog(activity)
    }

    /**
     * Bind click listeners to view
     */
    @Suppress("MemberVisibilityCanBePrivate")

    fun bindSecretSettingsClick(view: View) {
        view.setOnClickListener {
            (view.context as? AppCompatActivity)?.let {
                // The click goes to PremiumHelper's secretSettings object, not to this class's
                // openSecretSettings.
                PremiumHelper.getInstance().secretSettings.openSecretSettings(it)
            }
        }
    }

    /**
     * Bind click listener to view
     */
    fun bindSettingsClick(view: View) {
        // The context is read once, when the listener is bound. The other bind methods read
        // view.context each time a click happens.
        val context = view.context
        // This view follows the premium visibility rule, and clicking it opens the CMP dialog.
        hideIfNonPremium(view)
        view.setOnClickListener {
            openCMPDialog(context)
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    /**
     * Bind click listener to view
     */
    fun bindEmailClick(view: View, email: String, subject: String? = null) {
        view.setOnClickListener {
            sendFeedbackEmail(view.context, email, subject)
        }
    }

    @Suppress("unused")
    /**
     * Bind click listener to view
     */
    fun bindPaywallClick(view: View) {
        view.setOnClickListener {
            showPaywall(view.context)
        }
    }

    /**
     * Bind click listener to view
     */
    fun bindPremiumDialogClick(view: View, source: String = "preferences") {
        view.setOnClickListener {
            // The default source "preferences" is used as the premium dialog's factoryName.
            showPremiumDialog(view.context, source)
        }
    }

    /**
     * Bind click listener to view
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun bindPremiumFromSourceClick(view: View, source: String = "preferences") {
        // The premium entry point follows the same rule: it shows only while the user is not
        // premium.
        hideIfNonPremium(view)
        view.setOnClickListener {
            showPremiumFromSource(source)
        }
    }

    fun bindPremiumHelperSettingsClick(view: View) {
        view.setOnClickListener {
            // The view's context is passed straight to PremiumHelperSettings.open without a cast.
            openPremiumHelperSettings(view.context)
        }
    }

    @Suppress("unused")
    /**
     * Bind click listener to view
     */
    fun bindRatingClick(view: View) {
        view.setOnClickListener {
            showRatingDialog(view.context)
        }
    }
}
