/*
 * Base for an analytics back end that passes the engine's calls unchanged to the AnalyticsService
 * that a subclass returns from service(). service() is called again for every forwarded call. The
 * application argument of isEnabled, the extended flag of initialize, and everything in a session
 * except its foreground flag are not passed on.
 */
package com.telriro.blytics;

import android.app.Application;
import android.os.Bundle;

import analytics.AnalyticsService;
import model.Session;

/**
 * An analytics service that the engine reports to; it hands on what it is given.
 */
public abstract class AnalyticsPlatform {

    protected abstract AnalyticsService service();

    public void initialize(Application application, boolean extended) {
        service().initialize(application);
    }

    public boolean isEnabled(Application application) {
        return service().isAvailable();
    }

    public void setScreenName(String name) {
        service().setScreenName(name);
    }

    public void setUserProperty(String key, String value) {
        service().setUserProperty(key, value);
    }

    public void onSessionStart(Session session) {
        service().startSession(session.getForegroundFlag());
    }

    public void onSessionFinish(Session session) {
        service().endSession();
    }

    public void track(String name, Bundle params) {
        service().logEvent(name, params);
    }

    @Override
    public String toString() {
        // Uses the runtime subclass's simple name, so each platform prints as its own class.
        return getClass().getSimpleName();
    }
}
