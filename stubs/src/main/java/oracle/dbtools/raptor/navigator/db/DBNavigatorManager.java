// Stand-in for SQL Developer's database navigator manager: hands out the one navigator window.
package oracle.dbtools.raptor.navigator.db;

import oracle.dbtools.raptor.navigator.core.NavigatorWindow;

public class DBNavigatorManager {
    private static final DBNavigatorManager INSTANCE = new DBNavigatorManager();
    private NavigatorWindow navigatorWindow = new DBNavigatorWindow();

    public static DBNavigatorManager getInstance() {
        return INSTANCE;
    }

    public NavigatorWindow getNavigatorWindow() {
        return navigatorWindow;
    }

    public void setNavigatorWindow(NavigatorWindow navigatorWindow) {
        this.navigatorWindow = navigatorWindow;
    }
}
