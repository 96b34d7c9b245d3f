// Stand-in for SQL Developer's settings adapter: typed accessors subclassed over one HashStructure of the preferences.
package oracle.javatools.data;

public abstract class HashStructureAdapter {
  protected final HashStructure _hash;

  protected HashStructureAdapter(HashStructure hash) { _hash = hash; }

  protected static HashStructure findOrCreate(PropertyStorage storage, String key) {
    return storage.getProperties().getOrCreateHashStructure(key);
  }

  public HashStructure getHashStructure() { return _hash; }
}
