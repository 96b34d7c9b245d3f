/*
 * Shows an analytic view's data in a modal dialog, with an AVViewerPanel above a button bar
 * holding help and close. The constructor can mark every stored measure selected, sizes the window
 * from the IDE main window, and wires close handling so that the panel's cleanUp runs whether the
 * window is closed from its frame, the Close button or Escape. Callers can run the panel's query
 * with runQuery before calling showViewer, which blocks because the dialog is modal.
 */
package oracle.hcs.avviewer;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class AVViewerDialog extends JDialog {

    private OracleDatabaseImpl db;
    private AnalyticView cube;
    private java.util.List<String> languages;
    private JFrame parent;
    private JPanel panel;
    private AVViewerPanel dataPanel;
    private Action closeAction;
    private Action helpAction;

    public AVViewerDialog(JFrame parent, OracleDatabaseImpl db, AnalyticView cube, java.util.List<String> languages) throws SQLException, IOException, DBException
    {
        // Passing false and null means every stored measure is selected and the panel starts with
        // an empty hierarchy set.
        this(parent, db, cube, languages, false, null);
    }

    public AVViewerDialog(JFrame parent, OracleDatabaseImpl db, AnalyticView cube, 
    		List<String> languages, boolean keepMeasureSelections, 
    		Set<AVHierarchy> selectedHierarchies) 
    				throws SQLException, IOException, DBException {

        super(parent);

        this.parent = parent;
        this.db = db;
        this.cube = cube;
        this.languages = languages;

        //set the dialog title
        String schemaName = cube.getSchema().getName();
        String cubeName = cube.getName();
        this.setTitle(HCSArb.format("AV_DATA_VIEWER_TITLE", schemaName, cubeName));

        // if specified, the caller doesnt require that all the measures are
        //  selected
        if (!keepMeasureSelections) {
            for (AVMeasure m: cube.getMeasures()) {
                m.setSelected(true);
            }
        }

        panel = new JPanel();
        HelpSystem.getHelpSystem().registerTopic(panel, "av_data_viewer");

        // A null set is replaced with an empty one so the panel never receives null.
        if (selectedHierarchies == null) {
            selectedHierarchies = new HashSet<AVHierarchy>();
        }
        dataPanel = new AVViewerPanel(this, db, cube, languages, selectedHierarchies);
        dataPanel.setName("dataPanel");

        // set the default size
        Dimension sz = Ide.getMainWindow().getSize();
        // Starts at 80% of the main window; if either side then falls below 700 by 500, both sides
        // are reset, so a 1000 by 600 window gives 800 by 480 and becomes 700 by 500.
        sz.setSize(sz.getWidth()*.8,sz.getHeight()*.8);
        if (sz.getWidth() < 700 || sz.getHeight() < 500) {
            sz.setSize(700, 500);
        }
        setSize(sz);
        setLocationRelativeTo(parent);

        setModal(true);
        setDefaultCloseOperation(2 /* WindowConstants.DISPOSE_ON_CLOSE */);
        // With DISPOSE_ON_CLOSE, closing from the window frame disposes the dialog and fires
        // windowClosed; any exception from cleanUp is ignored so closing still completes.
        addWindowListener (new WindowAdapter() {
                public void windowClosed(WindowEvent e) {
                    try {
                        dataPanel.cleanUp();
                    }catch (Exception ex) {
                        // swallow
                    }
                }
            });

        // setup the dialog's action handlers
        closeAction = new AbstractAction()  {
            public void actionPerformed(ActionEvent ev) {
                try {
                    // dispose then also fires windowClosed, so cleanUp runs a second time through
                    // the listener registered above.
                    dataPanel.cleanUp();
                }catch (Exception ex) {
                    // swallow
                }
                dispose();
            }
        };

        helpAction = new AbstractAction()  {
            public void actionPerformed(ActionEvent ev) {
                HelpSystem.getHelpSystem().showHelp (panel);
            }
        };

        layoutComponents();
        registerKeyboardActions();
    }

    public void runQuery() {
        dataPanel.runQueryNonThreaded();
    }

    public void showViewer() {
        // The dialog is modal, so this call returns only after the dialog has been closed.
        this.setVisible(true);
    }

    public void cleanup() {
    }

    private void layoutComponents() {

        //setup dialog buttons
        JButton closeButton = new JButton(closeAction);
        closeButton.setName("closeButton");
        // The resource string carries a mnemonic marker: the label gets the stripped text, and the
        // key code is taken from the same string.
        closeButton.setText(StringUtils.stripMnemonic(HCSArb.get("DIALOG_CLOSE_BUTTON_TEXT")));
        closeButton.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get("DIALOG_CLOSE_BUTTON_TEXT")));
        JButton helpButton = new JButton(helpAction);
        helpButton.setName("helpButton");
        helpButton.setText(StringUtils.stripMnemonic(HCSArb.get("DIALOG_HELP_BUTTON_TEXT")));
        helpButton.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get("DIALOG_HELP_BUTTON_TEXT")));

        DialogButtonBar bb = new DialogButtonBar();
        bb.setName("bb");
        // The help and cancel constraints let the button bar put each button in its standard slot.
        bb.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
        bb.add(closeButton, DialogButtonBar.CONSTRAINT_CANCEL);

        //setup panel
        panel.setName("panel");
        setContentPane(panel);
        panel.setLayout(new GridBagLayout());
        int row = 0;
        // The data panel takes weight 1.0 in both directions so it absorbs all resizing, while the
        // button bar's zero vertical weight keeps it at its preferred height.
        panel.add(dataPanel, new GridBagConstraints(0, row, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 5));
        row++;
        panel.add(bb, new GridBagConstraints(0, row, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 5, 5));

    }

    private void registerKeyboardActions() {
        JComponent c = this.getRootPane();
        // Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape close and
        // F1 show help whichever child control has focus.
        c.registerKeyboardAction (closeAction,
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        c.registerKeyboardAction (helpAction,
            KeyStroke.getKeyStroke (KeyEvent.VK_F1, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

}
