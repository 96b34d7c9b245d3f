/*
 * Configures the editor dialog for attribute dimensions: the constructor registers six panels, and
 * the title methods decide which of them the full and simple editors show. It also feeds the base
 * class's change tracking. It reports attribute and level changes, plus a parent-level change when
 * the all-member name, caption or description differs. Before committing, it rejects a dimension
 * whose source fails the base check (unless force-create is set) or that has no levels, and only
 * then hands off to the base commit.
 */
package oracle.hcs.dimension;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import oracle.hcs.HCSArb;
import oracle.hcs.db.BasePanelLibrary;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.AttributeDimensionDDLPanel;
import oracle.hcs.db.panels.HCSObjectDependenciesGenerator;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.panels.DimensionAttributeTableEditorPanel;
import oracle.hcs.dimension.panels.DimensionDescriptionPanel;
import oracle.hcs.dimension.panels.DimensionGeneralPanel;
import oracle.hcs.dimension.panels.DimensionJoinPathsEditorPanel;
import oracle.hcs.dimension.panels.DimensionLevelDeterminesTableEditorPanel;
import oracle.hcs.dimension.panels.DimensionLevelTableEditorPanel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.ide.db.dialogs.DBEditorConfig;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SystemObject;
import oracle.javatools.db.diff.Difference;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Handles the Dimension Editors.
 */
public class DimensionPanelLibrary extends BasePanelLibrary {

    /**
     * Titles are read from the resource bundle once, when the class loads. The same string is
     * passed to addPanel, returned by the title lists and used as an error heading, so each use
     * refers to the same panel.
     */
    private static final String GENERAL = HCSArb.get("GENERAL.TITLE");
    private static final String JOINS = HCSArb.get("JOINS_TITLE");
    private static final String LEVELS = HCSArb.get("LEVELS.TITLE");
    private static final String HIERARCHIES = HCSArb.get("HIERARCHIES_TITLE");
    private static final String ATTRIBUTES = HCSArb.get("ATTRIBUTES_TITLE");
    private static final String STORAGE = HCSArb.get("STORAGE.TITLE");
    private static final String DESCRIPTION = HCSArb.get("DESCRIPTIONS.TITLE");
    private static final String DETERMINES = HCSArb.get("DETERMINES_TITLE");
    private static final String MAP = HCSArb.get("MAP.TITLE");

    public DimensionPanelLibrary() {
        // Panels are registered in the same order that getTitles returns them.
        super("ATTRIBUTE DIMENSION");
        addPanel(GENERAL, DimensionGeneralPanel.class, "av_create_attr_dim_general");
        addPanel(JOINS, DimensionJoinPathsEditorPanel.class,
                 "av_create_attr_dim_joins");
        addPanel(ATTRIBUTES, DimensionAttributeTableEditorPanel.class,
                 "av_create_attr_dim_attributes");
        addPanel(LEVELS, DimensionLevelTableEditorPanel.class,
                 "av_create_attr_dim_levels");
        addPanel(DETERMINES,
                 DimensionLevelDeterminesTableEditorPanel.class,
                 "av_attr_dim_level_determines");
        addPanel(DESCRIPTION, DimensionDescriptionPanel.class,
                 "av_create_attr_dim_descriptions");
    }

    @Override
    protected Class<? extends Traversable> getDDLPanel() {
        return AttributeDimensionDDLPanel.class;
    }

    /**
     * Returns all six titles whatever the model, provider or flag; getSimpleTitles gives the same
     * list without the join paths panel.
     */
    protected List<String> getTitles(DBObject model, DBObjectProvider provider,
                                     boolean changes) {
        List<String> result = new ArrayList<String>();
        result.add(GENERAL);
        result.add(JOINS);
        result.add(ATTRIBUTES);
        result.add(LEVELS);
        result.add(DETERMINES);
        result.add(DESCRIPTION);
        return result;
    }

    protected List<String> getSimpleTitles() {
        List<String> result = new ArrayList<String>();
        result.add(GENERAL);
        result.add(ATTRIBUTES);
        result.add(LEVELS);
        result.add(DETERMINES);
        result.add(DESCRIPTION);
        return result;
    }

    public String getCreateTitle() {
        return HCSArb.get("DIMENSION_CREATE_TITLE");
    }

    public String getEditTitle() {
        return HCSArb.get("DIMENSION_EDIT_TITLE");
    }

    public boolean canEditObject(DBObject model, DBObjectProvider provider) {
        return true;
    }

    public Class<? extends Traversable> getHeader() {
        return DimensionTypePanel.class;
    }

    /**
     * The flag is not consulted; every call returns a new 800 by 600 size.
     */
    public Dimension getSize(boolean checkTimeDimension) {
        return new Dimension(800, 600);
    }

    @Override
    public Navigable getDDLNavigable() {
        // Keeps the base navigable and only replaces its help ID with the dimension DDL topic.
        Navigable navigable = super.getDDLNavigable();
        navigable.setHelpID("av_create_attr_dim_ddl");
        return navigable;
    }

