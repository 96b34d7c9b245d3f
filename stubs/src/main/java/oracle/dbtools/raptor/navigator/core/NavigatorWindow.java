// Stand-in for SQL Developer's navigator window: holds the context of the current navigator selection.
package oracle.dbtools.raptor.navigator.core;

import oracle.ide.Context;

public class NavigatorWindow {
    private Context context = new Context();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
