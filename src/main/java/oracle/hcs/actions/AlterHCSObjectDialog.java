package oracle.hcs.actions;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;

/**
 * The dialog used to supply user wizard-like workflow:
 * <ul>
 * <li> A custom confirm panel allows users to supply
 * additional parameter values before executing the action</li>
 * <li> A second tab shows the DDL, refreshed each time
 * the tab is selected.</li>
 * </ul>
 * 
 * This dialog is responsible for managing, refreshing
 * and handling the actions requested in all of the 
 * panels added here.
 * 
 */

public class AlterHCSObjectDialog extends JDialog implements UpdatedObjectChangeListener {
    /** SQL Panel */
    private HCSActionDDLPanel sqlPanel;
    
    /** Reference to the helper that generates the SQLs */
    private AlterHCSObjectHelper helper;
    
    /**
     * The tabs of the dialog:
     * <ul>
     * <li> The confirm panel</li>
     * <li> The DDL panel</li>
     * </ul>
     */
    private JTabbedPane tabs;
    
    /** 
     * The confirm panel to be supplied by this dialog
     */
    private ActionConfirmPanel confirmPanel;
    
    /** 
     * Confirm non-delete command 
     */
    private JButton okButton;
    
    /** 
     * Cancel non-delete command 
     */
    private JButton cancelButton;
    
    /**
     * Help command
     */
    private JButton helpButton;
    
    /** The selection made by the user */
    private int selection;
    
    /** Constants used to identify the user selection */
    public static final int YES_SELECTION = 1;
    public static final int NO_SELECTION = 0;
    
    /** Identifiers for each tab in the dialog */
    private static final int CONFIRM_PANEL_TAB = 0;
    private static final int SQL_TAB = 1;
    
    /** Help identifier passed to the ctor */
    private String helpId;
    
    /** Reference to the force create checkbox */
    private JCheckBox forceCreate;
    
    /** Logger */
    private Logger Log = Logger.getLogger(AlterHCSObjectDialog.class.getName());
    
    /** Keyboard actions */
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND   = "HELP_ID";
    
    public AlterHCSObjectDialog(Frame owner, String title, ActionConfirmPanel confirmPanel, 
                                AlterHCSObjectHelper helper, String helpId) {
        super(owner, title);
        this.helpId       = helpId;
        this.confirmPanel = confirmPanel;
        this.helper       = helper;
        // Force create starts on, matching the checkbox that layoutComponents selects. Change both
        // together.
        this.helper.setForceCreate(true);
        
        HelpSystem.getHelpSystem().registerTopic(this.confirmPanel, helpId);

        // initComponents must run first because layoutComponents adds the checkbox, tabs and
        // buttons it creates.
        initComponents();
        layoutComponents();
        
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setMinimumSize(new Dimension(600, 450));
        setLocationRelativeTo(owner);
        
        registerKeyboardActions();
    }
    
