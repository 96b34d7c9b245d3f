/*
 * Builds a navigation tree of SpecTreeNode items from XML spec files and template lists, which are
 * bound to Java objects and filtered against the pipe-separated CONTEXT property. initialize
 * parses the spec reader once into root, processObject dispatches on the bound type, and
 * processBase walks each spec element recursively, re-entering parseReader for referenced files.
 * While building, it records button nodes, the default selection, nodes carrying a TemplateHelper,
 * doc URLs and reserved words. SQL elements make a node lazy so its children are queried over the
 * shared connection when expanded. The type-to-insertable map is built on first demand by a
 * breadth-first walk of the finished tree.
 */
package oracle.hcs.syntaxbuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.xml.transform.stream.StreamSource;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.av.calcfactory.CalcToTemplate;
import oracle.hcs.syntaxbuilder.editor.SyntaxCodeEditor;
import oracle.hcs.syntaxbuilder.spec.BaseSpecNode;
import oracle.hcs.syntaxbuilder.spec.Category;
import oracle.hcs.syntaxbuilder.spec.Doc;
import oracle.hcs.syntaxbuilder.spec.File;
import oracle.hcs.syntaxbuilder.spec.Filter;
import oracle.hcs.syntaxbuilder.spec.FilterIterator;
import oracle.hcs.syntaxbuilder.spec.Insertable;
import oracle.hcs.syntaxbuilder.spec.NodeWithContext;
import oracle.hcs.syntaxbuilder.spec.Reserved;
import oracle.hcs.syntaxbuilder.spec.Sql;
import oracle.hcs.syntaxbuilder.spec.SqlParam;
import oracle.hcs.syntaxbuilder.spec.Unseen;
import oracle.hcs.syntaxbuilder.spec.XmlProperty;
import oracle.hcs.syntaxbuilder.specification.LazyLoader;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.templatedialog.TemplateHelper;
import oracle.hcs.templates.templatedialog.TemplateHelperFactory;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templatelist.TemplateGroup;
import oracle.hcs.templates.templatelist.TemplateList;
import oracle.hcs.util.ErrorDisplay;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.JavaXMLBind;
import oracle.hcs.util.Resources;

/**
 * Implements the Spec interface.
 * 
 */
public class HCSSpec implements Spec {

    /**
     * PACKAGE is the binding package for spec XML; a file declaring TRANSFORM_PACKAGE is run
     * through CalcToTemplate before binding.
     */
    private static final String PACKAGE = "oracle.hcs.syntaxbuilder.spec";
    private static final String TRANSFORM_PACKAGE = "oracle.hcs.templates.templatelist";

    private static final String ERROR_TITLE = "EXPRESSION_EDITOR_SPEC_ERROR_TITLE";
    private static final String ERROR_MESSAGE = ERROR_TITLE;
    private static final String SQL_ERROR_MESSAGE = "EXPRESSION_EDITOR_SPEC_SQLERROR_MESSAGE";
    private static final String COL_NAME = "name";
    private static final String COL_TEMPLATE = "template";

    /**
     * Chosen in the constructor (UTF-8 when available) and used to decode the resource streams
     * opened by processFiles.
     */
    private Charset CHARSET;

    private final Properties props;
    private final ErrorDisplay errorDisplay;

    private static final Logger LOG = Logger.getLogger(HCSSpec.class.getName());

    private final Resources resources;
    /**
     * Tokens from CONTEXT split on '|'; null means every element matches regardless of its own
     * context.
     */
    private final String context[];

    /**
     * Maps a doc name to the external form of its resource URL; a later doc with the same name
     * replaces the earlier one.
     */
    private final HashMap<String, String> docs = new HashMap<String, String>();

    /**
     * If being used in time cube, this is true.
     */
    private final boolean includeTimeTemplates;

    /**
     * Fetches icons from Icon factory.
     */
    private FetchIcon fetchIcon;

    /**
     * Set by every template or insertable flagged default, so the last one processed wins.
     */
    private SpecTreeNode defaultSelection;
    private SyntaxCodeEditor editor;
    private TemplateHelperFactory thFactory;
    /**
     * Consumed and set to null by initialize, so a new reader must be set through setSpec before
     * the tree can be rebuilt.
     */
    private Reader specReader;
    
