// Stand-in for SQL Developer's view listener: told when a view is activated, deactivated or closed.
package oracle.ide.view;

public interface ViewListener {
    void viewActivated(ViewEvent viewEvent);

    void viewDeactivated(ViewEvent viewEvent);

    void viewClosed(ViewEvent viewEvent);
}
