// Stand-in for SQL Developer's property storage: anything that holds a root HashStructure of settings.
package oracle.javatools.data;

public interface PropertyStorage {
  HashStructure getProperties();
}
