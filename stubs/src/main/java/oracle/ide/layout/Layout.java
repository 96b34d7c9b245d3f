// Stand-in for SQL Developer's window layout.
package oracle.ide.layout;

public class Layout {
}