    /**
     * Initializes the dialog components.
     */
    private void initComponents() {
        okButton = new JButton(HCSArb.getString("DROP_CASCADE_YES_CHOICE"));
        okButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        try {
                            // Nothing is committed while the helper reports invalid; its error is
                            // shown and the dialog stays open. Panel edits are committed before
                            // the helper writes, so the helper sees them. selection is
                            // YES_SELECTION before commitChanges runs, so it stays set if that
                            // call throws and the dialog remains open.
                            if( helper.isObjectValid() ) {
                                selection = YES_SELECTION;
                                confirmPanel.commitPanel();
                                helper.commitChanges();
                                close();
                            }
                            else
                                showErrorDialog(helper.getErrorTitle(), helper.getErrorMessage());
                        }
                        catch (Exception ee) {
                            Log.log(Level.SEVERE, ee.getMessage());
                            showErrorDialog(HCSArb.get("GENERIC_ERROR_TITLE"), ee.getMessage());
                        }
                    }
                }
            );
        
        cancelButton = new JButton(HCSArb.getString("DROP_CASCADE_NO_CHOICE"));
        cancelButton.addActionListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selection = NO_SELECTION;
                        close();                        
                    }
                }
            );
        
        helpButton = new JButton(StringUtils.stripMnemonic(HCSArb.get("DIALOG_HELP_BUTTON_TEXT")));
        helpButton.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent ae){
                    HelpSystem hs = HelpSystem.getHelpSystem();
                    hs.showHelp(confirmPanel);
                }
            });
        
        forceCreate = new JCheckBox(HCSArb.getString("FORCE_CREATE_DROP_RENAME"));
        
        // Read-only helpers get no tabs, so tabs and sqlPanel stay null in that mode. Later code
        // checks isReadOnly or sqlPanel before using them.
        if(! helper.isReadOnly() ) {
            tabs = new JTabbedPane() {        
                /**
                 * Overridden to keep the confirm tab selected while the object is invalid
                 */
                @Override
                public void setSelectedIndex(int index) {
                    // Leaving the confirm tab is refused while the object is invalid, and the
                    // error is shown instead. Index 0 is always accepted, so the selection made
                    // when the first tab is added still works.
                    if( index != CONFIRM_PANEL_TAB &&
                      ! helper.isObjectValid() ) {
                        showErrorDialog(helper.getErrorTitle(), helper.getErrorMessage());
                    }
                    else   
                        super.setSelectedIndex(index);
                }
            };
            tabs.add(confirmPanel, HCSArb.getString("ALTER_HCS_DIALOG_CONFIRM_TAB_LABEL"));
            sqlPanel = new HCSActionDDLPanel();
            tabs.add(sqlPanel, HCSArb.getString("ALTER_HCS_DIALOG_DDL_TAB_LABEL"));
            
            tabs.addChangeListener(
                new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        // The order matters: panel edits are committed, metadata is refreshed
                        // (with dependents if the panel cascades), and cached statements are
                        // cleared. Only then is the SQL regenerated; without the clear, getSQL
                        // could return text built before the edits.
                        if (tabs.getSelectedIndex() == SQL_TAB) {
                            confirmPanel.commitPanel();
                            helper.refreshMetadataObjects(confirmPanel.isCascadeActionToDependendentObjects());
                            helper.clearSqlStatements();
                            sqlPanel.setDDLText(helper.getSQL());
                        }
                    }
                }
            );
        }
    }
    
    /**
     * Lays out the components used in the dialog.
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        // Matches the helper's force create value set in the constructor.
        forceCreate.setSelected(true);
        forceCreate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                helper.setForceCreate(forceCreate.isSelected());
                helper.clearSqlStatements();
                // sqlPanel is null for read-only helpers; the flag still reaches the helper.
                if (sqlPanel != null)
                    sqlPanel.setDDLText(helper.getSQL());
            }
        });
        // Rows: 0 is the checkbox, 1 is the tabs or the bare confirm panel, 2 is the button bar
        // (++y).
        int y = 0;
        add(forceCreate, new GridBagConstraints(0, y++, 1, 1, 0.0, 0.0, 
            GridBagConstraints.EAST, GridBagConstraints.BOTH, 
            new Insets(5, 5, 5, 5), 0, 0));
        
        if(! helper.isReadOnly() ) {
            add(tabs, new GridBagConstraints(0, y, 1, 1, 0.5, 0.5, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(5, 5, 0, 0), 0, 0));
        }
        else {
            // no tabs in this case
            add(confirmPanel, new GridBagConstraints(0, y, 1, 1, 0.5, 0.5, 
                GridBagConstraints.WEST, GridBagConstraints.BOTH, 
                new Insets(5, 5, 0, 0), 0, 0));
        }
        
        DialogButtonBar buttonbar = new DialogButtonBar();
        buttonbar.add(helpButton, DialogButtonBar.CONSTRAINT_HELP);
        buttonbar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);
        buttonbar.add(cancelButton, DialogButtonBar.CONSTRAINT_CANCEL);
        
        add(buttonbar, new GridBagConstraints(0, ++y, 1, 1, 1.0, 0.0, 
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 
            new Insets(5, 5, 5, 5), 5, 5));
    }
    
    /**
     * Hiding the checkbox leaves the helper's force create value as last set, which is true unless
     * the user toggled it.
     */
    public void setVisibleForceCreateOption(boolean visible){
        forceCreate.setVisible(visible);
    }
    
    // disposes and hides the dialog
    private void close(){
        this.dispose();
        this.setVisible(false);
    }
    
    /**
     * Returns the selection made by the user.
     * @see YES_SELECTION
     * @see NO_SELECTION
     */
    public int getUserSelection() {
        return selection;
    }
    
    /**
    * Registers keyboard actions for this dialog. The associated action event
    * is shown below:
     * <ul>
    * <li> <code>ESC</code> - closes the dialog with NO_SELECTION (code 0).
    * <li> <code>F1</code> - shows the help of the confirm panel.
    * </ul>
    */
    private void registerKeyboardActions() {  
        // Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so the keys work
        // whichever child has focus. ESC behaves like Cancel.
        JComponent content = getRootPane();

        content.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent keyEvent) {
                        selection = NO_SELECTION;
                        close();
                    }
                },
                CANCEL_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        content.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent keyEvent) {
                        HelpSystem hs = HelpSystem.getHelpSystem();
                        hs.showHelp(confirmPanel);
                    }
                },
                HELP_COMMAND,
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    private void showErrorDialog(String title, String message){
        HCSExceptionHandler.handleException(Ide.getMainWindow(), title, message);
    }

    /**
     * Called by the confirm panel on an edit, so DDL built from older values is dropped.
     */
    public void objectDataChanged(){
        helper.clearDDL();
    }
    
}
