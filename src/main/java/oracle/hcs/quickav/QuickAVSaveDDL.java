package oracle.hcs.quickav;

import java.awt.Component;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import oracle.hcs.HCSArb;
import oracle.hcs.av.calcfactory.SimpleFileFilter;

/**
 * A simple utility class that saves generated DDL to a text file.
 */
public class QuickAVSaveDDL {

    private QuickAVSaveDDL() {
    }

    /**
     * Save the specified DDL text to a user specified location.
     * @param parentComponent - the parent UI component of the file chooser.
     * @param ddl - the text to write to the selected file
     * @param defaultPath - the file initially selected in the file chooser
     * @throws Exception - an exception encountered during file write
     */
    public static void saveDDLToFile(Component parentComponent, String ddl, String defaultPath) throws Exception {
        String ext = "sql";
        String dotExt = "." + ext;
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setFileFilter(new SimpleFileFilter(ext, ext));

        File selectedFile = new File(defaultPath);
        fileChooser.setSelectedFile(selectedFile);

        int rval = fileChooser.showSaveDialog(parentComponent);

        // Cancel or error leaves without writing anything.
        if (rval == JFileChooser.APPROVE_OPTION) {
            // if file chosen didn't have extension
            // add ".sql" to the end of the name
            String fileName = fileChooser.getSelectedFile().getAbsolutePath();
            // The check ignores case, so "model.SQL" is kept while "model" becomes "model.sql".
            if (!fileName.toLowerCase().endsWith(dotExt)) {
                StringBuilder buf = new StringBuilder(fileName);
                buf.append(dotExt);
                fileName = buf.toString();
            }

            // write file
            saveFile(fileName, ddl);
            JOptionPane.showMessageDialog(parentComponent,
                    HCSArb.format("QUICK_AV_SAVED_FILE", fileChooser.getSelectedFile().getName()));
        }
    }

    private static void saveFile(String fileName, String ddl) throws Exception {
        FileOutputStream fos = new FileOutputStream(fileName);
        // Always writes UTF-8, whatever the platform default; an existing file is overwritten.
        OutputStreamWriter ow = new OutputStreamWriter(fos, "UTF-8");
        BufferedWriter bw = new BufferedWriter(ow);
        bw.write(ddl);
        // Closing the buffered writer flushes it and closes the underlying streams; the later
        // closes have no further effect.
        bw.close();
        ow.close();
        fos.close();
    }
}
