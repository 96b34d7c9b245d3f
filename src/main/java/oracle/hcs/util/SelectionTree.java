/*
 * Lazily fills a Swing tree of schema folders with database object names and controls which of
 * them are shown. Before a table, view or synonym folder first expands, treeWillExpand picks a
 * named metadata query and its bind values, and loadChildren runs the query. loadChildren drops
 * the row naming the object being edited, has the folder build its child nodes, and update
 * attaches those that pass the filters and are not in the selected list. filter re-splits the
 * pattern text, and walk rebuilds each loaded folder's visible children from the folder's stored
 * node list. addNode puts a node back under its schema's matching folder in name order.
 */
package oracle.hcs.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.controls.search.SchemaNode;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.Source;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.db.view.FolderNode;
import oracle.hcs.db.view.OtherUsersFolder;
import oracle.hcs.db.view.SynonymFolderNode;
import oracle.hcs.db.view.SynonymNode;
import oracle.hcs.db.view.TableFolderNode;
import oracle.hcs.db.view.TableNode;
import oracle.hcs.db.view.ViewFolderNode;
import oracle.hcs.db.view.ViewNode;
import oracle.hcs.tree.view.JTree2;

/**
 * JTree implementation, used to display database objects (tables, views, synonyms).
 */
public class SelectionTree extends JTree2 implements TreeWillExpandListener
{
	/**
	 * Runs the named metadata queries. owner is bound as the grantee for other users' folders, and
	 * when owner, object and type are all non-null, object names a row left out of every loaded
	 * folder.
	 */
	SourceMetadata sourceMetadata;
	String owner;
	String object;
	String type;

	private final String TABLE = "TABLE";
	private final String VIEW = "VIEW";
	private final String SYNONYM = "SYNONYM";

	/**
	 * Comma-split patterns set by filter; while this is empty, update attaches every loaded node
	 * unfiltered.
	 */
	private List<String> filters;
	/**
	 * Nodes kept out of the folders by update and walk; membership is tested with equals.
	 */
	private List<DefaultMutableTreeNode> selectedNodes;

	private Map<String, List<DefaultMutableTreeNode>> tableNodesCache;
	private Map<String, List<DefaultMutableTreeNode>> viewNodesCache;
	private Map<String, List<DefaultMutableTreeNode>> synonymNodesCache;

	/**
	 * Names handed to sourceMetadata.executeQueryByName; the bind constants below are the keys of
	 * the parameter map sent with them.
	 */
	private final String GET_OBJECTS_BY_TYPE_QUERY_NAME = "GET_OBJECTS_BY_TYPE";
	private final String GET_OTHER_USERS_SYNONYMS_QUERY_NAME = "GET_OTHER_USERS_SYNONYMS";
	private final String GET_OTHER_USERS_OBJECTS_QUERY_NAME = "GET_OTHER_USERS_OBJECTS";


	private final String TYPE_BIND = "TYPE";
	private final String GRANTEE_BIND = "GRANTEE";
	private final String OWNER_BIND = "OWNER";

	/**
	 * Only stores state and configures the tree; no rows are queried until a folder is about to
	 * expand.
	 */
	public SelectionTree(SourceMetadata sourceMetadata, String owner, String object, String type)
	{
		super();

		this.sourceMetadata = sourceMetadata;
		this.owner = owner;
		this.object = object;
		this.type = type;

		this.filters = new ArrayList<>();
		selectedNodes = new ArrayList<>();


		// The root is hidden, so the schema nodes appear as top-level items, each with an expand
		// handle.
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new DatabaseObjectRenderer());
		// The tree listens to itself so that children are loaded before the expansion is drawn.
		addTreeWillExpandListener(this);


