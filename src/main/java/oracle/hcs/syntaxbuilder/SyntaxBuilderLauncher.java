package oracle.hcs.syntaxbuilder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.Database;
import oracle.hcs.db.DatabaseImpl;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.metadata.HCSMetadataReader;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerHelper;
import oracle.hcs.syntaxbuilder.spec.Category;
import oracle.hcs.syntaxbuilder.spec.File;
import oracle.hcs.syntaxbuilder.spec.Insertable;
import oracle.hcs.syntaxbuilder.spec.Spec;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.templatedialog.TemplateHelperFactory;
import oracle.hcs.templates.templatedialog.TemplateHelperFactoryImpl;
import oracle.hcs.util.ErrorDisplay;
import oracle.hcs.util.HCSErrorDisplay;
import oracle.hcs.util.HCSResources;
import oracle.hcs.util.NonLazyFetchIcon;
import oracle.hcs.util.Resources;
import oracle.ide.Ide;
import oracle.ide.help.HelpSystem;

/**
 * Launcher class for the Syntax Builder.  From here you can simply call the <code>spawnDialog</code> method
 * passing in the <code>SyntaxBuilderPanel</code> which is the basic panel for the UI widget.
 * 
 * <p>A utility method called <code>createPanelForAV</code> is provided here to get an instance of the 
 * <code>SyntaxBuilderPanel</code> set up for an analytic view.</p>
 * 
 * <p><code>spawnDialog</code> registers a help topic for the panel with the <code>HelpSystem</code>.</p>
 */

public class SyntaxBuilderLauncher {    
    private static final Logger LOG = Logger.getLogger(SyntaxBuilderLauncher.class.getName());
    
    public static final String WINDOW_SIZE = "WINDOW_SIZE";
    private static final String ANALYTIC_VIEWS = "CUBES";
    private static final String DIMENSIONS = "DIMENSIONS";


    /**
     * Generate the dimension output for the spec so the tree can be built.
     * 
     * @param av
     * @return
     */
    public static String generateDimensionsXmlProperty(AnalyticView av) {
        // The header has no trailing newline, so toXml output follows it directly.
        StringBuilder buffer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        Spec s = new Spec();
        // One insertable per dimension, in the AV's order; an AV with no dimensions yields a spec
        // with no insertables.
        for (int i = 0; i < av.getDimensions().length; i++) {
            Insertable insertable = new Insertable();
            s.addInsertable(insertable);
            insertable.setName(av.getDimensions()[i].getName());
            insertable.setIcon("HCSDIMENSION_ICON");
            // Every dimension points at the same dimensions.xml resource, with the package taken
            // from the File class itself.
            File f = new File();
            f.setPackage(f.getClass().getPackage().getName());
            f.setPath("/oracle/hcs/measureexpression/dimensions.xml");
            insertable.addFile(f);
        }
        s.toXml(buffer);
        
        return buffer.toString();
    }

    /**
     * Generate the HCS OLAP Analytic View output for the AVTree, with a folder of stored measures
     * and a folder of calculated measures for each analytic view.
     * 
     * @param schema
     * @return
     */
    public static String generateAVXmlProperty(HCSSchema schema) {
        StringBuilder buffer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        Spec insertabletreeroot = new Spec();
        // Every AV gets both folders, even when one of them stays empty.
        for (AnalyticView av : schema.getAnalyticViews()) {
            Insertable insertable = new Insertable();
            insertabletreeroot.addInsertable(insertable);
            insertable.setName(av.getName());
            insertable.setIcon("HCSCUBE_ICON");
            Category measureFolder = new Category();
            insertable.addCategory(measureFolder);
            measureFolder.setName(HCSArb.getString("EXPRESSION_EDITOR_MEASURES"));
            measureFolder.setIcon("HCSMEASURE_FOLDER_ICON");
            Category calcMeasureFolder = new Category();
            insertable.addCategory(calcMeasureFolder);
            calcMeasureFolder.setName(HCSArb.getString("EXPRESSION_EDITOR_CALC_MEASURES"));
            calcMeasureFolder.setIcon("HCSCALCMEASURE_FOLDER_ICON");

            for (AVBaseMeasure m : av.getStoredAndCalculatedMeasures()) {
                // Stored measures go in the first folder by name only; derived ones go in the
                // second, each with an expression folder holding its expression text.
                if (!m.isDerived()) {
                    Insertable measureinsertable = new Insertable();
                    measureFolder.addInsertable(measureinsertable);
                    measureinsertable.setName(m.getName());
                    measureinsertable.setIcon("HCSMEASURE_ICON");
                } else {
                    Insertable measureinsertable = new Insertable();
                    calcMeasureFolder.addInsertable(measureinsertable);
                    measureinsertable.setName(m.getName());
                    calcMeasureFolder.setIcon("HCSCALCMEASURE_ICON");
                    Category expressionFolder = new Category();
                    measureinsertable.addCategory(expressionFolder);
                    expressionFolder.setName(HCSArb.getString("EXPRESSION_EDITOR_EXPRESSION"));
                    Insertable insertableExpression = new Insertable();
                    expressionFolder.addInsertable(insertableExpression);
                    insertableExpression.setText(m.getExpression());
                }
            }
        }

        insertabletreeroot.toXml(buffer);
        return buffer.toString();
    }

