// Stand-in for SQL Developer's IDE observer: told of changes of a subject.
package oracle.ide.model;

public interface Observer {
    void update(Object observed, UpdateMessage message);
}
