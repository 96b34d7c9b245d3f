/*
 * Builds a Swing editor panel for syntax text, with a SyntaxCodeEditor at its center and optional
 * side views chosen by Properties flags: a tabbed spec tree and parse tree, a searchable list, and
 * a documentation tab. The main constructor creates the insertion plugin, the selection plugin and
 * a template handler (a popup, or a container below the editor) before the editor, because the
 * editor's constructor receives them. It then wires listeners: spec-tree picks feed the list, and
 * editor or list selections feed the docs. Callers then run initialize to load the spec, add
 * buttons and apply the default selection. Divider moves are written back into the same Properties
 * object.
 */
package oracle.hcs.syntaxbuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.tree.TreePath;

import oracle.hcs.HCSArb;
import oracle.hcs.syntaxbuilder.documentation.Documentation;
import oracle.hcs.syntaxbuilder.documentation.JTextPaneDocRenderer;
import oracle.hcs.syntaxbuilder.editor.SyntaxChecker;
import oracle.hcs.syntaxbuilder.editor.SyntaxCodeEditor;
import oracle.hcs.syntaxbuilder.editor.SyntaxFormatter;
import oracle.hcs.syntaxbuilder.editor.plugins.CalcSelectionEditorPlugin;
import oracle.hcs.syntaxbuilder.editor.plugins.CodeEditorTextListener;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerHelper;
import oracle.hcs.syntaxbuilder.editor.plugins.TemplateHandlerEmbedEditorPlugin;
import oracle.hcs.syntaxbuilder.parsetree.ParseJTree;
import oracle.hcs.syntaxbuilder.searchablelist.SearchableList;
import oracle.hcs.syntaxbuilder.shuttle.TemplateHandler;
import oracle.hcs.syntaxbuilder.shuttle.TemplateHandlerPopup;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.syntaxbuilder.spectree.SpecJTree;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.templatelist.Template;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.templates.templateview.TemplateHelperImpl;
import oracle.hcs.util.ErrorDisplay;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.NonLazyFetchIcon;

public class SyntaxBuilderPanel extends JPanel
{
	/**
	 * Keeps every nested child's enabled state equal to the panel's own, whether the child was
	 * present when setEnabled ran or was added later.
	 */
	private class TemplateContainerPanel extends JPanel
	{
		public TemplateContainerPanel()
		{
			super(new BorderLayout(0, 0));
		}

		@Override
		protected void addImpl(Component comp, Object constraints, int index)
		{
			super.addImpl(comp, constraints, index);
			// Reapplies the current state to all children, so a component added while the panel is
			// disabled does not appear enabled.
			setComponentsEnabled(this, isEnabled());
		}

		@Override
		public void setEnabled(boolean b)
		{
			super.setEnabled(b);
			setComponentsEnabled(this, b);
		}

		private void setComponentsEnabled(Container parent, boolean b)
		{
			for (Component c : parent.getComponents())
			{
				// Recurses into a container before setting the container itself, so the whole
				// subtree gets the same flag.
				if (c instanceof Container)
				{
					setComponentsEnabled((Container) c, b);
				}
				c.setEnabled(b);
			}
		}
	}

	public SyntaxBuilderPanel(Spec spec, ErrorDisplay errorDisplay)
	{
		this.spec = spec;
		this.props = null;
		this.errorDisplay = errorDisplay;
		this.templateHandler = null;
		// Builds the editor with an icon fetcher that is not lazy, then initializes the spec
		// before the tree is built over it.
		initEditor(new NonLazyFetchIcon());
		this.spec.initialize();
		tree = new SpecJTree(this.spec, errorDisplay, false, true);
	}

	public SyntaxBuilderPanel(Properties props, Spec spec, SyntaxParser parser,
			FetchIcon fetchIcon, ErrorDisplay errorDisplay) throws SQLException, IOException
	{
		this(props, spec, parser, fetchIcon, errorDisplay, null);
	}

