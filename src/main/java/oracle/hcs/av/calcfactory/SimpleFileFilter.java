/*
 * Filters a file chooser by one extension, ignoring case, and keeps directories visible so the
 * user can navigate.
 */
package oracle.hcs.av.calcfactory;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter accepting directories and files with one extension.
 */
public class SimpleFileFilter extends FileFilter {
    private final String description;
    private final String extension;

    public SimpleFileFilter(String description, String extension) {
        this.description = description;
        // Stored in lower case so matching ignores case; a null extension becomes empty, which
        // accepts every file.
        this.extension = extension == null ? "" : extension.toLowerCase();
    }

    @Override
    public boolean accept(File f) {
        if (f.isDirectory() || extension.isEmpty()) {
            return true;
        }
        return f.getName().toLowerCase().endsWith("." + extension);
    }

    @Override
    public String getDescription() {
        // With description "Calculations" and extension "xml" this reads "Calculations (*.xml)".
        return extension.isEmpty() ? description : description + " (*." + extension + ")";
    }
}
