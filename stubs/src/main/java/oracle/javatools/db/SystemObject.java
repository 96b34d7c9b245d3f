// Stand-in for SQL Developer's top-level database object interface.
package oracle.javatools.db;

public interface SystemObject extends DBObject {
}
