package analytics;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import timber.log.Timber;

/**
 * Stand-in for the analytics services that BLytics' platforms report to, which can't be had here:
 * each named service keeps what it receives, one line an item, and logs it. It starts empty again
 * when a new application initializes it.
 */
public class AnalyticsService {
    private static final Map<String, AnalyticsService> SERVICES = new HashMap<>();

    /** What the service received: "event name {params}", "property key=value", "screen name", "session ...". */
    public final List<String> received = new ArrayList<>();
    /** A setting: while true, the service throws on what it is sent. */
    public boolean failing;
    private final String name;
    private Application application;

    private AnalyticsService(String name) {
        this.name = name;
    }

    public static synchronized AnalyticsService get(String name) {
        return SERVICES.computeIfAbsent(name, AnalyticsService::new);
    }

    public void initialize(Application application) {
        if (this.application != application) {
            this.application = application;
            received.clear();
            failing = false;
        }
    }

    public boolean isAvailable() {
        return true;
    }

    public void setScreenName(String screen) {
        receive("screen " + screen);
    }

    public void setUserProperty(String key, String value) {
        receive("property " + key + "=" + value);
    }

    public void startSession(boolean foreground) {
        receive("session start foreground=" + foreground);
    }

    public void endSession() {
        receive("session end");
    }

    public void logEvent(String event, Bundle params) {
        Map<String, Object> sorted = new TreeMap<>();
        for (String key : params.keySet()) {
            sorted.put(key, params.get(key));
        }
        receive("event " + event + " " + sorted);
    }

    private void receive(String line) {
        if (failing) {
            throw new IllegalStateException(name + " refused " + line);
        }
        received.add(line);
        Timber.tag(name).i(line);
    }
}