    /**
     * Call this method to populate the schema, reading from the db via the HCSMetadataReader.
     *
     * @param schema
     * @param properties
     * @param av
     * @param d
     * @return Returns the HCSSchema with valid data from the connection being used to read the metadata.
     */
    public static HCSSchema populateSchema(HCSSchema schema, Properties properties, AnalyticView av, Database d) {
        // SCHEMA is read only when no schema is passed in.
        if (schema == null)
            schema = new HCSSchema(properties.getProperty("SCHEMA"));

        HCSMetadataReader mdreader = new HCSMetadataReader(d , schema);
        // A missing SKIP_CUBE_VIEW_COLUMNS means false.
        mdreader.setSkipAVViewColumns(Boolean.parseBoolean(properties.getProperty("SKIP_CUBE_VIEW_COLUMNS",
                                                                                  Boolean.FALSE.toString())));
        try {
            // The AV is merged only after metadata loads; if loading throws, the AV is skipped and
            // the schema is returned as far as it got, with only a warning logged.
            mdreader.loadMetadata();
            if (av != null) {
                updateSchemaWithAV(schema, properties, av);
            }
        } catch (Exception e) {
            Logger.getLogger(SyntaxBuilderLauncher.class.getName()).log(Level.WARNING, e.getLocalizedMessage(),
                                                                        e);
        }
        return schema;
    }


    /**
     * Add the given AV to the schema without reading metadata from the database.
     *
     * @param schema
     * @param properties
     * @param av
     * @param requestType
     * @return
     */
    public static HCSSchema populateAV(HCSSchema schema, Properties properties, AnalyticView av,
                                       Object requestType) {
        if (schema == null)
            schema = new HCSSchema(properties.getProperty("SCHEMA"));

        try {
            // Nothing is read from the database here, so the schema holds only what the AV brings.
            updateSchemaWithAV(schema, properties, av);

        } catch (Exception e) {
            Logger.getLogger(SyntaxBuilderLauncher.class.getName()).log(Level.WARNING, e.getLocalizedMessage(),
                                                                        e);
        }
        return schema;
    }


