package oracle.hcs.dimension.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.panels.GeneralBaseSourceEditorPanel;
import oracle.hcs.db.panels.HCSLanguageExpressionBuilder;
import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.Table;
import oracle.hcs.dimension.DimensionRemoveChildDispatcher;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.dimension.model.JoinPath;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.preferences.HCSPreferenceSettings;
import oracle.hcs.syntaxbuilder.SyntaxBuilderLauncher;
import oracle.hcs.syntaxbuilder.editor.SnippetValidator;
import oracle.hcs.util.FeatureMap;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.config.Preferences;
import oracle.ide.db.components.ComponentFactory;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.ComponentWithTitlebar;

/**
 * The `DimensionGeneralPanel` class extends `GeneralBaseSourceEditorPanel` to provide a user interface 
 * for editing general properties of an attribute dimension in the HCS Dimension Editor. 
 * It includes components for managing dimension class types, attribute sorting, and properties 
 * for the dimension's 'All Member'.
 * 
 * <p>The panel manages the interaction between the user interface, the dimension objects, and 
 * their properties, supporting tasks such as attribute generation and dimension type changes.</p>
 * 
 * <p>Key features managed by this class include:
 * - Dimension class type selection.
 * - Attribute sort configuration.
 * - 'All Member' properties management.
 * - Automatic attribute generation based on source columns.
 * - Handling dimension type change events.</p>
 *
 */
public class DimensionGeneralPanel extends GeneralBaseSourceEditorPanel<AttributeDimension>
{
    private JTable allMemberPropertiesTable;
    private DefaultTableModel allMemberPropertiesTableModel;
    private JLabel dimensionClassTypeLabel;
    private JComboBox dimensionClassTypeComboBox;
    private DefaultComboBoxModel dimensionClassTypeModel;

    private JLabel dimensionSortAttributeLabel;
    private JComboBox dimensionSortAttributeComboBox;
    private DefaultComboBoxModel dimensionSortAttributeModel;
    private JRadioButton ascendingRadioButton;
    private JRadioButton descendingRadioButton;
    private JCheckBox nullsFirstCheckBox;
    private ButtonGroup sortRadioButtonGroup;
    private ActionListener sortAttributeComboBoxActionListener;
    /**
     * Guards the one-time listener and editor setup in initialisePanel().
     */
    private boolean initializedListener; //diag not to add 2nd listener.

    /**
     * Static, so it is shared by every instance of this panel.
     */
    private final static Object OBJ_LOCK = new Object();

    private JCheckBox generateLevelsCheckBox;
    private final String DEFAULT_ALL_MEMBER_NAME =
        HCSArb.getString("DIMENSION_DEFAULT_ALL_MEMBER_NAME");

    HCSLanguageExpressionBuilder languageExpressionBuilder;

    /**
     * True until the first commit of a new object that generates attributes.
     */
    private boolean firstTime = true;

    /**
     * These indices must match the row order added in initialisePanel() and the columns set in
     * initDimAllMemberPropertiesTable().
     */
    private static final int DIM_MEMBER_PROPERTY_COL = 0;
    private static final int DIM_MEMBER_PROPERTY_VALUE_COL = 1;
    private static final int ALL_MEMBER_NAME_ROW = 0;
    private static final int ALL_MEMBER_CAPTION_ROW = 1;
    private static final int ALL_MEMBER_DESCRIPTION_ROW = 2;

    private static final Logger LOG =
        Logger.getLogger(DimensionGeneralPanel.class.getName());

    private HCSPreferenceSettings preferences;
    /**
     * Level names and types saved while the dimension is not time, restored on a switch back to
     * time.
     */
    private DimensionLevel[] cachedLevels;

    /**
     * Lowercase markers compared against the lowercased cell text in stopCellEditing.
     */
    private String CASE = "case";
    private String END = "end";


    /**
     * Constructs a DimensionGeneralPanel instance. It sets up the UI components and initializes 
     * the combo boxes and table for managing dimension properties.
     */
    public DimensionGeneralPanel() {

        // Preferences must be loaded before layoutComponents(), which reads the auto-generate
        // levels setting.
        super();
        preferences =
            HCSPreferenceSettings.getInstance(Preferences.getPreferences());

        //intialise dimension class type combo
        initializeDimensionClassTypeComponents();

        //lay out all the components
        layoutComponents();

        // The initializer is installed last, after all components exist.
        setDbObjectInitializer(new AttributeDimensionInitializer());
    }


