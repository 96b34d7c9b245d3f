// Stand-in for SQL Developer's compiler log: writes diagnostics and errors to the registered log pages.
package oracle.jdeveloper.compiler;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.compiler.Diagnostic;
import oracle.ide.log.LogPage;
import oracle.ojc.interfaces.Storage;

public class IdeLog {
    private final List<LogPage> pages = new CopyOnWriteArrayList<>();
    private Object project;
    private Object workspace;

    public void registerAsynchronousLogPage(LogPage page) {
        pages.add(page);
    }

    public void unregisterAsynchronousLogPage(LogPage page) {
        pages.remove(page);
    }

    public void setProject(Object project) {
        this.project = project;
    }

    public void setWorkspace(Object workspace) {
        this.workspace = workspace;
    }

    /** Where the storage lives, as the registered compiler pages name it. */
    private String where(Storage storage) {
        for (LogPage p : pages) {
            if (p instanceof CompilerPage) {
                URL u = ((CompilerPage) p).getStorageURL(storage);
                if (u != null) {
                    return u + " ";
                }
            }
        }
        return "";
    }

    /** The registered pages are cleared by their owners; nothing is kept here per storage. */
    public void clear(Storage storage) {
    }

    public void diagnostic(Diagnostic d) {
        String text = where(d.getStorage()) + d;
        for (LogPage p : pages) {
            p.log(text);
        }
    }

    public void error(Storage storage, int line, int column, int number, String message) {
        String text = where(storage) + String.format("ERROR(%d,%d): %s", line, column, message);
        for (LogPage p : pages) {
            p.log(text);
        }
    }

    public void completed() {
    }
}
