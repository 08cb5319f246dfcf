package model;

/**
 * An event parameter whose value is a stored attribute or user property of that name.
 */
public class PropertyParam {
    private final String name;
    private final String defaultValue;

    public PropertyParam(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() {
        return name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
