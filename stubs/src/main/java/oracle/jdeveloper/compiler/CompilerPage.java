// Stand-in for SQL Developer's compiler log page: an id, a title and the URL of each diagnostic's storage.
package oracle.jdeveloper.compiler;

import java.net.URL;

import javax.swing.Icon;

import oracle.ide.help.HelpInfo;
import oracle.ide.log.LogPage;
import oracle.ojc.interfaces.Storage;

public class CompilerPage extends LogPage {
    private final String id;
    private final String title;

    public CompilerPage(String id, String title, Icon icon) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    protected URL getFileStorageURL(Storage storage) {
        return storage instanceof IdeStorage && ((IdeStorage) storage).getNode() != null
               ? ((IdeStorage) storage).getNode().getURL() : null;
    }

    public URL getStorageURL(Storage storage) {
        return getFileStorageURL(storage);
    }

    public HelpInfo getHelpInfo() {
        return null;
    }
}
