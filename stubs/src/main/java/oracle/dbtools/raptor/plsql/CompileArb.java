// Stand-in for SQL Developer's compile-action resource bundle: no images here, so every icon is absent.
package oracle.dbtools.raptor.plsql;

import javax.swing.Icon;

public class CompileArb {
    public static Icon getIcon(String key) {
        return null;
    }
}