		tableNodesCache = new HashMap<String, List<DefaultMutableTreeNode>>();
		viewNodesCache = new HashMap<String, List<DefaultMutableTreeNode>>();
		synonymNodesCache = new HashMap<String, List<DefaultMutableTreeNode>>();

	}


	@Override
	public void treeWillExpand(final TreeExpansionEvent event) 
	{


		// Only folder nodes trigger loading, and only while getNodes() returns null, so a folder
		// whose rows were already loaded is not queried again.
		if (event.getPath().getLastPathComponent() instanceof FolderNode)
		{
			FolderNode lastPathComponent = ((FolderNode)event.getPath().getLastPathComponent());

			//Children nodes not loaded
			if (lastPathComponent.getNodes()==null) 
			{
				// Default schema folders use this query with OWNER and TYPE. Under other users,
				// GRANTEE is added; synonyms switch to their own query and drop TYPE, while tables
				// and views keep it. Example: expanding Views under schema HR in the other-users
				// folder binds OWNER=HR, TYPE=VIEW, GRANTEE=owner and runs
				// GET_OTHER_USERS_OBJECTS.
				String queryname = GET_OBJECTS_BY_TYPE_QUERY_NAME;
				Map parameterMap = new HashMap();
				setSearchType(parameterMap, lastPathComponent);
				if (isOtherUsersFolder(lastPathComponent))
				{
					parameterMap.put(GRANTEE_BIND, owner);
					if (((String)parameterMap.get(TYPE_BIND)).equals(SYNONYM))
					{
						queryname = GET_OTHER_USERS_SYNONYMS_QUERY_NAME;
						parameterMap.remove(TYPE_BIND);
					}
					else
					{
						queryname = GET_OTHER_USERS_OBJECTS_QUERY_NAME;
					}
				}
				loadChildren(lastPathComponent, queryname, parameterMap);
			}

		}
	}


	/**
	 *  Load names and create nodes from metadata query results
	 * 
	 */
	private void loadChildren(FolderNode node, String queryName, Map<String, String> parameterMap)
	{
		if (node!=null)
		{            		
			// Column 0 of each row is the object name. A row is dropped when that name exactly
			// equals an excluded name; e.g. with object "SALES_V", rows [["EMP"],["SALES_V"]]
			// leave only [["EMP"]].
			List<List<String>> list =  sourceMetadata.executeQueryByName(queryName, parameterMap);
			List<List<String>> filteredList = new LinkedList<List<String>>();
			List v = getViews();
			int i=0;
			for (List<String> item : list)
			{
				if (v.indexOf(item.get(0))==-1)
					filteredList.add(item);
			}
			node.createChildNodes(filteredList);
			update(node);
		}
	}

	/**
	 * True only when the folder sits under a SchemaNode whose parent is the OtherUsersFolder, the
	 * layout SelectionTreeModel builds. The default schema node is a plain DefaultMutableTreeNode,
	 * so its folders give false.
	 */
	private boolean isOtherUsersFolder(FolderNode node)
	{
		if (node.getParent() instanceof SchemaNode 
				&& ((SchemaNode)node.getParent()).getParent() instanceof OtherUsersFolder)
		{
			return true;
		}

		return false;
	}


	/**
	 * Returns at most one name: the edited object when owner, object and type are all set,
	 * otherwise an empty list. Only the name is compared later, so an object of the same name in
	 * another schema or of another type is also left out.
	 */
	private List<String> getViews()
	{
		List<String> result = new ArrayList<String>();

		//the object being edited is excluded from the sources
		if (owner!=null && object!=null && type!=null)
		{			
			result.add(object);
			return result;
		}


		return result;
	}


	/**
	 * The local type shadows the field; it stays null for folders of any other kind.
	 */
	private void setSearchType(Map<String, String> parameterMap, DefaultMutableTreeNode node)
	{
		String type = null;

		if (node instanceof TableFolderNode)
			type = TABLE;
		else if (node instanceof ViewFolderNode)
			type = VIEW;
		else if (node instanceof SynonymFolderNode)
			type = SYNONYM;

		// The schema is taken from the parent node's text, which is the schema name for both
		// default and other-user schema nodes; a parentless folder binds an empty owner.
		parameterMap.put(OWNER_BIND, node.getParent()!=null ? node.getParent().toString() : "");
		parameterMap.put(TYPE_BIND, type);

	}

	/**
	 * Recreate node children based on filter
	 */
	private void update(FolderNode node)
	{		
		// Appends nodes without removing existing children; walk is the path that clears a folder
		// first.
		for (DefaultMutableTreeNode currentNode : node.getNodes())
		{
			if (!selectedNodes.contains(currentNode))
			{			
				if (filters.size()>0)
				{		
					if (passFilter(currentNode))
						node.add(currentNode);
				}
				else
				{
					node.add(currentNode);
				}
			}
		}
	}

	/**
	 * Cache source nodes in memory
	 */
	private void cacheSourceNodes(FolderNode node)
	{
		String schemaName = getParentSchemaName(node);

		if (node.getNodes().size()>0)
		{
			//check instance of node
			if (node.getNodes().get(0) instanceof TableNode)
			{
				//check if it exists
				if (!tableNodesCache.containsKey(schemaName))
				{
					List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();
					nodeList = node.getNodes();
					tableNodesCache.put(schemaName, nodeList);					
				}
			}			
			else if (node.getNodes().get(0) instanceof ViewNode)	
			{
				if (!viewNodesCache.containsKey(schemaName))
				{
					List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();
					nodeList = node.getNodes();
					viewNodesCache.put(schemaName, nodeList);					
				}
			}
			else if (node.getNodes().get(0) instanceof SynonymNode)	
			{
				if (!synonymNodesCache.containsKey(schemaName))
				{
					List<DefaultMutableTreeNode> nodeList = new ArrayList<DefaultMutableTreeNode>();
					nodeList = node.getNodes();
					synonymNodesCache.put(schemaName, nodeList);					
				}
			}
		}
	}



	/**
	 * @param node whose parent is schema node
	 * @return schema name
	 */
	private String getParentSchemaName(DefaultMutableTreeNode node)
	{
		String schemaName = ""; 



		if (node.getParent()!=null)
		{
			if (node.getParent() instanceof SchemaNode)
			{
				schemaName = ((SchemaNode)node.getParent()).getLabel();
			}
			else if (node.getParent() instanceof DefaultMutableTreeNode)
			{
				schemaName = (String)((DefaultMutableTreeNode)node.getParent()).getUserObject();
			}
		}		

		return schemaName;

	}

	/**
	 * 
	 * @param node
	 * @return true if node pass through at least one filter, otherwise returns false
	 */
	private boolean passFilter(DefaultMutableTreeNode node)
	{

		// Matching ignores case because both the name and each trimmed filter are upper-cased. A
		// trailing % means prefix, otherwise a leading % means suffix, otherwise substring; one
		// matching filter is enough. Example: " emp% " passes EMPLOYEES, "%_v" passes SALES_V,
		// "ord" passes BACKORDERS.
		String name = ((DatabaseSource)node.getUserObject()).getName().toUpperCase();


		for (String filter:filters)
		{
			filter = filter.trim().toUpperCase();
			if (filter.endsWith("%"))
			{				
				if ((name).startsWith(filter.substring(0,filter.length()-1)))					
					return true;
			}
			else if (filter.startsWith("%"))
			{
				if ((name).endsWith(filter.substring(1)))					
					return true;
			}
			else if ((name).contains(filter))					
				return true;
		}

		return false;
	}

	/**
	 * Nodes that are already direct children of the root are skipped. When no schema node matches
	 * the source's schema, nothing is added.
	 */
	public void addNode(DefaultMutableTreeNode node)
	{    
		if (!isNodeChild(node))
		{
			DefaultMutableTreeNode ownerNode = findOwnerNode(node, (TreeNode)getModel().getRoot());
			if (ownerNode!=null)		
				addNode(node, ownerNode);
		}
	}  

	/**
	 * Each source is made a leaf and inserted into the first folder of its kind under the schema
	 * node; node kinds other than table, view and synonym are ignored. insert changes the node
	 * itself, and the tree model fires no event from this method.
	 */
	private void addNode(DefaultMutableTreeNode node, TreeNode ownerNode)
	{


		if (node instanceof TableNode)
		{ 
			//prevent to add children
			node.setAllowsChildren(false);

			//find table folder node
			for (int i=0; i< ownerNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)ownerNode.getChildAt(i);
				if (child instanceof TableFolderNode)
				{
					child.insert(node, getSourceNodeOrder(child, node));
					return;
				}
			}    
		}
		else if (node instanceof ViewNode)
		{ 
			node.setAllowsChildren(false);

			//find view folder node
			for (int i=0; i< ownerNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)ownerNode.getChildAt(i);

				if (child instanceof ViewFolderNode)
				{


					child.insert(node, getSourceNodeOrder(child, node));
					return;
				}
			}    
		}
		else if (node instanceof SynonymNode)
		{ 
			node.setAllowsChildren(false);
			//find synonym folder node
			for (int i=0; i< ownerNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)ownerNode.getChildAt(i);

				if (child instanceof SynonymFolderNode)
				{
					child.insert(node, getSourceNodeOrder(child, node));
					return;
				}
			}    
		}
	}

	private int getSourceNodeOrderOld(DefaultMutableTreeNode node, List<DefaultMutableTreeNode> nodeList)
	{
		int order = 0;
		if (nodeList !=null && nodeList.size()>0)
		{
			order = nodeList.indexOf(node);
			if (order==-1)
				order = 0;
		}

		return order;
	}

	/**
	 * The index is the number of distinct child names sorting before the new name in
	 * case-sensitive String order, which presumes the children are already sorted. Example:
	 * children ACCOUNTS, ORDERS plus new EMP give headSet {ACCOUNTS}, so EMP is inserted at 1.
	 * Every child's user object must be a Source.
	 */
	private int getSourceNodeOrder(DefaultMutableTreeNode parent, DefaultMutableTreeNode child)
	{

		TreeSet<String> sourceNames = new TreeSet<String>();

		Enumeration enumeration = parent.children();

		while (enumeration.hasMoreElements())
		{
			DefaultMutableTreeNode sourceNode = (DefaultMutableTreeNode)enumeration.nextElement();
			String name = ((Source)(sourceNode.getUserObject())).getName();
			sourceNames.add(name);
		}

		String newNodeName = ((Source)child.getUserObject()).getName();
		sourceNames.add(newNodeName);

		SortedSet<String> headSet = sourceNames.headSet(newNodeName);

		return headSet.size();
	}




	/**
	 * Compares only the root's direct children, using equals; deeper nodes are not searched, and a
	 * model that is not a DefaultTreeModel always yields false.
	 */
	private boolean isNodeChild(DefaultMutableTreeNode childNode)
	{  
		if (treeModel instanceof DefaultTreeModel)
		{
			DefaultMutableTreeNode rootNode =
					(DefaultMutableTreeNode) ((DefaultTreeModel)treeModel).getRoot();


			if (rootNode !=null)
			{
				for (int i =0; i<rootNode.getChildCount(); i++)
				{
					if (rootNode.getChildAt(i).equals(childNode))
						return true;
				}
			}
		}
		else
		{
			return false;
		}
		return false;
	}


	/**
	 * Relies on the layout from SelectionTreeModel: child 0 of the root is the default schema and
	 * child 1 is the other-users folder. Schema names are compared ignoring case, and null means
	 * no schema matched.
	 */
	public DefaultMutableTreeNode findOwnerNode(DefaultMutableTreeNode node, TreeNode rootNode)
	{
		DatabaseSource database = (DatabaseSource)node.getUserObject();

		//Find in default schema
		TreeNode defaultSchemaNode = rootNode.getChildAt(0);
		if (defaultSchemaNode.toString().equalsIgnoreCase(database.getSchemaName()))
			return (DefaultMutableTreeNode)defaultSchemaNode;

		//Find in other schema
		TreeNode otherUsersNode = rootNode.getChildAt(1);
		for (int i=0; i< otherUsersNode.getChildCount(); i++)
		{
			TreeNode currentNode = otherUsersNode.getChildAt(i);

			if (currentNode.toString().equalsIgnoreCase(database.getSchemaName()))
				return (DefaultMutableTreeNode)currentNode;
		}

		return null;
	}

	private boolean isFolderNode(Object object)
	{
		if (object instanceof FolderNode)
			return true;

		return false;
	}

	/*
	 * Filter can have pattern at the beginning or end of string,
	 * patterns are marked with %
	 * select * from src where test like 'bond%'; - find all sources starting with bond
	 * select * from src where test like '%tbl'; - find all sources ending with tbl
	 * 
	 * ,-separated list of patterns can be used
	 */

	public void filter(String filter)
	{
		// Each comma-separated part becomes one pattern. filter("") yields [""], and every name
		// contains "", so all nodes pass again.
		filters = Arrays.asList(filter.split(","));
		//walk through nodes and update children

		walk(getModel(), getModel().getRoot());

	}

	/**
	 * Recursion stops at folder nodes, which are rebuilt rather than descended; every other node
	 * is walked.
	 */
	protected void walk(TreeModel model, Object o)
	{
		int cc; // child count

		cc = model.getChildCount(o);

		for (int i = 0; i < cc; i++) 
		{
			Object child = model.getChild(o, i);


			if (isFolderNode(child))
			{
				FolderNode node = (FolderNode) child;
				// The folder's node list is kept, so clearing and refilling here can be repeated
				// as the filter changes without querying again.
				node.removeAllChildren();

				// Folders that were never loaded are left empty, and their expansion state is not
				// touched.
				if (node.getNodes() !=null)
				{  
					boolean reload = false;
					for (DefaultMutableTreeNode currentNode : node.getNodes())
					{ 
						if (passFilter(currentNode) && !selectedNodes.contains(currentNode))
						{
							node.add(currentNode);
							reload = true;
						}
					}

					if (reload)					
						((DefaultTreeModel)model).reload(node);


					//collapse/expand node according to the contents of the node - show node with children only
					if (isExpanded(new TreePath(node.getPath())) && node.getChildCount()==0)						
						collapsePath(new TreePath(node.getPath()));
					else if (isCollapsed(new TreePath(node.getPath())) && node.getChildCount()>0)
						expandPath(new TreePath(node.getPath()));
				}
			}                              
			else
				walk(model, child);
		}
	}

	/**
	 * Collapsing needs no work; the method exists because the listener interface requires it.
	 */
	@Override
	public void treeWillCollapse(TreeExpansionEvent event) 
	{

	} 

	/**
	 * Duplicates are ignored. The node stays where it is in the tree until the next update or walk
	 * leaves it out.
	 */
	public void addSelectionNode(DefaultMutableTreeNode node)
	{
		if (!selectedNodes.contains(node))
			selectedNodes.add(node);
	}

	/**
	 * Returns true only if the node was in the list; it shows again at the next walk if it passes
	 * the filter.
	 */
	public boolean removeSelectionNode(DefaultMutableTreeNode node)
	{
		return selectedNodes.remove(node);
	}
}
