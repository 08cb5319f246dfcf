/*
 * Collects analytics events, enriches them with counter values and stored properties, and forwards
 * them to every enabled analytics platform. The constructor sets up the counter and property
 * stores and a session tracker, and initialize must run before sending, because it sets the event
 * prefix and replaces the empty platform list. observeAppLifecycle ties foreground and background
 * transitions to startSession and stopSession, which update the session and app-open counters and
 * save the background time. Events enter through the track and log methods into the session
 * tracker. sendEvent then adds session, app-open, typed, named and property parameters, prefixes
 * the name and calls each platform in turn.
 */
package com.telriro.blytics;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.LifecycleService;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.telriro.premiumhelper.ServiceLocator;

import config.Configuration;
import model.Counter;
import model.Event;
import model.PropertyParam;
import model.Session;
import platform.ExtraPlatform;
import platform.MainPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class BLyticsEngine {

    public static final String SESSION_EVENT_KEY = "session";

    /**
     * Store name shared by the session and app-open counters; their keys also serve as the event
     * parameter names set by addSessionParams and addAppOpenParam.
     */
    public static final String SESSION_STORE_NAME = "com.telriro.blytics#session";

    public static final String APP_OPEN_KEY = "x-app-open";
    public static final String FOREGROUND_SESSION_KEY = "isForegroundSession";

    public final PropertyStorage propertyStore;
    public final CounterRepository storage;
    public final Application application;
    /**
     * Empty until initialize, so platform loops that run earlier do nothing.
     */
    public List<AnalyticsPlatform> platforms;

    public String eventPrefix;

    /**
     * stopSession sets this to null, and startSession and the track methods create a new one when
     * needed, so callers should not keep a reference to it.
     */
    public SessionTracker sessionTracker;
    /**
     * Replaced by each startSession and null before the first one; type 1 counters are read and
     * incremented here.
     */
    public Session session;

    /**
     * Non-null once registered, which makes later observeAppLifecycle calls return early.
     */
    public LifecycleObserver lifecycleObserver;

    public BLyticsEngine(Application application, LifecycleOwner eventSource) {
        this.platforms = Collections.emptyList();
        this.application = application;
        this.storage = new PersistentCounterRepository(application);
        this.propertyStore = new PreferencesPropertyStorage(application);
        this.sessionTracker = new SessionTracker(this);
    }

    public String getProperty(String key) {
        // Passes null as the default, so callers get whatever the store returns for a missing key
        // with that default.
        return this.propertyStore.getProperty(key, null);
    }

    /**
     * A platform whose initialize throws is only logged; it stays in the list and still receives
     * later calls.
     */
    public void initialize(String prefix, boolean extended) {
        Timber.tag("BLytics").i("Initializing...");
        this.eventPrefix = prefix;
        this.platforms = getSupportedPlatforms(extended);
        for (AnalyticsPlatform platform : this.platforms) {
            try {
                platform.initialize(this.application, extended);
            } catch (Throwable unused) {
                Timber.tag("BLytics").e("Failed to initialize platform");
            }
        }
    }

    public int getSessionCount() {
        // Reads the persistent counter that startSession raises for each foreground session, or 0
        // before the first one exists.
        Counter counter = this.storage.findCounter(SESSION_STORE_NAME, SESSION_EVENT_KEY);
        if (counter != null) {
            return counter.getValue();
        }
        return 0;
    }

    public final List<AnalyticsPlatform> getSupportedPlatforms(boolean extended) {
        List<AnalyticsPlatform> supported = new ArrayList<>();
        for (AnalyticsPlatform platform : createPlatforms(extended)) {
            if (platform.isEnabled(this.application)) {
                supported.add(platform);
            }
        }
        return supported;
    }

    /**
     * MainPlatform is always added and ExtraPlatform only when extended; this order sets the call
     * order in every platform loop.
     */
    public final List<AnalyticsPlatform> createPlatforms(boolean extended) {
        List<AnalyticsPlatform> created = new ArrayList<>();
        created.add(new MainPlatform());
        if (extended) {
            created.add(new ExtraPlatform());
        }
        return created;
    }

    public void setEventPrefix(String prefix) {
        this.eventPrefix = prefix;
    }

    /**
     * Only stored, not forwarded to platforms, unlike setUserProperty.
     */
    public <T> void setAttribute(String key, T value) {
        this.propertyStore.setAttribute(key, value);
    }

    public void setScreenName(@NonNull String name) {
        for (AnalyticsPlatform platform : this.platforms) {
            platform.setScreenName(name);
        }
    }

    public <T> void setUserProperty(String key, T value) {
        this.propertyStore.setUserProperty(key, value);
        for (AnalyticsPlatform platform : this.platforms) {
            // Platforms get String.valueOf(value), so a null value arrives as the text "null".
            platform.setUserProperty(key, String.valueOf(value));
        }
    }

    public void observeAppLifecycle(LifecycleOwner eventSource) {
        boolean startForeground;

        if (eventSource == null) {
            startForeground = true;
            eventSource = ProcessLifecycleOwner.get();
        } else {
            // A LifecycleService source makes started sessions non-foreground. Any other owner, or a
            // null owner replaced by the process owner, gives foreground sessions.
            startForeground = !(eventSource instanceof LifecycleService);
        }

        // Only the first call registers an observer; a later call with another owner is ignored,
        // including its foreground choice.
        if(lifecycleObserver != null) {
            return;
        }

        // Copied into an effectively final local so the anonymous observer can capture it.
        boolean finalStartForeground = startForeground;
        lifecycleObserver = new LifecycleObserver() {
            // Makes each start pair with one stop when ON_START or ON_STOP repeats; starting false
            // means an ON_STOP before any ON_START does nothing.
            public boolean isForeground = false;

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onEnterBackground() {
                if (this.isForeground) {
                    Timber.tag("BLytics").i("App is BACKGROUND");
                    try {
                        BLyticsEngine.this.stopSession();
                    } catch (Throwable th) {
                        Timber.tag("Blytics").e(th, "Stop session failed");
                    }
                    // Cleared even when stopSession threw, so the next ON_START still starts a
                    // session.
                    this.isForeground = false;
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onEnterForeground() {
                if (!this.isForeground) {
                    Timber.tag("BLytics").i("App is FOREGROUND");
                    try {
                        BLyticsEngine.this.startSession(finalStartForeground);
                    } catch (Throwable th) {
                        Timber.tag("Blytics").e(th, "Start session failed");
                    }
                    // Set even when startSession threw, so the next ON_STOP still tries to stop.
                    this.isForeground = true;
                }
            }
        };
        // An owner that is already started sends ON_START to the new observer at once, so a
        // session can begin during this call.
        eventSource.getLifecycle().addObserver(lifecycleObserver);
    }

    public void startSession(boolean isForeground) {
        // A new Session on every start resets type 1 counters; the tracker is rebuilt if
        // stopSession dropped it.
        session = new Session(isForeground);
        if (this.sessionTracker == null) {
            this.sessionTracker = new SessionTracker(this);
        }
        if (isForeground) {
            // Only foreground sessions raise the persistent session count that getSessionCount and
            // addSessionParams read.
            this.storage.incrementCounter(SESSION_STORE_NAME, SESSION_EVENT_KEY, 2);
            // An app open is counted again only after the configured time in background
            long lastBackgroundTime = ServiceLocator.getPreferences().getLastBackgroundTime();
            long timeoutMinutes = ServiceLocator.getConfiguration().getLong(Configuration.SESSION_TIMEOUT_MINUTES).longValue();
            long millis = TimeUnit.MINUTES.toMillis(timeoutMinutes);
            // With a 30 minute timeout and a return 10 minutes after going to background, 600000
            // is less than 1800000 and no app open is counted; after 45 minutes it is. A negative
            // saved time always counts.
            if (lastBackgroundTime < 0 || System.currentTimeMillis() - lastBackgroundTime >= millis) {
                this.storage.incrementCounter(SESSION_STORE_NAME, APP_OPEN_KEY, 2);
            }
        }
        this.sessionTracker.start();
    }

    public void stopSession() {
        // The tracker is stopped and dropped first, then the background time used by the next
        // startSession is saved, and then platforms get the session that just ended.
        this.sessionTracker.stop();
        this.sessionTracker = null;
        ServiceLocator.getPreferences().saveBackgroundTime();
        onSessionEnded();
    }

    public final void onSessionEnded() {
        for (AnalyticsPlatform platform : this.platforms) {
            platform.onSessionFinish(this.session);
        }
    }

    public void onSessionStarted() {
        for (AnalyticsPlatform platform : this.platforms) {
            platform.onSessionStart(this.session);
        }
    }

    public void trackEvent(@NonNull Event event) {
        // Created lazily so events can be tracked even before a session starts or after one stops.
        if (this.sessionTracker == null) {
            this.sessionTracker = new SessionTracker(this);
        }
        this.sessionTracker.trackEvent(Event.copyOf(event));
    }

    public void trackEventWithMode(@NonNull Event event, int mode) {
        if (this.sessionTracker == null) {
            this.sessionTracker = new SessionTracker(this);
        }
        this.sessionTracker.trackEventWithMode(Event.copyOf(event), mode);
    }

    public void logEvent(String name, Bundle bundle) {
        trackEvent(new Event(name, bundle));
    }

    public void logEventWithMode(String name, Bundle bundle, int mode) {
        trackEventWithMode(new Event(name, bundle), mode);
    }

    /**
     * If any parameter step throws, the outer catch logs once and no platform gets the event; a
     * single platform failing only skips that platform.
     */
    public void sendEvent(Event event, boolean withSessionParams) {
        try {
            if (withSessionParams) {
                addSessionParams(event);
                addAppOpenParam(event);
            }
            addTypedParams(event);
            addPairParams(event);
            addComputedParams(event);
            String name = event.getName();
            // With prefix "app_" and event name "purchase", platforms receive "app_purchase"; an
            // empty prefix or an event that does not use it keeps the plain name.
            if (!TextUtils.isEmpty(this.eventPrefix) && event.usesPrefix()) {
                name = this.eventPrefix + name;
            }
            for (AnalyticsPlatform platform : this.platforms) {
                try {
                    platform.track(name, event.getParams());
                } catch (Throwable th) {
                    Timber.tag("BLytics").e(th, "Failed to send event: " + event.getName() + " to platform " + platform.toString());
                }
            }
        } catch (Throwable th2) {
            Timber.tag("BLytics").e(th2, "Failed to send event: %s", event.getName());
        }
    }

    /**
     * Type 1 increments the current session's counter, type 2 the persistent one and type 3 the
     * persistent daily one; any other type adds no parameter. The value sent is the one after
     * incrementing.
     */
    public final void addTypedParams(Event event) {
        for (Counter counter : event.getCounters()) {
            int type = counter.getType();
            if (type != 1) {
                if (type != 2) {
                    if (type == 3) {
                        // Daily counters start over once their last update is not from today
                        Counter stored = this.storage.getCounter(counter);
                        // A daily counter last updated yesterday at 5 is reset first, so today's
                        // increment starts from the reset value, not from 5.
                        if (stored != null && !DateUtils.isToday(stored.getTimestamp())) {
                            this.storage.resetCounter(stored);
                        }
                        event.setParam(counter.getName(), this.storage.incrementAndGet(counter).getValue());
                    }
                } else {
                    event.setParam(counter.getName(), this.storage.incrementAndGet(counter).getValue());
                }
            } else {
                event.setParam(counter.getName(), this.session.incrementAndGet(counter).getValue());
            }
        }
    }

    public final void addPairParams(Event event) {
        CounterRepository repository;
        for (Pair<String, Counter> pair : event.getNamedCounters()) {
            String paramName = pair.first;
            Counter counter = pair.second;
            // A counter the session knows about is read from the session. Otherwise, or before the
            // first session, it is read from persistent storage. The value is only read here, never
            // incremented.
            if (this.session != null && this.session.containsCounter(counter)) {
                repository = this.session;
            } else {
                repository = this.storage;
            }
            Counter stored = repository.getCounter(counter);
            // A daily counter last updated before today is reset in the repository, and the value
            // reported is the one after the reset.
            if (stored != null && stored.getType() == 3 && !DateUtils.isToday(stored.getTimestamp())) {
                repository.resetCounter(stored);
                stored = repository.getCounter(counter);
            }
            // A counter found in neither repository is reported as 0.
            event.setParam(paramName, stored != null ? stored.getValue() : 0);
        }
    }

    public final void addComputedParams(Event event) {
        for (PropertyParam param : event.getPropertyParams()) {
            // Each property parameter takes the stored value for its name, passing the parameter's
            // own default to the store lookup.
            event.setPropertyParam(param.getName(), this.propertyStore.getValue(param.getName(), param.getDefaultValue()));
        }
    }

    public final void addSessionParams(Event event) {
        Counter counter = this.storage.findCounter(SESSION_STORE_NAME, SESSION_EVENT_KEY);
        // The session count is left out until the first foreground session creates its counter,
        // while the foreground flag is always set from the current session.
        if (counter != null) {
            event.setParam(SESSION_EVENT_KEY, counter.getValue());
        }
        event.setParam(FOREGROUND_SESSION_KEY, this.session.getForegroundFlag());
    }

    public final void addAppOpenParam(Event event) {
        Counter counter = this.storage.findCounter(SESSION_STORE_NAME, APP_OPEN_KEY);
        if (counter != null) {
            event.setParam(APP_OPEN_KEY, counter.getValue());
        }
    }

    public void sendEventWithoutSession(Event event) {
        sendEvent(event, false);
    }

    /**
     * Counters here use a null store name; type 1 goes to the current session, 2 and 3 to
     * persistent storage, and other types are ignored.
     */
    public void incrementCounter(String key, int type) {
        if (type == 1) {
            this.session.incrementCounter(null, key, type);
        } else if (type == 2) {
            this.storage.incrementCounter(null, key, type);
        } else if (type == 3) {
            Counter counter = this.storage.findCounter(null, key);
            // Same daily rule as addTypedParams: a counter last updated before today is reset
            // before the increment.
            if (counter != null && !DateUtils.isToday(counter.getTimestamp())) {
                this.storage.resetCounter(counter);
            }
            this.storage.incrementCounter(null, key, type);
        }
    }
}
