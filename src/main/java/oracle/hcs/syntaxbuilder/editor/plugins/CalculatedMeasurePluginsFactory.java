/*
 * Builds the editor plugins for a calculated measure expression editor when the context node is a
 * CalculatedMeasureNode, and returns an empty list otherwise. createPlugins looks up the node's
 * database connection and creates a syntax parser, backed by the cached schema when the metadata
 * cache holds it and by the schema name otherwise. It then reuses the spec the dockable spec tree
 * holds for the same connection, schema and analytic view, or builds a new one from the bundled
 * expression spec XML. The insertion handler, selector, template handler, toolbar, folding and
 * other plugins share that parser and spec. A newly built spec is initialized at once in online
 * mode, or after the parser reports ready otherwise, and is then registered with the spec tree for
 * reuse.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.phighlight.TooltipPlugin;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.calcs.DockableSpecTree;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.HCSSpec;
import oracle.hcs.syntaxbuilder.HCSSpecTimeoutConnectionCache;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.hcs.syntaxbuilder.editor.EditorActions;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.templates.syntaxparser.SyntaxParserStateListener;
import oracle.hcs.templates.templatedialog.TemplateHelperFactoryImpl;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.HCSErrorDisplay;
import oracle.hcs.util.HCSFetchIcon;
import oracle.hcs.util.HCSResources;
import oracle.hcs.util.Resources;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.javatools.db.DBException;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * This class is responsible for instantiating plugins specific to the Syntax Editor context.
 * 
 * @see EditorPluginsFactory
 */
public class CalculatedMeasurePluginsFactory implements EditorPluginsFactory {
    /**
     * Instance logger, used for finest-level timing traces and for severe failures.
     */
    Logger LOG = Logger.getLogger(CalculatedMeasurePluginsFactory.class.getName());
    /**
     * Stored as the CONTEXT property of every property set built here.
     */
    public static final String CONTEXT = "MEASURE_EXPRESSION";
    /**
     * Reassigned on each createPlugins call and shared by all plugins built in that call; the
     * deferred initialization listener also reads this field.
     */
    private HCSSyntaxParser parser;

