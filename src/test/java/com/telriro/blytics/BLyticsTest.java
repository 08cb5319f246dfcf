/*
 * Robolectric tests of the analytics engine that PremiumHelper creates, driven through the process
 * lifecycle and checked against what the two AnalyticsService stubs, "main" and "extra", received.
 * Setup sets the prefix and extended flag in the remote config, stops the process and clears the
 * stored background time. It then idles the looper so the helper starts, takes its engine and
 * starts the process, so each test begins at session 1 with one app open. comeBackAfter fakes a
 * trip to the background by writing the background time between a stop and a start.
 */
package com.telriro.blytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static servers.ConfigServer.REMOTE_CONFIG;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.telriro.premiumhelper.PremiumHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import analytics.AnalyticsService;
import model.Counter;
import model.Event;

/** The analytics engine as PremiumHelper's start creates it, with the app going back and forth. */
@RunWith(RobolectricTestRunner.class)
public class BLyticsTest {
    /**
     * Cast to LifecycleRegistry so the tests can push stop and start events themselves.
     */
    private final LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private final AnalyticsService main = AnalyticsService.get("main");
    private final AnalyticsService extra = AnalyticsService.get("extra");
    private PremiumHelper helper;
    private BLyticsEngine engine;

    @Before
    public void start() {
        // The host's clock, which DateUtils.isToday reads, is set to the real time that the counters keep.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        REMOTE_CONFIG.getValues().put("analytics_prefix", "app_");
        REMOTE_CONFIG.getValues().put("extended_analytics", "true");
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        helper = PremiumHelper.getInstance();
        // Engines of earlier tests in this process saw that stop too: this app never went to the background.
        helper.getPreferences().putLong("last_background_time", -1);
        // Idling runs the helper's queued start-up, after which getBlytics hands back the engine
        // used below.
        shadowOf(Looper.getMainLooper()).idle();
        engine = helper.getBlytics();
        // This start opens the first session that every test's counts begin from.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /** The app goes to the background, and comes back that long after. */
    private void comeBackAfter(long millis) {
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // Written between the stop and the start, so the start reads a background time millis ago;
        // 2 minutes here makes it two minutes back.
        helper.getPreferences().putLong("last_background_time", System.currentTimeMillis() - millis);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    private int appOpens() {
        // The app-open count lives as a counter in the session store, not on the engine itself.
        return engine.storage.findCounter(BLyticsEngine.SESSION_STORE_NAME, BLyticsEngine.APP_OPEN_KEY).getValue();
    }

    private static String last(AnalyticsService service) {
        List<String> received = service.received;
        // Only the most recent line counts; an empty list makes this throw.
        return received.get(received.size() - 1);
    }

    @Test
    public void onlyAComebackAfterTheSessionTimeoutCountsAnotherAppOpen() {
        assertEquals(1, engine.getSessionCount());
        assertEquals(1, appOpens());
        // Two minutes away opens a new session but no new app open. Ten minutes opens both, so the
        // session timeout lies between the two.
        comeBackAfter(2 * DateUtils.MINUTE_IN_MILLIS);
        assertEquals(2, engine.getSessionCount());
        assertEquals(1, appOpens());
        comeBackAfter(10 * DateUtils.MINUTE_IN_MILLIS);
        assertEquals(3, engine.getSessionCount());
        assertEquals(2, appOpens());
    }

    @Test
    public void eventsCarryTheirCountersTheSessionAndThePrefix() {
        Event event = new Event("call", null).addCounter(new Counter("in_session", 1))
                .addCounter(new Counter("ever", 2)).addCounter(new Counter("today", 3));
        engine.trackEvent(event);
        // After two tracks each counter reads 2, whatever number its constructor got. The sent
        // line also carries the session number, the foreground flag and the app-open count, and
        // the name gains the app_ prefix.
        engine.trackEvent(event);
        String sent = "event app_call {ever=2, in_session=2, isForegroundSession=true, session=1, today=2, x-app-open=1}";
        assertEquals(sent, last(main));
        assertEquals(sent, last(extra));
        // An event built with false goes out unprefixed and with no parameters, even with extended
        // analytics on.
        engine.trackEventWithMode(new Event("plain", false, null), 1);
        assertEquals("event plain {}", last(main));
    }

    @Test
    public void aDailyCounterFromYesterdayStartsAgainToday() {
        // A stored entry ending in a time one day back, written straight into the counters'
        // preferences.
        String yesterday = "3:7:" + (System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        helper.getApplication().getSharedPreferences("com.telriro.blytics#counters", Context.MODE_PRIVATE)
                .edit().putString("null/today", yesterday).commit();
        // The stale daily counter restarts, so the event sends today=1 rather than building on the
        // stored entry.
        engine.trackEventWithMode(new Event("count", null).addCounter(new Counter("today", 3)), 1);
        assertEquals("event app_count {today=1}", last(main));

        helper.getApplication().getSharedPreferences("com.telriro.blytics#counters", Context.MODE_PRIVATE)
                .edit().putString("null/today", yesterday).commit();
        // With no session and the stale entry written again, the named counter reads 0 instead of
        // counting the event.
        engine.session = null; // before the first session
        engine.trackEventWithMode(new Event("peek", null).addNamedCounter("today_so_far", new Counter("today", 3)), 1);
        assertEquals("event app_peek {today_so_far=0}", last(main));
    }

    @Test
    public void userPropertiesReachThePlatformsAsStrings() {
        // The int 2 reaches both services as text and is read back as the string "2".
        engine.setUserProperty("plan", 2);
        assertEquals("property plan=2", last(main));
        assertEquals("property plan=2", last(extra));
        assertEquals("2", engine.getProperty("plan"));
    }

    @Test
    public void aFailingPlatformDoesNotStopTheOthers() {
        // With main failing, extra still gets the event while main records no line for it.
        main.failing = true;
        engine.trackEventWithMode(new Event("call", null), 1);
        assertTrue(last(extra).startsWith("event app_call"));
        assertTrue(main.received.stream().noneMatch(line -> line.startsWith("event app_call")));
    }
}
