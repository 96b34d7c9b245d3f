// Stand-in for SQL Developer's addin contract: the host calls initialize() once at start.
package oracle.ide;

public interface Addin {
    void initialize();
}
