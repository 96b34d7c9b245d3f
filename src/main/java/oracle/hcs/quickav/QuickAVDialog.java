/*
 * Runs a tabbed dialog that turns a chosen fact table into an analytic view, moving from source
 * analysis to measures, dimensions and finally the generated DDL. The data panel reports edits
 * through the helper callbacks, which set the queryChanged and metadataChanged flags. The tab
 * change listener reads those flags and calls manageDDL under a progress bar, which rebuilds the
 * metadata objects, regenerates ddlStatements, or both. OK validates the name, regenerates the DDL
 * if anything is stale, and executes each non-comment statement through DBUtil on the object's
 * connection. The override of tab selection keeps the user on the current tab until its pending
 * edit commits or its name check passes.
 */
package oracle.hcs.quickav;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.actions.BaseRunnable;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.db.view.TransactionWaitCursorManager;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.quickav.model.TableCol;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;

public class QuickAVDialog extends JDialog implements QuickAVDataTableHelper, ActionListener {

    private QuickAVDataPanel dataPanel;
    private QuickAVMeasureEditor measuresEditor;
    private QuickAVDimensionEditor dimensionsEditor;
    private JTabbedPane tabs;
    /**
     * These indexes must match the order in which the four tabs are added in the constructor,
     * because selection, enabling and help lookup all address tabs by position.
     */
    private static final int FACT_TABLE_TAB = 0;
    private static final int MEASURES_TAB = 1;
    private static final int DIMENSIONS_TAB = 2;
    private static final int DDL_TAB = 3;
    private static final String FACT_TABLE_TAB_HELP_ID = "av_quick_av";
    private static final String MEASURES_TAB_HELP_ID = "quick_av_measures";
    private static final String DIMENSIONS_TAB_HELP_ID = "quick_av_attr_dims";
    private static final String DDL_TAB_HELP_ID = "quick_av_ddl";
    /**
     * queryChanged means the fact table analysis changed, so metadata objects and DDL must both be
     * rebuilt. metadataChanged means only the measures or dimensions were edited, so regenerating
     * the DDL is enough.
     */
    private boolean queryChanged, metadataChanged;
    private BasicEditorPane ddlPane;
    /**
     * Holds the statements from the last DDL generation. It starts as an empty list, so isEmpty
     * checks never see null before the first generation.
     */
    private List<String> ddlStatements;
    private boolean avCreated;
    private DBObject dbObject;
    private HCSSchema schema;
    private JButton saveBtn, okBtn;
    private QuickAVDimensionGenerator dimGen;
    /**
     * Names of the existing tables and views, loaded once in the constructor. Both the name check
     * and the dimension editor use them to reject clashing names.
     */
    private List<String> existingObjects;
    private JPanel ddlPanel;
    private final String OK_COMMAND = "OK_ID";
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND = "HELP_ID";

