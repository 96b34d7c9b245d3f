// Stand-in for SQL Developer's apply listener: told when a page dialog is applied or cancelled.
package oracle.ide.panels;

public interface ApplyListener {
    void apply(ApplyEvent e);

    void cancel(ApplyEvent e);
}
