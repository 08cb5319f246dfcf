package model;

import com.telriro.blytics.CounterRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * One stay of the app in the foreground (or background, for a service's session), with the
 * session counters counted in it.
 */
public class Session extends CounterRepository {
    private final boolean foreground;
    private final Map<String, Counter> counters = new HashMap<>();

    public Session(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean getForegroundFlag() {
        return foreground;
    }

    public boolean containsCounter(Counter counter) {
        return counters.containsKey(key(counter.getStore(), counter.getName()));
    }

    @Override
    protected Counter load(String store, String name) {
        return counters.get(key(store, name));
    }

    @Override
    protected void save(Counter counter) {
        counters.put(key(counter.getStore(), counter.getName()), counter);
    }
}
