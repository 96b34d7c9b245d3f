package oracle.hcs.av.panels.aggregation;

import java.util.Properties;

import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.SyntaxBuilderLauncher;
import oracle.hcs.syntaxbuilder.SyntaxBuilderPanel;
import oracle.hcs.syntaxbuilder.WrappedSyntaxParser;
import oracle.hcs.syntaxbuilder.SyntaxBuilderProperty;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Builds the syntax builder panel used to edit the consistent solve specification ("AGGREGATE BY ...")
 * of an analytic view. The panel is created empty with the editor page; {@link #initialize} binds it to the
 * edited analytic view and shows its current solve specification.
 */
public class AggregationBuilder {

    /**
     * Property key under which the dimensions XML is passed.
     */
    private static final String DIMENSIONS = "DIMENSIONS";

    /**
     * createBuilder passes this one object to the panel and the parser; initialize fills in more
     * keys afterwards.
     */
    private final Properties properties = new Properties();
    private SyntaxBuilderPanel builder;

    public AggregationBuilder() {
    }

    public SyntaxBuilderPanel createBuilder() throws Exception {
        // Only the syntax editing area is shown; spec, detail and docs are hidden.
        properties.setProperty(SyntaxBuilderProperty.VISIBLE_SYNTAXSPEC, "false");
        properties.setProperty(SyntaxBuilderProperty.VISIBLE_SYNTAXDETAIL, "false");
        properties.setProperty(SyntaxBuilderProperty.VISIBLE_DOCS, "false");
        properties.setProperty(SyntaxBuilderProperty.CONTEXT, "AGGREGATION");
        HCSSchema schema = new HCSSchema("");
        // the page edits what follows "AGGREGATE BY" in the solve specification
        builder = SyntaxBuilderLauncher.createPanelForAV(properties, null, null, null, schema,
                                                         new WrappedSyntaxParser(schema, properties, "AGGREGATE BY %s"),
                                                         null, null, null);
        return builder;
    }

    /**
     * Binds the builder to the analytic view being edited.
     *
     * @param provider the database of the analytic view
     * @param av the (updated) analytic view
     * @param dimensions the dimensionality chosen on the general page, if any (the analytic view's own
     *                   dimensions are used when it is not known)
     */
    public void initialize(OracleDatabaseImpl provider, AnalyticView av, Object dimensions) {
        // Does nothing before createBuilder has run or without an analytic view.
        if (builder == null || av == null) {
            return;
        }
        String schemaName = av.getSchema() != null ? av.getSchema().getName() : null;
        String connectionName = provider != null ? provider.getConnectionName() : null;
        // Only known values are set; keys from an earlier call keep their values.
        if (schemaName != null) {
            properties.setProperty(SyntaxBuilderProperty.SCHEMA, schemaName);
        }
        if (connectionName != null) {
            properties.setProperty(SyntaxBuilderProperty.CONNECTION_NAME, connectionName);
        }
        if (av.getName() != null) {
            properties.setProperty(SyntaxBuilderProperty.ANALYTIC_VIEW, av.getName());
        }
        if (av.getDimensions() != null) {
            properties.setProperty(DIMENSIONS, SyntaxBuilderLauncher.generateDimensionsXmlProperty(av));
        }
        // The properties are filled in before the builder is initialised.
        builder.initialize(schemaName, connectionName);
        String solveSpec = av.getConsistentSolveSpec();
        // A null solve spec is shown as empty text.
        builder.setText(solveSpec != null ? solveSpec : "");
    }
}
