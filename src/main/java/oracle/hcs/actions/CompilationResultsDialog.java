package oracle.hcs.actions;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JDialog;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.util.MiscUtils;
import oracle.ide.Ide;

/**
 * The modal dialog used to display compilation results.
 *
 */
public class CompilationResultsDialog extends JDialog {
    // The results panel that holds the results for showing.
    private CompilationResultsPanel compilationResultsPanel;
    
    // The name of the owner.
    private String owner;
    
    // The DBObject.
    private List<DBObject> dbObject;
    
    /**
     * Construct a Compilation Results Dialog.
     * @param title - The dialog title.
     * @param resultsPanel - The panel for default layout and showing the results.
     * @param owner - The name of the owner for this panel.
     * @param dbObject - The dbobject.
     */
    public CompilationResultsDialog(String title, CompilationResultsPanel resultsPanel, String owner, List<DBObject> dbObject) {
        // Modal and owned by the IDE main window.
        super(Ide.getMainWindow(), title, true);
        
        this.compilationResultsPanel = resultsPanel;
        this.owner = owner;
        this.dbObject = dbObject;
        
        // The panel gets its owning dialog before it becomes the content pane.
        resultsPanel.setOwningDialog(this);
        this.setContentPane(resultsPanel);
        
        // 800x600 is both the starting size and the minimum. setBounds then centres a window of
        // that same size over the main window.
        Dimension d = new Dimension(800, 600);
        setSize(d);
        setMinimumSize(d);
        setBounds(MiscUtils.centerWindow(Ide.getMainWindow(), 800, 600));
    }
}