    private String specFileName = null;

    private SyntaxParser syntaxParser;

    /**
     * Null until getFullInsertableList builds it and reset to null by initialize; when two
     * insertables share a type, the one later in breadth-first order is kept.
     */
    private HashMap<String, SpecTreeNode> insertables;

    /**
     * Every insertable node in breadth-first order, including those whose type is shadowed in the
     * insertables map.
     */
    private ArrayList<SpecTreeNode> flatNodeList;

    private SpecTreeNode root = new SpecTreeNode();

    /**
     * Filled by templates and insertables flagged as buttons, in processing order.
     */
    private ArrayList<SpecTreeNode> buttonNodes = new ArrayList<SpecTreeNode>();

    /**
     * Both stay null unless a connection was given to the constructor or to setConn; SqlLazyLoader
     * depends on them.
     */
    private DBUtil dbUtil;
    private Connection conn;

    /* keep a list of all SpecTreeNodes that specify a TemplateHelper */
    private ArrayList<SpecTreeNode> helpers = new ArrayList<SpecTreeNode>();

    /* filter out nodes not matching this */
    private final Filter<NodeWithContext> specFilter = new Filter<NodeWithContext>() {
    @Override
    public boolean matches(NodeWithContext o) {
        // Elements of the spec schema are kept only if their context matches the configured one.
        return matchesContext(o.getContext());
      }
    };

    /* Filter out any special templates (meta data in templates file). */

    private final Filter<Template> tFilter = new Filter<Template>() {
    @Override
	public boolean matches(Template o) {
        // Templates carrying a name format are dropped here even when their context matches.
        return matchesContext(o.getContext()) && o.getTemplateNameFormat() == null;
      }
    };

    /**
     * Filter some templateGroups out when not using a timeCube.
     */
    private final Filter<TemplateGroup> groupFilter = new Filter<TemplateGroup>() {
	@Override
	public boolean matches(TemplateGroup o) {
	    // Time templates are dropped when IS_TIME_CUBE is false; non-container groups then pass
	    // regardless of context, and containers must match it.
	    if (!includeTimeTemplates && o.isTimeTemplate()) {
		return false;
	    }
	    return !o.isContainer() || matchesContext(o.getContext());
	}
    };

    /**
     * Returns true when either side is null; otherwise a configured token must appear in ctx as a
     * whole '|'-delimited field, using only its first occurrence. Example: token "CUBE" in
     * "VIEW|CUBE" starts at 5 and ends at 9, the string length, with '|' at 4, so it matches; in
     * "CUBES" the character after the token is 'S', so it does not.
     */
    private boolean matchesContext(String ctx) {
      if (context != null && ctx != null) {
        for (String s : context) {
          int start = ctx.indexOf(s);
          int end = start + s.length();
          if (start == -1)
            continue;
          
          if ((start == 0 || ctx.charAt(start - 1) == '|') && (end == ctx.length() || ctx.charAt(end) == '|')) {
            return true;
          }
        }
        
        return false;
      } else {
        return true;
      }
    }

