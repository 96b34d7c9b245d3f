// Stand-in for SQL Developer's key-stroke context: a named set of accelerators.
package oracle.ide.keyboard;

public class KeyStrokeContext {
    private final String name;

    public KeyStrokeContext(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
