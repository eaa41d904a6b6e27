package app.model;

/**
 * Key and value start as empty strings, but the setters accept null.
 */
public class KeyValue {
    private String key = "";
    private String value = "";

    public String getKey() { return key; }

    public String getValue() { return value; }

    public void setKey(String key) { this.key = key; }

    public void setValue(String value) { this.value = value; }

    /** The name shown for the item is its value. */
    public void setName(String name) { this.value = name; }
}
