// Stand-in for SQL Developer's navigator menu action: holds the context and object it is run on, then calls launch().
package oracle.dbtools.raptor.dialogs.actions;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;

public abstract class AbstractMenuAction {
    private Context context;
    private DBObject dbObject;
    private String args;

    /** Runs the action on a navigator selection: keeps the context and object, then calls {@link #launch()}. */
    public void launch(Context context, DBObject dbObject) {
        this.context = context;
        this.dbObject = dbObject;
        launch();
    }

    public abstract void launch();

    public Context getContext() {
        return context;
    }

    public DBObject getDBObject() {
        return dbObject;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getArgs() {
        return args;
    }

    protected void warn(Throwable t) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, t.getLocalizedMessage(), t);
    }
}
