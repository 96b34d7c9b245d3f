// Stand-in for SQL Developer's URL file chooser: a JFileChooser whose file filter is the given URL filter.
package oracle.dbtools.raptor.ui;

import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import oracle.ide.net.DefaultURLFilter;

public class URLFileChooser extends JFileChooser {

    public void setSelectionScope(int scope) {
    }

    public void setSelectionMode(int mode) {
        setFileSelectionMode(mode);
    }

    public void clearChooseableURLFilters() {
        resetChoosableFileFilters();
    }

    public void setURLFilter(DefaultURLFilter filter) {
        setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                try {
                    return f.isDirectory() || filter.accept(f.toURI().toURL());
                } catch (MalformedURLException e) {
                    return false;
                }
            }

            public String getDescription() {
                return filter.getDescription();
            }
        });
    }
}