    /**
     * Uses an empty spec file name, which becomes the file name recorded on the bound spec.
     */
    public HCSSpec(Properties properties, Reader spec, SyntaxParser parser,
        TemplateHelperFactory thFactory, ErrorDisplay errorDisplay,
        Resources resources, FetchIcon fetchIcon, Connection inConn) {
        this(properties, spec, "", parser, thFactory, errorDisplay, resources, fetchIcon, inConn);
    }
    public HCSSpec(Properties properties, Reader spec, String specFileName, SyntaxParser parser,
        TemplateHelperFactory thFactory, ErrorDisplay errorDisplay,
        Resources resources, FetchIcon fetchIcon, Connection inConn) {

	props = properties;
	specReader = spec;
	this.errorDisplay = errorDisplay;
	this.resources = resources;
	this.fetchIcon = fetchIcon;
	this.specFileName = specFileName;

	// Without a connection, SQL-backed nodes cannot load until setConn supplies one.
	if (inConn != null) {
	    dbUtil = DBUtil.getInstance(inConn);
	    conn = inConn;
	}

	this.thFactory = thFactory;

	// Falls back to the platform default charset when UTF-8 is unsupported or cannot be obtained.
	if ((Charset.isSupported("UTF-8"))) {
	    try {
		CHARSET = Charset.forName("UTF-8");
	    } catch (Exception e) {
		// This really should never happen
		CHARSET = Charset.defaultCharset();
	    }
	} else {
	    CHARSET = Charset.defaultCharset();
	}

	    // Check property to see if this should include timeTemplates.
	String isTimeCubeProp = props.getProperty("IS_TIME_CUBE",
		    Boolean.toString(true));
	
	// The property defaults to "true"; Boolean.parseBoolean returns false for any value other than
	// "true" in any case, so "yes" also excludes time templates.
	this.includeTimeTemplates = Boolean.parseBoolean(isTimeCubeProp);
	this.syntaxParser = parser;

	if (props.getProperty("CONTEXT") != null) {
	    // The split is on a literal pipe: "CUBE|VIEW" gives the tokens CUBE and VIEW.
	    context = props.getProperty("CONTEXT").split("\\|");
	} else {
	    context = null;
	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#initialize()
     */
    @Override
    public SpecTreeNode initialize() {
	// Only the first call after a reader is set rebuilds the tree; later calls return null. A
	// parse failure makes root null because parseReader returns null.
	if (specReader != null) {

	  // Initialize Nodes
	    root = new SpecTreeNode();
	    root = parseReader(root, specReader);

	    // Dropping the reader, which parseReader has already closed, keeps a second initialize
	    // from reading it again.
	    specReader = null;
	  // Clear Insertables, they are used for finding matching nodes
			// for insertable objects.
	  // We won't know if its required until getInsertables is called.
	  insertables = null;
	    return root;
	}
	return null;
    }

    @Override
    public SpecTreeNode parseReader(SpecTreeNode node, Reader reader) {
        // The top-level spec is always bound with the spec package and the configured spec file
        // name.
        return parseReader(node, reader, PACKAGE, specFileName);
    }

    /**
     * The template-list package is transformed to XML text and then bound from the string; any
     * other package binds straight from the reader. Any exception is shown, logged and turns the
     * result into null, and the reader is closed in every case.
     */
    private SpecTreeNode parseReader(SpecTreeNode node, Reader reader, String pkg, String fileName) {
	try {
	    String retObj = null;
	    Object userObj = null;
	    if(pkg.equals(TRANSFORM_PACKAGE)) {
		StreamSource ss = new StreamSource(reader);
		retObj = CalcToTemplate.transform(ss);
		userObj = JavaXMLBind.BindToJavaStr(retObj, pkg, null);
	    } else {
		userObj = JavaXMLBind.BindToJava(reader, pkg, null);
	    }
	    processObject(node, userObj, fileName);
	} catch (Exception e) {
	    errorDisplay.show(e, resources.getString(ERROR_TITLE),
		    resources.getString(ERROR_TITLE), editor);

	    LOG.log(Level.SEVERE, resources.getString(ERROR_TITLE), e);
	    return null;
	} finally {
	    try {
		// A failure to close is ignored so it cannot hide the parse result.
		reader.close();
	    } catch (IOException e) {
	    }
	}
	return node;
    }

    /**
     * Parses spec XML held in a property value into the given parent, with an empty file name,
     * under the same error handling as parseReader.
     */
    private SpecTreeNode parseString(SpecTreeNode node, String spec) {
	try {
	    processObject(node, JavaXMLBind.BindToJavaStr(spec, PACKAGE, null), "");
	} catch (Exception e) {
	    errorDisplay.show(e, resources.getString(ERROR_TITLE),
				    resources.getString(ERROR_TITLE), editor);

	    LOG.log(Level.SEVERE, resources.getString(ERROR_TITLE), e);
	    return null;
	}
	return node;
    }

    /**
     * Bound objects that are neither a spec nor a template list add nothing to the tree.
     */
    private void processObject(SpecTreeNode node, Object userObj, String fileName) {
        if (userObj instanceof oracle.hcs.syntaxbuilder.spec.Spec) {
          BaseSpecNode spec = (BaseSpecNode) userObj;
          spec.setFileName(fileName);
          processBase(node, spec);
        }

        else if (userObj instanceof oracle.hcs.templates.templatelist.TemplateList) {
          TemplateList templates = (TemplateList) userObj;
          templates.setFileName(fileName);
          // The connection name must be set before the templates are processed into nodes.
          setConnectionNameInTemplateList(templates);
          processTemplateList(node, templates);
        }

    }

  /**
   * Set connection name in templateList.
   * 
   * @param t
   */
    private void setConnectionNameInTemplateList(TemplateList t) {
	if (conn != null) {
	    t.setConnectionName(Connections.getInstance()
		.getConnectionName(conn));
	}
    }

    /**
     * Each step appends children to parent, so this order fixes sibling order: property-included
     * specs, then categories, insertables, referenced files, with SQL making the parent lazy and
     * docs and unseens adding no visible nodes.
     */
    private void processBase(SpecTreeNode parent, BaseSpecNode unknown) {

        processXmlProperties(parent, unknown.getXmlProperties());
        processCategories(parent, unknown.getCategories(), unknown.getFileName());
        processInsertables(parent, unknown.getInsertables());
        processSqls(parent, unknown.getSqls());
        processFiles(parent, unknown.getFiles());
        processDocs(unknown.getDocs());
        processUnseens(parent, unknown.getUnseen());
    }

    private void processTemplateList(SpecTreeNode parent, TemplateList templateList) {

        // Groups are appended before the list's standalone templates.
        processTemplateGroups(parent, templateList.getTemplateGroups());
        processTemplates(parent, templateList.getTemplatesOnly(), null);

    }

    private void processTemplateGroups(SpecTreeNode parent, List<TemplateGroup> groups) {

        for (TemplateGroup group : new FilterIterator<TemplateGroup>(groups, groupFilter)) {

            String label;
        // Labels are translated from the XLIFF resource of the owning list's file when that list
        // is known; otherwise the raw menu text is used.
        if (group.getTemplateList() != null) {
          label = resources.getXLIFFResource(group.getTemplateList().getFileName(), group.getMenu());
        } else {
          label = group.getMenu();
        }
	    // Containers become non-insertable branch nodes filled recursively with their templates
	    // and then their subgroups; non-containers become insertable leaves with "undefined"
	    // values that exist to carry a helper.
	    if (group.isContainer()) {
        SpecTreeNode t = new SpecTreeNode(label, null, group.getType(), false, null, null);

		parent.add(t);

	       // Process Groups within group.
            processTemplates(t, group.getTemplatesOnly(), group);
		processTemplateGroups(t, group.getTemplateGroups());
	    } else {
		    // Non-container template groups get added to the
		    // tree as a helper only.
        SpecTreeNode t = new SpecTreeNode(label, "undefined", "undefined", true,
			    "undefined", null);
		parent.add(t);
		// Only nodes that receive a helper join the helpers list searched by findMatchingNode.
		if (thFactory != null) {
		    // try creating a helper at runtime.
		    TemplateHelper h = thFactory.getInstance(group);
		    if (h != null) {
			  t.setTemplateHelper(h);
			  // add to list of nodes with helpers
			  addHelper(t);
		    }
        }
	    }
	}
    }

    /**
     * Each template passing the template filter becomes an insertable node with its expression,
     * type, doc and icon, appended after any helper is attached.
     */
    protected void processTemplates(SpecTreeNode parent, List<Template> templates, TemplateGroup group) {

        for (Template template : new FilterIterator<Template>(templates, tFilter)) {

            String label;
        if (template.getTemplateList() != null) {
          label = resources.getXLIFFResource(template.getTemplateList().getFileName(), template.getMenu());
        } else {
          label = template.getMenu();
        }
        SpecTreeNode t = new SpecTreeNode(label, template.getExpression(), template.getType(), true,
                template.getDoc(), fetchIcon.getIcon(template.getIcon()));

	    if (thFactory != null) {
		    // try creating a helper at runtime.
		    String creatorId = "CUBE";
		    if (template.getContext() != null
			    && !template.getContext().equalsIgnoreCase(creatorId)) {
			  creatorId = template.getContext();
		    }

		    // The enclosing group is passed along; it is null for templates listed directly in a
		    // template list.
		    TemplateHelper h = thFactory.getInstance(creatorId, new Object[] {
			    template, group });
		    if (h != null) {
			  t.setTemplateHelper(h);
			  addHelper(t);
		    }
        }

		parent.add(t);

		// A node can be both a button and the default selection.
		if (template.isButton()) {
		    buttonNodes.add(t);
		}
		if (template.isDefault()) {
		    defaultSelection = t;
		}
	    

        }
    }

    /**
     * Each XML property names a key in the properties; its value is spec XML parsed into the same
     * parent, and keys with no value are skipped.
     */
    private void processXmlProperties(SpecTreeNode parent, List<XmlProperty> xmlProperties) {
        for (XmlProperty xmlProperty : new FilterIterator<XmlProperty>(xmlProperties, specFilter)) {
            String spec = props.getProperty(xmlProperty.getProperty());
            if (spec != null)
              parseString(parent, spec);
        }
    }

    /**
     * Each category becomes a non-insertable branch labeled through the XLIFF resource of the
     * current file and is then processed as a spec in its own right, so its contents nest under
     * that branch.
     */
    private void processCategories(SpecTreeNode parent, List<Category> categories, String fileName) {

        for (Category category : new FilterIterator<Category>(categories, specFilter)) {
		    // Assign filename for spec that we are going to be bringing in.
		    category.setFileName(fileName);
        // The file name is set on the category first so the names of items nested inside it are
        // translated from the same file.
        SpecTreeNode n = new SpecTreeNode(resources.getXLIFFResource(fileName, category.getName()), null, null,
                false, category.getDoc(), fetchIcon.getIcon(category.getIcon()));
            parent.add(n);

            processBase(n, category);
        }
    }

    private void processInsertables(SpecTreeNode parent, List<Insertable> insertables) {

      for (Insertable Insertable : new FilterIterator<Insertable>(insertables, specFilter)) {
	    // The name is the label when present; otherwise the syntax itself is shown.
	    String label = Insertable.getName();
	    if (label == null) {
		  label = Insertable.getSyntax();
	    }
	    Icon icon;
	    icon = fetchIcon.getIcon(Insertable.getIcon());
        SpecTreeNode insertableNode = new SpecTreeNode(label, Insertable.getSyntax(),
                Insertable.getType(), true, Insertable.getDoc(), icon);
	    parent.add(insertableNode);

          // Recursing lets an insertable hold nested spec content, including SQL that makes this
          // node lazy.
          processBase(insertableNode, Insertable);

          if (Insertable.isButton())
            buttonNodes.add(insertableNode);

          if (Insertable.isDefault())
            defaultSelection = insertableNode;
	}
    }

    /**
     * Unseen content is processed into a detached node, so it never appears in the tree, yet its
     * buttons, default selection, helpers and docs are still recorded; its reserved words are then
     * registered with the parser.
     */
    private void processUnseens(SpecTreeNode parent, List<Unseen> unseens) {
        for (Unseen unseen : new FilterIterator<Unseen>(unseens, specFilter)) {

            processBase(new SpecTreeNode(), unseen);
            processReserved(unseen.getReserved());
        }
    }

    /**
     * For each Doc generated, use the external name from the url
     */
    private void processDocs(List<Doc> docs) {

        for (Doc doc : new FilterIterator<Doc>(docs, specFilter)) {
            String urlName = doc.getPath();

            // The path is resolved as a classpath resource relative to this class.
            URL url = HCSSpec.class.getResource(urlName);

            String name = doc.getName();
            String value = url.toExternalForm();
            this.docs.put(name, value);
        }

    }

    private void processFiles(SpecTreeNode parent, List<File> theFiles) {

        for (File file : new FilterIterator<File>(theFiles, specFilter)) {
          // The translation resource is registered under the base name after the last '/':
          // "/x/y/z.xml" becomes "z.xml", which is also passed as the file name so labels from
          // that file find their translations.
          resources.addXLIFFTranslationResource(file.getPath().substring(file.getPath().lastIndexOf("/") + 1), file.getPath());

          // Files are loaded from the classpath through SyntaxBuilderPanel; a missing resource is
          // only logged and the file is skipped.
          InputStream is = SyntaxBuilderPanel.class.getResourceAsStream(file.getPath());
            if (is != null) {
              // The file's own package decides whether the content is bound as a spec or
              // transformed into a template list.
              parseReader(parent, new InputStreamReader(is, CHARSET), file.getPackage(),
                  file.getPath().substring(file.getPath().lastIndexOf("/") + 1));

            } else {
                LOG.log(Level.SEVERE, file.getPath());
            }
        }

    }

    private void processSqls(SpecTreeNode parent, List<Sql> sqls) {
      for (Sql sql : new FilterIterator<Sql>(sqls, specFilter)) {
        // No children are created now; the loader fills the parent when it is expanded.
        parent.setLazy(true, new SqlLazyLoader(sql));
        }

    }

    /**
     * Runs a query that returned ResultSet with results that could be added to a
     * SpecTreeNode.
     * 
     */
    class SqlLazyLoader implements LazyLoader {

      /**
       * The SQL element whose query, parameters, icon and nested spec content shape each loaded
       * row.
       */
      private Sql sql;

      /**
       * Create a SqlLazyLoader for the given sql seen to be run when this node
       * is expanded.
       * 
       * @param sql
       */
      SqlLazyLoader(Sql sql) {
        this.sql = sql;
      }

      /**
       * Load SpecTreeNodes under the given SpecTreeNode.
       */
      @Override
      public void doLazyLoad(SpecTreeNode node) {
        // Holds the connection lock while querying; each row becomes a child labeled by the name
        // column, and the node is marked non-lazy afterwards even if the query failed, so it is
        // not retried.
        if (Connections.getInstance().lock(conn)) {
          ResultSet rs = null;
          try {
            rs = dbUtil.executeQuery(sql.getQuery().getText(), buildParams(node));
            // Rows are fetched from the database in batches of 100.
            rs.setFetchSize(100);
            boolean hasTemplate = false;
            // See if we are supposed to have a template.
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
              if (rs.getMetaData().getColumnName(i).equalsIgnoreCase("template")) {
                hasTemplate = true;
                break;
              }
            }

            Icon icon = fetchIcon.getIcon(sql.getIcon());

            while (rs.next()) {
              SpecTreeNode next = null;

              if (hasTemplate) {
                // With a template column, the row's template is the inserted text; otherwise the
                // name serves as both label and text.
                next = new SpecTreeNode(rs.getString("name"), rs.getString("template"), icon);
              } else {
                next = new SpecTreeNode(rs.getString("name"), rs.getString("name"), icon);
              }

              node.add(next);
              // Applying the SQL's nested spec content to each row node lets nested SQL elements
              // make rows lazy in turn, giving a multi-level drill-down.
              processBase(next, sql);
            }
          } catch (SQLException e) {
            // The error is shown with no parent editor, and whatever rows were added before the
            // failure are kept.
            errorDisplay.show(e, resources.getString(ERROR_TITLE), resources.getString(SQL_ERROR_MESSAGE), null);

          } finally {
            DBUtil.closeResultSet(rs);
            // Unlocking in finally releases the connection even when the query fails.
            Connections.getInstance().unlock(conn);
          }
        } else {
          errorDisplay.show(null, resources.getString(ERROR_TITLE), resources.getString(SQL_ERROR_MESSAGE), null);
          // When the lock cannot be taken, the loader is passed back with lazy set to false before
          // returning, skipping the reset below.
          node.setLazy(false, this);
          return;
        }
		// setLazy to false so we don't continually try to reload.
		node.setLazy(false, null);
	}

	/**
	 * Create a list of params from the SqlParam list held by the
		 * SQL object.
	 * 
		 * @param node The node that we are retrieving parameter data for.
	 * @return
	 * @throws SQLException
	 */
	private List<?> buildParams(SpecTreeNode node) throws SQLException {
	    // Step up the node tree depending on the params.
	    List<Object> values = new ArrayList<Object>(sql.getSqlParams().size());

	    // Seed values with empty elements.
		for (int x = 0; x < sql.getSqlParams().size(); x++) {
	      // Seeding with nulls lets each parameter be placed by its 1-based id in any order: id 1
	      // goes to index 0 and id 3 to index 2.
	      values.add(null);
        }

        for (SqlParam param : sql.getSqlParams()) {

          // First see if param is a properties.
          SpecTreeNode popNode = node;
          // A property with the parameter's name overrides the tree; otherwise the value is the
          // user object of the ancestor depth levels up, where depth 0 is the expanded node itself
          // and depth 2 its grandparent.
          if (props.getProperty(param.getName()) == null) {
            int depth = param.getDepth();
            for (int y = 0; y < depth; y++) {
              popNode = (SpecTreeNode) popNode.getParent();
            }
            values.set(param.getId() - 1, (String) popNode.getUserObject());
          } else {
            values.set(param.getId() - 1, props.getProperty(param.getName()));
        }
        }

        return values;
	}

    }

    private void processReserved(List<Reserved> reserved) {

        // Without a parser there is nowhere to register reserved words, so they are ignored.
        if (syntaxParser == null)
            return;

        for (Reserved reservedObject : new FilterIterator<Reserved>(reserved, specFilter)) {
            syntaxParser.addReservedWord(reservedObject.getName());
	}

    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#getDefaultSelection()
     */
    @Override
    public SpecTreeNode getDefaultSelection() {
	return defaultSelection;
    }

    protected final void setDefaultSelection(SpecTreeNode node) {
	this.defaultSelection = node;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#getDocumentation(java.lang .String)
     */
    @Override
    public String getDocumentation(String name) {
	return docs.get(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#getSyntaxParser()
     */
    @Override
    public SyntaxParser getSyntaxParser() {
	return this.syntaxParser;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#getTemplateHelperFactory ()
     */
    @Override
    public TemplateHelperFactory getTemplateHelperFactory() {
	return thFactory;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#findMatchingNode(oracle.hcs.templates.syntaxparser.ParseNode)
     */
    @Override
    public SpecTreeNode findMatchingNode(ParseNode node) {
	// Returns the helper node with the highest positive score, keeping the first on ties; null
	// when every score is zero or below.
	SpecTreeNode maxNode = null;
	int max = 0;
	for (SpecTreeNode n : helpers) {
	    int score = n.matchesPattern(node);
	    if (score > max) {
		max = score;
		maxNode = n;
	    }
	}
		LOG.finest(String.format("Matching SpecTreeNode: %s", maxNode));
	return maxNode;
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#findByTemplateType()
     */
    @Override
    public SpecTreeNode findByTemplateType(String type) {
	// Ensure insertables are populated.
	getFullInsertableList();

	// Returns null when no insertable has that type.
	return insertables.get(type);
    }

    /*
     * (non-Javadoc)
     * 
     * @see oracle.hcs.syntaxbuilder.specification.Spec#getRootNode()
     */
    @Override
    public SpecTreeNode getRootNode() {
	return root;
    }

    @Override
    public List<SpecTreeNode> getFullInsertableList() {

	// If Insertables haven't been calculated do so now.
	if (insertables == null) {
		    // Built once from the current tree; nodes added later by lazy loading are not included
		    // until initialize resets the map.
		    insertables = new HashMap<String, SpecTreeNode>();
		    flatNodeList = new ArrayList<SpecTreeNode>();

	    @SuppressWarnings("rawtypes")
	    Enumeration e = root.breadthFirstEnumeration();
	    while (e.hasMoreElements()) {
		SpecTreeNode n = (SpecTreeNode) e.nextElement();

		// Only insertable nodes are collected; branch nodes are skipped.
		if (n.isInsertable()) {
		    // Use insertables as list built concurrently with
		    // building the map.
		    insertables.put(n.getType(), n);
		    flatNodeList.add(n);
		}
	    }
	}
		return flatNodeList;
    }

    public Reader getSpec() {
	return specReader;
    }

    /**
     * Supplying a new reader lets the next initialize rebuild the tree.
     */
    public void setSpec(Reader spec) {
	specReader = spec;
    }

    @Override
    public List<SpecTreeNode> getButtonNodes() {
	return buttonNodes;
    }

    protected final void addHelper(SpecTreeNode node) {
	helpers.add(node);
    }

    protected final Filter<Template> getTemplateFilter() {
	return tFilter;
    }
    
    /**
     * Replaces the connection used by lazy SQL loaders created before or after this call.
     */
    public void setConn(Connection conn) {
      this.conn = conn;
      this.dbUtil = DBUtil.getInstance(conn);
    }
}
