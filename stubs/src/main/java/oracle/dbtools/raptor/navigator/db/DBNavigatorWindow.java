// Stand-in for SQL Developer's database navigator window: no IDE projects or workspace exist here.
package oracle.dbtools.raptor.navigator.db;

import oracle.dbtools.raptor.navigator.core.NavigatorWindow;

public class DBNavigatorWindow extends NavigatorWindow {
    public static Object getProject(String connectionName) {
        return null;
    }

    public static Object getWorkspace() {
        return null;
    }
}
