// Stand-in for SQL Developer's object-action description: whether the navigator reloads the object or its parent after the action.
package oracle.dbtools.raptor.controls.sqldialog;

public class ObjectAction {
    private boolean reload;
    private boolean reloadParent;

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return reload;
    }

    public void setReloadParent(boolean reloadParent) {
        this.reloadParent = reloadParent;
    }

    public boolean isReloadParent() {
        return reloadParent;
    }
}
