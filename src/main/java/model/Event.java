package model;

import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * An analytics event: its name and parameters, and the counters and properties whose values the
 * engine adds to the parameters when it is sent.
 */
public class Event {
    private final String name;
    private final Bundle params;
    private final boolean usesPrefix;
    private final List<Counter> counters = new ArrayList<>();
    private final List<Pair<String, Counter>> namedCounters = new ArrayList<>();
    private final List<PropertyParam> propertyParams = new ArrayList<>();

    public Event(String name, Bundle params) {
        this(name, true, params);
    }

    /** usesPrefix false sends the name as it is, without the engine's event prefix. */
    public Event(String name, boolean usesPrefix, Bundle params) {
        this.name = name;
        this.usesPrefix = usesPrefix;
        this.params = params != null ? params : new Bundle();
    }

    public static Event copyOf(Event event) {
        Event copy = new Event(event.name, event.usesPrefix, new Bundle(event.params));
        copy.counters.addAll(event.counters);
        copy.namedCounters.addAll(event.namedCounters);
        copy.propertyParams.addAll(event.propertyParams);
        return copy;
    }

    /** Counts the counter up on each send and adds its value under its name. */
    public Event addCounter(Counter counter) {
        counters.add(counter);
        return this;
    }

    /** Adds the counter's current value under the given name, without counting it. */
    public Event addNamedCounter(String paramName, Counter counter) {
        namedCounters.add(new Pair<>(paramName, counter));
        return this;
    }

    public Event addPropertyParam(PropertyParam param) {
        propertyParams.add(param);
        return this;
    }

    public String getName() {
        return name;
    }

    public boolean usesPrefix() {
        return usesPrefix;
    }

    public Bundle getParams() {
        return params;
    }

    public List<Counter> getCounters() {
        return counters;
    }

    public List<Pair<String, Counter>> getNamedCounters() {
        return namedCounters;
    }

    public List<PropertyParam> getPropertyParams() {
        return propertyParams;
    }

    public void setParam(String key, int value) {
        params.putInt(key, value);
    }

    public void setParam(String key, boolean value) {
        params.putBoolean(key, value);
    }

    public void setPropertyParam(String key, String value) {
        params.putString(key, value);
    }
}
