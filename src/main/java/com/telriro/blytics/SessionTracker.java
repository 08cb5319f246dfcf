package com.telriro.blytics;

import model.Event;

/**
 * Follows one session for the engine: tells it the session started, and sends tracked events with
 * the session's parameters while the session runs.
 */
public class SessionTracker {
    /** The mode of events sent with the session's parameters; any other mode sends them without. */
    public static final int MODE_SESSION = 0;

    private final BLyticsEngine engine;
    private boolean started;

    public SessionTracker(BLyticsEngine engine) {
        this.engine = engine;
    }

    public void start() {
        started = true;
        engine.onSessionStarted();
    }

    public void stop() {
        started = false;
    }

    public void trackEvent(Event event) {
        trackEventWithMode(event, MODE_SESSION);
    }

    public void trackEventWithMode(Event event, int mode) {
        engine.sendEvent(event, started && mode == MODE_SESSION);
    }
}
