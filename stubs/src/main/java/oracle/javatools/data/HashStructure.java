// Stand-in for SQL Developer's settings map: typed values and nested structures by key.
package oracle.javatools.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class HashStructure {
  private final Map<String, Object> map = new LinkedHashMap<>();

  public static HashStructure newInstance() { return new HashStructure(); }

  public Object getObject(String key) { return map.get(key); }
  public void putObject(String key, Object value) { if (value == null) map.remove(key); else map.put(key, value); }

  public String getString(String key) { return getString(key, null); }
  public String getString(String key, String def) { Object v = map.get(key); return v == null ? def : v.toString(); }
  public void putString(String key, String value) { putObject(key, value); }

  public int getInt(String key, int def) {
    Object v = map.get(key);
    if (v instanceof Number n) return n.intValue();
    try { return v == null ? def : Integer.parseInt(v.toString()); } catch (NumberFormatException e) { return def; }
  }
  public void putInt(String key, int value) { map.put(key, value); }

  public boolean getBoolean(String key, boolean def) { Object v = map.get(key); return v == null ? def : Boolean.parseBoolean(v.toString()); }
  public void putBoolean(String key, boolean value) { map.put(key, value); }

  public HashStructure getHashStructure(String key) { Object v = map.get(key); return v instanceof HashStructure h ? h : null; }
  public HashStructure getOrCreateHashStructure(String key) {
    return (HashStructure) map.computeIfAbsent(key, k -> new HashStructure());
  }
  public void putHashStructure(String key, HashStructure h) { putObject(key, h); }

  public boolean containsKey(String key) { return map.containsKey(key); }
  public Map<String, Object> asMap() { return map; }
}