    /**
     * This factory method builds the Calculated Measure Syntax Editor plugins.
     * We need to inspect the node for the correct class and context prior to
     * building the plugins we need.
     * @param context
     * @return plugins
     */
    public List<?> createPlugins(Context context) {
        // Start time for the timing logs; t2 is reset after each phase, so each log reports only
        // that phase.
        long t = System.currentTimeMillis();
        LOG.finest("creating plugins?" + context.getNode().getClass().getName());
        if (context.getNode() instanceof CalculatedMeasureNode) {
            CalculatedMeasureNode node = (CalculatedMeasureNode) context.getNode();
            LOG.finest(String.format("creating plugins for: %s.%s", node.getAVName(), node.getMeasureName()));
            // Initial capacity only; up to nine plugins are added below.
            List<Object> plugins = new ArrayList<Object>(3);
            DockableSpecTree dockableSpecTree = DockableSpecTree.getInstance();
            SyntaxParserStateListener listener;
            Properties props = buildProperties(node);
            Spec spec;
            // Set only when a new spec is built, so a spec reused from the spec tree is not
            // initialized again.
            boolean needstobeInitialized = false;
            Connection connection;
              try {
                  // A failed connection lookup ends the call with an empty list before any parser
                  // or plugin is created.
                  connection = Connections.getInstance().getConnection(node.getConnectionName());
              } catch (DBException e) {
                LOG.log(Level.SEVERE, "Error fetching connection for calculated measure plugins.", e);
                  return Collections.emptyList();
              }
              try {
                  String target = node.getSchemaName();
                  // Online mode means the metadata cache holds this connection and schema; only
                  // then does the parser get the cached HCSSchema, otherwise it gets just the
                  // schema name.
                  boolean isOnlineMode = HCSMetadataCache.hasForConnection(node.getConnectionName(), target);
                  HCSSchema schema = HCSMetadataCache.getSchema(node.getConnectionName(), target);
                  if (isOnlineMode) {
                      parser = new HCSSyntaxParser(node.getConnectionName(), schema, props);
                  } else {
                      parser = new HCSSyntaxParser(node.getConnectionName(), target, props);
                  }
                  InsertionHandlerEditorPlugin insertion =
                      new InsertionHandlerEditorPlugin(parser, node, isOnlineMode);
                  LOG.finest(String.format("simple init variables: %s%n", System.currentTimeMillis() - t));
                  long t2 = System.currentTimeMillis();
                  // Reuse path: the shared spec tree is pointed at this connection, schema and
                  // analytic view, and its existing spec is taken.
                  if (dockableSpecTree.hasTreeForURL(node.getConnectionName(),
                                                     node.getSchemaName(),
                                                     node.getAVName())) {
                      dockableSpecTree.setURL(node.getConnectionName(),
                                              node.getSchemaName(),
                                              node.getAVName());
                      spec = dockableSpecTree.getSpec();
                      LOG.finest(String.format("reutilizing spec: %s%n", 
                                  System.currentTimeMillis() - t2));
                      t2=System.currentTimeMillis();
                  } else {
                      try {
                          needstobeInitialized = true;                          
                          // The node's provider is cast to OracleDatabaseImpl for the template
                          // helper factory; an encoding failure while opening the spec XML returns
                          // an empty list.
                          spec = buildSpecParser(props, parser, new HCSFetchIcon(), node.getConnectionName(), node.getSchemaName(), (OracleDatabaseImpl)node.getProvider(), connection);
                      } catch (UnsupportedEncodingException ex) {
                          LOG.log(Level.SEVERE, "Error creating spec parser for calculated measure plugins.", ex);
                          return Collections.emptyList();
                      }
                      LOG.finest(String.format("built spec for cube %s in %s%n",node.getAVName(),System.currentTimeMillis() -t2));  
                      t2=System.currentTimeMillis();
                  }
                  // The insertion handler gets the spec before the template handler, selector and
                  // editor actions that also use it are created.
                  insertion.setSpec(spec);
                  // Set after the spec is built or reused but before the selector receives props,
                  // on the same Properties object that was passed to the parser constructor and to
                  // buildSpecParser.
                  props.setProperty("ONECLICK_TEMPLATE_DISPLAY", Boolean.toString(true));
                  TemplateHandlerEmbedEditorPlugin templateDCtxHelper =
                  new TemplateHandlerEmbedEditorPlugin(insertion, spec, target, node.getConnectionName());
                  CalcSelectionEditorPlugin selector = new CalcSelectionEditorPlugin(spec, parser, props);        
                  EditorActions editorActions = new EditorActions(new HCSFetchIcon(), insertion,
                                                                  selector,
                                                                  null,
                                                                  spec, parser, null,
                                                                  node.getConnectionName(), node.getSchemaName(),
                                                                  node.getAVName());
                  editorActions.setView(context.getView());
                  LOG.finest(String.format("built plugins: %s%n",  System.currentTimeMillis() -t2));  
                  t2=System.currentTimeMillis();  
                  if (needstobeInitialized) {
                      if (isOnlineMode) {
                          // Online initialization runs synchronously while a timeout connection
                          // cache named Start_Initialization is open, then shuts the cache down
                          // and registers the spec with the spec tree for later reuse.
                          HCSSpecTimeoutConnectionCache cache =
                              HCSSpecTimeoutConnectionCache.getInstance("Start_Initialization");
                          spec.initialize();
                          cache.shutdown();
                          dockableSpecTree.setSpecParser(spec, node.getConnectionName(), node.getSchemaName(), node.getAVName());
                          LOG.finest(String.format("initialized spec: %s%n", 
                                                   System.currentTimeMillis() - t2));
                      } else {
                          //provide a parser state listener so that the spec is
                          //initialized only once the parser reports it is ready.
                          //The listener removes itself and initializes the spec
                          //on the event dispatch thread.
                          listener = new SyntaxParserStateListener(){
                            @Override
                            public void stateChanged(boolean isReady){
                              // Captured so the Runnable, where this would mean the Runnable
                              // itself, can unregister this listener.
                              final SyntaxParserStateListener me = this;
                              if (isReady) {
                                  SwingUtilities.invokeLater(new Runnable() {
                                              @Override
                                              public void run() {
                                                  // Unregistering before initializing means ready
                                                  // events after this point trigger no further
                                                  // initialization.
                                                  parser.removeSyntaxParserStateListener(me);
                                                  long t3 = System.currentTimeMillis();
                                                  HCSSpecTimeoutConnectionCache cache =
                                                      HCSSpecTimeoutConnectionCache.getInstance("Start_Initialization");
                                                  spec.initialize();
                                                  cache.shutdown();
                                                  LOG.finest(String.format("initialized spec in call back: %s%n",  System.currentTimeMillis() - t3));    
                                                  dockableSpecTree.setSpecParser(spec, node.getConnectionName(), node.getSchemaName(), node.getAVName());                                            
                                              }
                                          });
                              }
                            }
                          };
                          // Until the parser reports ready, the new spec stays uninitialized and
                          // unregistered in the spec tree, though the plugins below already hold
                          // it.
                          parser.addSyntaxParserStateListener(listener);
                      }
                  }                  
                  
                  t2=System.currentTimeMillis();
                  // The list order follows the add order; the same insertion handler feeds the
                  // folding plugin and is the tooltip source.
                  plugins.add(new CalculatedMeasureToolbar(insertion, spec, parser, selector, editorActions));
                  plugins.add(new CalculatedMeasureDropPlugin(templateDCtxHelper, insertion));
                  plugins.add(insertion);
                  plugins.add(selector);
                  plugins.add(templateDCtxHelper);
                  // The same template handler is attached to the node and to the spec tree, and it
                  // listens for code selections from the selector.
                  node.setTemplateHandler(templateDCtxHelper);
                  dockableSpecTree.setTemplateHandler(templateDCtxHelper);
                  selector.addCodeSelectionListener(templateDCtxHelper);
                  plugins.add(new CalculatedMeasureEditorHelp());
                  plugins.add(new CalculatedMeasureFoldingPlugin(parser,insertion));
                  // Boolean.parseBoolean accepts true in any letter case; any other value or an
                  // absent property leaves out the debug plugin.
                  if (Boolean.parseBoolean(System.getProperty("sqldev.debug", "false"))) {
                      plugins.add(new CalculatedMeasureDebugPlugin(insertion, spec, parser));
                  }
                  // The insertion handler supplies tooltips through this plugin.
                  TooltipPlugin tooltipPlugin = new TooltipPlugin();
                  plugins.add(tooltipPlugin);
                  tooltipPlugin.addTooltip(insertion);
                  LOG.finest(String.format("plugin setup: %s%n",  System.currentTimeMillis() -t2));                      
              } catch (Throwable e) {
                  // Any failure after the connection lookup discards the plugins built so far and
                  // returns an empty list.
                  LOG.log(Level.SEVERE, String.format("Failed to instantiate plugins for %s", node.getObjectName()), e);
                  return Collections.emptyList();
              }
              return plugins;
        }

        // Nodes of any other type get no plugins.
        return Collections.emptyList();
    }

