/*
 * An editor base class that shows a table of objects tied to one calculated measure of an analytic
 * view, with a toolbar button to reload it. open() first runs init(), which reads the connection
 * name and schema from the context node's URL and, for a CalculatedMeasureNode, the AV and measure
 * names. init() then wraps that connection in a Database and builds a syntax parser for the schema
 * and AV. Only after that does open() ask the subclass for its panel. The refresh button's
 * controller calls refresh(), which repopulates the cached schema and passes the subclass's
 * rebuilt list to the panel.
 */
package oracle.hcs.syntaxbuilder.details;

import java.awt.Component;
import java.net.URL;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.db.Database;
import oracle.hcs.db.DatabaseImpl;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.hcs.syntaxbuilder.SyntaxBuilderLauncher;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.AbstractChildDBObject;
import oracle.javatools.db.DBException;
import oracle.javatools.icons.OracleIcons;

public abstract class AbstractCalculatedMeasureTable extends Editor {

    private Node node;
    private URL url;
    private Database database;
    private HCSSyntaxParser parser;
    private String avName;
    private String measureName;
    private String connectionName;
    private String schemaName;
    private CalculatedMeasureTablePanel calculatedMeasureTable;
    private Toolbar toolbar;

    @Override
    public void open() {
        // init must run first, because subclasses' getCalculatedMeasureTable reads the AV name,
        // measure name and parser, which stay null until init sets them.
        init();
        calculatedMeasureTable = getCalculatedMeasureTable();
        
        // The action is made local to this editor by newLocalAction(this), and the controller
        // added below sends its events to refresh() on this instance.
        IdeAction refreshAction =
            IdeAction.findOrCreate(CalculatedMeasureTableRefreshAction.REFRESH_CALCULATED_MEASURE_TABLE, null,
            HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), null, null, null,
            null, true).newLocalAction(this);
        refreshAction.putValue (Action.SMALL_ICON, OracleIcons.getIcon("refresh.png"));
        refreshAction.addController(new CalculatedMeasureTableRefreshAction(this));
        Toolbar tb = this.getFixedTopMargin();
        // getFixedTopMargin returns one reused toolbar, so the button is added only while the
        // toolbar is empty; opening again therefore adds no second button.
        if (tb.getComponentCount() == 0) {
            tb.add(refreshAction);
        }
    }
    
    @Override
    public Toolbar getFixedTopMargin() {
        // The toolbar is created lazily and kept, so every call returns the same instance; the
        // empty check in open depends on this.
        if (this.toolbar == null) {
            this.toolbar = new Toolbar();
        }
        return this.toolbar;
    }

    public Component getGUI() {
        // Stays null until open has assigned the subclass's panel.
        return calculatedMeasureTable;
    }

    public void update(final Object eventSource, final UpdateMessage updateMessage) {
    }

    /**
     * To be called from the open()
     *
     */
    protected void init() {
        node = this.getContext().getNode();
        url = node.getURL();
        connectionName = DBURLFormatHelper.getConnectionName(url);
        schemaName = DBURLFormatHelper.getSchema(url);
        loadAVAndMeasureName();
        
        Connection conn = null;
        // If getting the connection fails, the trace is printed and the Database below is still
        // created, with a null connection.
        try {
            conn = getConnection();
        } catch (DBException exc) {
            exc.printStackTrace();
        }
        database = new DatabaseImpl();
        database.setConnection(conn);
        initializeOLAPISyntaxParser();
    }
    
    private void loadAVAndMeasureName() {
        // For any other node type, avName and measureName remain null.
        if (node instanceof CalculatedMeasureNode) {
            CalculatedMeasureNode calculatedMeasureNode = ((CalculatedMeasureNode) node);
            avName = calculatedMeasureNode.getAVName();
            measureName = calculatedMeasureNode.getMeasureName();
        }
    }

    protected Connection getConnection() throws DBException {
        return Connections.getInstance().getConnection(DBURLFormatHelper.getConnectionName(url));        
    }

    protected Database getDataBase() {
        return database;
    }
    
    private void initializeOLAPISyntaxParser() {
        // Reads the cached schema, not the updated one; the parser gets the schema's name as
        // SCHEMA and the AV name as CUBE.
        HCSSchema schema = HCSMetadataCache.getSchema(connectionName, schemaName);
        Properties properties = new Properties();
        properties.setProperty("SCHEMA", schema.getName());
        properties.setProperty("CUBE", avName);
        parser = new HCSSyntaxParser(schema, properties);
    }

    protected String getSchemaName () {
        // Derives the schema from the URL again rather than returning the field set in init.
        return DBURLFormatHelper.getSchema(url);
    }

    protected HCSSchema getSchema() throws Exception {
        // Unlike init, this asks the cache for an updated schema; subclasses build their lists
        // from it.
        return HCSMetadataCache.getUpdatedSchema(connectionName, schemaName);
    }

    protected abstract CalculatedMeasureTablePanel getCalculatedMeasureTable();
    
    /**
     * Clears the cached schema in place and refills it through populateSchema with empty
     * properties and this editor's database. Then the subclass list is rebuilt and the panel's
     * rows are replaced; any exception reaches the caller.
     */
    public void refresh() throws Exception {
        Properties properties = new Properties();
        HCSSchema schema = HCSMetadataCache.getSchema(connectionName, schemaName);
        schema.clear();
        SyntaxBuilderLauncher.populateSchema(schema, properties, null, database);

        List list = getMeasuresList();
        calculatedMeasureTable.refresh(list);
    }
    
    protected abstract List<? extends AbstractChildDBObject> getMeasuresList() throws Exception;
    
    protected String getAVName () {
        return avName;
    }

    protected String getMeasureName () {
        return measureName;
    }
    
    protected HCSSyntaxParser getParser () {
        return parser;
    }
}
