/*
 * Robolectric tests of the PremiumHelper singleton as the app starts it. They cover start-up
 * completion, the Toto config fetch against the fake TOTO server, returns to the foreground, the
 * happy-moment rate dialog, exit, and the debug-mode shake. setUp clears the server's values,
 * makes it reachable and sets the ad provider, so each test starts from the same server and ad
 * state. Suspend functions are run to completion with runBlocking from Java, and timed work is
 * stepped by idling the main looper for set durations.
 */
package com.telriro.premiumhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static servers.ConfigServer.TOTO;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.telriro.premiumhelper.ui.settings.secret.PhSecretSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

import adnetworks.AdNetworks;
import config.Configuration;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The helper as the app's Application starts it; its start-up runs when the main looper idles. */
@RunWith(RobolectricTestRunner.class)
public class PremiumHelperTest {
    private PremiumHelper helper;

    @Before
    public void setUp() {
        helper = PremiumHelper.getInstance();
        // The singleton and the fake server outlive each test, so the server's values are reset
        // here.
        TOTO.getValues().clear();
        TOTO.setReachable(true);
        AdNetworks.provider = Configuration.AdsProvider.ADMOB;
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private boolean fetchTotoConfig() throws InterruptedException {
        // Blocks this thread until the suspend fetch finishes and returns its boolean result.
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> helper.fetchTotoConfig(c));
    }

    private long sessionTimeout() {
        // Tests read this to see whether a value fetched from Toto has been applied.
        return helper.getConfiguration().getLong(Configuration.SESSION_TIMEOUT_MINUTES);
    }

    @Test
    public void theAppStartsItAndItsStartUpCompletes() {
        // Idling for zero runs the start-up work queued on the main looper.
        idleFor(0);
        assertSame(RuntimeEnvironment.getApplication(), helper.getApplication());
        assertTrue(helper.getInitComplete().getValue());
    }

    @Test
    public void theTotoConfigFetchStoresItsTimestampAndAppliesTheConfig() throws InterruptedException {
        // Start-up runs with the server unreachable, and 9 is put only afterwards, so the 9 read
        // back comes from the onStart call.
        TOTO.setReachable(false);
        idleFor(0);
        TOTO.setReachable(true);
        TOTO.getValues().put("session_timeout_minutes", "9");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> helper.getRepository().onStart(c));
        assertEquals(9, sessionTimeout());
        assertTrue(helper.getPreferences().getLong("toto_get_config_timestamp", -1) > 0);
    }

    @Test
    public void aFailedTotoFetchClearsItsInProgressFlag() throws InterruptedException {
        TOTO.setReachable(false);
        assertFalse(fetchTotoConfig());
        TOTO.setReachable(true);
        // A success right after the failure shows the failed fetch did not stay marked in
        // progress.
        assertTrue(fetchTotoConfig());
    }

    /** The app comes to the foreground, as ProcessLifecycleOwner reports it, with that Toto config. */
    private void toForeground(LifecycleRegistry process, long timeout) throws InterruptedException {
        TOTO.getValues().put("session_timeout_minutes", "" + timeout);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // OnStartAction runs on a worker thread.
        for (int i = 0; i < 300 && sessionTimeout() != timeout; i++) Thread.sleep(10);
        assertEquals(timeout, sessionTimeout());
    }

    @Test
    public void comingBackToTheForegroundRunsTheStartUpWorkAgain() throws InterruptedException {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Stopping and idling first makes the next start a return to the foreground.
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        idleFor(0);
        toForeground(process, 10);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // A different timeout, 11 after 10, shows this second start fetched again rather than
        // keeping the first value.
        toForeground(process, 11);
    }

    @Test
    public void aHappyMomentShowsTheRateDialogAfterItsDelay() {
        helper.showHappyMoment(Robolectric.buildActivity(PhSecretSettingsActivity.class).setup().get(), 500);
        // With a 500 ms delay, no dialog exists at 499 ms and it shows at 500; a second later the
        // happy moment is over.
        idleFor(499);
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(helper.getHappyMoment().isInProgress());
        idleFor(1000);
        assertFalse(helper.getHappyMoment().isInProgress());
    }

    @Test
    public void leavingEndsTheActivityAfterTheReviewFlowAndTheExitAd() {
        PhSecretSettingsActivity activity = Robolectric.buildActivity(PhSecretSettingsActivity.class).setup().get();
        helper.onExit(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aShakeInDebugModeOpensTheMediationDebuggerOnlyForAppLovin() {
        Application app = RuntimeEnvironment.getApplication();
        helper.getPreferences().setDebugMode(true);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        idleFor(0);
        for (Configuration.AdsProvider provider : Configuration.AdsProvider.values()) {
            AdNetworks.provider = provider;
            // Reset for each provider, so every shake is judged on its own.
            AdNetworks.mediationDebuggerOpened = false;
            idleFor(1000);
            // A reading of 30 on one axis, sent a second of looper time after the previous shake.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 30}).build());
            assertEquals(provider == Configuration.AdsProvider.APPLOVIN, AdNetworks.mediationDebuggerOpened);
            // The hidden settings open on a shake in debug mode, whatever the provider.
            assertEquals(PhSecretSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