	public SyntaxBuilderPanel(Properties props, Spec spec, SyntaxParser parser,
			FetchIcon fetchIcon, ErrorDisplay errorDisplay, 
			InsertionHandlerHelper insertionHandlerHelper) throws SQLException, IOException {
		super(new BorderLayout());

		this.spec = spec;
		this.props = props;
		this.errorDisplay = errorDisplay;

		this.parser = parser;
		insertionHandler = new InsertionHandlerEditorPlugin(parser);
		insertionHandler.setInsertHelper(insertionHandlerHelper);
		insertionHandler.setSpec(spec);
		
		selHandler = new CalcSelectionEditorPlugin(spec, parser, props);

		// Boolean.parseBoolean returns false for a missing key, so the embedded template container
		// is the default layout.
		boolean isPopupPanel = Boolean.parseBoolean(props.getProperty(SyntaxBuilderProperty.POPUPPANEL));

		// Stays null in popup mode until the editor itself takes its place further down.
		JPanel centerPanel = null;
		if (isPopupPanel)
			this.templateHandler = new TemplateHandlerPopup(insertionHandler, spec, this);
		else
		{
			templateContainer = new TemplateContainerPanel();

			/* Holds the template container below the syntax code editor */
			centerPanel = new JPanel(new BorderLayout());
			centerPanel.add(templateContainer, BorderLayout.SOUTH);

			this.templateHandler = new TemplateHandlerEmbedEditorPlugin(
					insertionHandler, spec, templateContainer, this.schemaName,
					this.connectionName);
		}

		// Must run after insertionHandler, templateHandler and selHandler are set, because
		// initEditor passes them to the editor.
		initEditor(fetchIcon);
		editor.addCodeSelectionListener(templateHandler);

		if (isPopupPanel)
			centerPanel = editor;
		else
			centerPanel.add(editor, BorderLayout.CENTER);

		// Any starting text is loaded through the insertion handler, so it goes through the same
		// path as inserted templates.
		if (props.containsKey(SyntaxBuilderProperty.SYNTAX))
		{
			TemplateData tData = new TemplateData(props.getProperty(SyntaxBuilderProperty.SYNTAX));
			insertionHandler.insertSyntax(tData);
		}

		Documentation docs = null;
		// A missing key defaults to "true", so the docs tab appears unless the property holds a
		// value other than "true" (case-insensitive).
		if (Boolean.valueOf(props.getProperty(SyntaxBuilderProperty.VISIBLE_DOCS, Boolean.toString(true))))
			docs = new Documentation(new JTextPaneDocRenderer(spec));

		searchableList = null;

		if (Boolean.valueOf(props.getProperty(SyntaxBuilderProperty.VISIBLE_SYNTAXDETAIL, Boolean.toString(true))))
			searchableList = new SearchableList(templateHandler);

		JTabbedPane treesTabs = null;
		if (Boolean.valueOf(props.getProperty(SyntaxBuilderProperty.VISIBLE_SYNTAXSPEC, Boolean.toString(true))))
		{
			// The tree is only created when the spec view is visible; otherwise the field stays
			// null and later code checks for that.
			tree = new SpecJTree(spec, errorDisplay, false, Boolean.parseBoolean(
					props.getProperty(SyntaxBuilderProperty.SHOW_LEAVES, Boolean.toString(true))));

			ParseJTree parseJTree = new ParseJTree(editor.getParseTreeModel(), spec);
			parseJTree.setShuttleHandler(templateHandler);
			// Selecting a node in the parse tree drives the editor's selection.
			parseJTree.getSelectionModel().addTreeSelectionListener(editor);

			treesTabs = buildTreeTabs(tree, parseJTree);
		}

		if (docs != null)
			editor.addCodeSelectionListener(docs);

		if (docs != null && searchableList != null)
			searchableList.addListSelectionListener(docs);

		// Choosing a spec-tree node updates the searchable list, which in turn can update the
		// docs.
		if (tree != null && searchableList != null)
			tree.getSelectionModel().addTreeSelectionListener(searchableList);

		JComponent tabs = null;
		// Both views give a vertical split, only the list gives the list alone, and otherwise the
		// tree tabs, which may be null when neither view is shown.
		if (treesTabs != null && searchableList != null)
			tabs = buildLeftSplit(treesTabs, searchableList);
		else if (treesTabs == null && searchableList != null)
			tabs = searchableList;
		else
			tabs = treesTabs;

		// This local hides the editor field, so from here on "editor" means the component placed
		// on the right, not the SyntaxCodeEditor.
		JComponent editor = null;
		if (docs != null)
			editor = buildEditorTabs(docs, centerPanel);
		else
			editor = centerPanel;

		// With no left side, the editor area fills the panel without a split.
		if (tabs == null)
			add(editor, BorderLayout.CENTER);
		else
			add(buildMainSplit(tabs, editor), BorderLayout.CENTER);
	}

	/**
	 * Reads insertionHandler, templateHandler, selHandler, parser, spec and props, so all of them
	 * must be assigned first.
	 */
	protected void initEditor(FetchIcon fetchIcon)
	{
		this.editor = new SyntaxCodeEditor(insertionHandler, templateHandler,
				selHandler, parser, spec, fetchIcon, props,
				new SyntaxFormatter(parser));
	}

