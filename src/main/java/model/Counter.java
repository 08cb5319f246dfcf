package model;

/**
 * A named count in a store, with the time it last changed. Type 1 lives for a session, type 2 is
 * kept across restarts, and type 3 is kept too but starts again each day.
 */
public class Counter {
    private final String store;
    private final String name;
    private final int type;
    private final int value;
    private final long timestamp;

    public Counter(String store, String name, int type, int value, long timestamp) {
        this.store = store;
        this.name = name;
        this.type = type;
        this.value = value;
        this.timestamp = timestamp;
    }

    /** A counter an event asks for; its value comes from where its type keeps it. */
    public Counter(String name, int type) {
        this(null, name, type, 0, 0);
    }

    public String getStore() {
        return store;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
