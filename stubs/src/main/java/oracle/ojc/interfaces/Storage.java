// Stand-in for SQL Developer's compiler storage: the compiled unit and its properties.
package oracle.ojc.interfaces;

public interface Storage {
    Object getProperty(String key);

    void setProperty(String key, Object value);
}