    /**
     * Get the dimensions from the AV and set the AV for the schema if the AV is defined.
     * Sets the IS_TIME_CUBE property when the AV has a time dimension.
     * @param schema
     * @param properties
     * @param av
     * @return
     */
    public static HCSSchema updateSchemaWithAV(HCSSchema schema, Properties properties, AnalyticView av) {

        try {
            if (av != null) {
                // A new AV bound to this schema is built rather than adding av itself; only known
                // dimensions and all measures are copied into it.
                AnalyticView avUnique = new AnalyticView(schema, av.getName());
                for (AVDimensionality ad : av.getDimensions()) {
                    AttributeDimension ad1 = schema.findDimension(ad.getName());
                    // Dimensions the schema does not know are dropped from the copy.
                    if (ad1 != null) {
                        avUnique.addDimensionality(ad);

                        if (ad1.isTime()) {
                            // IS_TIME_CUBE is only ever set to true here and never cleared, so a
                            // Properties object reused for another AV keeps it.
                            properties.setProperty("IS_TIME_CUBE", "true");
                        }
                    }
                }

                for (int i = 0; i < av.getMeasures().length; i++)
                    avUnique.addMeasure(av.getMeasures()[i]);
                for (int i = 0; i < av.getCalculatedMeasures().length; i++)
                    avUnique.addCalculatedMeasure(av.getCalculatedMeasures()[i]);
                avUnique.setDefaultMeasure(av.getDefaultMeasure());
                
                //remove the av from the schema...
                AnalyticView avSchema = schema.findAV(avUnique.getName());
                // Removing any AV of the same name first keeps one AV per name in the schema.
                if (avSchema != null)
                    schema.getAnalyticViews().remove(avSchema);
                schema.addAV(avUnique);

            } else {// get cube name from properties.
                // Without an AV, CUBE must name an AnalyticView already in the schema; a missing
                // name or another object type throws and ends in the catch below.
                String cubeName = properties.getProperty("CUBE");
                if (cubeName != null) {
                    AnalyticView av1 = (AnalyticView)schema.getNamedObject(cubeName);
                    AVDimensionality[] dims = av1.getDimensions();
                    for (AVDimensionality dim : dims) {
                        if (dim.getDimension().isTime()) {
                            properties.setProperty("IS_TIME_CUBE", "true");
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged, and the schema is returned with whatever changes were made before
            // the failure.
            Logger.getLogger(SyntaxBuilderLauncher.class.getName()).log(Level.WARNING, e.getLocalizedMessage(),
                                                                        e);
        }
        return schema;
    }




    /**
     * This is a utility method that will return the SyntaxBuilderPanel instance that is set up
     * to use an AnalyticView as the basis for the expression.
     * NOTE: use Properties and build your own panel if you need a custom one.
     *
     * @param properties
     * @param av
     * @param con
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public static SyntaxBuilderPanel createPanelForAV(Properties properties, AnalyticView av, Connection con) throws SQLException,
                                                                                               IOException {
        // Same as the four-argument form with no syntax reader.
        return createPanelForAV(properties, av, con, null);
    }


    /**
     *
     * @param properties
     * @param av
     * @param con
     * @param syntaxReader
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public static SyntaxBuilderPanel createPanelForAV(Properties properties, AnalyticView av, Connection con,
                                                      Reader syntaxReader) throws SQLException, IOException {
        // All optional collaborators null, so each is built by default in the full overload.
        return createPanelForAV(properties, av, con, null, null, null, null, null, syntaxReader);
    }


    /**
     * Create the Syntax Builder Panel with the given properties using the default panel.
     * See the SyntaxBuilderPanel for the options and what they mean...
     *
     *
     * @param properties
     * @param av
     * @param con
     * @param d
     * @param schema
     * @param syntaxParser
     * @param templateHelperFactory
     * @param spec
     * @param syntaxReader
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public static SyntaxBuilderPanel createPanelForAV(Properties properties, AnalyticView av, Connection con,
                                                      Database d, HCSSchema schema,
                                                      SyntaxParser syntaxParser,
                                                      TemplateHelperFactory templateHelperFactory,
                                                      oracle.hcs.syntaxbuilder.specification.Spec spec,
                                                      Reader syntaxReader) throws SQLException,
                                                                                  IOException {
        return createPanelForAV(properties, av, con, d, schema, syntaxParser, templateHelperFactory, spec,
                                syntaxReader,
                                null);
    }


    /**
     * If the properties is not set it will use default assumptions.
     * <br>See the SyntaxBuilderPanel constructor for further details.
     *
     * @param properties
     * @param av
     * @param connection
     * @param db
     * @param schema
     * @param syntaxParser
     * @param templateFactory
     * @param spec
     * @param syntaxReader
     * @param helper
     * @return
     * @throws SQLException
     * @throws IOException
     */
    public static SyntaxBuilderPanel createPanelForAV(Properties properties, AnalyticView av,
                                                      Connection connection, Database db, HCSSchema schema,
                                                      SyntaxParser syntaxParser,
                                                      TemplateHelperFactory templateFactory,
                                                      oracle.hcs.syntaxbuilder.specification.Spec spec,
                                                      Reader syntaxReader, InsertionHandlerHelper helper) throws SQLException,
                                                                                                                 IOException {

        SyntaxBuilderPanel display = null;
        ErrorDisplay errorHandler = new HCSErrorDisplay();
        NonLazyFetchIcon ficon = new NonLazyFetchIcon();

        Resources resources = new HCSResources("/oracle/hcs/av/calcfactory/calcs.xml");
        Database database = db;
        
        // A supplied Database wins; a Connection is wrapped only when no Database is given.
        if (database == null && connection != null) {
            database = new DatabaseImpl();
            database.setConnection(connection);
            Connections.getInstance().getConnectionName(database.getConnection());
        }

        // Schema order: the given one, else read from the database, else built from the AV alone;
        // with none of these it stays null.
        if (schema == null && database != null) {
            schema = populateSchema(null, properties, av, database);
            schema.getName();
        } else if (schema == null && av != null) {
            schema = populateAV(null, properties, av, null);
        }

        // schema is never null here, because with an AV the branch above always builds one. Both
        // properties overwrite any values already on the caller's Properties.
        if (av != null) {
            properties.setProperty(DIMENSIONS, SyntaxBuilderLauncher.generateDimensionsXmlProperty(av));
            properties.setProperty(ANALYTIC_VIEWS, SyntaxBuilderLauncher.generateAVXmlProperty(schema));
        }
        // Parser order: the argument, then the spec's own parser, then a new HCSSyntaxParser.
        if (syntaxParser == null) {
            if (spec != null && spec.getSyntaxParser() != null) {
                syntaxParser = spec.getSyntaxParser();
            } else {
                syntaxParser = new HCSSyntaxParser(schema, properties);
            }
        }

        // Built after the parser is settled, so the factory uses the chosen parser.
        if (templateFactory == null)
            templateFactory = new TemplateHelperFactoryImpl(properties, schema, syntaxParser, resources, ficon);
        if (spec == null) {
            try {
                // Without a reader, the bundled spec resource is read as UTF-8.
                if (syntaxReader == null) {
                    syntaxReader =
                            new InputStreamReader(SyntaxBuilderPanel.class.getResourceAsStream("/oracle/hcs/measureexpression/HCSExpressionSpec.xml"),
                                                  "UTF-8");
                }
                resources.addXLIFFTranslationResource("HCSExpressionSpec.xml",
                                                      "/oracle/hcs/measureexpression/HCSExpressionSpec.xml");
                spec =
                        new HCSSpec(properties, syntaxReader, "HCSExpressionSpec.xml", syntaxParser,
                                    templateFactory, errorHandler, resources, ficon, connection);
            } catch (UnsupportedEncodingException uee) {
                errorHandler.show(uee,
                                             HCSArb.getString("EXPRESSION_EDITOR_SPEC_ERROR_TITLE"),
                                             HCSArb.getString("EXPRESSIONBUILDER_SPEC_ERROR_MESSAGE"),
                                             Ide.getMainWindow());

                // Returns null on this error, so callers must handle a null panel.
                return null;
            }

        }

        display = new SyntaxBuilderPanel(properties, spec, syntaxParser, ficon, errorHandler, helper);
        return display;
    }


    public static String spawnDialog(final SyntaxBuilderPanel builder) {

        // 900 by 500 is both the preferred and the minimum size, so the panel and dialog cannot
        // shrink below it.
        Dimension d = new Dimension(900, 500);
        builder.setPreferredSize(d);
        builder.setMinimumSize(d);
        HelpSystem.getHelpSystem().registerTopic(builder, "av_expression_editor");
        final JEWTDialog dialog = UIUtils.createPanelDialog(builder, HCSArb.getString("EXPRESSION_EDITOR.TITLE"), null, 0x6);

        final JButton button = new JButton(new AbstractAction(HCSArb.getString("EXPRESSION_EDITOR.OK")) {
            public void actionPerformed(ActionEvent e) {
                // close only when the syntax is valid, otherwise show the error
                try {
                    // The dialog closes only on valid syntax; otherwise it stays open and shows
                    // the invalid-syntax message.
                    if (builder.isSyntaxValid()) {
                        dialog.closeDialog(false);
                    } else {
                        JOptionPane.showMessageDialog(builder, builder.getInvalidSyntaxMessage(),
                                                      HCSArb.getString("EXPRESSION_EDITOR.RESULT.INVALID"),
                                                      JOptionPane.ERROR_MESSAGE);
                    }
                } catch (Throwable ae) {
                    // Any Throwable is logged here, so a failing check leaves the dialog open
                    // instead of escaping the event handler.
                    LOG.log(Level.SEVERE, ae.getMessage(), ae);
                }
            }
            
        
        });

        dialog.addCustomButton(button);
        dialog.setMinimumSize(d);

        // Returns the editor text only when runDialog returns true; null otherwise.
        if (dialog.runDialog()) {
            return builder.getSyntax();            
        }
        return null;
    }

}
