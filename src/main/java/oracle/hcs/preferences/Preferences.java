/*
 * Declares a minimal string key-value contract for reading and writing preferences.
 */
package oracle.hcs.preferences;

public interface Preferences {
    public String get(String key);
    public void set(String key, String value);
}