    public QuickAVDialog(final DBObject dbObj, HCSSchema schema, SourceMetadata sourceMetadata,
            final List<DatabaseSource> sources) throws Exception {

        super(Ide.getMainWindow());

        setTitle(HCSArb.getString("QUICK_AV_DIALOG_TITLE"));
        setMinimumSize(new Dimension(800, 600));

        setLayout(new GridBagLayout());
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(Ide.getMainWindow());

        this.dbObject = dbObj;
        this.schema = schema;

        // The override runs before every selection change, including the programmatic ones made by
        // the change listener. A failed check reselects the current tab and returns, so the
        // requested index is dropped.
        tabs = new JTabbedPane() {
            @Override
            public void setSelectedIndex(int newIdx) {

                int currentIndex = this.getSelectedIndex();

                if (currentIndex == FACT_TABLE_TAB) {

                    /**
                     * User changed tab selection. Check the QuickAV name since it can be edited, so it can also be empty
                     * and the measures and dimensions generated will be invalid.
                     */
                    if (!isAVNameValid()) {
                        super.setSelectedIndex(FACT_TABLE_TAB);
                        return;
                    }
                } else if (currentIndex == MEASURES_TAB) {
                    if (!measuresEditor.commitCellEdit()) {
                        super.setSelectedIndex(MEASURES_TAB);
                        return;
                    }
                } else if (currentIndex == DIMENSIONS_TAB) {
                    if (!dimensionsEditor.commitCellEdit()) {
                        super.setSelectedIndex(DIMENSIONS_TAB);
                        return;
                    }
                }

                super.setSelectedIndex(newIdx);
            }
        };

        // Only the first entry of sources drives dimension generation, so the list must not be
        // empty.
        dimGen = new QuickAVDimensionGenerator(sources.get(0), this.schema, dbObj.getDatabase());
        existingObjects = dimGen.getExistingTableAndViewNames();

        HelpSystem.getHelpSystem().registerTopic(tabs, FACT_TABLE_TAB_HELP_ID);
        dataPanel = new QuickAVDataPanel(this, dbObj.getConnection(), this.schema, this, sourceMetadata, sources,
                dbObj.getDatabase(), dimGen);

        measuresEditor = new QuickAVMeasureEditor(null, this, dbObj.getDatabase());

        dimensionsEditor = new QuickAVDimensionEditor(null, this, dbObj.getDatabase(), this.schema, existingObjects);

        ddlPane = new BasicEditorPane();

        ddlPanel = new JPanel(new GridBagLayout());

        ddlPanel.add(new JScrollPane(ddlPane), new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        saveBtn = new JButton(StringUtils.stripMnemonic(HCSArb.getString("QUICK_AV_SAVE_BTN")));

        // The DDL is written under the view's name, so a view called SALES_AV saves as
        // SALES_AV.sql. A save failure is logged and the dialog stays open.
        saveBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent ae) {

                try {
                    QuickAVSaveDDL.saveDDLToFile(QuickAVDialog.this,
                            ddlPane.getText(), String.format("%s.sql", dataPanel.getAVName()));
                } catch (Exception ex) {
                    Logger.getLogger(QuickAVDialog.class.getName()).log(Level.SEVERE,
                            "Error saving ddl for quick analytic view", ex);
                }
            }
        });

        saveBtn.setMnemonic(StringUtils.getMnemonicKeyCode(HCSArb.get("QUICK_AV_SAVE_BTN")));
        // Save stays disabled until the DDL tab has shown at least one statement.
        saveBtn.setEnabled(false);

        ddlPanel.add(saveBtn, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(2, 5, 2, 5), 0, 0));

        /**
         * Initialize an empty list to avoid NPE validations.
         */
        ddlStatements = Collections.emptyList();
        ddlPane.setDocument(new BasicDocument("foo.plsql"));

        tabs.add(HCSArb.getString("QUICK_AV_DIALOG_SRC_TABLE_ANALYSIS_TAB"), dataPanel);
        tabs.add(HCSArb.getString("MEASURES.TITLE"), measuresEditor);
        tabs.add(HCSArb.getString("MODIFY_ATTR_DIMENSIONS_PROPS_DIMS_VIEW"), dimensionsEditor);
        tabs.add(HCSArb.getString("QUICK_AV_DIALOG_AV_DDL_TAB"), ddlPanel);

        // Only the fact table tab is usable at first. quickAVDataTableChanged enables the other
        // three once the analysis has produced data.
        tabs.setEnabledAt(MEASURES_TAB, false);
        tabs.setEnabledAt(DIMENSIONS_TAB, false);
        tabs.setEnabledAt(DDL_TAB, false);

        tabs.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent ce) {

                int selectedIdx = tabs.getSelectedIndex();

                // Any pending cell edit in the data panel is committed first, so the regeneration
                // below works from the values the user last typed.
                dataPanel.commitCellEdit();

                try {

                    if (selectedIdx == DDL_TAB) {

                        // A query change rebuilds the metadata objects and the DDL. A
                        // metadata-only change just regenerates the DDL. Only metadataChanged is
                        // cleared here.
                        if (metadataChanged || queryChanged) {

                            if (queryChanged) {
                                manageDDL(true, true);
                            } else {
                                manageDDL(false, true);
                            }

                            metadataChanged = false;
                        }

                        // The pane is made editable only while its text is replaced, and is
                        // read-only to the user again afterwards.
                        setDDLEditable(true);

                        if (!ddlStatements.isEmpty()) {

                            StringBuilder sb = new StringBuilder();

                            for (String ddl : ddlStatements) {

                                // Comment statements are shown without a terminator and other
                                // statements get " ;". So "CREATE VIEW X" becomes "CREATE VIEW X
                                // ;" followed by a blank line, while "-- note" stays unchanged.
                                if ((ddl.startsWith("/*") && ddl.endsWith("*/"))
                                        || ddl.startsWith("--")) {
                                    sb.append(String.format("%s \n\n", ddl));
                                } else {
                                    sb.append(String.format("%s ;\n\n", ddl));
                                }
                            }

                            ddlPane.setText(sb.toString());
                            saveBtn.setEnabled(true);

                        } else {

                            // With no DDL the user is sent back to the fact table tab and Save is
                            // disabled again.
                            notifyEmptyDDL();
                            tabs.setSelectedIndex(FACT_TABLE_TAB);
                            ddlPane.setText("");
                            saveBtn.setEnabled(false);
                        }

                        setDDLEditable(false);

                    } else if (selectedIdx == MEASURES_TAB || selectedIdx == DIMENSIONS_TAB) {

                        // Going from the analysis to either editor rebuilds the metadata objects
                        // once and hands the new measures, dimensions and hierarchies to both
                        // editors. Clearing queryChanged and setting metadataChanged leaves only
                        // DDL regeneration pending for the DDL tab.
                        if (queryChanged) {
                            
                           manageDDL(true, false);
                           
                           measuresEditor.setMetadataObjectList(dataPanel.getMeasures());
                           dimensionsEditor.setMetadataObjectList(dataPanel.getDimensions());
                           dimensionsEditor.setAllModelHierarchies(dataPanel.getHierarchies());

                           queryChanged = false;
                           metadataChanged = true;
                        }

                        // An editor tab is useless without both measures and dimensions, so the
                        // user is sent back. That switch passes through the selection override,
                        // which first commits the current editor's cell.
                        if (dataPanel.getMeasures().isEmpty() || dataPanel.getDimensions().isEmpty()) {
                            notifyEmptyDDL();
                            tabs.setSelectedIndex(FACT_TABLE_TAB);
                        }
                    }
                } catch (Exception ex) {
                    Logger.getLogger(QuickAVDialog.class.getName()).log(Level.SEVERE,
                            "Error generating ddl for quick analytic view", ex);
                }
            }
        });

        add(tabs, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        JButton helpBtn = new JButton(StringUtils.stripMnemonic(
                HCSArb.getString("DIALOG_HELP_BUTTON_TEXT")));

        okBtn = new JButton(HCSArb.getString("DIALOG_OK_BUTTON_TEXT"));
        okBtn.addActionListener(this);
        okBtn.setActionCommand(OK_COMMAND);
        // Enter triggers OK through the default button, but actionPerformed ignores OK unless the
        // button itself has focus.
        getRootPane().setDefaultButton(okBtn);

        JButton closeBtn = new JButton(HCSArb.getString("DIALOG_CANCEL_BUTTON_TEXT"));
        closeBtn.addActionListener(this);
        closeBtn.setActionCommand(CANCEL_COMMAND);
        helpBtn.addActionListener(this);
        helpBtn.setActionCommand(HELP_COMMAND);

        DialogButtonBar buttonBar = new DialogButtonBar();
        buttonBar.add(helpBtn, DialogButtonBar.CONSTRAINT_HELP);
        buttonBar.add(okBtn, DialogButtonBar.CONSTRAINT_APPLY);
        buttonBar.add(closeBtn, DialogButtonBar.CONSTRAINT_CANCEL);

        add(buttonBar, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));

        registerKeyboardActions();
    }

    /**
     * The topic is registered against the component just before showing it, so the same call
     * serves any tab.
     */
    private void showHelp(JComponent c, String id) {
        HelpSystem.getHelpSystem().registerTopic(c, id);
        HelpSystem.getHelpSystem().showHelp(c);
    }

    /**
     * Does metadata building and DDL generation inside a non-cancelable progress bar. The runnable
     * records any exception instead of throwing and always marks the bar done in finally. Any
     * exception recorded by the time start returns is rethrown to the caller, so both the tab
     * listener and create see generation failures.
     */
    private void manageDDL(final boolean initMetadataObjects, final boolean generateDDL) throws Exception {

        final BaseRunnable runnable = new BaseRunnable() {

            @Override
            public void run() {

                try {

                    if (initMetadataObjects) {
                        dataPanel.createMetadataObjects();
                    }

                    if (generateDDL) {
                       ddlStatements = dataPanel.generateAVDDL();
                    }

                } catch (Exception ex) {
                    setException(ex);
                } finally {
                    getProgressBar().setDoneStatus();
                }
            }
        };

        ProgressBar progressBar =
            new ProgressBar(this, HCSArb.getString("QUICK_AV_DIALOG_TITLE"), runnable,
                    true);
        progressBar.setCancelable(false);

        runnable.setProgressBar(progressBar);

        progressBar.start(HCSArb.getString("QUICK_AV_PROCESSING_METADATA"), null);

        if (runnable.getException() != null) {
            throw runnable.getException();
        }
    }

    /**
     * Returns true as soon as any time dimension has a level whose level type is null or empty.
     * Non-time dimensions are never inspected, and with no dimensions the result is false.
     */
    private boolean checkTimeBasedDimLevelsTypeNotSet() {

        for (AttributeDimension ad : dataPanel.getDimensions()) {

            if (ad.isTime()) {

                for (DimensionLevel lvl : ad.getLevels()) {
                    if (lvl.getLevelType() == null || lvl.getLevelType().isEmpty()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private void setDDLEditable(boolean state) {
        ddlPane.setEditable(state);
    }

    /**
     * The message appears only when measures or dimensions are missing. An empty DDL list with
     * both present produces no message.
     */
    private void notifyEmptyDDL() {

        if (dataPanel.getMeasures().isEmpty() || dataPanel.getDimensions().isEmpty()) {
            JOptionPane.showMessageDialog(QuickAVDialog.this, HCSArb.getString("QUICK_AV_NO_MEASURES_OR_DIMENSIONS_ERROR"),
                    getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Runs three checks in order and stops at the first failure, showing its error. The checks are
     * name syntax for an analytic view, an analytic view of that name already in the schema, and a
     * clash with an existing table or view. The last check converts the name to its external form
     * and back to the internal form before looking it up, so it compares the same form the
     * database stores.
     */
    private boolean isAVNameValid() {

        try {
            dbObject.getDatabase().validateName("ANALYTIC VIEW", dataPanel.getAVName());
        } catch (InvalidNameException ex) {
            MessageDialog.error(this, ex.getMessage(), HCSArb.getString(
                    "QUICK_AV_INVALID_NAME_TITLE"), null);
            return false;
        }
        
        if(schema.findAV(dataPanel.getAVName()) != null) {
             MessageDialog.error(this, HCSArb.getString("QUICK_AV_ALREADY_EXISTS_ERROR"),
                    HCSArb.getString("QUICK_AV_INVALID_NAME_TITLE"), null);
            return false;
        }

        if (existingObjects.contains(dbObject.getDatabase().getInternalName(
                dbObject.getDatabase().getExternalName(dataPanel.getAVName())))) {

            MessageDialog.error(this, HCSArb.format("QUICK_AV_OBJECT_NAME_VALIDATION_ERROR",
                    dataPanel.getAVName()), HCSArb.getString(
                    "QUICK_AV_INVALID_NAME_TITLE"), null);
            return false;
        }

        return true;
    }

    private void close() {
        this.setVisible(false);
        this.dispose();
    }

    /**
     * Leaves the name unqualified when the owner matches the schema, ignoring case. With schema
     * SALES, owner "sales" returns CUSTOMERS, while owner HR returns HR.CUSTOMERS.
     */
    protected static String qualifyName(HCSSchema schema,
            String name, String owner) {

        if (schema.getName().equalsIgnoreCase(owner)) {
            return name;
        }

        return String.format("%s.%s", owner, name);
    }

    /**
     * Called when the source analysis changes. It unlocks the later tabs and marks everything
     * downstream as stale.
     */
    @Override
    public void quickAVDataTableChanged() {
        tabs.setEnabledAt(MEASURES_TAB, true);
        tabs.setEnabledAt(DIMENSIONS_TAB, true);
        tabs.setEnabledAt(DDL_TAB, true);

        queryChanged = true;
    }

    @Override
    public void quickAVMetadataChanged() {
        metadataChanged = true;
    }

    /**
     * Guesses a role for each column. When the source table has constraints, a column becomes a
     * measure only if no dimension matches its map expression and no dimension table is found for
     * it. Without constraints, a column becomes a measure only if no dimension matches and its
     * cardinality is strictly above the median. With median 25.0, a column of cardinality 40
     * becomes a measure, while one of cardinality 25 becomes a dimension. Every dimension column
     * is marked to get a new dimension.
     */
    @Override
    public void predictColumnsType(final List<TableCol> cols) {
        
        double medianCardinality = getColumnsMedianCardinality(cols);

        for (TableCol col : cols) {
            
            List<?> dims = dimGen.findDimForMapExpression(col.getFieldName());

            if (dimGen.sourceTableHasConstraints()) {

                String dt = dimGen.findDimensionTableSourceForColumn(col.getFieldName());
                
                if (dims.isEmpty() && (dt == null)) {
                    col.setFieldType(HCSArb.getString("QUICK_AV_DIALOG_MEASURE").toUpperCase());
                } else {
                    col.setFieldType(HCSArb.getString("QUICK_AV_DIALOG_DIMENSION").toUpperCase());
                    col.setMatchingDimension(HCSArb.getString("QUICK_AV_CREATE_NEW_DIM"));
                }

            } else {
                if (dims.isEmpty() && !(col.getCardinality()
                        <= medianCardinality)) {
                    col.setFieldType(HCSArb.getString("QUICK_AV_DIALOG_MEASURE").toUpperCase());
                } else {
                    col.setFieldType(HCSArb.getString("QUICK_AV_DIALOG_DIMENSION").
                            toUpperCase());
                    col.setMatchingDimension(HCSArb.getString("QUICK_AV_CREATE_NEW_DIM"));
                }
            }
        }
    }

    public boolean isAVCreated() {
        return avCreated;
    }

    /**
     * Takes the middle element, or the mean of the two middle elements, in the list's given order
     * without sorting. For cardinalities 3, 10, 40, 7 it gives mid 2 and (10 + 40) / 2.0 = 25.0.
     * An empty list fails at get(-1), so callers must pass at least one column.
     */
    private double getColumnsMedianCardinality(List<TableCol> cols) {

        int mid = cols.size() / 2;

        if (cols.size() % 2 == 0) {
          return (cols.get(mid - 1).getCardinality()
                + cols.get(mid).getCardinality()) / 2.0;
        } else {
            return cols.get(mid).getCardinality();
        }
    }

    /**
     * Silently does nothing when no fact table is chosen. Otherwise the name is checked, and the
     * DDL is regenerated if it was never built or any flag shows it is stale.
     */
    private void create() {

        String factTable = dataPanel.getFactTable();

        if (factTable == null || factTable.isEmpty()) {
            return;
        }

        if (!isAVNameValid()) {
            return;
        }

        if (ddlStatements == null || ddlStatements.isEmpty() || queryChanged || metadataChanged) {
            try {
                manageDDL(false, true);
            } catch (Exception exc) {
                MessageDialog.error(Ide.getMainWindow(), exc.getMessage(),
                        HCSArb.getString("QUICK_AV_DIALOG_TITLE"), "");
                return;
            }
        }

        DBUtil dbutil = DBUtil.getInstance(dbObject.getConnection());

        if (!ddlStatements.isEmpty()) {
           
            try {
                // The view is created only when every time dimension level has a level type.
                // Otherwise an error is shown and nothing is executed.
                if (!checkTimeBasedDimLevelsTypeNotSet()) { // create the AV

                    for (String ddl : ddlStatements) {

                        /**
                         * Skip SQL comments.
                         */
                        if (ddl.startsWith("/*") || ddl.endsWith("*/") 
                            || ddl.startsWith("--")) {
                             continue;
                        }
                        
                        dbutil.execute(ddl);

                        // DBUtil reports failures through getLastException, and rethrowing it
                        // stops the loop. Statements already executed are not undone, and
                        // avCreated stays false.
                        SQLException e = dbutil.getLastException();

                        if (e != null) {
                            throw e;
                        }
                    }

                    avCreated = true;
                    close();
                } else {
                    JOptionPane.showMessageDialog(QuickAVDialog.this,
                            HCSArb.getString("QUICK_AV_INVALID_DIMENSION_LEVELS"),
                            getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            } catch (Exception e) {
                MessageDialog.error(Ide.getMainWindow(), e.getMessage(),
                        HCSArb.getString("QUICK_AV_DIALOG_TITLE"), "");
            }
        } else { // empty ddl
            notifyEmptyDDL();
        }
    }

    private void showHelp() {

        switch (tabs.getSelectedIndex()) {

            case FACT_TABLE_TAB:
                showHelp(dataPanel, FACT_TABLE_TAB_HELP_ID);
                break;
            case MEASURES_TAB:
                showHelp(measuresEditor, MEASURES_TAB_HELP_ID);
                break;
            case DIMENSIONS_TAB:
                showHelp(dimensionsEditor, DIMENSIONS_TAB_HELP_ID);
                break;
            case DDL_TAB:
                showHelp(ddlPanel, DDL_TAB_HELP_ID);
                break;
            default:
        }
    }

    /**
     * Escape maps to cancel, and both F1 and the Help key map to help, whenever focus is anywhere
     * inside the dialog.
     */
    private void registerKeyboardActions() {

        JComponent rootPane = getRootPane();

        rootPane.registerKeyboardAction(this, CANCEL_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        rootPane.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        rootPane.registerKeyboardAction(this, HELP_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0),
                    JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    @Override
    public void actionPerformed(final ActionEvent ae) {

        String command = ae.getActionCommand();

        if (command.equalsIgnoreCase(OK_COMMAND)) {

            if (!isAVNameValid()) {
                return;
            }

            // OK proceeds only when the OK button itself holds focus, so Enter pressed inside
            // another component does not create the view.
            if(!okBtn.hasFocus())
                 return;
            
            final TransactionWaitCursorManager manager = TransactionWaitCursorManager.getInstance();

            // The wait cursor covers the whole of create and is always restored in finally. Any
            // Throwable is only logged, so the dialog stays open.
            try {
                manager.setDialog(this);
                manager.showWaitCursor();
                create();
            } catch (Throwable ex) {
                Logger.getLogger(QuickAVDialog.class.getName()).log(Level.SEVERE, ex.getMessage(), ex);
            } finally {
                manager.showDefaultCursor();
                manager.reset();
            }
        } else if (command.equalsIgnoreCase(CANCEL_COMMAND)) {
            close();
        } else if (command.equalsIgnoreCase(HELP_COMMAND)) {
            showHelp();
        }
    }
}
