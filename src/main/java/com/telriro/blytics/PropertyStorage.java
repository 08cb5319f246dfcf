package com.telriro.blytics;

/**
 * The attributes and user properties that events can carry.
 */
public interface PropertyStorage {
    String getProperty(String key, String defaultValue);

    <T> void setAttribute(String key, T value);

    <T> void setUserProperty(String key, T value);

    /** The stored value of a property parameter, or its default. */
    String getValue(String name, String defaultValue);
}
