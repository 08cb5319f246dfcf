/*
 * Stores each counter as one string preference, under CounterRepository's store/name key, in a
 * preferences file of its own, so counts survive process restarts. Saving overwrites the earlier
 * string, and loading splits it back into type, value and timestamp.
 */
package com.telriro.blytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import model.Counter;

/**
 * Counters kept across restarts in SharedPreferences, each as "type:value:timestamp".
 */
public class PersistentCounterRepository extends CounterRepository {
    private final SharedPreferences preferences;

    public PersistentCounterRepository(Application application) {
        preferences = application.getSharedPreferences("com.telriro.blytics#counters", Context.MODE_PRIVATE);
    }

    @Override
    protected Counter load(String store, String name) {
        // A key that was never saved returns null, which incrementCounter counts as 0.
        String stored = preferences.getString(key(store, name), null);
        if (stored == null) {
            return null;
        }
        String[] parts = stored.split(":");
        // For example, "2:5:1000" gives type 2, value 5 and timestamp 1000.
        return new Counter(store, name, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Long.parseLong(parts[2]));
    }

    @Override
    protected void save(Counter counter) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the read-back in incrementAndGet sees the new value.
        preferences.edit().putString(key(counter.getStore(), counter.getName()),
                counter.getType() + ":" + counter.getValue() + ":" + counter.getTimestamp()).apply();
    }
}