	protected Spec getSpec()
	{
		return spec;
	}

	public SpecJTree getSpecJTree()
	{

		return tree;
	}

	protected void setSyntaxCodeEditor(SyntaxCodeEditor editor)
	{
		this.editor = editor;
	}

	protected SyntaxCodeEditor getEditor()
	{
		return editor;
	}

	/**
	 * Order matters: the embedded handler gets schema and connection first, then the spec is
	 * initialized, then its button nodes and default selection are applied.
	 */
	public void initialize(String schema, String connection)
	{
		if (templateHandler instanceof TemplateHandlerEmbedEditorPlugin)
			((TemplateHandlerEmbedEditorPlugin) templateHandler).init(schema, connection);

		spec.initialize();

		if (templateHandler != null)
			templateHandler.addEditorButtons(spec.getButtonNodes());

		if (spec.getDefaultSelection() != null && tree != null)
		{
			// Reloads the tree before selecting, so its model reflects the spec that was just
			// initialized.
			tree.reload();

			TreePath tp = new TreePath(spec.getDefaultSelection().getPath());
			// Hidden leaves cannot be selected, so a leaf default selects its parent instead; for
			// example, root→Functions→ABS becomes root→Functions when leaves are hidden.
			if (tree.isShowLeaves() == false && spec.getDefaultSelection().isLeaf())
				tp = tp.getParentPath();
			tree.setSelectionPath(tp);

			if (searchableList != null)
				searchableList.setSelectedItem(spec.getDefaultSelection());
		}

		// With no spec tree to feed the list, it is filled directly with every insertable node
		// except those whose template group type is "default", in any case; nodes without a helper
		// or type are kept.
		if (searchableList != null && tree == null)
		{
			List<SpecTreeNode> list = spec.getFullInsertableList();

			List<SpecTreeNode> filtered = new ArrayList<SpecTreeNode>();
			for (SpecTreeNode tn : list)
			{
				// The cast expects a TemplateHelperImpl; any other helper type throws
				// ClassCastException.
				TemplateHelperImpl th = (TemplateHelperImpl) tn.getTemplateHelper();
				if (th != null && th.getTemplateGroup().getType() != null &&
						th.getTemplateGroup().getType().equalsIgnoreCase("default"))
					continue;
				else
					filtered.add(tn);
			}

			searchableList.setElements(filtered);
			searchableList.setSelectedItem(spec.getDefaultSelection());
		}

	}

