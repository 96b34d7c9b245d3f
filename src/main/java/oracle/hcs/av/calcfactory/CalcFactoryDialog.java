/*
 * A modal Swing dialog that builds calculated measures for one analytic view from calculation
 * templates and stores them in the database. The constructor reloads the view from the metadata
 * cache, picks a time dimension and fills the hierarchy combo, makes one check box per measure,
 * and loads templates from the bundled calcs.xml and from any files remembered in preferences. It
 * then builds three tabs: calculations, naming and SQL. Each measure tick, template tick or
 * template property change runs updatePreviewTable, which clears the shared calcPersist, stages
 * every measure and template pair in it, and shows the preview rows and generated SQL. OK runs
 * create, which checks the preview, stages the derived measures and commits them in a modal
 * background task; the task callbacks report the result, save file names to preferences and
 * dispose the dialog.
 */
package oracle.hcs.av.calcfactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.xml.transform.stream.StreamSource;

import oracle.bali.ewt.button.ButtonBar;
import oracle.bali.ewt.button.DialogButtonBar;
import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskUtils;
import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.AVCalcPersist;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.view.TransactionWaitCursorManager;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.preferences.Preferences;
import oracle.hcs.templates.stringexpr.NameSyntaxParseException;
import oracle.hcs.templates.stringexpr.StringExprParser;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.templates.templatelist.TemplateNameFormat;
import oracle.hcs.templates.templateview.TemplateContext;
import oracle.hcs.templates.templateview.TemplateGroupHyperView;
import oracle.hcs.templates.templateview.TemplateHyperContextImpl;
import oracle.hcs.templates.templateview.TemplateHyperView;
import oracle.hcs.templates.templateview.TemplateMetadata;
import oracle.hcs.util.CheckBoxList;
import oracle.hcs.util.JavaXMLBind;
import oracle.hcs.util.MultiLineTextArea;
import oracle.hcs.util.Resources;
import oracle.hcs.util.UISettings;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.ui.ComponentWithTitlebar;
import oracle.javatools.ui.table.GenericTable;

/**
 * The dialog is its own PropertyChangeListener, so any change in a template group view refreshes
 * the preview. It is also its own ActionListener for the OK, Cancel and Help buttons and for the
 * Escape, F1 and Help keys registered in registerKeyboardActions.
 */
