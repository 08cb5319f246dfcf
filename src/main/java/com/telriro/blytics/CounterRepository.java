/*
 * Base for counter storage. Subclasses supply load and save for one store and name, and this class
 * builds increment, read-back and reset on top of them. Each change saves a new Counter stamped
 * with the current time.
 */
package com.telriro.blytics;

import model.Counter;

/**
 * Where counters are kept, by store name (which may be null) and counter name.
 */
public abstract class CounterRepository {

    protected abstract Counter load(String store, String name);

    protected abstract void save(Counter counter);

    protected static String key(String store, String name) {
        // For example, a null store and the name "launches" give the key "null/launches".
        return store + "/" + name;
    }

    public Counter findCounter(String store, String name) {
        return load(store, name);
    }

    public Counter getCounter(Counter counter) {
        return load(counter.getStore(), counter.getName());
    }

    public void incrementCounter(String store, String name, int type) {
        Counter stored = load(store, name);
        // A missing counter starts at 0, so the first increment saves 1. The type passed in
        // replaces the stored type.
        save(new Counter(store, name, type, (stored != null ? stored.getValue() : 0) + 1, System.currentTimeMillis()));
    }

    public Counter incrementAndGet(Counter counter) {
        incrementCounter(counter.getStore(), counter.getName(), counter.getType());
        return getCounter(counter);
    }

    public void resetCounter(Counter counter) {
        save(new Counter(counter.getStore(), counter.getName(), counter.getType(), 0, System.currentTimeMillis()));
    }
}