    @Override
    protected HCSSyntaxType getObjectType() {
        return HCSSyntaxType.DIMENSION;
    }

    @Override
    protected void addMetadataChanges(SystemObject upgObject,
                                      Difference externalChanges,
                                      List<MetadataChange> changes) {
        // Child changes are gathered under two properties, attributes tagged ATTRIBUTE and levels
        // tagged LEVEL, by the base overload that takes a property name and a type.
        addMetadataChanges(upgObject, "attributes", externalChanges, changes,
                           HCSSyntaxType.ATTRIBUTE);
        addMetadataChanges(upgObject, "levels", externalChanges, changes,
                           HCSSyntaxType.LEVEL);
    }

    @Override
    protected boolean containsChanges(List<MetadataChange> changes,
                                      HCSSyntaxType type) {
        // True only when some change has the requested type and that type is neither ATTRIBUTE nor
        // LEVEL. Asking for ATTRIBUTE or LEVEL therefore always gives false, even when such
        // changes were recorded.
        boolean containsChanges = false;
        for (MetadataChange change : changes) {
            if (change.getObjectType().equals(type) &&
                !type.equals(HCSSyntaxType.ATTRIBUTE) &&
                !type.equals(HCSSyntaxType.LEVEL)) {
                containsChanges = true;
            }
        }
        return containsChanges;
    }

    @Override
    protected void addParentObjectChanges(SystemObject curObject,
                                          SystemObject newObject,
                                          List<MetadataChange> metadataChanges) {
        // Base changes are added first. Both objects must be AttributeDimension, or the casts
        // throw ClassCastException.
        super.addParentObjectChanges(curObject, newObject, metadataChanges);
        AttributeDimension curDim = (AttributeDimension)curObject;
        AttributeDimension newDim = (AttributeDimension)newObject;
        String curAllMemberName = curDim.getAllMemberName();
        String newAllMemberName = newDim.getAllMemberName();
        String curAllMemberCaption = curDim.getAllMemberCaption();
        String newAllMemberCaption = newDim.getAllMemberCaption();
        String curAllMemberDesc = curDim.getAllMemberDescription();
        String newAllMemberDesc = newDim.getAllMemberDescription();
        // A value counts as changed when the current one is null and the new one is not, or when
        // both are set and differ; a null new value is never counted. The null test short-circuits
        // before equals is called. Example: caption All changed to All Years adds one change, and
        // several differing values still add only one.
        if (((curAllMemberName == null) && (newAllMemberName != null)) ||
            ((newAllMemberName != null) &&
             (!(curAllMemberName.equals(newAllMemberName)))) ||
            ((curAllMemberCaption == null) && (newAllMemberCaption != null)) ||
            ((newAllMemberCaption != null) &&
             (!(curAllMemberCaption.equals(newAllMemberCaption)))) ||
            ((curAllMemberDesc == null) && (newAllMemberDesc != null)) ||
            ((newAllMemberDesc != null) &&
             (!(curAllMemberDesc.equals(newAllMemberDesc))))) {

            // The single change uses the new object's name as both names and the dimension type.
            metadataChanges.add(new MetadataChange(newObject.getName(),
                                                   newObject.getName(),
                                                   getObjectType()));
        }
    }

    @Override
    public void commitToProvider(DBEditorConfig config) {
        // Each failed check shows an error and returns without reaching the base commit.
        AttributeDimension dim =
            (AttributeDimension)config.getUpdatedObject();

        // Force-create skips only the source check; the level check below still applies.
        if (!dim.isForceCreate()) {
            if (!isSourceValid(config)) {
                showErrorMessage(HCSArb.format("VALIDATION_ERROR_INVALID_SOURCE_TABLE",
                                               getType()),
                                 HCSArb.getString("VALIDATION_ERROR_DIMENSION_INVALID_SOURCE_TABLE"));
                return;
            }
        }

        // An empty level array is rejected here, although DimensionValidator.validateLevels lets
        // it through.
        if (dim.getLevels().length == 0) {
            showErrorMessage(DimensionPanelLibrary.LEVELS,
                             HCSArb.getString("VALIDATION_ERROR_NO_LEVELS"));
            return;
        }

        super.commitToProvider(config);
    }

    @Override
    protected List<AbstractSchemaObjectWithDesc> getDependencies(String schemaName,
                                                                 OracleDatabaseImpl db,
                                                                 String objectName) {
        return HCSObjectDependenciesGenerator.getDimensionDependencies(schemaName,
                                                                       db,
                                                                       objectName);
    }

    @Override
    protected String getSourceQualifiedName(AbstractSchemaObjectWithDesc object) {
        // Uses the qualified name of the first source only, or an empty string when the source
        // array is null.
        String qName = "";
        DatabaseSource[] sources =
            ((AttributeDimension)object).getSources();
        if (sources != null) {
            qName = sources[0].getQualifiedName();
        }
        return qName;
    }

}