public class CalcFactoryDialog extends JDialog implements PropertyChangeListener,
    ActionListener {
    private JPanel mainPanel;
    private JLabel hierarchyLabel;
    /**
     * Shows hierarchy aliases from timeHierarchyComboBoxModel. Each new selection is passed to
     * every template group view.
     */
    private AlwaysSelectableComboBox hierarchyComboBox;
    /**
     * Filled only by addItemsToCombo. When it stays empty, setupAndDisplayCalcs skips time
     * template groups and the constructor hides the combo and its label.
     */
    private DefaultComboBoxModel timeHierarchyComboBoxModel;
    private JLabel timeDimensionLabel;
    /**
     * Gets its text from addItemsToCombo. Text that is still empty at the end of the constructor
     * hides both time dimension labels.
     */
    private JLabel timeDimensionNameLabel;
    private JButton helpButton;
    /**
     * Disabled when generation starts. It is enabled again on each early return from create and
     * when the commit task fails.
     */
    private JButton okButton;

    private Preferences preferences;
    /**
     * Supplies the connection name for the schema lookup and the template list, and the JDBC
     * connection given to each template group view.
     */
    private OracleDatabaseImpl provider;
    private HCSSchema schema;
    private AnalyticView analyticView;
    /**
     * The first dimension of the view flagged as time, or else the first dimension of the view. It
     * stays null when the view has no dimensions.
     */
    private AttributeDimension timeDimension;
    private Frame parentFrame;

    /**
     * The list bound from the bundled calcs.xml. useDefaultCalcTemplateAction puts it back in
     * place of the current list.
     */
    private TemplateList defaultCalcList;
    /**
     * The working template list. Each XML load replaces it, the merge methods then add to it, and
     * setupAndDisplayCalcs builds the group views from it.
     */
    private TemplateList templateList;
    /**
     * Holds one JCheckBox per measure, sorted by name. The box text is the measure name, which
     * every lookup in this class uses as the key.
     */
    private DefaultListModel measureListModel;
    private CheckBoxList measureList; // A list of check boxes.
    /**
     * Rebuilt by setupAndDisplayCalcs with one view per template group. Preview, naming, creation
     * and save code all walk it in this order.
     */
    private List<TemplateGroupHyperView> calcGroupHyperViews;
    private JPanel calcCheckBoxPanel;
    /**
     * Holds a single scroll pane that wraps calcCheckBoxPanel. displayCalcs empties and refills
     * both panels on each rebuild.
     */
    private JPanel calcCheckBoxScrollPanel;
    private JLabel previewLabel;
    private GenericTable previewTable;
    /**
     * Has six columns, but each row added by updatePreviewTable fills only the first five (type,
     * name, caption, description, expression).
     */
    private DefaultTableModel previewTableModel;
    private JLabel nameTemplateFileLabel;
    private JLabel calcTemplateFileLabel;
    private NamingPanel namingPanel;
    private JTextArea sqlTextArea;
    private int prevTabIndex;
    /**
     * Set only by cancel(); callers read it through isCancel().
     */
    private boolean cancel;
    /**
     * Set only after the commit task finishes; callers read it through isCreated().
     */
    private boolean created;
    /**
     * Shared staging area for derived measures and their description entries. It produces the SQL
     * text and performs the commit. updatePreviewTable and create clear it before staging.
     */
    private AVCalcPersist calcPersist;
    private Resources resources;
    /**
     * The path of the loaded calculation template file, or the default label text after
     * useDefaultCalcTemplateAction. It is written to preferences after a successful commit.
     */
    private String calcTemplateFileName;
    /**
     * The naming template path last chosen or saved. It is set to null when the open dialog is
     * cancelled, and stored as an empty string in that case.
     */
    private String calcNameTemplateFileName;

    /**
     * These three command strings are compared case-insensitively in actionPerformed, both for
     * button clicks and for the registered key strokes.
     */
    private final String OK_COMMAND = "OK_ID";
    private final String CANCEL_COMMAND = "CANCEL_ID";
    private final String HELP_COMMAND = "HELP_ID";

    /**
     * Package name passed to the XML binder. The constructor sets it before the first template
     * load so every binding uses it.
     */
    static String NAME_PACKAGE_NAME;

    /**
     * Preference key for the last directory used in a template file chooser; both save actions
     * update it.
     */
    private static String CALC_DIR = "TEMPLATE_DIRECTORY";
    /**
     * Preference key for the calculation template file; an empty value means the bundled defaults.
     */
    private static String CALC_FILE_NAME = "TEMPLATE_FILE";
    /**
     * Preference key for the naming template file; an empty value means the bundled defaults.
     */
    private static String CALC_NAME_FILE_NAME = "TEMPLATE_NAME_FILE";

    private static final Logger LOG =
        Logger.getLogger(CalcFactoryDialog.class.getName());
    /**
     * Index of the expression column in the preview table, which addUI widens to 300 pixels.
     */
    private static final int PREVIEW_COL_EXPRESSION = 4;
    private static final int MEASURE_FORMAT_COL = 5;
    /**
     * Running total of staged calculations; create adds each measure's template count to it and it
     * is shown in the progress and done messages.
     */
    private int calcCount;

    /**
     * The steps run in a fixed order. The view is resolved and bound to calcPersist, then the time
     * dimension and measure boxes are set up, then the default and preferred calculation templates
     * are loaded. The UI is built before setupAndDisplayCalcs because that method writes to panels
     * and labels that addUI creates. The naming template from preferences comes last. Exceptions
     * from the schema lookup, NamingPanel creation or template setup reach the caller.
     */
    public CalcFactoryDialog(Frame parentFrame, Resources resources,
                             Preferences preferences,
                             AVCalcPersist calcPersist, AnalyticView av,
                             OracleDatabaseImpl provider,
                             String schemaName) throws Exception {

        super(parentFrame);
        NAME_PACKAGE_NAME = "oracle.hcs.templates.templatelist";
        this.parentFrame = parentFrame;
        this.resources = resources;
        this.preferences = preferences;
        this.provider = provider;
        this.calcPersist = calcPersist;


        setTitle(getResourceString("CALCFACTORY.DLG.TITLE"));
        // Fetches a fresh copy of the schema for this connection, so the view found by name
        // reflects what is in the database now rather than the object passed in.
        schema = HCSMetadataCache.getUpdatedSchema(Connections.getInstance().getConnectionName(provider),
                                                   schemaName);
        // findAV may give null. In that case the setup block below is skipped and the measure list
        // stays empty.
        analyticView = schema.findAV(av.getName());
        calcPersist.setAV(analyticView);
        setSize(625, 675);
        setModal(true);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(parentFrame);

        timeHierarchyComboBoxModel = new DefaultComboBoxModel();
        measureListModel = new DefaultListModel();
        timeDimensionNameLabel = new JLabel();

        if (analyticView != null) {
            AVDimensionality[] avDims = analyticView.getDimensions();

            // Stops at the first time dimension, so when several dimensions are flagged as time
            // only the first one fills the combo.
            for (AVDimensionality avDim : avDims) {
                AttributeDimension dim = avDim.getDimension();

                if (dim.isTime()) {
                    timeDimension = dim;

                    addItemsToCombo(avDim);

                    break;
                }
            }
            // Falls back to the first dimension when none is flagged as time. With zero
            // dimensions, timeDimension stays null and the time labels end up hidden.
            if (timeDimension == null) {
                if (avDims.length > 0) {
                    AVDimensionality dim = avDims[0];
                    timeDimension = dim.getDimension();
                    addItemsToCombo(dim);
                }
            }

            // Shared by every measure box. Exceptions are logged, not thrown, because stateChanged
            // cannot declare checked exceptions. A ChangeListener on a button also fires for
            // pressed and rollover changes, so a single click can rebuild the preview several
            // times.
            ChangeListener checkListener = new ChangeListener() {


                @Override
                public void stateChanged(ChangeEvent e) {
                    try {
                        measureSelected();
                    } catch (Throwable ex) {
                        LOG.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }

            };

            // All of the measures
            List measures = new ArrayList();
            List<AVBaseMeasure> tempMeasures =
                analyticView.getStoredAndCalculatedMeasures();
            for (AVBaseMeasure m : tempMeasures) {
                measures.add(m.getName());
            }
            Collections.sort(measures);
            for (Object o : measures) {
                String measureName = (String) o;
                JCheckBox jc = new JCheckBox(measureName);
                measureListModel.addElement(jc);
                jc.addChangeListener(checkListener);
            }
        }
        // Always loads the bundled template list first; defaultCalcList keeps that list even after
        // later loads replace templateList.
        loadCalcsFromXML(null, true);
        defaultCalcList = templateList;

        if (preferences != null) {
            String fileName = preferences.get(CALC_FILE_NAME);
            if (fileName != null) {
                calcTemplateFileName = fileName;
                boolean useDefaults = false;
                TemplateList saveList = templateList;
                // loadCalcsFromXML returns false only when the file does not exist. Then the
                // stored name is reset to empty. On success, the name formats of the default list
                // are merged into the newly loaded list.
                if (loadCalcsFromXML(calcTemplateFileName, useDefaults)) {
                    mergeNameFormatFromCalcList(saveList);
                } else {
                    calcTemplateFileName = "";
                }
            }
        }
        try {
            namingPanel = new NamingPanel(this);
        } catch (Exception e) {
            throw e;
        }
        // addUI must run before setupAndDisplayCalcs, because that method fills calcCheckBoxPanel,
        // the preview table and the file labels that addUI creates.
        addUI();


        setupAndDisplayCalcs();
        // Gives the naming panel the list that is current after any preferred calculation file has
        // been loaded and merged.
        namingPanel.setDefaultCalcList(templateList);

        if (preferences != null) {
            String nameTemplateFile = preferences.get(CALC_NAME_FILE_NAME);
            if (nameTemplateFile != null) {
                TemplateList saveList = templateList;
                // On success, the naming rules of the new list are applied to the group views, and
                // the groups of the previous list are added to the new list so it carries the
                // calculations too. If the file is missing, only the local name is blanked and the
                // preference stays as it was.
                if (loadCalcsFromXML(nameTemplateFile, false)) {
                    setupNamingRules();
                    mergeCalcFromCalcList(saveList);
                    if (nameTemplateFile != null) {
                        nameTemplateFileLabel.setText(nameTemplateFile);
                    }
                    namingPanel.setTemplateList(templateList);
                    updatePreviewTable();
                } else {
                    nameTemplateFile = "";
                }
            }
        }


        // Non-empty text means addItemsToCombo ran, so timeDimension is set and its name can be
        // put into the hierarchy label.
        if (timeDimensionNameLabel.getText().length() > 0) {
            String timeDimensionStr =
                getResourceString("CALCFACTORY.DLG.HIERARCHY",
                                  timeDimension.getName());
            hierarchyLabel.setText(StringUtils.stripMnemonic(timeDimensionStr));
        } else {
            timeDimensionLabel.setVisible(false);
            timeDimensionNameLabel.setVisible(false);
        }
        // No level-based hierarchy was found, so there is nothing to choose; the combo and its
        // label are hidden.
        if (timeHierarchyComboBoxModel.getSize() == 0) {
            hierarchyLabel.setVisible(false);
            hierarchyComboBox.setVisible(false);
        }


        // Select first measure in list
        if (measureListModel.getSize() > 0) {
            measureList.setSelectedIndex(0);
        }
        // Shows the default placeholder when neither the preferences nor a successful load gave a
        // naming file name.
        if (nameTemplateFileLabel.getText().length() == 0) {
            nameTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.NAME.USE.DEFAULT"));
        }
        if (calcTemplateFileLabel.getText().length() == 0) {
            calcTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.CALC.USE.DEFAULT"));
        }
        setDefaultCursor();
    }

    /**
     * When a default hierarchy with a non-empty alias exists, its alias comes first, followed by
     * the other level-based hierarchies in source order. Otherwise every level-based hierarchy is
     * listed in source order. For example, default CAL plus level-based FIS gives CAL, FIS. The
     * default alias is added even if that hierarchy is not level-based. If several hierarchies are
     * flagged as default, the last one wins.
     */
    private void addItemsToCombo(AVDimensionality avDim) {
        timeDimensionNameLabel.setText(timeDimension.getName());
        AVHierarchy[] hierList = avDim.getHierarchies();
        AVHierarchy defaultAVHier = null;
        for (AVHierarchy h : hierList) {
            if (h.isHierarchyDefault()) {
                defaultAVHier = h;
            }
        }
        if (defaultAVHier != null &&
            defaultAVHier.getHierarchyAlias().length() > 0) {
            timeHierarchyComboBoxModel.addElement(defaultAVHier.getHierarchyAlias());

            for (AVHierarchy h : hierList) {
                if (h.getHierarchy().isLevelBased() &&
                    !h.equals(defaultAVHier)) {
                    timeHierarchyComboBoxModel.addElement(h.getHierarchyAlias());
                }
            }
        } else {
            for (AVHierarchy h : hierList) {
                if (h.getHierarchy().isLevelBased()) {

                    timeHierarchyComboBoxModel.addElement(h.getHierarchyAlias());
                }
            }
        }
    }

    private void setBusyCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    private void setDefaultCursor() {
        setCursor(Cursor.getDefaultCursor());
    }

    // callback for one of the measure list items (JCheckBox) has been selected.
    private void measureSelected() throws SQLException, IOException {
        updatePreviewTable();
    }

    /**
     * Rebuilds the preview from scratch and returns false if any name, description or caption
     * failed to parse. For each checked measure, each selected template in each group adds one row
     * and stages one derived measure with its description, caption and empty format string in
     * calcPersist. For example, 2 checked measures and 3 selected templates give 6 rows. Other
     * exceptions are logged and the row is still added with whatever values were filled in.
     */
    private boolean updatePreviewTable() throws SQLException, IOException {
        boolean valid = true;
        sqlTextArea.setText("");
        calcPersist.clear();
        previewTableModel.getDataVector().removeAllElements();

        Enumeration e = measureListModel.elements();
        while (e.hasMoreElements()) {
            Object measure = e.nextElement();
            if (measure instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox) measure;
                if (cb.isSelected()) {
                    String measureName = cb.getText();
                    // m stays null when no stored or calculated measure has the box text as its
                    // name; the generators then receive null.
                    AVBaseMeasure m = null;
                    List<AVBaseMeasure> mes = analyticView.getStoredAndCalculatedMeasures();
                    for (AVBaseMeasure nm : mes) {
                        if (nm.getName().equals(measureName)) {
                            m = nm;
                            break;
                        }
                    }
                    Iterator iterNames = calcGroupHyperViews.iterator();
                    while (iterNames.hasNext()) {
                        TemplateGroupHyperView group =
                            (TemplateGroupHyperView) iterNames.next();

                        List<TemplateHyperView> templates =
                            group.getTemplateViews();
                        for (TemplateHyperView hyperView : templates) {

                            if (hyperView.isSelected()) {
                                // Each field starts as the invalid-syntax text, so a failure part
                                // way through leaves every field not yet generated marked as
                                // invalid.
                                String name =
                                    getResourceString("CALCFACTORY.INVALID.SYNTAX");
                                String desc =
                                    getResourceString("CALCFACTORY.INVALID.SYNTAX");
                                String caption =
                                    getResourceString("CALCFACTORY.INVALID.SYNTAX");
                                String expression =
                                    getResourceString("CALCFACTORY.INVALID.SYNTAX");

                                try {
                                    name =
                                            getGeneratedName(hyperView, "name",
                                                             m);
                                    desc =
                                            getGeneratedName(hyperView, "description",
                                                             m);
                                    caption =
                                            getGeneratedName(hyperView, "caption",
                                                             m);

                                    expression =
                                            getGeneratedMeasureExpression(hyperView,
                                                                          m);
                                    
                                    calcPersist.setDescription(analyticView,
                                                               name, "DESCRIPTION",
                                                               desc);
                                    calcPersist.setDescription(analyticView,
                                                               name, "CAPTION",
                                                               caption);
                                    // The format string is staged empty for every previewed
                                    // calculation.
                                    calcPersist.setDescription(analyticView,
                                                               name, "FORMAT_STRING",
                                                              "");
                                    String type = hyperView.getType();
                                    // The expression staged in calcPersist is taken from the
                                    // template view again, apart from the value shown in the
                                    // preview row.
                                    String value =
                                        hyperView.getExpression(m);
                                    calcPersist.addDerivedMeasure(analyticView,
                                                                  name, type,
                                                                  value, null);

                                } catch (NameSyntaxParseException e1) {
                                    valid = false;
                                    String invalid =  getResourceString("CALCFACTORY.INVALID.SYNTAX");
                                    // Only fields still equal to the placeholder get the parser
                                    // message. If the name was generated but the description
                                    // failed, then description, caption and expression show the
                                    // message and the name keeps its real value.
                                    if (name.equals(invalid)) {
                                        name =
                                                name +" (" + e1.getMessage() + ")";
                                    }
                                    if (desc.equals(invalid)) {
                                        desc =
                                                desc +" (" + e1.getMessage() + ")";
                                    }
                                    if (caption.equals(invalid)) {
                                        caption =
                                                caption +" (" + e1.getMessage() + ")";
                                    }
                                    if (expression.equals(invalid)) {
                                        expression =
                                                expression +" (" + e1.getMessage() + ")";
                                    }
                                } catch (Exception e1) {
                                    LOG.log(Level.SEVERE, e1.getMessage(), e1);
                                }
                                Object[] rowData;
                                // Row order matches the first five columns set up in addUI; the
                                // format column is left blank.
                                rowData =
                                        new Object[] { hyperView.getDesc(), name,
                                                    caption, desc,
                                                    expression };
                                previewTableModel.addRow(rowData);
                            }
                        }
                    }
                }
            }
        }
        // Refresh table
        int rowCount = previewTableModel.getRowCount();

        // The header shows the row count, for example "6" after six staged calculations.
        previewLabel.setText(getResourceString("CALCFACTORY.DLG.PREVIEW.HEADER",
                                               Integer.toString(rowCount)));

        previewTableModel.fireTableDataChanged();
        try {
            // Each generated statement is followed by ";\n". If SQL generation fails, the error is
            // logged and the text area stays empty, since it was cleared at the start.
            List statements = calcPersist.generateSQL();
            StringBuffer sb = new StringBuffer();
            Iterator iter = statements.iterator();
            while (iter.hasNext()) {
                sb.append((String)iter.next()+";\n");    
            }
            sqlTextArea.setText(sb.toString());
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
        
        return valid;
    }

    public AnalyticView getAV() {
        return analyticView;
    }

    /**
     * Generates text from the named rule for measure m, with no hierarchy (null).
     */
    private String getGeneratedNameFromRuleSyntax(TemplateHyperView hyperView,
                                                  String ruleName,
                                                  AVBaseMeasure m) throws NameSyntaxParseException, SQLException,
                                                                          IOException {
        String name;
        name = hyperView.generateFromRule(ruleName, m, null);
        return name;
    }

    /**
     * Generates the named value for measure m, with no hierarchy (null) and an empty suffix.
     */
    private String getGeneratedName(TemplateHyperView hyperView,
                                                  String ruleName,
                                                  AVBaseMeasure m) throws NameSyntaxParseException, SQLException,
                                                                          IOException {
        String name;
        name = hyperView.generateName(ruleName, m, null,"");
        return name;
    }

    private String getGeneratedMeasureExpression(TemplateHyperView hyperView,
                                                 AVBaseMeasure m) throws SQLException,
                                                                         IOException {
        return hyperView.getExpression(m);
    }

    /**
     * Applies the rule to the name format of the first template view whose template equals the
     * given one, then returns. When no view matches, nothing changes.
     */
    public void setNamingRule(Template template, String ruleName,
                              String rule) throws SQLException, IOException {
        Iterator iterNames = calcGroupHyperViews.iterator();
        while (iterNames.hasNext()) {
            TemplateGroupHyperView group =
                (TemplateGroupHyperView) iterNames.next();

            List<TemplateHyperView> templates = group.getTemplateViews();
            for (TemplateHyperView hyperView : templates) {
                if (hyperView.getTemplate().equals(template)) {
                    TemplateNameFormat nf =
                        hyperView.getTemplateNameFormat();
                    nf.setRule(ruleName, rule);
                    
                    return;
                }
            }
        }
    }

    /**
     * Returns the measure of the first checked box in list order. If no box is checked, it returns
     * the measure of the first box in the list. The lookup goes through getMeasureFromName, so the
     * result is null for an empty list or an unknown name. A checked box whose name is not found
     * returns null straight away instead of going on to the next box.
     */
    private AVMeasure getFirstMeasure() {
        Enumeration enumMeasure = measureListModel.elements();
        AVMeasure firstM = null;
        AVMeasure m = null;
        while (enumMeasure.hasMoreElements()) {
            JCheckBox jc = (JCheckBox) enumMeasure.nextElement();
            if (firstM == null) {
                firstM= getMeasureFromName(jc.getText());
            }
            if (jc.isSelected()) {
                return getMeasureFromName(jc.getText());

            }
        }
        if (m == null) {
            m = firstM;
        }
        return m;
    }

    /**
     * Generates sample text for a template from the given rule, using the measure from
     * getFirstMeasure. The first group view holding the template is used, and an empty string
     * comes back when none holds it.
     */
    public String getGeneratedNameFromRuleSyntax(Template template,
                                                 String ruleName) throws NameSyntaxParseException, SQLException,
                                                                         IOException {
        AVMeasure m= getFirstMeasure();

        Iterator iterNames = calcGroupHyperViews.iterator();
        while (iterNames.hasNext()) {
            TemplateGroupHyperView group =
                (TemplateGroupHyperView) iterNames.next();

            List<TemplateHyperView> templates = group.getTemplateViews();
            for (TemplateHyperView hyperView : templates) {
                if (hyperView.getTemplate().equals(template)) {
                    return getGeneratedNameFromRuleSyntax(hyperView,
                                                          ruleName, m);
                }
            }
        }
        return "";
    }

    /**
     * Like the rule-based variant, but runs the view's name generator; an empty string comes back
     * when no view holds the template.
     */
    public String getGeneratedName(Template template,
                                                 String ruleName) throws NameSyntaxParseException, SQLException,
                                                                         IOException {
        AVMeasure m= getFirstMeasure();

        Iterator iterNames = calcGroupHyperViews.iterator();
        while (iterNames.hasNext()) {
            TemplateGroupHyperView group =
                (TemplateGroupHyperView) iterNames.next();

            List<TemplateHyperView> templates = group.getTemplateViews();
            for (TemplateHyperView hyperView : templates) {
                if (hyperView.getTemplate().equals(template)) {
                    return getGeneratedName(hyperView,
                                                          ruleName, m);
                }
            }
        }
        return "";
    }

    /**
     * Searches only the view's getMeasures array, unlike getMeasureForName, which searches stored
     * and calculated measures.
     */
    private AVMeasure getMeasureFromName(String name) {
        AVMeasure[] measures = analyticView.getMeasures();
        for (AVMeasure m : measures) {
            if (m.getName().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Without a resource bundle the key itself is returned, so labels still get text.
     */
    public String getResourceString(String key) {
        if (resources != null) {
            return resources.getString(key);
        }
        return key;
    }

    /**
     * Without resources the key and argument are joined by a space, for example key X with
     * argument 5 gives "X 5".
     */
    public String getResourceString(String key, String arg) {
        if (resources != null) {
            return resources.getString(key, arg);
        }
        return key + " " + arg;
    }

    /**
     * Without resources the key and both arguments are joined by spaces.
     */
    public String getResourceString(String key, String arg1, String arg2) {
        if (resources != null) {
            return resources.getString(key, arg1, arg2);
        }
        return key + " " + arg1 + " " + arg2;

    }

    /**
     * Makes one group view per template group, each with its own hyper context on a connection
     * from provider. Time groups are skipped when there are no time hierarchies. The steps then
     * run in order: naming rules go onto the new views, the panel is redrawn and listeners are
     * attached, measures marked in the list are checked, and the selected hierarchy is pushed to
     * every view before the preview is rebuilt.
     */
    private void setupAndDisplayCalcs() throws SQLException, IOException {

        calcGroupHyperViews = new ArrayList<TemplateGroupHyperView>();

        TemplateMetadata metadata =
            new TemplateMetadata(schema, analyticView);
        TemplateContext context =
            new TemplateContext(metadata, provider);

        for (TemplateGroup gp :
             templateList.getTemplateGroups()) {
            if (timeHierarchyComboBoxModel.getSize() == 0 &&
                gp.isTimeTemplate()) {
                continue;
            }
            calcGroupHyperViews.add(new TemplateGroupHyperView(null,
                                                               context,
                                                               new TemplateHyperContextImpl(provider.getConnection(),
                                                                                            resources),
                                                               false, gp));
        }
        if (calcTemplateFileName != null) {
            calcTemplateFileLabel.setText(calcTemplateFileName);
        }
        setupNamingRules(); // for names defined in calc list
        displayCalcs();
        setSelectedMeasures();
        hierarchySelectionChanged(); // calls setHierarchyForCalcGroupHyper

        updatePreviewTable();
        measureList.repaint();
    }

    /**
     * The selected item is null when the model is empty; it is passed on as it is.
     */
    private void hierarchySelectionChanged() throws SQLException,
                                                    IOException {
        String hierarchy =
            (String) timeHierarchyComboBoxModel.getSelectedItem();
        setHierarchyForCalcGroupHyper(hierarchy);
    }

    private void setHierarchyForCalcGroupHyper(String hierarchy) throws SQLException,
                                                                        IOException {
        for (TemplateGroupHyperView th : calcGroupHyperViews) {
            th.setHierarchy(hierarchy);
        }
    }

    /**
     * Unchecks every measure; each uncheck fires the change listener and so refreshes the preview.
     * It then swaps in the default list and merges into it the name formats of the list being
     * replaced. Next it clears the stored file preference, shows the default label and rebuilds
     * the calculation panel. Any failure is logged.
     */
    public void useDefaultCalcTemplateAction() {
        // Set all checkboxes to be off
        try {
        Enumeration e = measureListModel.elements();
        while (e.hasMoreElements()) {
            ((JCheckBox) e.nextElement()).setSelected(false);
            }
            TemplateList saveList = templateList;
            templateList = defaultCalcList;
            mergeNameFormatFromCalcList(saveList);
            preferences.set(CALC_FILE_NAME, "");
            calcTemplateFileName =
                    getResourceString("CALCFACTORY.FILE.CALC.USE.DEFAULT");
            calcTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.CALC.USE.DEFAULT"));

            setupAndDisplayCalcs();
            calcTemplateFileLabel.repaint();
            getContentPane().repaint();
        } catch (Exception e1) {
            LOG.log(Level.SEVERE, e1.getMessage(), e1);

        }
    }

    /**
     * Reloads the bundled list, making it both the working list and the new default. The naming
     * panel then goes back to that default. Naming panel errors are logged at FINE level only.
     */
    public void useDefaultNameTemplateAction() {
        nameTemplateFileLabel.setText(getResourceString("CALCFACTORY.FILE.NAME.USE.DEFAULT"));
        preferences.set(CALC_NAME_FILE_NAME, "");

        loadCalcsFromXML(null, true);
        defaultCalcList = templateList;
        try {
            namingPanel.setDefaultCalcList(defaultCalcList);
            namingPanel.useDefaultNameTemplate();
        } catch (Exception e) {
            LOG.log(Level.FINE,e.getMessage(),e);
        }
    }

    /**
     * This is the callback for the Generate Calculations button.
     */
    private void create() throws SQLException,
                                                          IOException {
        calcPersist.clear();
        Enumeration e = measureListModel.elements();
        int count = 0;
        // updatePreviewTable also clears and re-stages calcPersist, so the state checked here
        // matches what the user last saw.
        if (!updatePreviewTable()){
            String title = getResourceString("CALCFACTORY.DLG.TITLE");
            String msg =
                getResourceString("CALCFACTORY.DLG.MSG.FIX.INVALID.SYNTAX");
            JOptionPane.showMessageDialog(parentFrame, msg, title,
                                          JOptionPane.ERROR_MESSAGE);  
            enableGenerateCalculationsButton();
            return;
        }
        try {
        // For the checked measures, collects the first generated name that calcPersist reports as
        // already present in the view.
        List<String> existingSelectedMeasures = new ArrayList();
        boolean confirmResponse = false;
        while (e.hasMoreElements()) {
            JCheckBox cb = (JCheckBox) e.nextElement();
            if (cb.isSelected()) {
                String measureName = isMeasureCreated(cb.getText());
                if (measureName != null) {
                    existingSelectedMeasures.add(measureName);    
                } 
            }
        }
            if (confirmResponse) {
              if (existingSelectedMeasures.size() > 0) {
                    StringBuffer sb = new StringBuffer();
                    Iterator iter = existingSelectedMeasures.iterator();
                    while (iter.hasNext()) {
                        String name = (String)iter.next();
                        sb.append(name);
                        sb.append(", ");
                        
                    }
                    // Drops the trailing separator, so "A, B, " becomes "A, B".
                    sb.delete(sb.length()-2, sb.length());
                    String title = getResourceString("CALCFACTORY.DLG.TITLE");
                    String msg =
                        getResourceString("CALCFACTORY.DLG.MSG.FIX.MEASURE.EXISTS",
                                          sb.toString());
                    if (JOptionPane.showConfirmDialog(parentFrame, msg, title,
                                              JOptionPane.YES_NO_OPTION) !=
                         0) {
                        return;
                    }              
            }
            }

            // A fresh enumeration is needed because the previous one was used up by the existence
            // check.
            e = measureListModel.elements();
            while (e.hasMoreElements()) {
                JCheckBox cb = (JCheckBox) e.nextElement();
                if (cb.isSelected()) {
                    String measureName = cb.getText();
                    // Adds the number of selected templates to the running total; count tracks how
                    // many measures were checked.
                    int calcDefinitionCount =createHyperCalcs(measureName);
                    calcCount += calcDefinitionCount;
                    count++;
                }
            }
            if (count == 0) {
                String msg =
                    getResourceString("CALCFACTORY.DLG.MSG.SELECT.MEASURE");
                String title =
                    getResourceString("CALCFACTORY.DLG.MSG.TITLE.SELECT.MEASURE");
                JOptionPane.showMessageDialog(parentFrame, msg, title,
                                              JOptionPane.INFORMATION_MESSAGE);
                enableGenerateCalculationsButton();
                return;
            }

            // Measures were checked but no template was selected, so there is nothing to commit.
            if (calcCount == 0) {
                String msg =
                    getResourceString("CALCFACTORY.DLG.MSG.SELECT.CALCS");
                String title =
                    getResourceString("CALCFACTORY.DLG.MSG.TITLE.SELECT.MEASURE");
                JOptionPane.showMessageDialog(parentFrame, msg, title,
                                              JOptionPane.INFORMATION_MESSAGE);
                enableGenerateCalculationsButton();
                return;
            }            
            
            String progressMsg = getResourceString("CALCFACTORY.DLG.CREATING.CALCS.MSG",
                                                    String.valueOf(calcCount));
 
            // Use the RaptorTask class.
            RaptorTask raptorTask = new RaptorTask(progressMsg, true, IRaptorTaskRunMode.MODAL) {
                protected Object doWork() throws TaskException {
                    Boolean returnObj = Boolean.TRUE;
                    try {
                      calcPersist.commit();  

                    } catch (Exception e) {
                        returnObj=Boolean.FALSE;
                        throw(new TaskException(e));
                    }
                    return returnObj;
                }
            };
            // The task can be neither cancelled nor paused, so the commit is never stopped halfway
            // by the user.
            raptorTask.setCancellable(false);
            raptorTask.setPausable(false);
            raptorTask.setMessage(progressMsg);
        
            // add listener to be able to display finished message.
            raptorTask.getDescriptor().addListener(new RaptorTaskAdapter() {
                public void taskFailed(final RaptorTaskEvent event) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {       
                            Throwable t = event.getThrowable();  
                            // Prefers the message extracted by RaptorTaskUtils and falls back to
                            // the throwable's localized message when that one is null or empty.
                            String errMsg =  RaptorTaskUtils.getErrorMessage(t);
                            if (errMsg == null || errMsg.length() == 0) {
                                errMsg=t.getLocalizedMessage();
                            }
                            errMsg = getResourceString("CALCFACTORY.DLG.MSG.CALCS.CREATE.FAIL",errMsg);
                            showErrorDialog(errMsg);
                            enableGenerateCalculationsButton();
                        }
                    });
                }
                // On success, reports the total, stores both template file names in preferences,
                // marks the dialog as created and disposes it.
                public void taskFinished(final RaptorTaskEvent event) {
                    SwingUtilities.invokeLater(new Runnable()  {
                        public void run() {
                            String msg = getResourceString("CALCFACTORY.DLG.MSG.CALCS.CREATED",
                                                                            Integer.toString(calcCount));
                            String title = getResourceString("CALCFACTORY.DLG.TITLE");                               
                            JOptionPane.showMessageDialog(CalcFactoryDialog.this.parentFrame, msg, title,
                                                                    JOptionPane.INFORMATION_MESSAGE);
                            // Save XML filenames in preferences.
                            if (preferences != null) {
                                preferences.set(CALC_FILE_NAME, calcTemplateFileName);
                                String nameFile = calcNameTemplateFileName;
                                // A naming file that was never chosen is stored as an empty
                                // string, which stands for the default.
                                if (nameFile == null) {
                                    nameFile = "";
                                }
                                preferences.set(CALC_NAME_FILE_NAME, nameFile);
                            }
                            
                            CalcFactoryDialog.this.created = true;
                            CalcFactoryDialog.this.dispose();             
                        }
                    });               
                }
            });
            
            // run the task.
            RaptorTaskManager.getInstance().addTask(raptorTask); 
            
        } catch (Exception e2) {
            // With no exception message, the stack trace text is shown instead; the exception is
            // logged only in that case.
            String msg = e2.getMessage();
            if (msg == null) {
               StringWriter sw = new StringWriter();
               e2.printStackTrace(new PrintWriter(sw));
               msg = sw.toString();
               LOG.log(Level.WARNING, e2.getMessage(), e2);
            }
            JOptionPane.showMessageDialog(this,
                                          msg,
                                          getResourceString("CALCFACTORY.DLG.TITLE"),
                                          JOptionPane.ERROR_MESSAGE);

        }
    }

    /**
     * Returns the first stored or calculated measure whose name matches exactly, or null when none
     * matches.
     */
    private AVBaseMeasure getMeasureForName(String name) {
        AVBaseMeasure measure = null; 

        List<AVBaseMeasure> mes = analyticView.getStoredAndCalculatedMeasures();
        for (AVBaseMeasure nm : mes) {
            if (nm.getName().equals(name)) {
                measure = nm;
                break;
            }
        }
        return measure;
    }
    
    /**
     * For each selected template, generates the measure's name with the view's suffix and returns
     * the first name that calcPersist says already exists in the view; returns null when none
     * exists.
     */
    public String isMeasureCreated(String measureName) throws Exception {
        AVBaseMeasure m  = getMeasureForName(measureName);

        for (TemplateGroupHyperView group :
             calcGroupHyperViews) {

            List<TemplateHyperView> templates = group.getTemplateViews();
            for (TemplateHyperView hyperView : templates) {

                if (hyperView.isSelected()) {

                    String suffix = hyperView.getNameSuffix();
                    String nm = hyperView.generateName(m, null, suffix);
                    if (calcPersist.isMeasureCreated(analyticView, nm)){
                        return nm;    
                    }
                    
                }
            }
        }
        return null;
    }

    /**
     * Stages one derived measure for each selected template in every group, with a name,
     * description and caption and no hierarchy. The returned count is the number of selected
     * templates: for example, 3 selected in one group and 1 in another give 4.
     */
    public int createHyperCalcs(String measureName) throws Exception {
        int measureCount=0;
        AVBaseMeasure m  = getMeasureForName(measureName);
        
        for (TemplateGroupHyperView group :
                 calcGroupHyperViews) {

                List<TemplateHyperView> templates = group.getTemplateViews();
                for (TemplateHyperView hyperView : templates) {

                    if (hyperView.isSelected()) {
                        Hierarchy hier = null;

                        String nameSuffix = hyperView.getNameSuffix();
                        String name = hyperView.generateName(m, hier, nameSuffix);
                        String description =
                            hyperView.generateDescription(m, hier, "");
                        calcPersist.setDescription(analyticView, name,
                                                   "DESCRIPTION", description);
                        String caption =
                            hyperView.generateCaption(m, hier, "");
                        calcPersist.setDescription(analyticView, name, "CAPTION",
                                                   caption);
                        String type = hyperView.getType();
                        String value = hyperView.getExpression(m);
                        calcPersist.addDerivedMeasure(analyticView, name, type,
                                                      value, null);
                        measureCount++;
                    }
                }
                
            }
        return measureCount;
        }

    /**
     * The flag is set before dispose, so a caller that reads isCancel after the modal dialog
     * closes sees true.
     */
    public void cancel() {
        this.cancel = true;
        dispose();
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isCreated() {
        return created;
    }

    /**
     * Shows the dialog's help topic, attached to the main panel.
     */
    private void showHelp() {
        this.showHelp(mainPanel, "av_gen_calc_measures");
    }

    /**
     *
     * @param c Component to display in the help system
     * @param keywordID The keyword ID.
     */
    public void showHelp(JComponent c, String keywordID) {
        HelpSystem.getHelpSystem().registerTopic(c, keywordID);
        HelpSystem.getHelpSystem().showHelp(c);

    }

    /**
     * Replaces the working list and stamps it with this connection's name.
     */
    public void addTemplateList(TemplateList aList) {
        this.templateList = aList;
        setConnectionNameInTemplateList(templateList);
    }

    /**
     * Loads the named class-path resource next to this class, turns it into template XML with
     * CalcToTemplate and binds the result into reference.
     */
    private void bindToJava(String calcFileName, String packageName,
                            Object reference) throws Exception {
        InputStream in = CalcFactoryDialog.class.getResourceAsStream(calcFileName);

        StreamSource xmlDoc = new StreamSource(in);

        JavaXMLBind.BindToJavaStr(CalcToTemplate.transform(xmlDoc), packageName, reference);
    }

    /**
     * Same as the resource variant, but reads from a file on disk.
     */
    private void bindToJava(java.io.File calcFile, String packageName,
                            Object reference) throws Exception {

        StreamSource xmlDoc = new javax.xml.transform.stream.StreamSource(calcFile);

        JavaXMLBind.BindToJavaStr(CalcToTemplate.transform(xmlDoc), packageName, reference);

    }


    /**
     * Sets the list comment to the expression parser's documentation. Each group builds a string
     * of its parameter names in lowercase, each followed by ", ", for example FOO and BAR give
     * "foo, bar, ". That string becomes the name format comment of every template in aCalcList
     * whose name matches one of the group's views, ignoring case.
     */
    void setComments(TemplateList aCalcList) throws SQLException,
                                                    IOException {
        String comment = StringExprParser.getDocumentation();
        aCalcList.setComment(comment);

        Iterator iter = calcGroupHyperViews.iterator();

        while (iter.hasNext()) {
            TemplateGroupHyperView group = (TemplateGroupHyperView) iter.next();
            StringBuffer sb = new StringBuffer();
            List<String> names = group.getParamNames();
            Iterator iterNames = names.iterator();
            while (iterNames.hasNext()) {
                String paramName = (String) iterNames.next();
                sb.append(paramName.toLowerCase() + ", ");
            }
            List<TemplateHyperView> templates = group.getTemplateViews();
            for (TemplateHyperView hyperView : templates) {
                Iterator templateIter =
                    aCalcList.getTemplatesOnly().iterator();
                while (templateIter.hasNext()) {
                    Template template = (Template) templateIter.next();
                    if (template.getName().equalsIgnoreCase(hyperView.getName())) {
                        template.getTemplateNameFormat().setComment(sb.toString());
                    }
                }
            }
        }

    }

    /**
     * Keeps the current list while the file is bound. Each non-null name format in the bound list
     * is copied onto the same-named template of the kept list, ignoring case. The kept list is put
     * back afterwards, even when binding fails, so only name formats change.
     */
    private void loadNamingRulesFromXMLFile(String xmlFileName) {
        TemplateList oldList = templateList;

        try {
             File xmlFile = new File(xmlFileName);

            if (xmlFile.exists()) { 
                bindToJava(xmlFileName, NAME_PACKAGE_NAME, this);

                Iterator iter2 = templateList.getTemplatesOnly().iterator();
                while (iter2.hasNext()) {
                    Template newTemplate = (Template) iter2.next();
                    Iterator iter3 =
                        oldList.getTemplatesOnly().iterator();
                    while (iter3.hasNext()) {
                        Template oldTemplate = (Template) iter3.next();
                        if (newTemplate.getName().equalsIgnoreCase(oldTemplate.getName())) {
                            TemplateNameFormat tnf =
                                newTemplate.getTemplateNameFormat();
                            if ( tnf != null) {
                                oldTemplate.setTemplateNameFormat(tnf);    
                            }
                        }
                    }
                }
                }

        } catch (Exception e) {
            LOG.log(Level.FINE,e.getMessage(),e);
        }
        templateList = oldList;
    }

    /**
     * Overload with the arguments in the other order.
     */
    private boolean loadCalcsFromXML(String xmlFileName, boolean useDefaults) {
        return loadCalcsFromXML(useDefaults, xmlFileName);

    }

    /**
     * Returns false only when a named file does not exist. Any exception, binding errors included,
     * is logged at FINE level and true is returned. The default path binds the bundled calcs.xml,
     * records its name on the list and clears the UI reference of every template.
     */
    private boolean loadCalcsFromXML(boolean useDefaults, String xmlFileName) {
        try {
            String calcFilelName = "";

            if (useDefaults) {
                calcFilelName = "calcs.xml";
                InputStream in = CalcFactoryDialog.class.getResourceAsStream(calcFilelName);

                StreamSource xmlDoc = new StreamSource(in);

                JavaXMLBind.BindToJavaStr(CalcToTemplate.transform(xmlDoc), NAME_PACKAGE_NAME, this);
                templateList.setFileName(calcFilelName);

                Iterator gIter = templateList.getTemplateGroups().iterator();
                while (gIter.hasNext()) {
                    TemplateGroup group = (TemplateGroup) gIter.next();
                    Iterator tIter = group.getTemplatesOnly().iterator();
                    while (tIter.hasNext()) {
                        Template t = (Template) tIter.next();
                        t.setUi(null);
                    }
                }
            } else {
                File xmlFile = new File(xmlFileName);

                if (xmlFile.exists()) {

                    bindToJava(xmlFile, NAME_PACKAGE_NAME, this);


                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LOG.log(Level.FINE,e.getMessage(),e);
        }
        return true;
    }

    /**
     * Does nothing without a provider, leaving the list's connection name as it was.
     */
    private void setConnectionNameInTemplateList(TemplateList aList) {
        // Save connection name in template.
        if (provider != null) {
            aList.setConnectionName(Connections.getInstance().getConnectionName(provider));
        }
    }

    /**
     * Matches templates to views by comparing the template name with the view's getDesc value,
     * ignoring case. A matching template's name format replaces the view's only when it is
     * non-null, and templates with a null name are skipped.
     */
    private void setupNamingRules() throws SQLException, IOException {

        Iterator iter3 = templateList.getTemplatesOnly().iterator();
        while (iter3.hasNext()) {
            Template t = (Template) iter3.next();
            Iterator iterNames = calcGroupHyperViews.iterator();
            while (iterNames.hasNext()) {
                TemplateGroupHyperView group =
                    (TemplateGroupHyperView) iterNames.next();

                List<TemplateHyperView> templates = group.getTemplateViews();
                for (TemplateHyperView hyperView : templates) {
                    if (t.getName() != null &&
                        (t.getName().toUpperCase().equals(hyperView.getDesc().toUpperCase()))) {
                        TemplateNameFormat nf =
                            t.getTemplateNameFormat();
                        
                        if (nf != null) {
                            hyperView.setTemplateNameFormat(nf);
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the chooser in the last template directory when one is stored and selects the current
     * calculation file. On approval it remembers the parent directory and writes the file.
     */
    private void saveCalcTemplateAction() throws SQLException,
                                                          IOException {
        JFileChooser fc = new JFileChooser();

        String calcDir = preferences.get(CALC_DIR);


        fc =
                calcDir != null ? new JFileChooser(calcDir) : new JFileChooser();
        fc.setFileFilter(new SimpleFileFilter(getResourceString("CALCFACTORY.DLG.TEMPLATE"),
                                              "xml"));
        if (calcTemplateFileName != null) {
            fc.setSelectedFile(new File(calcTemplateFileName));
        }

        int returnVal = fc.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            preferences.set(CALC_DIR, fc.getSelectedFile().getParent());
            saveCalcXML(fc.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * A blank path writes nothing. First the measure entries of the list are replaced with the
     * checked measures. Then each group's templates are written, marking the selected ones, and
     * groups without templates are skipped. I/O errors are logged and shown in a dialog.
     */
    private void saveCalcXML(String calcFileName) throws SQLException,
                                                                            IOException {
        if (calcFileName.trim().length() > 0) {
            StringBuffer out =
                new StringBuffer("<?xml version=\"1.0\" encoding=\"windows-1252\" ?>\n");
            out.append("<TemplateList>\n");

            templateList.removeAllMeasures();
            Enumeration enumeration = measureListModel.elements();
            while (enumeration.hasMoreElements()) {
                JCheckBox cb = (JCheckBox) enumeration.nextElement();
                if (cb.isSelected()) {
                    String measureName = cb.getText();
                    templateList.addMeasure(measureName,true);
                }
            }

            /* Write measures */
            out.append(templateList.getMeasureXML());
            // work through the groups of templates
            for (TemplateGroupHyperView group :
                 calcGroupHyperViews) {

                List<Template> templates = new ArrayList<Template>();
                for (TemplateHyperView hyperView :
                     group.getTemplateViews()) {
                    Template t = (Template) hyperView.getTemplate();
                    if (hyperView.getCheckBox().isSelected()) {
                        t.setSelected(true);
                    }

                    templates.add(t);
                }

                // Write template list
                if (templates.size() > 0) {
                    out.append(group.getTemplateGroup().toXML(new ArrayList<>(templates)));
                }
            }

            // Footer
            out.append("</TemplateList>\n");
            /* Write file using writer */
            try {
                // patch extension
                String name = calcFileName;
                // Adds an extension when the name has none, whatever its case. "/tmp/calc" becomes
                // "/tmp/calc.XML", while "/tmp/calc.xml" and "/tmp/Calc.XML" stay as they are.
                if (name.toUpperCase().equals(calcFileName.toUpperCase()) &&
                    !name.toUpperCase().endsWith(".XML")) {
                    name = name + ".XML";
                }
                if (name.toLowerCase().equals(calcFileName) &&
                    !name.toLowerCase().endsWith(".xml")) {
                    name = name + ".xml";
                }

                // Closing the BufferedWriter also closes the writer and stream beneath it; the two
                // later close calls find them already closed.
                FileOutputStream fos = new FileOutputStream(name);
                OutputStreamWriter out_w = new OutputStreamWriter(fos, "UTF-8");
                BufferedWriter writer = new BufferedWriter(out_w);
                writer.write(out.toString());
                writer.close();
                out_w.close();
                fos.close();
            } catch (IOException ex) {
                LOG.log(Level.SEVERE,ex.getMessage(),ex);
                // Repeats the uppercase extension step so the error message names the path that
                // was tried.
                String name = calcFileName;
                if (name.toUpperCase().equals(calcFileName.toUpperCase()) &&
                    !name.toUpperCase().endsWith(".XML")) {
                    name = name + ".XML";
                }
                JOptionPane.showMessageDialog(this,
                                              getResourceString("CALCFACTORY.NAMING.UNABLE.TO.SAVE.FILE.MSG",
                                                                name,
                                                                ex.getMessage()),
                                              getResourceString("CALCFACTORY.TEMPLATE.FILEDLG.TITLE"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Opens the chooser in the last template directory, remembers the chosen parent directory, and
     * lets the naming panel write the file.
     */
    private void saveNameTemplateAction() {
        JFileChooser fc = null;
        String calcDir = preferences.get(CALC_DIR);
        fc =
                calcDir != null ? new JFileChooser(calcDir) : new JFileChooser();
        fc.setFileFilter(new SimpleFileFilter(getResourceString("CALCFACTORY.DLG.TEMPLATE"),
                                              "xml"));
        int returnVal = fc.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            preferences.set(CALC_DIR, fc.getSelectedFile().getParent());
            saveNameCalcXML(fc.getSelectedFile().getAbsolutePath());
        }
    }

    private void saveNameCalcXML(String calcFileName) {
        namingPanel.save(calcFileName);
        calcNameTemplateFileName = calcFileName;
    }

    /**
     * For each template in calcList that has a name format, replaces the format of the first
     * exactly same-named template in templateList that already has one. When no such template
     * exists, the template itself is added to templateList, even if a same-named template without
     * a format is present.
     */
    private void mergeNameFormatFromCalcList(TemplateList calcList) {
        for (Template c: calcList.getTemplatesOnly())    
            {
            if (c.getTemplateNameFormat() == null) continue;
            boolean replaced = false;
            for (Template t2: templateList.getTemplatesOnly())    
            {
                if (t2.getName().equals(c.getName()) &&  (t2.getTemplateNameFormat() != null) ) {
                    t2.setTemplateNameFormat(c.getTemplateNameFormat());
                    replaced = true;
                    break;
                }
            }
            if (!replaced) templateList.addTemplate(c);
        }
    }
    
    /**
     * Adds every group of calcList to the working list, in order.
     */
    private void mergeCalcFromCalcList(TemplateList calcList) {
        for (TemplateGroup g: calcList.getTemplateGroups())    
            {
            templateList.addTemplateGroup(g);
        }
    }
    
    /**
     * Cancelling the chooser sets the naming file name to null and changes nothing else. A chosen
     * file becomes the working list: its naming rules go onto the views, the previous list's
     * groups are added to it, and the label, preference and naming panel are updated. Failures are
     * logged at FINE level.
     */
    private void loadNameTemplateAction() {
        try {
            TemplateList saveList = templateList;
            String title = getResourceString("CALCFACTORY.DLG.TEMPLATE");
            calcNameTemplateFileName = openFileUsingChooser(preferences.get(CALC_DIR),
                                                            calcNameTemplateFileName,
                                                            title);
            if (calcNameTemplateFileName != null) {
                loadCalcsFromXML(calcNameTemplateFileName, false);
                setupNamingRules();
                mergeCalcFromCalcList(saveList);
                nameTemplateFileLabel.setText(calcNameTemplateFileName);
                preferences.set(CalcFactoryDialog.CALC_NAME_FILE_NAME,
                                       calcNameTemplateFileName);
                namingPanel.setTemplateList(templateList);
            }
        } catch (Exception e) {
            LOG.log(Level.FINE,e.getMessage(),e);
        }
    }


    /**
     * Cancelling the chooser sets the calculation file name to null and changes nothing else. A
     * chosen file becomes the working list: its naming rules are applied, name formats from the
     * previous list are merged in, and the calculation panel is rebuilt before the preference is
     * saved.
     */
    private void loadCalcTemplateAction() {
        try {
            TemplateList saveList = templateList;
            String title = getResourceString("CALCFACTORY.DLG.TEMPLATE");
            calcTemplateFileName = openFileUsingChooser(preferences.get(CALC_DIR),
                                                                   calcTemplateFileName,
                                                                   title);
            if (calcTemplateFileName != null) {
                 loadCalcsFromXML(calcTemplateFileName, false);
                 setupNamingRules();
                mergeNameFormatFromCalcList(saveList);
                setupAndDisplayCalcs();
                preferences.set(CalcFactoryDialog.CALC_FILE_NAME,
                                                            calcTemplateFileName);
            }
        } catch (Exception e) {
            LOG.log(Level.FINE,e.getMessage(),e);
        }
    }

    /**
     * Only checks boxes for measures the list marks as selected; boxes already checked are never
     * unchecked here.
     */
    private void setSelectedMeasures() {
        Enumeration e = measureListModel.elements();
        while (e.hasMoreElements()) {
            Object measure = e.nextElement();
            if (measure instanceof JCheckBox) {
                JCheckBox cb = (JCheckBox) measure;
                String measureName = cb.getText();
                if (templateList.isMeasureSelected(measureName)) {
                    cb.setSelected(true);
                }
            }
        }
    }

    private void showNamingDialog() {
        try {
            NamingDialog nd = new NamingDialog(this, templateList);
            nd.setVisible(true);
        } catch (Exception e) {
            LOG.log(Level.FINE,e.getMessage(),e);
        }
    }


    /**
     * The third argument is used as the description of the XML file filter. The method returns the
     * absolute path when the user approves, otherwise null.
     */
    private String openFileUsingChooser(String fileDir, String currentFile,
                                        String extensionName) {

        JFileChooser fc = null;
        if (fileDir != null) {
            fc = new JFileChooser(fileDir);
        } else {
            fc = new JFileChooser();
        }
        fc.setFileFilter(new SimpleFileFilter(extensionName, "xml"));

        if (currentFile != null) {
            fc.setSelectedFile(new File(currentFile));
        }

        int returnVal = fc.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            return fc.getSelectedFile().getAbsolutePath();
        } else {
               return null;
        }
    }

    /**
     * Implementation of the {@link PropertyChangeListener} interface, for
     * listening to property changes in the attached templates.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e ){

        try {

            // Any property change from a group view rebuilds the whole preview; errors are logged,
            // since this method cannot throw checked exceptions.
            updatePreviewTable();
        } catch (Throwable ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Rebuilds the calculation panel in a GridBagLayout, one row per gridy step. Each group gets a
     * bold title row, then its own panel when it has one, then one check box row per template. A
     * separator goes between groups, and a blank filler at the end takes the spare height so the
     * content stays at the top.
     */
    private void displayCalcs() throws SQLException,
                                                         IOException {
        // Clear prior list
        calcCheckBoxScrollPanel.removeAll();

        calcCheckBoxScrollPanel.setLayout(new GridLayout(1, 1));

        JScrollPane scrollPnl = new JScrollPane(calcCheckBoxPanel);
        calcCheckBoxScrollPanel.add(scrollPnl);
        calcCheckBoxPanel.removeAll();

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.gridwidth = 2;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;


        constraints.fill = GridBagConstraints.BOTH;


        constraints.insets = UISettings.getPanelInsets();

        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;

        constraints.insets = UISettings.getLabelInsets();

        int count = 0;
        for (TemplateGroupHyperView group :
             calcGroupHyperViews) {
            // Removing before adding keeps this dialog from being registered twice on a group view
            // that is shown again.
            group.removePropertyChangeListener(this);
            group.addPropertyChangeListener(this);
            constraints.gridy++;
            constraints.gridwidth = 2;
            constraints.weightx = 1.0;
            constraints.insets = new Insets(5, 5, 5, 12);
            constraints.fill = GridBagConstraints.HORIZONTAL;

            JLabel label = new JLabel("<html><b>" + group.getLocalizedName() + "</b></html>");
            calcCheckBoxPanel.add(label, constraints);


            // Only added when the group supplies a panel; otherwise its check boxes follow the
            // title directly.
            JPanel thPanel = group.getPanel(0);
            if (thPanel != null) {
                thPanel.getSize();
                constraints.gridy++;
                constraints.gridwidth = 2;
                constraints.gridheight = 1;
                constraints.weightx = 1.0;
                constraints.weighty = 1.0;
                constraints.anchor = GridBagConstraints.NORTH;
                constraints.fill = GridBagConstraints.BOTH;
                constraints.insets = new Insets(5, 5, 0, 12);
                constraints.insets.left = 10;
                calcCheckBoxPanel.add(thPanel, constraints);


            }

            // Each template check box refreshes the preview when clicked; errors are logged and
            // the click goes on.
            ActionListener checkListener = new ActionListener() {


                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        measureSelected();
                    } catch (Throwable ex) {
                        LOG.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }

            };


            List<TemplateHyperView> templates = group.getTemplateViews();
            for (TemplateHyperView hyperView : templates) {
                JCheckBox jc = hyperView.getCheckBox();

                constraints.gridy++;
                constraints.gridwidth = 2;
                constraints.gridheight = 1;
                constraints.weightx = 0.0;
                constraints.weighty = 0.0;
                constraints.anchor = GridBagConstraints.WEST;
                constraints.fill = GridBagConstraints.NONE;
                constraints.insets = new Insets(0, 20, 0, 12);
                calcCheckBoxPanel.add(jc, constraints);
                jc.addActionListener(checkListener);
            }
            count++;
            // Separators go only between groups, so 3 groups get 2 separators.
            if (count < calcGroupHyperViews.size()) {
                JSeparator js = new JSeparator(javax.swing.SwingConstants.HORIZONTAL);
                constraints.gridy++;
                constraints.fill = GridBagConstraints.HORIZONTAL;
                calcCheckBoxPanel.add(js, constraints);
            }
        }
        constraints.gridy++;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        // Weight 1.0 in both directions lets this empty panel take the extra space, keeping the
        // rows packed at the top.
        JPanel blankPanel = new JPanel();
        calcCheckBoxPanel.add(blankPanel, constraints);
        calcCheckBoxScrollPanel.revalidate();
    }

    public JButton getHelpButton() {
        return helpButton;
    }

    public void setHelpButtonVisible(boolean aFlag) {
        helpButton.setVisible(aFlag);
    }

    /**
     * Names of all selected templates, in group and view order.
     */
    private List<String> getSelectedCalcs() throws SQLException,
                                                                     IOException {
        List<String> l = new ArrayList<>();

        for (TemplateGroupHyperView group :
             calcGroupHyperViews) {
            List<TemplateHyperView> templates = group.getTemplateViews();
            for (TemplateHyperView hyperView : templates) {
                if (hyperView.isSelected()) {

                    l.add(hyperView.getName());

                }
            }
        }
        return l;
    }

    /**
     * Passes the currently selected calculation names to the naming panel when its tab is opened.
     */
    private void updateNamingPanel() throws Exception {
        List<String> v = getSelectedCalcs();
        namingPanel.setSelectedCalcs(v);
    }

    /**
     * Creates every component and lays them out. The calculation tab holds the measures, template
     * check boxes, hierarchy combo, preview and template file buttons; the naming tab holds the
     * naming panel and its file buttons; the SQL tab holds the generated SQL. It also wires the
     * listeners for the tabs, buttons and combo.
     */
    private void addUI() {


        MultiLineTextArea panelLabel =
            new MultiLineTextArea(getResourceString("CALCFACTORY.DLG.TOP.DESC"));
       
        nameTemplateFileLabel = new JLabel();
        calcTemplateFileLabel = new JLabel();

        JLabel nameTemplateLabel =
            new JLabel(getResourceString("CALCFACTORY.DLG.NAME.TEMPLATE"));

        JLabel calcTemplateLabel =
            new JLabel(getResourceString("CALCFACTORY.DLG.CALC.TEMPLATE"));

        timeDimensionLabel =
                new JLabel(getResourceString("CALCFACTORY.DLG.TIME.DIM"));
        String timeDimensionStr =
            getResourceString("CALCFACTORY.DLG.HIERARCHY");
        hierarchyLabel = new JLabel(StringUtils.stripMnemonic(timeDimensionStr));
        // The resource text carries a mnemonic marker: the label shows the text with the marker
        // removed and uses the marked key as its mnemonic.
        hierarchyLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(timeDimensionStr));

        hierarchyComboBox =
                new AlwaysSelectableComboBox(timeHierarchyComboBoxModel);
        hierarchyLabel.setLabelFor(hierarchyComboBox);

        String measureStr =
            getResourceString("CALCFACTORY.DLG.MEASURES");
        JLabel measureLabel = new JLabel(StringUtils.stripMnemonic(measureStr));
        measureLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(measureStr));

        String calcGroup =
            getResourceString("CALCFACTORY.DLG.CALC.SELECTIONS");
        JLabel calcGroupLabel = new JLabel(StringUtils.stripMnemonic(calcGroup));
        calcGroupLabel.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(calcGroup));
        
        JButton loadNameBtn = new JButton(getResourceString("CALCFACTORY.DLG.LOAD"));
        JButton saveNameBtn = new JButton(getResourceString("CALCFACTORY.DLG.SAVE"));
        JButton useDefaultNameBtn = new JButton(getResourceString("CALCFACTORY.DLG.NAME.BUTTON.USE.DEFAULT"));
        measureList = new CheckBoxList();
        measureLabel.setLabelFor(measureList);
        measureList.setModel(measureListModel);
        measureList.setVisibleRowCount(5);

        previewLabel =
                new JLabel(getResourceString("CALCFACTORY.DLG.PREVIEW.HEADER", "0"));

        // Read-only table model, so preview cells cannot be edited.
        previewTableModel = new DefaultTableModel() {
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        previewTable = new GenericTable(previewTableModel);
        ComponentWithTitlebar previewTableWithBar = new ComponentWithTitlebar();
        previewTableWithBar.setLabel(previewLabel);
        // With auto-resize off, the columns keep their widths and the scroll pane scrolls sideways
        // when they are wider than the view.
        previewTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.TYPE"));
        previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.NAME"));
        previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.CAPTION"));
        previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.DESC"));
        previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.EXPRESSION"));
        previewTableModel.addColumn(getResourceString("CALCFACTORY.DLG.PREVIEW.COL.MEASURE_FORMAT"));

        previewTable.getColumnModel().getColumn(PREVIEW_COL_EXPRESSION).setPreferredWidth(300);

        JLabel namingRulesLabel =
                new JLabel(getResourceString("CALCFACTORY.DLG.NAME.GEN.RULES"));
        JButton namingRulesButton =
                new JButton(getResourceString("CALCFACTORY.DLG.NAMING.RULES"));
        JButton saveCalcBtn =
                new JButton(getResourceString("CALCFACTORY.DLG.SAVE"));
        JButton loadCalcBtn =
                new JButton(getResourceString("CALCFACTORY.DLG.LOAD"));
        JButton useDefaultCalcBtn =
                new JButton(getResourceString("CALCFACTORY.DLG.CALC.BUTTON.USE.DEFAULT"));

        okButton = new JButton(getResourceString("CALCFACTORY.DLG.OK"));
        JButton cancelButton =
                new JButton(getResourceString("CALCFACTORY.DLG.CANCEL"));
        helpButton =
                new JButton(getResourceString("CALCFACTORY.DLG.HELP"));
        helpButton.setVisible(true);
        sqlTextArea = new JTextArea();

        // Tabs
        JPanel calcInnerPanel = new JPanel();
        calcInnerPanel.setLayout(new GridBagLayout());
        GridBagConstraints calcInnerPanelConstraints =
            new GridBagConstraints();

        calcInnerPanelConstraints.gridx = GridBagConstraints.RELATIVE;
        calcInnerPanelConstraints.gridy = 0;
        calcInnerPanelConstraints.weightx = 1.0;
        calcInnerPanelConstraints.weighty = 1.0;
        calcInnerPanelConstraints.gridwidth = 2;
        calcInnerPanelConstraints.gridheight = 1;
        calcInnerPanelConstraints.fill = GridBagConstraints.BOTH;
        calcInnerPanelConstraints.insets = UISettings.getPanelInsets();

        JPanel calcTabPanel = new JPanel();
        calcTabPanel.setName("CalcPanel");
        calcTabPanel.setLayout(new GridBagLayout());
        calcTabPanel.add(calcInnerPanel, calcInnerPanelConstraints);

        // The calculation tab grid is four columns wide; full-width rows span all four.
        int gridWidth = 4; // columns in "calcTabPanel"
        GridBagConstraints calcTabPanelConstraints =
            new GridBagConstraints();
        calcTabPanelConstraints.gridx = 0;
        calcTabPanelConstraints.gridy = 0;
        calcTabPanelConstraints.weightx = 1.0;
        calcTabPanelConstraints.weighty = 0.0;
        calcTabPanelConstraints.gridwidth = gridWidth;
        calcTabPanelConstraints.gridheight = 1;
        calcTabPanelConstraints.fill = GridBagConstraints.BOTH;
        calcTabPanelConstraints.insets = UISettings.getLabelInsets();

        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.gridwidth = gridWidth;
        calcTabPanelConstraints.weightx = UISettings.getLabelWeightX();
        calcTabPanelConstraints.insets = UISettings.getLabelInsets();
        calcInnerPanel.add(measureLabel, calcTabPanelConstraints);

        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.weightx = 1.0;
        calcTabPanelConstraints.weighty = 0.3;
        calcTabPanelConstraints.insets = UISettings.getTextFieldInsets();
        calcInnerPanel.add(new JScrollPane(measureList),
                           calcTabPanelConstraints);


        calcCheckBoxPanel = new JPanel();
        calcCheckBoxPanel.setLayout(new GridBagLayout());
        calcCheckBoxScrollPanel = new JPanel();
        calcCheckBoxScrollPanel.setLayout(new GridLayout(1, 1));

        JScrollPane scrollPnl = new JScrollPane(calcCheckBoxPanel);
        calcCheckBoxScrollPanel.add(scrollPnl);


        calcTabPanelConstraints.gridy++;

        calcTabPanelConstraints.weighty = 0.0;
        calcTabPanelConstraints.gridwidth = gridWidth;
        calcTabPanelConstraints.weightx = UISettings.getLabelWeightX();
        calcTabPanelConstraints.insets = UISettings.getLabelInsets();

        calcInnerPanel.add(calcGroupLabel, calcTabPanelConstraints);
        calcGroupLabel.setLabelFor(calcCheckBoxScrollPanel);

        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.weightx = 1.0;
        calcTabPanelConstraints.weighty = 1.0;
        calcTabPanelConstraints.insets = UISettings.getTextFieldInsets();
        calcTabPanelConstraints.gridwidth = gridWidth;
        calcInnerPanel.add(calcCheckBoxScrollPanel, calcTabPanelConstraints);

        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.gridwidth = 1;
        calcTabPanelConstraints.weighty = 0.0;
        calcTabPanelConstraints.weightx = 0.0;
        calcTabPanelConstraints.insets = UISettings.getLabelInsets();
        
        calcInnerPanel.add(hierarchyLabel,calcTabPanelConstraints);

        calcTabPanelConstraints.gridx++;
        calcTabPanelConstraints.insets = UISettings.getTextFieldInsets();

        // The combo takes the three columns to the right of its label.
        calcTabPanelConstraints.gridwidth = gridWidth-1;
        calcTabPanelConstraints.weightx = 1.0;
        calcInnerPanel.add(hierarchyComboBox,calcTabPanelConstraints);

        JSeparator sep = new JSeparator(SwingConstants.HORIZONTAL);

        calcTabPanelConstraints.gridx=0;
        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.weighty = 0.0;
 
        calcTabPanelConstraints.weightx = 1.0;
        calcTabPanelConstraints.gridwidth=gridWidth;
        calcTabPanelConstraints.insets = UISettings.getTextFieldInsets();
        calcTabPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
        calcInnerPanel.add(sep, calcTabPanelConstraints);

        // Preview

        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.weightx = 1.0;
        calcTabPanelConstraints.weighty = 0.5;
        calcTabPanelConstraints.gridwidth = gridWidth;

        calcTabPanelConstraints.fill = GridBagConstraints.BOTH;
        calcTabPanelConstraints.insets = UISettings.getTextFieldInsets();

        JScrollPane previewScrollPane = new JScrollPane(previewTable);
        previewScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        previewTableWithBar.setComponent(previewScrollPane);
       
        calcInnerPanel.add(previewTableWithBar, calcTabPanelConstraints);
        ButtonBar calcArea1ButtonBar = new ButtonBar();
        calcArea1ButtonBar.add(loadCalcBtn);
        calcArea1ButtonBar.add(saveCalcBtn);
        calcArea1ButtonBar.add(useDefaultCalcBtn);

        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.weighty = 0.0;
        calcTabPanelConstraints.gridwidth=1;
        calcTabPanelConstraints.weightx = UISettings.getLabelWeightX();
        calcTabPanelConstraints.insets = UISettings.getLabelInsets();
        calcTabPanelConstraints.fill = GridBagConstraints.NONE;

        calcInnerPanel.add(calcTemplateLabel,calcTabPanelConstraints);

        calcTabPanelConstraints.gridx++;
        calcTabPanelConstraints.weightx = UISettings.getTextFieldWeightX();
        calcTabPanelConstraints.insets = UISettings.getTextFieldInsets();

        calcTabPanelConstraints.fill = GridBagConstraints.HORIZONTAL;

        calcInnerPanel.add(calcTemplateFileLabel,calcTabPanelConstraints);

        calcTabPanelConstraints.gridx=0;
        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.gridwidth = gridWidth;
        calcTabPanelConstraints.insets = UISettings.getTextFieldInsets();
        calcTabPanelConstraints.weightx = 0.0;
        calcTabPanelConstraints.insets = UISettings.getLabelInsets();
        calcTabPanelConstraints.anchor = GridBagConstraints.EAST;

        calcInnerPanel.add(calcArea1ButtonBar, calcTabPanelConstraints);

        calcTabPanelConstraints.gridy++;
        calcTabPanelConstraints.weightx = 1.0;
        calcTabPanelConstraints.weighty = 0.0;

        // Now naming panel.
        
        DialogButtonBar mainDialogButtonBar = new DialogButtonBar();
        mainDialogButtonBar.add(okButton, DialogButtonBar.CONSTRAINT_APPLY);

        mainDialogButtonBar.add(cancelButton,
                            DialogButtonBar.CONSTRAINT_CANCEL);
        mainDialogButtonBar.add(helpButton, 
                                DialogButtonBar.CONSTRAINT_HELP);

        JPanel fullnamingPanel = new JPanel(new GridBagLayout());
        fullnamingPanel.setName("fullNamingPanel");
        GridBagConstraints glc1 = new GridBagConstraints();

        glc1.gridx = GridBagConstraints.RELATIVE;
        glc1.gridy = 0;
        glc1.weightx = 1.0;
        glc1.weighty = 0.0;
        glc1.gridwidth = 4;
        glc1.gridheight = 1;
        glc1.fill = GridBagConstraints.HORIZONTAL;
        glc1.anchor = GridBagConstraints.WEST;
        glc1.fill = GridBagConstraints.BOTH;
        

        glc1.insets = UISettings.getLabelInsets();
        glc1.gridwidth = gridWidth;
        glc1.weightx = 1.0;
        glc1.weighty = 1.0;

        fullnamingPanel.add(namingPanel, glc1);

        // SQL panel
        JPanel sqlPanel = new JPanel(new GridBagLayout());
        sqlPanel.setName("sqlPanel");
        GridBagConstraints sqlPanelCons = new GridBagConstraints();

        sqlPanelCons.gridx = GridBagConstraints.RELATIVE;
        sqlPanelCons.gridy = 0;
        sqlPanelCons.weightx = 1.0;
        sqlPanelCons.weighty = 0.0;
        sqlPanelCons.gridwidth = 4;
        sqlPanelCons.gridheight = 1;
        sqlPanelCons.fill = GridBagConstraints.HORIZONTAL;
        sqlPanelCons.anchor = GridBagConstraints.WEST;
        sqlPanelCons.fill = GridBagConstraints.BOTH;

        sqlPanelCons.insets = UISettings.getLabelInsets();
        sqlPanelCons.gridwidth = gridWidth;
        sqlPanelCons.weightx = 1.0;
        sqlPanelCons.weighty = 1.0;
        sqlPanel.add(new JScrollPane(sqlTextArea), sqlPanelCons);
        ButtonBar areaNamingButtonBar = new ButtonBar();
        areaNamingButtonBar.add(loadNameBtn);
        areaNamingButtonBar.add(saveNameBtn);
        areaNamingButtonBar.add(useDefaultNameBtn);

        glc1.gridy++;
        glc1.weighty = 0.0;
        glc1.gridwidth=1;
        glc1.weightx = UISettings.getLabelWeightX();
        glc1.insets = UISettings.getLabelInsets();

        fullnamingPanel.add(nameTemplateLabel,glc1);

        glc1.weightx = UISettings.getTextFieldWeightX();
        glc1.insets = UISettings.getTextFieldInsets();


        glc1.insets = UISettings.getLabelInsets();
        glc1.weightx = 1.0;
        fullnamingPanel.add(nameTemplateFileLabel,glc1);

        glc1.weightx = 0.0;
        calcTabPanelConstraints.anchor = GridBagConstraints.EAST;
        fullnamingPanel.add(areaNamingButtonBar, glc1);

        // Tabbed Pane
        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(getResourceString("CALCFACTORY.DLG.CALC.TAB"),
                       calcTabPanel);
        tabbedPane.add(getResourceString("CALCFACTORY.DLG.NAMING.TAB"),
                            fullnamingPanel);
        tabbedPane.add(getResourceString("SQL"),
                       sqlPanel);
        prevTabIndex = tabbedPane.getSelectedIndex();

        // Add to main panel
        mainPanel = new JPanel(new GridBagLayout());

        GridBagConstraints glc2 = new GridBagConstraints();

        glc2.gridx = GridBagConstraints.RELATIVE;
        glc2.gridy = 0;
        glc2.weightx = 1.0;
        glc2.weighty = 1.0;
        glc2.gridwidth = 1;
        glc2.gridheight = 1;
        glc2.fill = GridBagConstraints.HORIZONTAL;
        glc2.anchor = GridBagConstraints.WEST;
        glc2.fill = GridBagConstraints.BOTH;

        // Copies the inset values into glc2's own Insets object, so the later += changes do not
        // touch the object returned by getLabelInsets.
        glc2.insets.left = UISettings.getLabelInsets().left;
        glc2.insets.right = UISettings.getLabelInsets().right;
        glc2.insets.top = UISettings.getLabelInsets().top;
        glc2.insets.bottom = UISettings.getLabelInsets().bottom;
        glc2.insets.left += 10;

        glc2.weighty = 0.0;
        mainPanel.add(panelLabel, glc2);
        glc2.gridy++;
        glc2.weighty = 1.0;

        mainPanel.add(tabbedPane, glc2);
        glc2.gridy++;
        glc2.weightx = 1.0;
        glc2.weighty = 0.0;
        glc2.insets.bottom +=5;
 
        mainPanel.add(mainDialogButtonBar,glc2);
        setContentPane(mainPanel);
        // Opening the calculation tab saves the naming panel first and then refreshes the preview,
        // so edited rules show up. Opening the naming tab sends it the currently selected
        // calculations.
        tabbedPane.addChangeListener(new ChangeListener() {
             @Override
             public void stateChanged(ChangeEvent e) {
                 Component c = tabbedPane.getSelectedComponent();
                 if (c == calcTabPanel) {
                     // clean up previous naming tab
                     namingPanel.save();
                     // Refresh Preview Table
                     try {
                         updatePreviewTable();
                     } catch (Throwable ex) {
                         LOG.log(Level.SEVERE, ex.getMessage(), ex);
                     }

                 }
                 if (c == fullnamingPanel) {
                     try {
                         updateNamingPanel();
                     } catch (Exception e1) {
                         LOG.log(Level.FINE,e1.getMessage(),e1);
                     }
                 }
                 prevTabIndex = tabbedPane.getSelectedIndex();

             }
         });
        // Enter triggers OK while focus is anywhere in the dialog.
        getRootPane().setDefaultButton(okButton);
        okButton.setActionCommand(OK_COMMAND);
        okButton.addActionListener(this);

        cancelButton.setActionCommand(CANCEL_COMMAND);
        cancelButton.addActionListener(this);
        helpButton.setActionCommand(HELP_COMMAND);
        helpButton.addActionListener(this);
        
        // Passes the new hierarchy to every group view; the preview is not rebuilt here.
        hierarchyComboBox.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 try {
                     hierarchySelectionChanged();
                 } catch (Throwable ex) {
                     LOG.log(Level.SEVERE, ex.getMessage(), ex);
                 }
             }
         });


        namingRulesButton.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 showNamingDialog();
             }


         });
        saveCalcBtn.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 try {
                     saveCalcTemplateAction();
                 } catch (Throwable ex) {
                     LOG.log(Level.SEVERE, ex.getMessage(), ex);
                 }
             }
         });
        loadCalcBtn.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 loadCalcTemplateAction();
             }
         });
        loadNameBtn.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 loadNameTemplateAction();
             }
         });
        saveNameBtn.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 saveNameTemplateAction();
             }
         });
        useDefaultCalcBtn.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 useDefaultCalcTemplateAction();
             }
         });
        useDefaultNameBtn.addActionListener(new ActionListener() {
             @Override
             public void actionPerformed(ActionEvent e) {
                 useDefaultNameTemplateAction();
             }
        });
        registerKeyboardActions();
    }
    

      /**
       * Escape maps to Cancel, and F1 and the Help key map to Help. They fire whenever focus is
       * anywhere in the root pane.
       */
      private void registerKeyboardActions(){        
        JComponent contentPane = getRootPane();

        /* CANCEL Button */
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        contentPane.registerKeyboardAction(this, CANCEL_COMMAND, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        /* HELP Button */
        key = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
        contentPane.registerKeyboardAction(this, HELP_COMMAND, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        
        /* HELP Button MAC KEY */
        key = KeyStroke.getKeyStroke(KeyEvent.VK_HELP, 0);
        contentPane.registerKeyboardAction(this, HELP_COMMAND, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);        
    }   
    
    /** ActionListener for Buttons. */
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        final String actionCommand = actionEvent.getActionCommand();
        if (actionCommand.equalsIgnoreCase(OK_COMMAND)) {
            TransactionWaitCursorManager waitCursorMgr = TransactionWaitCursorManager.getInstance();
            try {
                okButton.setEnabled(false);
                waitCursorMgr.setDialog(this);
                waitCursorMgr.showWaitCursor();
                create();
            } catch (Throwable e) {
                LOG.log(Level.SEVERE,e.getMessage(),e);
               
            } finally {
                waitCursorMgr.showDefaultCursor();
                waitCursorMgr.reset();
            }
            
        } else if (actionCommand.equalsIgnoreCase(CANCEL_COMMAND)) {
            cancel();
            
        } else if (actionCommand.equalsIgnoreCase(HELP_COMMAND)) {
            showHelp();
        }    
    }
     
     /**
      * Called on every early return from create and after a failed commit, so the user can try
      * again.
      */
     private void enableGenerateCalculationsButton() {
         okButton.setEnabled(true);
     }

     /**
      * Shows an error dialog over this dialog with the localized dialog title.
      */
     private void showErrorDialog(String errorMessage) {
         JOptionPane.showMessageDialog(this,errorMessage,  getResourceString("CALCFACTORY.DLG.TITLE"), JOptionPane.ERROR_MESSAGE);    
     }
}