	private JTabbedPane buildEditorTabs(final Documentation docs, JPanel editorPanel)
	{
		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
		tabbedPane.addTab(HCSArb.getString("EXPRESSION_EDITOR_EDITOR_TAB_TITLE"), editorPanel);

		if (docs.getKey() == null)
			tabbedPane.addTab(HCSArb.getString("EXPRESSION_EDITOR_HELP_TAB_TITLE0"), docs);
		else
			tabbedPane.addTab(HCSArb.format("EXPRESSION_EDITOR_HELP_TAB_TITLE1", docs.getKey()), docs);
		// Later title changes rename tab index 1, which is the help tab because the editor tab was
		// added first at index 0.
		docs.addPropertyChangeListener("TITLE_PROPERTY", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				tabbedPane.setTitleAt(1, HCSArb.format("EXPRESSION_EDITOR_HELP_TAB_TITLE1", (String) evt.getNewValue()));
			}
		});

		return tabbedPane;
	}

	private JTabbedPane buildTreeTabs(SpecJTree specTree, ParseJTree parseTree)
	{
		JScrollPane exprScroll = new JScrollPane(specTree);
		JScrollPane parseScroll = new JScrollPane(parseTree);

		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.add(HCSArb.getString("EXPRESSION_EDITOR.EXPRESSIONTREE"), exprScroll);
		tabbedPane.add(HCSArb.getString("EXPRESSION_EDITOR.PARSETREE"), parseScroll);

		return tabbedPane;
	}

	private JComponent buildLeftSplit(JComponent tabs, SearchableList list)
	{
		// Places the tree tabs above the searchable list.
		JSplitPane javawayTabs = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tabs, list);
		javawayTabs.setDividerSize(dividerSize);
		// Defaults to 200 pixels; a stored value that is not an integer makes parseInt throw
		// NumberFormatException.
		javawayTabs.setDividerLocation(Integer.parseInt(props.getProperty(
				SyntaxBuilderProperty.LEFT_DIVIDER_POSITION, "200")));
		javawayTabs.setOneTouchExpandable(true);
		// Stores each divider move in props, so a later panel built from the same Properties
		// reopens at that position.
		javawayTabs.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				SyntaxBuilderPanel.this.props.setProperty(
						SyntaxBuilderProperty.LEFT_DIVIDER_POSITION, String.valueOf(evt.getNewValue()));
			}
		});
		return javawayTabs;
	}

	private JSplitPane buildMainSplit(JComponent leftPane, JComponent rightPane)
	{
		/* Let the divider collapse either side completely */
		leftPane.setMinimumSize(new Dimension(0, 0));
		rightPane.setMinimumSize(new Dimension(0, 0));

		// Both sides have zero minimum size, so the divider can hide either one completely.
		final JSplitPane splitLeftRight = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
				leftPane, rightPane);
		splitLeftRight.setDividerSize(dividerSize);
		splitLeftRight.setOneTouchExpandable(Boolean.parseBoolean(
				props.getProperty(SyntaxBuilderProperty.ONETOUCH_EXPANDABLE, Boolean.toString(true))));
		// Defaults to 250 pixels, with the same parse rule and persistence as the left divider.
		splitLeftRight.setDividerLocation(Integer.parseInt(
				props.getProperty(SyntaxBuilderProperty.CENTER_DIVIDER_POSITION, "250")));
		splitLeftRight.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				SyntaxBuilderPanel.this.props.setProperty(
						SyntaxBuilderProperty.CENTER_DIVIDER_POSITION, String.valueOf(evt.getNewValue()));
			}
		});

		return splitLeftRight;
	}

	public String getSyntax()
	{
		return editor.getSyntax();
	}

	public boolean isSyntaxValid() throws SQLException, IOException
	{
		return editor.isSyntaxValid();
	}

	public void addSyntaxChecker(SyntaxChecker checker)
	{
		editor.addSyntaxChecker(checker);
	}

	public String getInvalidSyntaxMessage()
	{
		// Returns the same localized message whatever the actual syntax error is.
		return HCSArb.getString("EXPRESSION_EDITOR_RESULT_PLEASE_CORRECT");
	}

	public String getText()
	{
		return getSyntax();
	}

	public void setText(String text)
	{
		// REPLACEALL mode replaces the editor's whole content with the given text.
		editor.insertSyntax(new TemplateData(text, TemplateData.Mode.REPLACEALL), null, false);
	}

	public Template getMatchingTemplate() throws SQLException, IOException
	{
		// The root's first child is the top-level parse node; an empty tree or a root without
		// children yields null.
		ParseNode n = (ParseNode) editor.getParseTreeModel().getRoot();
		if (n == null || n.getChildCount() == 0)
			return null;

		n = (ParseNode) n.getFirstChild();

		SpecTreeNode tn = spec.findMatchingNode(n);
		// Returns null when no spec node matches or the match has no template helper.
		return (tn == null || tn.getTemplateHelper() == null)
				? null : tn.getTemplateHelper().getTemplate();
	}

	@Override
	public void setEnabled(boolean b)
	{
		// Passes the state to each part; the optional ones are null-checked because properties may
		// have left them out.
		super.setEnabled(b);
		editor.setEnabled(b);
		if (templateContainer != null)
			templateContainer.setEnabled(b);
		if (searchableList != null)
			searchableList.setEnabled(b);
		if (tree != null)
			tree.setEnabled(b);
	}

	/**
	 * Affects only the embedded template container, so in popup mode, where it is null, this does
	 * nothing.
	 */
	public void setBottomMarginEnabled(boolean b)
	{
		if (templateContainer != null)
			templateContainer.setEnabled(b);
	}

	public void addCodeEditorTextListener(CodeEditorTextListener listener)
	{
		editor.addCodeEditorTextListener(listener);
	}

	public void removeCodeEditorTextListener(CodeEditorTextListener listener)
	{
		editor.removeCodeEditorTextListener(listener);
	}

	public static final Dimension treeSize = new Dimension(250, 200);
	public static final String TEMPLATE = "TEMPLATE_KEY";
	/**
	 * Divider width in pixels, used by both split panes.
	 */
	protected static final int dividerSize = 8;
	/**
	 * Transient fields are skipped when the panel is serialized.
	 */
	private final transient ErrorDisplay errorDisplay;
	private SyntaxCodeEditor editor;
	private final Properties props;
	private final transient Spec spec;
	private final transient TemplateHandler templateHandler;
	private SearchableList searchableList;
	private SpecJTree tree;
	/**
	 * Null in popup mode; set only when templates are embedded below the editor.
	 */
	private Container templateContainer;
	private InsertionHandlerEditorPlugin insertionHandler;
	private CalcSelectionEditorPlugin selHandler;
	private SyntaxParser parser;
	private String schemaName;
	private String connectionName;
}
