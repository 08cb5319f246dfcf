package com.telriro.premiumhelper

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ads.AdManager
import com.telriro.blytics.BLyticsEngine
import com.telriro.premiumhelper.ui.rate.RateHelper
import com.telriro.premiumhelper.ui.rate.ReviewFlow
import com.telriro.premiumhelper.ui.settings.SettingsApi
import com.telriro.premiumhelper.util.ShakeDetector
import com.telriro.premiumhelper.util.onFailure
import com.telriro.premiumhelper.util.onSuccess
import config.Configuration
import consent.ConsentForm
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import sc.ConsentFlow
import servers.ConfigServer
import store.PlayStore
import timber.log.Timber
import java.io.IOException

/**
 * The helper library's core. The app's Application calls initialize(), which creates it and runs its
 * start-up on the main thread; getInstance() then returns it.
 */
class PremiumHelper private constructor(val application: Application) {
    private val preferences = Preferences(application)
    val configuration = Configuration()
    val taskRunner = TaskRunner()
    private val repository = Repository(this)
    private val totoFeature = TotoFeature()
    val rateHelper = RateHelper()
    private val happyMoment = HappyMoment()
    private val exitHandler = ExitHandler(this)
    private val initState = MutableStateFlow(false)
    /** Becomes true once the start-up has run. */
    val initComplete: StateFlow<Boolean> = initState
    val adManager = AdManager(preferences)
    val sessionManager = SessionManager()
    val shakeDetector = ShakeDetector(application)
    val blytics = BLyticsEngine(application, ProcessLifecycleOwner.get())
    val billing = Billing(this)
    val secretSettings = SettingsApi()
    private val totoConfigInProgress = Ref.BooleanRef()
    private var debugMode = false

    fun getPreferences() = preferences

    fun getRepository() = repository

    fun getTotoFeature() = totoFeature

    fun getHappyMoment() = happyMoment

    fun getExitHandler() = exitHandler

    fun isDebugMode() = debugMode

    fun isPremium() = preferences.hasActivePurchase

    /** The consent form; its answer goes to ContestDoneCallback. */
    fun showCmpDialog(activity: AppCompatActivity) =
        ConsentForm.show(activity) { code, message -> ContestDoneCallback(null)(ConsentFlow.ConsentResult(code, message)) }

    fun showPaywall(activity: Activity) {
        billing.offer(activity, "paywall").show()
    }

    fun showPremiumDialog(fragmentManager: FragmentManager, factoryName: String) =
        PremiumDialog().apply { arguments = Bundle().apply { putString("source", factoryName) } }.show(fragmentManager, "premium")

    fun showPremiumFromSource(source: String) = billing.purchase(source)

    fun showRatingDialog(activity: Activity) = rateHelper.showRateDialog(activity, -1) {}

    /** The start-up state: the debug mode set in the secret settings. */
    fun loadStartupState() {
        debugMode = preferences.debugMode
    }

    /** In debug mode the helper's logs go to logcat. */
    fun applyStartupState() {
        if (debugMode) Timber.plant(Timber.DebugTree())
    }

    /** Keeps whether the store's purchase list holds a purchase; ads are off when it does. */
    fun fetchPurchases() {
        preferences.hasActivePurchase = PlayStore.getPurchases().isNotEmpty()
    }

    fun fetchRemoteConfig() = fetchConfig(ConfigServer.REMOTE_CONFIG)

    fun fetchTestyConfig() = fetchConfig(ConfigServer.TESTY)

    private fun fetchConfig(server: ConfigServer) {
        try {
            configuration.putAll(server.fetch())
        } catch (e: IOException) {
            Timber.e(e)
        }
    }

    /**
     * Requests the Toto config, unless a request is in progress or has succeeded; a failed one
     * clears the flag, so a later call requests it again. True when this call's request succeeded.
     */
    suspend fun fetchTotoConfig(): Boolean {
        if (totoConfigInProgress.element) return false
        totoConfigInProgress.element = true
        return taskRunner.execute {
            getTotoFeature().getConfig()
                .onSuccess(ConfigFetchSuccessCallback(this))
                .onFailure(ResetFlagCallback(totoConfigInProgress))
        }
    }

    /**
     * Starts the analytics, whose sessions follow the app, and from now on runs OnStartAction each
     * time the app comes to the foreground.
     */
    fun initializeServices() {
        blytics.initialize(configuration.get(Configuration.ANALYTICS_PREFIX), configuration.get(Configuration.EXTENDED_ANALYTICS))
        blytics.observeAppLifecycle(ProcessLifecycleOwner.get())
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) = OnStartAction(this@PremiumHelper)()
        })
    }

    /** At a happy moment: shows the rate dialog after delayMs, unless a happy moment is in progress. */
    @JvmOverloads
    fun showHappyMoment(activity: AppCompatActivity, delayMs: Long, requestCode: Int = -1, onFinished: () -> Unit = {}) {
        if (happyMoment.isInProgress()) return
        happyMoment.setInProgress(true)
        activity.lifecycleScope.launch { HappyMomentCoroutine(delayMs, activity, requestCode, onFinished) }
    }

    /** When the user leaves: runs the store's review flow, which then ends the activity. */
    fun onExit(activity: Activity) = ReviewFlow(activity).start(RateDismissListener(activity, this))

    private suspend fun startUp() {
        val helper = this
        DoInitializeStepOneCoroutine(helper).invokeSuspend()
        coroutineScope {
            val purchases = async {
                PurchasesTaskCoroutine(helper).invokeSuspend()
                true
            }
            val configs = async {
                RemoteConfigTaskCoroutine(helper).invokeSuspend()
                TestyConfigTaskCoroutine(helper).invokeSuspend()
                TotoConfigTaskCoroutine(helper).invokeSuspend()
            }
            WaitInitCompleteCoroutine(purchases, configs).invokeSuspend()
        }
        DoInitializeAsyncWaitCoroutine(helper).invokeSuspend()
        ShakeListenerSetupCoroutine(helper).invokeSuspend()
        SecretScreenManagerCoroutine(helper).invokeSuspend()
        initState.value = true
    }

    companion object {
        @Volatile
        private var instance: PremiumHelper? = null

        @JvmStatic
        fun getInstance(): PremiumHelper = checkNotNull(instance) { "PremiumHelper.initialize() has not run" }

        /** Called from the app's Application.onCreate. */
        @JvmStatic
        fun initialize(application: Application) {
            val helper = PremiumHelper(application)
            instance = helper
            MainScope().launch { helper.startUp() }
        }
    }
}