    /**
     * Initializes the components related to dimension class type and sort attributes.
     */
    public void initializeDimensionClassTypeComponents() {

        // dimensionClassType combo
        dimensionClassTypeLabel =
                new JLabel(HCSArb.getString("DIMENSION_CLASS_TYPE_LABEL"));
        dimensionClassTypeLabel.setName("dimensionClassTypeLabel");
        dimensionClassTypeModel = new DefaultComboBoxModel();
        dimensionClassTypeModel.addElement(HCSArb.getString("DIMENSION_CLASS_TYPE_NONE"));
        dimensionClassTypeModel.addElement(HCSArb.getString("DIMENSION_CLASS_TYPE_MEASURE"));
        dimensionClassTypeComboBox =
                new JComboBox(dimensionClassTypeModel);
        dimensionClassTypeComboBox.setName("dimensionClassTypeComboBox");
        dimensionClassTypeComboBox.setSelectedIndex(0);

        // dimensionSortAttribute combo
        dimensionSortAttributeLabel =
                new JLabel(HCSArb.getString("DIMENSION_SORT_ATTRIBUTE_LABEL"));
        dimensionSortAttributeLabel.setName("dimensionSortAttributeLabel");
        dimensionSortAttributeModel = new DefaultComboBoxModel();

        // Index 0 holds the default entry, which enableSortOrderUIProperties compares against by
        // text.
        dimensionSortAttributeModel.addElement(HCSArb.getString("DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION"));
        dimensionSortAttributeComboBox =
                new JComboBox(dimensionSortAttributeModel);
        dimensionSortAttributeComboBox.setSelectedIndex(0); // default as 'None'.

        // dimesnion sort order options
        ascendingRadioButton =
                new JRadioButton(HCSArb.getString("DIMENSION_SORT_ASCENDING_OPTION"));
        descendingRadioButton =
                new JRadioButton(HCSArb.getString("DIMENSION_SORT_DESCENDING_OPTION"));
        nullsFirstCheckBox =
                new JCheckBox(HCSArb.getString("DIMENSION_SORT_NULLS_FIRST_OPTION"));
        nullsFirstCheckBox.setSelected(true); // default for null first.

        sortRadioButtonGroup = new ButtonGroup();
        sortRadioButtonGroup.add(ascendingRadioButton);
        sortRadioButtonGroup.add(descendingRadioButton);
        ascendingRadioButton.setSelected(true);
        // The order controls stay disabled until a real sort attribute is chosen.
        enableSortAttributeControls(false);
        // add listener for combo boxes
        sortAttributeComboBoxActionListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    enableSortOrderUIProperties();
                }
        };

        // The listener also fires on programmatic selection changes, such as resets to index 0.
        dimensionSortAttributeComboBox.addActionListener(sortAttributeComboBoxActionListener);

    }


    /**
     * Sets up a change handler for dimension type modifications. It listens for changes in the dimension 
     * type and updates the sort attribute model accordingly.
     */
    private void setupDimensionTypeChangeHandler() {

        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        // Listen for 'dimensionType' modifications

        dim.addObjectListener(new DBObjectListener() {
                public void objectUpdated(DBObjectChange change) {
                    // The lock is static, so type changes are handled one at a time across all
                    // open panels.
                    synchronized (OBJ_LOCK) {
                        for (String property : (Collection<String>) (Collection) change.getAllChangedProperties()) {
                            if (property.equals("dimensionType")) {
                                String dimensionType =
                                    ((AttributeDimension)getUpdatedObject()).getDimensionType();
                                // The time test is case-insensitive against the localized time
                                // dimension name.
                                if (dimensionType != null &&
                                    dimensionType.equalsIgnoreCase(HCSArb.getString("DIMENSION_NAME_FOR_TIME"))) {
                                    // add attribute names "END_DATE" and "TIME_SPAN" to sort attribute model.
                                    if ( dimensionSortAttributeModel.getIndexOf("END_DATE") == -1 )
                                        dimensionSortAttributeModel.addElement("END_DATE");
                                    if ( dimensionSortAttributeModel.getIndexOf("TIME_SPAN") == -1 )
                                        dimensionSortAttributeModel.addElement("TIME_SPAN");
                                } else {
                                    // remove attribute names "END_DATE" and "TIME_SPAN" from combo box model.
                                    if ( dimensionSortAttributeModel.getIndexOf("END_DATE")>=0) {
                                        // remove the combo selection.
                                        if (dimensionSortAttributeComboBox.getSelectedItem().equals("END_DATE")) {
                                            dimensionSortAttributeComboBox.setSelectedIndex(0); // default
                                        }
                                        dimensionSortAttributeModel.removeElement("END_DATE");
                                    }
                                    if ( dimensionSortAttributeModel.getIndexOf("TIME_SPAN")>=0 ) {
                                        // remove the combo selection.
                                        if (dimensionSortAttributeComboBox.getSelectedItem().equals("TIME_SPAN")) {
                                            dimensionSortAttributeComboBox.setSelectedIndex(0); //default
                                        }
                                        dimensionSortAttributeModel.removeElement("TIME_SPAN");
                                    }

                                }
                           }
                        }
                    }
                }
            }
        );
    }


    /**
     * Initializes the dimension panel, setting up components and listeners to manage dimension properties.
     * It ensures that the dimension type change handler and level caching are in place.
     */
    protected void initialisePanel() {

        // Does the context of the dependant project support multiple sources
        String conn =
            Connections.getInstance().getConnectionName((OracleDatabaseImpl)getProvider());

        // Multiple-source support is switched on before super.initialisePanel(), so the base setup
        // already runs with it.
        if (FeatureMap.getInstance().isSupported(conn, "SNOWFLAKE")) {
            enableMultipleSourceSupport();
        }

        super.initialisePanel();

        // Listeners and the language editor are installed once per panel. Later calls only refresh
        // the fields below.
        if (!initializedListener) {

            setupDimensionTypeChangeHandler();

            // hack to prevent two listeners be added in - to review
            initializedListener = true;

            initMemberLanguageEditor();

            DimensionLevel[] levels =
                ((AttributeDimension)getUpdatedObject()).getLevels();

            // Only the name and level type are copied, so later changes to the live levels do not
            // alter the cache.
            this.cachedLevels =
                    new DimensionLevel[levels.length];
            for (int i = 0; i < this.cachedLevels.length; i++) {
                this.cachedLevels[i] =
                        new DimensionLevel(levels[i].getDimension(), levels[i].getName());
                this.cachedLevels[i].setLevelType(levels[i].getLevelType());
            }

            /* Listen to modifications on dimension type */

            AttributeDimension dim =
                (AttributeDimension)getUpdatedObject();

            dim.addObjectListener(new DBObjectListener() {
                    public void objectUpdated(DBObjectChange change) {
                        Set<String> propertiesChanged = change.getPropertiesChanged().keySet();

                        for (String property : propertiesChanged) {

                            if (property.equals("dimensionType")) {

                                DimensionLevel[] levels =
                                    ((AttributeDimension)getUpdatedObject()).getLevels();

                                // On a switch to time, the cached level types are restored only
                                // when the level count matches and the names match position by
                                // position. For example, a cache of [YEAR, MONTH] restores onto
                                // [YEAR, MONTH] but not onto [MONTH, YEAR].
                                if (((AttributeDimension)getUpdatedObject()).isTime()) {

                                    // levelType should be reset on dim level object
                                    // must only do this if all the levels have the same attribute names

                                    if (cachedLevels != null &&
                                        cachedLevels.length == levels.length) {

                                        boolean sameLevels = true;

                                        for (int i = 0; i < cachedLevels.length; i++) {
                                            if (!cachedLevels[i].getName().equals(levels[i].getName())) {
                                                sameLevels = false;
                                                break;
                                            }
                                        }

                                        if (sameLevels) {
                                            for (int i = 0; i < cachedLevels.length; i++) {
                                                levels[i].setLevelType(cachedLevels[i].getLevelType());
                                            }
                                        }

                                    }

                                } else {

                                    // On a switch away from time, current names and types are
                                    // saved first so a later switch back can restore them before
                                    // the types are cleared below.
                                    cachedLevels =
                                            new DimensionLevel[levels.length];
                                    for (int i = 0; i < cachedLevels.length; i++) {
                                        cachedLevels[i] =
                                                new DimensionLevel(levels[i].getDimension(), levels[i].getName());
                                        cachedLevels[i].setLevelType(levels[i].getLevelType());
                                    }

                                    // When editing, a level takes its type from the original
                                    // object's level of the same name, unless the original was a
                                    // time dimension. Levels missing from the original, and all
                                    // levels of a new object, get a null type.
                                    if (isEditing()) {
                                        for (DimensionLevel uLevel : levels) {
                                            DimensionLevel originalLevel = ((AttributeDimension)getOriginalObject()).findLevel(uLevel.getName());
                                            if (((AttributeDimension)getOriginalObject()).isTime()) {

                                                // levelType should be reset on dim level object
                                                uLevel.setLevelType(null);

                                            } else {
                                                if (originalLevel != null) {
                                                    // the level type that is in the original object should be set in the updated object
                                                    uLevel.setLevelType(originalLevel.getLevelType());
                                                } else {
                                                    uLevel.setLevelType(null);
                                                }
                                            }
                                        }
                                    } else {
                                        for (DimensionLevel level : levels) {
                                            level.setLevelType(null);
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            );
        }

        // intialise tab fields
        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        // set the value to combo box based on dimensionClassType.
        String dimClassType =dim.getDimensionClassType();
        // A missing class type is shown as NONE. Only MEASURE, in any case, selects the measure
        // entry.
        if (dimClassType == null) {
            dimClassType = "NONE"; // default if not set.
        }
        if (dimClassType.equalsIgnoreCase("MEASURE")){
            dimensionClassTypeComboBox.setSelectedItem(HCSArb.getString("DIMENSION_CLASS_TYPE_MEASURE"));
        } else {
            dimensionClassTypeComboBox.setSelectedItem(HCSArb.getString("DIMENSION_CLASS_TYPE_NONE"));
        }

        // set the cell editor to all member properties table.
        allMemberPropertiesTable.
                getColumnModel().
                getColumn(DIM_MEMBER_PROPERTY_VALUE_COL).
                setCellEditor(new DimMemberPropertiesCellEditor());

        // The name always falls back to the default name in single quotes, making it a SQL string
        // literal. Caption and description fall back only for a new object; when editing, a null
        // caption or description stays null.
        String existingAllMemberNameSnippet =
            dim.getAllMemberName() == null ?
            String.format("'%s'", DEFAULT_ALL_MEMBER_NAME) : dim.getAllMemberName();

        String existingAllMemberCaptionSnippet =
            dim.getAllMemberCaption() == null &&
            !isEditing() ?
            String.format("'%s'", DEFAULT_ALL_MEMBER_NAME) :dim.getAllMemberCaption();

        String existingAllMemberDescSnippet =
            dim.getAllMemberDescription() == null &&
            !isEditing() ?
            String.format("'%s'", DEFAULT_ALL_MEMBER_NAME) : dim.getAllMemberDescription();

        // The rows are cleared so repeated calls keep exactly three. Their order must match the
        // ALL_MEMBER_*_ROW constants read in commitPanel().
        allMemberPropertiesTableModel.setRowCount(0);

        allMemberPropertiesTableModel.addRow(new String[]{HCSArb.get("DIMENSION_ALL_MEMBER_NAME_LABEL"), existingAllMemberNameSnippet});
        allMemberPropertiesTableModel.addRow(new String[]{HCSArb.get("DIMENSION_ALL_MEMBER_CAPTION_LABEL"), existingAllMemberCaptionSnippet});
        allMemberPropertiesTableModel.addRow(new String[]{HCSArb.get("DIMENSION_ALL_MEMBER_DESCRIPTION_LABEL"), existingAllMemberDescSnippet});

        /*-------------------------------------------------------
         * Add a dimension listener to handle updates to levels
         * and attributes
         * ------------------------------------------------------*/

        dim.addObjectListener(new DBObjectListener() {
            public void objectUpdated(DBObjectChange change) {

                AttributeDimension dim =
                    (AttributeDimension)getUpdatedObject();

                // remove attributes
                List attributesRemoved =
                    change.getOwnedObjectsRemoved();
                if (attributesRemoved != null &&
                    attributesRemoved.size() > 0) {
                    // remove the attribute from
                    // level references

                    AttributeDimension dimUpadted = dim;
                    for (DBObject removedObject : (List<DBObject>)attributesRemoved) {
                        if (removedObject instanceof DimensionAttribute) {
                            dimUpadted.removeAttributeCascade((DimensionAttribute)removedObject);
                        } else if (removedObject instanceof DimensionLevel) {
                             dimUpadted.removeLevelCascade(((DimensionLevel)removedObject).getName());
                        }
                    }

                    // The dispatcher is notified when either attributes or levels run out.
                    disableDescriptionFieldsWhenNoChildrenLeft(dimUpadted);
                }

             }
           });
    }


    /**
     * Retrieves the database sources associated with the updated dimension object.
     *
     * @return An array of DatabaseSource objects representing the database sources of the dimension.
     */
    protected DatabaseSource[] getDBObjectSources() {

        // Return the database sources of the object being panelled
        return (((AttributeDimension)getUpdatedObject()).getSources());
    }


    /**
     * Commits the changes made in the panel to the dimension object. This includes updating attributes, 
     * adjusting sources, and regenerating attributes as necessary.
     *
     * @throws TraversalException If an error occurs during the commit process.
     */
    protected void commitPanel() throws TraversalException {

        // call the super class first
        super.commitPanel();

        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        // An open cell edit is stopped first, so the typed text and the quoting in stopCellEditing
        // reach the model before the values are read.
        if (allMemberPropertiesTable.isEditing()) {
            allMemberPropertiesTable.getCellEditor().stopCellEditing();
        }

        dim.setAllMemberName((String)allMemberPropertiesTableModel.getValueAt(ALL_MEMBER_NAME_ROW, DIM_MEMBER_PROPERTY_VALUE_COL));

        String allMemberCaptionValue =
            (String)allMemberPropertiesTableModel.getValueAt(ALL_MEMBER_CAPTION_ROW, DIM_MEMBER_PROPERTY_VALUE_COL);

        // An empty caption or description is stored as null. The name is stored as it is, even
        // when empty.
        if (allMemberCaptionValue != null &&
            allMemberCaptionValue.isEmpty()) {
            allMemberCaptionValue = null;
        }

        dim.setAllMemberCaption(allMemberCaptionValue);

        String allMemberDescriptionValue =
            (String)allMemberPropertiesTableModel.getValueAt(ALL_MEMBER_DESCRIPTION_ROW, DIM_MEMBER_PROPERTY_VALUE_COL);

        if (allMemberDescriptionValue != null &&
            allMemberDescriptionValue.isEmpty()) {
            allMemberDescriptionValue = null;
        }

        dim.setAllMemberDescription(allMemberDescriptionValue);

        // Grab sources
        List<DatabaseSource> objSources =
            Arrays.asList(dim.getSources());

        // Get existing project sources
        List newSources = getSources();

        String sourceText = getSourceTextFieldText();

        // With force-create on and no sources resolved from the typed text, placeholder table
        // sources are built from that text so the object can still be created.
        if (newSources.size() == 0 &&
             (sourceText != null && !sourceText.isEmpty()) &&
             ((AttributeDimension)getUpdatedObject()).isForceCreate()
             ) {

            createNonExistingTableSource(sourceText);

            newSources =
                    getSources();
        }


        // clear levels - because auto generate levels will build upon the
        // new attributes selected.
        if ((newSources.size() != objSources.size()  || !newSources.containsAll(objSources)) &&
            newSources.size() == 1 ) {
            dim.setLevels(new DimensionLevel[0]);
        }

        // Since && binds tighter than ||, this reads as (firstTime && !isEditing()) || (sources
        // differ && exactly one new source). A new object takes this branch on its first commit
        // whatever its sources are.
        if (firstTime && !isEditing() ||
            (newSources.size() != objSources.size()  || !newSources.containsAll(objSources)) &&
            newSources.size() == 1) {

            // With one source, all attributes are replaced from its columns. With several, the
            // existing attributes are kept and only aliases and the new sources' attributes are
            // added.
            if (newSources.size() == 1 ) {
                generateAttributes();
            } else {
                updateAliases(newSources);
                updateSources();
            }

            // auto generate a single level dimension
            if (getOriginalObject() == null && //this was a new object, and not been edited
                generateLevelsCheckBox.isVisible() && generateLevelsCheckBox.isSelected() &&
                newSources.size() == 1) {
                    new LevelGenerator(getProvider(), (AttributeDimension)getUpdatedObject()).
                        generate();
                }

            // Cleared so that later commits of the same new object take the incremental branch
            // below.
            firstTime = false;
        } else {

            // Sources are matched by name here. Added sources get aliases and attributes; removed
            // sources take their join paths, attributes and levels with them.
            if (newSources.size() != objSources.size()  || !newSources.containsAll(objSources)) {
                int objSize = objSources.size();
                int newSize = newSources.size();
                if (newSize > objSize) {

                    // sources have been added
                    Set<String> nameSet = new HashSet<String>();
                    for (DatabaseSource objSrc : objSources)
                        nameSet.add(objSrc.getName());
                    List<DatabaseSource> added = new ArrayList<DatabaseSource>();
                    for (DatabaseSource newSrc : (List<DatabaseSource>)newSources)
                        if (!nameSet.contains(newSrc.getName()))
                            added.add(newSrc);

                    updateAliases(added);

                } else if (objSize > newSize) {

                    // sources have been removed
                    Set<String> nameSet = new HashSet<String>();
                    for (DatabaseSource newSrc : (List<DatabaseSource>)newSources)
                        nameSet.add(newSrc.getName());
                    List<DatabaseSource> removed = new ArrayList<DatabaseSource>();
                    for (DatabaseSource objSrc : objSources)
                        if (!nameSet.contains(objSrc.getName()))
                            removed.add(objSrc);

                    // remove join paths which are no longer valid
                    List<JoinPath> removePaths = new ArrayList<JoinPath>();
                    for (JoinPath jp : dim.getJoinPaths()) {
                        for (DatabaseSource removedSrc : removed) {
                            for (Column col : removedSrc.getColumns()) {
                                // A join path is dropped when its condition text contains
                                // alias.column for any column of a removed source. For example,
                                // alias SA with column ID matches any condition containing
                                // "SA.ID".
                                if (jp.getCondition().contains(removedSrc.getAlias() + "." + col.getName()))
                                    removePaths.add(jp);
                            }
                        }
                    }
                    for (JoinPath jp : removePaths)
                        dim.removeJoinPath(jp);


                    // remove attributes and levels which mapped to removed source

                    HashMap<String, DimensionAttribute> unchangedAttributes =
                        new HashMap<String, DimensionAttribute>();

                    for (DimensionAttribute att : dim.getAttributes()) {

                        // Keys are alias + "." + map expression, so an attribute without an alias
                        // is keyed as "null.<expr>" and never matches a removed source that has an
                        // alias.
                        unchangedAttributes.put(att.getAlias() + "." + att.getMapExpression(), att);
                    }

                    List<DimensionAttribute> removeAttributes =
                        new ArrayList<DimensionAttribute>();
                    for (DatabaseSource removedSrc : removed) {
                        for (Column col : removedSrc.getColumns()) {
                            if (unchangedAttributes.containsKey(removedSrc.getAlias() + "." + col.getName())) {
                                removeAttributes.add(unchangedAttributes.get(removedSrc.getAlias() + "." + col.getName()));
                            }
                        }
                    }

                    List<String> removedAttrKeyNames = new ArrayList<String>();
                    for (DimensionAttribute removeAttr : removeAttributes) {
                        dim.removeAttribute(removeAttr);
                        removedAttrKeyNames.add(removeAttr.getName());
                    }

                    // A level is removed when its level key names one of the attributes removed
                    // above.
                    for (DimensionLevel level : dim.getLevels()) {
                        if (removedAttrKeyNames.contains(level.getLevelKey()))
                            dim.removeLevel(level);
                    }
                }
            }

            // Runs after every incremental change, so the dimension's source list and source
            // columns match the panel.
            updateSources();
        }
    }


    /**
     * Creates a non-existing table source based on the provided source text and associates it with the dimension.
     *
     * @param sourceText The text representing the source(s) to be created, typically a comma-separated list of table names.
     */
    private void createNonExistingTableSource(String sourceText) {
        // create a new table source.

        String[] sourceNames = sourceText.split(",");
        List tSources = new ArrayList<DatabaseSource>();
        for (String sourceName : sourceNames) {

            DatabaseSource newTSrc = new Table(((AttributeDimension)getUpdatedObject()).getSchema().getName(), sourceName, null);
            List columns = new ArrayList<Column>();
            // Each placeholder table gets a single column, COLUMN1, which becomes the only
            // attribute generated below.
            columns.add(new Column("COLUMN1", "Y", ""));
            newTSrc.setColumns((Column[])columns.toArray(new Column[columns.size()]));
            tSources.add(newTSrc);

        }

        ((AttributeDimension)getUpdatedObject()).setSources((DatabaseSource[])tSources.toArray(new DatabaseSource[tSources.size()]));

        // The panel's list and the dimension must both hold the placeholders before
        // generateAttributes() compares them.
        setSources(tSources);
        ((AttributeDimension)getUpdatedObject()).removeAllAttributes();
        generateAttributes();
    }


    /**
     * Checks if a column name is quoted.
     *
     * @param key The column name to check.
     * @return true if the column name is quoted, otherwise false.
     */
    private boolean isQuoted(String key) {
        return (key.indexOf("\"") >= 0);
    }


    /**
     * Generates new attributes based on the sources and their columns. It compares the current sources
     * with those associated with the object and updates the attributes accordingly.
     */
    private void generateAttributes() {

        // Generate new attributes based on the columns of the
        // sources, comparing them with the existing object's sources

        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        // When the dimension has no sources yet, this stays true and the panel's sources are
        // copied in.
        boolean hasChanged =
            true;

        DatabaseSource[] dbSources =
            dim.getSources();

        List<DatabaseSource> objSources =
            Arrays.asList(dbSources);

        List<DatabaseSource> newSources =
            getSources();

        if (dbSources != null) {
            if (newSources.size() != objSources.size()) {
                hasChanged =
                    true;
            }

            // The lists count as unchanged only when they have equal size and the new list
            // contains every old source.
            if (newSources.size() == objSources.size() && newSources.containsAll(objSources)) {
                hasChanged =
                    false;
            }
        }

        if (getSources() != null) {

            if (hasChanged) {

                DatabaseSource[] sources =
                    new DatabaseSource[getSources().size()];

                dim.setSources(getSources().toArray(sources));
            }

            // The attributes are also rebuilt when the sources are unchanged but the dimension has
            // no attributes. For example, a first commit of a new object whose sources were
            // already set.
            if (hasChanged || (!hasChanged && dim.getAttributes().length == 0)) {

                DimensionAttribute attribute;

                // Every existing attribute is discarded, including any the user edited.
                dim.removeAllAttributes();

                Iterator iter =
                    newSources.iterator();

                while (iter.hasNext()) {

                    DatabaseSource source = (DatabaseSource)iter.next();

                    Column[] columns =
                        source.getColumns();

                    for (Column column : columns) {

                        // Only columns whose trimmed data type passes isColumnValidDataType become
                        // attributes.
                        if (isColumnValidDataType(column.getDataType().trim())) {

                            String colName = column.getName();

                            // Only one attribute can carry a given name

                            if (dim.findAttribute(colName) == null) {

                                attribute =
                                    new DimensionAttribute();

                                attribute.setName(colName);
                                attribute.setCaption(colName);
                                attribute.setDescription(colName);
                                attribute.setMapExpression(colName);

                                dim.addAttribute(attribute);
                            }
                        }
                    }
                }
            }
        }

        // Source columns are refreshed even when neither sources nor attributes changed.
        dim.setSourceColumns(getSourceColumns(newSources));
    }


    /**
     * Generates attributes for columns in the provided list of database sources. It ensures uniqueness
     * and creates attributes if they do not already exist for the dimension.
     *
     * @param newSources A list of DatabaseSource objects from which to generate attributes.
     */
    private void generateAttributes(List<DatabaseSource> newSources) {

        // Generate new attributes based on the columns of the given sources

        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        for (DatabaseSource newSource : newSources) {

                Column[] columns =
                    newSource.getColumns();

                for (Column column : columns) {

                    if (isColumnValidDataType(column.getDataType().trim())) {

                        String colName = column.getName();

                        // Only one attribute per column and alias

                        if (dim.findAttribute(colName, newSource.getAlias()) == null) {

                            DimensionAttribute attribute =
                                new DimensionAttribute();

                            String attributeName = colName;

                            // Aliased sources get the alias as a suffix so names stay unique. For
                            // example, column ID with alias SA becomes the attribute ID_SA, while
                            // the map expression stays ID.
                            if (newSource.getAlias() != null && !newSource.getAlias().isEmpty())
                                attributeName = colName + "_" + newSource.getAlias();

                            attribute.setName(attributeName);
                            attribute.setCaption(attributeName);
                            attribute.setDescription(attributeName);
                            attribute.setMapExpression(colName);
                            attribute.setAlias(newSource.getAlias());

                            dim.addAttribute(attribute);
                        }
                    }
                }
        }
    }


    /**
     * Updates the sources of the dimension based on the current sources in the panel. It compares the 
     * current sources with those associated with the dimension and updates them accordingly.
     */
    private void updateSources() {

        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        boolean hasChanged =
            true;

        DatabaseSource[] dbSources =
            dim.getSources();

        List<DatabaseSource> objSources =
            Arrays.asList(dbSources);

        List<DatabaseSource> newSources =
            getSources();

        if (dbSources != null) {
            if (newSources.size() != objSources.size()) {
                hasChanged =
                    true;
            }

            if (newSources.size() == objSources.size() && newSources.containsAll(objSources)) {
                hasChanged =
                    false;
            }
        }

        if (newSources != null) {

            if (hasChanged) {

                dim.setSources(newSources.
                       toArray(new DatabaseSource[newSources.size()]));
            }
        }

        dim.setSourceColumns(getSourceColumns(newSources));
    }


    /**
     * Updates aliases for the given list of sources based on uniqueness requirements within the dimension.
     *
     * @param newSources The list of sources for which aliases need to be updated.
     */
    private void updateAliases(List<DatabaseSource> newSources) {

        // if there is a column name that is the same as a column name in another source then that source
        // requires an alias

        Set<String> fullNameSet1 = new HashSet<String>();

        Set<DatabaseSource> sourcesWithAlias = new HashSet<DatabaseSource>();

        // A source needs an alias when any of its column names appears in any other source, with
        // sources compared by qualified name. For example, with SALES(ID, AMT) and PRODUCTS(ID,
        // NAME), both are flagged because of ID.
        for (DatabaseSource curSrc : getSources()) {
            Set<String> colNameSet = new HashSet<String>();
            for (DatabaseSource newSrc : getSources()) {
                if (!newSrc.getQualifiedName().equals(curSrc.getQualifiedName())) {

                    Column[] columns = newSrc.getColumns();

                    for (Column newCol : columns) {
                        colNameSet.add(newCol.getName());
                    }
                }
            }

            Column[] columns1 = curSrc.getColumns();

            for (Column curCol : columns1) {

                if (colNameSet.contains(curCol.getName())) {
                    // then curSrc source needs an alias
                    fullNameSet1.add(curSrc.getQualifiedName());

                    // One shared column is enough, so the scan of this source stops there.
                    break;
                }
            }
        }

        // iterate over previous sources and create alias for those that need it.
        for (DatabaseSource curSrc : getSources()) {
            // Only flagged sources with no alias get a generated one; an existing alias is kept.
            if (fullNameSet1.contains(curSrc.getQualifiedName()) &&
                (curSrc.getAlias() == null || curSrc.getAlias().isEmpty())) {

                // generate alias
                curSrc.setAlias(generateAlias(curSrc));
            }
        }

        // Newly added sources are taken out of the set. Only sources that were already present get
        // their existing unaliased attributes re-aliased; new sources get fresh attributes from
        // generateAttributes(newSources).
        for (DatabaseSource newSrc : newSources) {
            if (fullNameSet1.contains(newSrc.getQualifiedName())) {

                // new sources get their attributes generated below
                fullNameSet1.remove(newSrc.getQualifiedName());
            }
        }

        for (DatabaseSource curSrc : getSources()) {
            if (fullNameSet1.contains(curSrc.getQualifiedName())) {

                sourcesWithAlias.add(curSrc);
            }
        }

        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        for (DatabaseSource newSrc : sourcesWithAlias) {

                Column[] columns = newSrc.getColumns();

                for (Column column : columns) {

                    if (isColumnValidDataType(column.getDataType().trim())) {

                        // set the alias on existing attributes of this source

                        DimensionAttribute attr = dim.findAttribute(column.getName(), null);

                        if (attr != null) {
                            attr.setAlias(newSrc.getAlias());
                        }
                    }
                }
        }

        // generate the new attributes
        generateAttributes(newSources);
    }


    /**
     * Generates a unique alias for a given database source within the context of the dimension.
     * Ensures that the alias does not conflict with existing aliases.
     *
     * @param newSource The DatabaseSource for which to generate an alias.
     * @return The unique alias for the specified source.
     */
    private String generateAlias(DatabaseSource newSource) {

        Set<String> existingAlias = new HashSet<String>();

        for (DatabaseSource source1 : getSources()) {
            if (source1.getAlias() != null)
                existingAlias.add(source1.getAlias());
        }

        String sourceName = newSource.getName();

        // The alias is the shortest prefix of at least two letters of the source name that no
        // current source uses. For example, SALES_2024 gives SALES and tries SA, then SAL, and so
        // on.
        String justLetters = sourceName.replaceAll("[^A-Za-z]+", "");

        int i = 2;

        String newAlias = null;

        while (i <= justLetters.length()) {

            newAlias = justLetters.substring(0, i);

            if (!existingAlias.contains(newAlias))
                return newAlias;

            i++;
        }

        // When every prefix is taken, this returns the full letter string even though it is in
        // use. A name with fewer than two letters gives null.
        return newAlias;
    }


    /**
     * Disables description fields when there are no children left for the dimension or levels.
     * This method ensures that the user interface reflects the current state of the dimension.
     *
     * @param dimUpadted The AttributeDimension that has been updated.
     */
    private void disableDescriptionFieldsWhenNoChildrenLeft(AttributeDimension dimUpadted) {

        DimensionAttribute[] attributes =
            dimUpadted.getAttributes();

        DimensionLevel[] levels =
            dimUpadted.getLevels();

        if (attributes.length == 0 ||
            levels.length == 0) {
            DimensionRemoveChildDispatcher dispatcher =
                DimensionRemoveChildDispatcher.getInstance();
            dispatcher.setSchemaObject(dimUpadted);
            dispatcher.notifyObservers();
        }
    }


    /**
     * Enables or disables sort order UI properties based on the selected sort attribute. 
     * This method updates the UI components related to sort order settings.
     */
    private void enableSortOrderUIProperties() {

        OracleDatabaseImpl provider =
            (OracleDatabaseImpl)getProvider();

        AttributeDimension dim =
             (AttributeDimension)getUpdatedObject();

      // Choosing the default entry resets the sort to ascending with nulls first and disables the
      // controls. Any other entry enables them only if an attribute with that internal name
      // exists; otherwise they stay as they were.
      if (dimensionSortAttributeComboBox.getItemCount() > 0 ) {
            String dimensionSortAttributeName =
                    (String)dimensionSortAttributeComboBox.getSelectedItem();
            if (dimensionSortAttributeName.equalsIgnoreCase(HCSArb.getString("DIMENSION_SORT_ATTRIBUTE_DEFAULT_SELECTION"))) {
                // restore ui props to default values
                ascendingRadioButton.setSelected(true);
                nullsFirstCheckBox.setSelected(true);
                enableSortAttributeControls(false);
            } else {
                // get the attribute from the object.
                DimensionAttribute dimAttribute =
                                    dim.findAttribute(provider.getInternalName(dimensionSortAttributeName));
                if (dimAttribute != null)
                    enableSortAttributeControls(true);
            }
        }
    }


    /**
     * Enables or disables the UI controls for sort attributes based on the provided flag.
     *
     * @param value True to enable the controls, false to disable.
     */
    private void enableSortAttributeControls(boolean value) {
            ascendingRadioButton.setEnabled(value);
            descendingRadioButton.setEnabled(value);
            nullsFirstCheckBox.setEnabled(value);
    }


    /**
     * Initializes the language editor for the all member properties, configuring it with 
     * the necessary parameters and validators for SQL syntax.
     */
    private void initMemberLanguageEditor() {

        Properties props =
            new Properties();

        props.put("DIMENSION",
                  ((AttributeDimension)getUpdatedObject()).getName());
        props.setProperty("VISIBLE_DOCS",
                          Boolean.toString(false));
        props.setProperty("VISIBLE_SYNTAXDETAIL",
                          Boolean.toString(false));

        AttributeDimension dim =
            (AttributeDimension)getUpdatedObject();

        HCSSchema schema = null;

        String schemaName = dim.getSchema().getName();

        String connName =
            Connections.getInstance().getConnectionName((OracleDatabaseImpl)getProvider());

        try {

            // A new dimension is added to a copy of the cached schema so snippets can refer to it
            // before it exists in the database. An edited one uses the updated schema.
            if (!isEditing()) {

                schema =
                    HCSMetadataCache.getSchemaCopy(connName, schemaName);

                schema.addDimension(dim);
            } else {
                schema =
                    HCSMetadataCache.getUpdatedSchema(connName, schemaName);
            }

            languageExpressionBuilder =
                    new HCSLanguageExpressionBuilder((OracleDatabaseImpl)getProvider(),
                                                     "/oracle/hcs/dimension/panels/DimensionAllMemberLanguageSnippet.xml",
                                                     schema,
                                                     props);

            languageExpressionBuilder.setLanguageSnippetValidator(new SnippetValidator() {
                public boolean isValid(String snippet){

                    // A snippet is judged by running "select <snippet> from dual" on the panel's
                    // connection. It passes when a non-null value comes back.
                    DBUtil db = DBUtil.getInstance(((OracleDatabaseImpl)getProvider()).getConnection());

                    return(db.executeReturnOneCol(String.format("select %s from dual",
                                                                snippet)) != null);
                }
                public String getInvalidSyntaxMessage() {
                    return HCSArb.getString("SNIPPET_ALL_MEMBER_NAME_INVALID_SYNTAX");
                }

            });

        } catch (Exception e) {
            // Failures are logged and not rethrown, so the panel still opens.
            LOG.log(Level.SEVERE,
                    e.getMessage(),
                    e);
        }
    }


    /**
     * Lays out the components in the panel, setting up the UI with all necessary 
     * elements like tables, buttons, and labels.
     */
    @Override protected void layoutComponents() {

        // Layout the components
        super.layoutComponents();

        ComponentFactory cf =
            getComponentFactory();

        cf.registerComponent(getSourceTextField(),
                             "sources");

        registerDescriptionFields();

        dimensionClassTypeModel.addElement(HCSArb.getString("DIMENSION_CLASS_TYPE_NONE"));
        dimensionClassTypeModel.addElement(HCSArb.getString("DIMENSION_CLASS_TYPE_MEASURE"));
        dimensionClassTypeComboBox =
                new JComboBox(dimensionClassTypeModel);
        dimensionClassTypeComboBox.setName("dimensionClassTypeComboBox");
        dimensionClassTypeComboBox.setSelectedIndex(0); // default to None

        // The table must be created before it is registered below.
        initDimAllMemberPropertiesTable();

        cf.registerComponent(allMemberPropertiesTable,
                             "allMemberName");

        generateLevelsCheckBox = new JCheckBox(HCSArb.get("DIMENSION_AUTO_GENERATE_LEVELS_LABEL"));
        generateLevelsCheckBox.setSelected(true);
        // A hidden checkbox also turns off level generation in commitPanel().
        generateLevelsCheckBox.setVisible(preferences.getAutoGenerateLevels());

        setLayout(new BorderLayout());

        JPanel pnlContext = new JPanel();
        pnlContext.setName("pnlContext");
        pnlContext.setLayout(new GridBagLayout());

        int row = layoutDescriptionFields(pnlContext);

        // The extra row leaves a gap after the source fields.
        row = layoutSource(pnlContext, row) + 1;

        ComponentWithTitlebar allMemberPropCWT =
                new ComponentWithTitlebar();

        // This minimum size keeps the three property rows visible when the panel shrinks.
        allMemberPropCWT.setMinimumSize(new Dimension(100, 150));

        allMemberPropCWT.setComponent(new JScrollPane(allMemberPropertiesTable));

        JLabel allMemberLabel = new JLabel(HCSArb.getString("DIMENSION_ALL_MEMBER_PROPERTIES_LABEL"));

        allMemberPropCWT.setLabel(allMemberLabel);

        pnlContext.add(allMemberPropCWT,
                       new GridBagConstraints(0, row, 3, 1, 0.5, 1.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH,new Insets(5, 5, 0, 12), 0, 0));

        row++;

        pnlContext.add(generateLevelsCheckBox,
                       new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,new Insets(5, 5, 0, 12), 0, 0));

        JPanel pnlDetails = new JPanel();
        pnlDetails.setName("pnlDetails");
        pnlDetails.setLayout(new GridBagLayout());

        JPanel pnlCenter = new JPanel(new GridBagLayout());
        pnlCenter.setName("pnlCenter");
        pnlCenter.add(pnlContext,
                      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.HORIZONTAL,new Insets(0, 5, 0, 5), 0, 0));

        pnlCenter.add(pnlDetails,
                      new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
                                             GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH,new Insets(10, 0, 0, 0), 0, 0));

        setLayout(new BorderLayout());
        add(pnlCenter,
            BorderLayout.CENTER);
    }


    /**
     * Handles actions to be performed after the data source for the dimension has changed.
     */
    protected void afterSourceChanged() {

    }


    /**
     * Initializes the all member properties table, setting up its columns and model.
     */
    private void initDimAllMemberPropertiesTable() {
        allMemberPropertiesTableModel = new DefaultTableModel();
        allMemberPropertiesTableModel.setColumnIdentifiers(new String[]{ HCSArb.getString("DIMENSION_LEVEL_KEY_TYPE_COLUMN_LABEL"), HCSArb.getString("DIMENSION_LEVEL_KEY_LABEL") });
        allMemberPropertiesTable = new JTable(allMemberPropertiesTableModel) {
        public boolean isCellEditable(int rowIndex, int colIndex) {
            // The model index is checked, not the view index, so the label column stays read-only
            // even if columns are reordered.
            return (getColumnModel().getColumn(colIndex).getModelIndex() != DIM_MEMBER_PROPERTY_COL);
        }

    };
    }


    /**
     * A custom cell editor used for editing the properties of dimension members. It handles the 
     * display and editing of member properties within the UI.
     */
    private class DimMemberPropertiesCellEditor
    extends DefaultCellEditor {

    protected JTable table;
    protected int column;

    public DimMemberPropertiesCellEditor(){
      super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table ,
                                                 Object value ,
                                                 boolean isSelected ,
                                                 int row,
                                                 int column ) {
      this.table = table;
      this.column = column;

      // Model column 1 is the value column, which gets a text field plus an edit button; other
      // columns use the plain field.
      if(table.getColumnModel().getColumn(column).getModelIndex() == 1) {

         final JPanel p = new JPanel(new GridBagLayout());

         // The panel wraps the editor's own text field, so stopCellEditing reads whatever the
         // dialog writes back.
         final JTextField propertyTF = ((JTextField)getComponent());
         propertyTF.setText((String)value);

         // text field
         p.add(propertyTF,
               new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                      GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

         // The row's label is passed to the builder as the member property being edited.
         String allMemberProperty = (String)table.getValueAt(row, DIM_MEMBER_PROPERTY_COL);

         JButton jbEditMember = new JButton(OracleIcons.getIcon("edit.png"));
         jbEditMember.addActionListener(new ActionListener() {

                 public void actionPerformed(ActionEvent e) {

                     launchEditLevelMemberLanguageDialog(row);
                 }

                 private void launchEditLevelMemberLanguageDialog(int row) {

                     String memberSnippet = propertyTF.getText();
                     languageExpressionBuilder.setMemberProperty(allMemberProperty);
                     languageExpressionBuilder.clearEditorText();
                     languageExpressionBuilder.setText(memberSnippet);
                     languageExpressionBuilder.setLanguageEditorUsage(HCSArb.format("SNIPPET_CODE_EDITOR_ALL_MEMBER_USAGE",
                                                                                    allMemberProperty));
                     String returnedSnippet = SyntaxBuilderLauncher.spawnDialog(languageExpressionBuilder.getEditorPanel());
                     // A null return means the dialog was cancelled, and the text from before it
                     // opened is put back.
                     if (returnedSnippet != null) {
                         propertyTF.setText(returnedSnippet);
                     } else {
                         propertyTF.setText(memberSnippet);
                     }

                 }

             });

         // button
         p.add(jbEditMember,
               new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                      GridBagConstraints.EAST,
                                      GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
         return p;
      } else {
        return getComponent();
      }
    }

    @Override
    public boolean stopCellEditing() {
      if(table.getColumnModel().getColumn(column).getModelIndex()==1) {
        JTextField textField = ((JTextField)getComponent());
        String val = textField.getText();


        // The value is lowercased and trimmed only for this check. Text that starts with "case"
        // and ends with "end" is kept exactly as typed, as a SQL CASE expression. Any other text
        // is turned into a single-quoted SQL string literal.
        String trimmed = val.toLowerCase().trim();
        boolean addQuotes = !(trimmed.startsWith(CASE) &&
                              trimmed.endsWith(END));

        if (addQuotes) {
            // One leading and one trailing quote are stripped first, so a value that is already
            // quoted is not wrapped twice. For example, Total and 'Total' both end up as 'Total'.
            if (val.startsWith("'"))
                val = val.substring(1);

            if (val.endsWith("'"))
                val = val.substring(0,val.length() - 1);
            // Doubled quotes are collapsed back to single ones before the escape helper runs. This
            // stops a value that was already escaped from being escaped again each time the cell
            // is edited.
            val = String.format("'%s'",UIStringUtils.escapeSingleQuotesForSQL(val.replace("''", "'")));

            // The field is only rewritten when the quoted form differs from what was typed.
            if (!val.equals(textField.getText())) {
                textField.setText(val);
            }
          }
      }
      // The base class pushes the text field value, now possibly requoted, into the table model.
      return super.stopCellEditing();
    }
  }
}
