/*
 * Specializes the DDL-diff helper for edits to the measures of an analytic view. Subclasses set an
 * original and an updated AnalyticView, which become the two objects the base class diffs. They
 * also note which measures they changed and whether the default measure changed. initParser
 * prepares an HCSSyntaxParser scoped to the helper's schema and a given analytic view.
 * recordMetadataChanges turns the noted changes into MetadataChange entries after the statements
 * have run.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.javatools.db.Database;
import oracle.javatools.db.SystemObject;

public abstract class DDLBasedBaseMeasureActionsHelper extends
        DDLBasedActionsHelper {

    private HCSSchema schema;
    private HCSSyntaxParser parser;
    private AnalyticView updatedAv;
    private AnalyticView origAv;
    /**
     * Names of the edited measures. The list starts empty and allows duplicates.
     */
    private List<String> changedMeasures;
    /**
     * When true, recordMetadataChanges adds an entry for the analytic view itself.
     */
    private boolean defaultMeasureChanged = false;
    private final Logger LOG =
        Logger.getLogger(DDLBasedBaseMeasureActionsHelper.class.getName());

    public DDLBasedBaseMeasureActionsHelper(Database database, HCSSchema schema) {
        super(database);
        this.schema = schema;
        changedMeasures = new ArrayList<String>();
    }

    protected void setDefaultMeasureChanged(boolean defaultMeasureChanged) {
        this.defaultMeasureChanged = defaultMeasureChanged;
    }

    protected boolean isDefaultMeasureChanged() {
        return defaultMeasureChanged;
    }

    /**
     * The parser stays null until this runs. The analytic view name is passed as the CUBE property
     * alongside the schema name.
     */
    protected void initParser(String analyticViewName) {
        Properties p = new Properties();
        p.setProperty("SCHEMA", schema.getName());
        p.setProperty("CUBE", analyticViewName);
        parser = new HCSSyntaxParser(schema, p);
    }

    protected HCSSchema getSchema() {
        return schema;
    }

    protected HCSSyntaxParser getParser() {
        return parser;
    }

    protected void setUpdatedAv(AnalyticView updatedAv) {
        this.updatedAv = updatedAv;
    }

    protected void setOriginalAv(AnalyticView origAv) {
        this.origAv = origAv;
    }

    protected AnalyticView getUpdatedAv() {
        return updatedAv;
    }

    protected AnalyticView getOrigAv() {
        return origAv;
    }

    /**
     * Both AV references feed DDLBasedActionsHelper.createSqlStatements, so setOriginalAv and
     * setUpdatedAv should be called before getSQL or commitChanges.
     */
    @Override
    protected SystemObject getOriginalObject() {
        return origAv;
    }

    @Override
    protected SystemObject getUpdatedObject() {
        return updatedAv;
    }

    protected void addChangedMeasure(String changedMeasure) {
        changedMeasures.add(changedMeasure);
    }

    protected List<String> getChangedMeasures() {
        return changedMeasures;
    }

    /**
     * Set the list of changed measures.
     */
    protected void setChangedMeasures(List<String> changedMeasures) {
        // Keeps the given list rather than a copy, so later addChangedMeasure calls add to the
        // caller's list.
        this.changedMeasures = changedMeasures;
    }

    /**
     * Builds the metadata changes for the changed measures and, if it changed,
     * the default measure of the analytic view.
     */
    @Override
    protected void recordMetadataChanges() {
        Connection connection = getDatabase().getConnection();
        String connectionName =
            Connections.getInstance().getConnectionName(connection);
        String schema = getOrigAv().getSchema().getName();

        List<MetadataChange> changes = new LinkedList<>();
        // Adds one MEASURE entry per noted name, each keyed by the original AV's name. A name
        // noted twice yields two entries.
        for (String changedMeasure : getChangedMeasures()) {
            changes.add(new MetadataChange(getOrigAv().getName(), changedMeasure,
                                     HCSSyntaxType.MEASURE));
        }

        // A changed default measure is recorded as an ANALYTIC_VIEW entry, with the AV name passed
        // in both name positions.
        if (isDefaultMeasureChanged()) {
            changes.add(new MetadataChange(getOrigAv().getName(), getOrigAv().getName(),
                                     HCSSyntaxType.ANALYTIC_VIEW));
        }

    }
}