    /**
     * Initializes the Spec parser pointed to the Spec XML file which scopes specific
     * API objects and template helper
     * @param props
     * @param parser
     * @param icon
     * @param connectionName
     * @param schemaName
     * @return
     * @throws UnsupportedEncodingException
     */
  private Spec buildSpecParser(Properties props, HCSSyntaxParser parser, FetchIcon icon
                           , String connectionName, String schemaName, OracleDatabaseImpl dbms, Connection conn) throws UnsupportedEncodingException {
    // The spec is read from the bundled expression spec XML as UTF-8. Its resources come from the
    // calcs XML plus an XLIFF translation keyed by the spec file name, and its template helper
    // factory shares the same props, parser, icon and database.
    HCSErrorDisplay errorDisplay = new HCSErrorDisplay();
    Resources resources =
        new HCSResources("/oracle/hcs/av/calcfactory/calcs.xml");
    // Naming the charset as the string UTF-8 is why this method declares
    // UnsupportedEncodingException.
    InputStreamReader reader =
        new InputStreamReader(CalculatedMeasurePluginsFactory.class.getResourceAsStream("/oracle/hcs/measureexpression/HCSExpressionSpec.xml"),
                              "UTF-8");
    resources.addXLIFFTranslationResource("HCSExpressionSpec.xml",
                                          "/oracle/hcs/measureexpression/HCSExpressionSpec.xml");
    TemplateHelperFactoryImpl templateHelperFactory =
      new TemplateHelperFactoryImpl(props, connectionName, schemaName, parser,
                                    resources, icon, dbms);
    return new HCSSpec(props, reader, "HCSExpressionSpec.xml", parser,
                       templateHelperFactory, 
                       errorDisplay, resources, icon, conn);
    }
  
  /**
   * Builds the spec properties for the node's schema, analytic view and context.
   * @return Properties props
   */
  private Properties buildProperties(CalculatedMeasureNode node) {
      // For example, a node in schema S with analytic view A yields SCHEMA=S, CUBE=A and
      // CONTEXT=MEASURE_EXPRESSION.
      Properties props = new Properties();
      props.setProperty("SCHEMA", node.getSchemaName());
      props.setProperty("CUBE", node.getAVName());
      props.setProperty("CONTEXT", CONTEXT);
      return props;
  }
}
