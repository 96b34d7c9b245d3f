/*
 * Shows chosen database sources as top-level nodes with optional column children and checkboxes
 * run by a CheckTreeManager created in initUI. addNode attaches a source under the root,
 * optionally adding column nodes and ticking it; the column-list variant ticks only columns found
 * in both the source and the given list. Lookups walk the tree recursively by user object. getList
 * turns check state into the result, where fully checked sources keep all their column children
 * and partially checked ones keep only the ticked ones.
 */
package oracle.hcs.util;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.hcs.db.source.Column;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.view.ColumnNode;
import oracle.hcs.tree.view.CheckTreeManager;

/**
 * List of database objects (Tables, views, synonyms) displayed in tree structure along with checkboxes, used for multi-selection.
 */
public class SourceCheckboxTree extends SourceObjectTree
{
	/**
	 * Null until initUI runs; every method that uses it without a null check assumes initUI has
	 * already happened.
	 */
	private CheckTreeManager checkTreeManager;

	public SourceCheckboxTree()
	{
		super();
	}

	public SourceCheckboxTree(TreeNode treeNode)
	{
		super(treeNode);
	}



	public void setSelectedAll(boolean selected) {
		checkTreeManager.setSelectedAll(selected);    	
	}


	public void setSelected(Object userObject, boolean selected)
	{		
		// The first node in pre-order whose user object equals the argument is used; when none
		// matches, nothing changes.
		TreeNode tn = findNodeForObject(userObject);
		if (tn!=null)
		{
			TreePath path2 = getPath(tn);    			
			checkTreeManager.setSelected(path2, selected);
		}
	}

	/**
	 * Find the DefaultMutableTreeNode holding the specified user object
	 * @param userObject to search for
	 * @return found node with user object, otherwise null
	 */
	private TreeNode findNodeForObject(Object userObject)
	{
		if (getModel().getRoot() instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot(); 

			return findNodeForObject(root, userObject);
		}

		return null;
	}


	/*
	 * Recursive search descendants of specified node for specific user object
	 * 
	 */
	private DefaultMutableTreeNode findNodeForObject(DefaultMutableTreeNode treeNode, Object userObject)
	{
		// The starting node is tested before its children, and non-DefaultMutableTreeNode children
		// are skipped.
		Object nodeObject = treeNode.getUserObject();

		if (nodeObject!=null && nodeObject.equals(userObject)) {
			return treeNode;
		}

		for (int i = 0;i<treeNode.getChildCount();i++)
		{
			TreeNode tn = treeNode.getChildAt(i);    		


			if (tn instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode node = findNodeForObject((DefaultMutableTreeNode)tn, userObject);
				if (node!=null)
					return node;
			}
		}

		return null;
	}






	/**
	 * Check if specified object's associated node is selected (checkbox selection)
	 * 
	 * @param userObject to retrieve its state
	 * @return true if the node holding the object is selected, otherwise returns false
	 */
	public boolean isSelected(Object userObject) {

		if (getModel().getRoot() instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();    		 
			return isNodeSelected(root, userObject);
		}

		return false;
	}


	/*
	 * Recursive search descendants of specified node for specific checked user object
	 */	
	private boolean isNodeSelected(DefaultMutableTreeNode treeNode, Object userObject) {

		// The search stops at the first node whose user object is equal and returns that node's
		// check state; later nodes holding an equal object are never consulted.
		Object nodeInfo = treeNode.getUserObject(); 

		if (nodeInfo!=null && nodeInfo.equals(userObject))
		{
			TreePath path = getPath(treeNode);

			if (checkTreeManager.getSelectionModel().isPathSelected(path, true))
				return true;
			else
				return false;
		}
		else
		{
			for (int i = 0;i<treeNode.getChildCount();i++)
			{
				TreeNode tn = treeNode.getChildAt(i);    		 
				if (tn instanceof DefaultMutableTreeNode) {
					if (isNodeSelected((DefaultMutableTreeNode)tn, userObject))
						return true;
				}
			}
		}

		return false;
	}

	/**
	 * return true if all objects in tree are selected, otherwise false
	 */
	public boolean isFullySelected()
	{
		// Requires the root itself to be checked as well as every descendant; a root that is not a
		// DefaultMutableTreeNode counts as fully selected.
		if (getModel().getRoot() instanceof DefaultMutableTreeNode)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)getModel().getRoot();    		 
			return isNodeFullySelected(root);
		}

		return true;
	} 


	private boolean isNodeFullySelected(DefaultMutableTreeNode treeNode)
	{
		TreePath path = getPath(treeNode);

		if (!checkTreeManager.getSelectionModel().isPathSelected(path, true))
			return false;    			    		


		//all descendant nodes must be selected as well
		for (int i = 0;i<treeNode.getChildCount();i++)
		{
			TreeNode tn = treeNode.getChildAt(i);    		 
			if (tn instanceof DefaultMutableTreeNode) {
				if (!isNodeFullySelected((DefaultMutableTreeNode)tn))
					return false;
			}
		}
		return true;
	}



	/**
	 * unselectedColumns gathers the given columns whose names also occur in the source, ignoring
	 * case. Example: source ID, NAME, AGE with given [id, SALARY] collects only id. The source's
	 * columns are then replaced by the given list, so the column nodes become id and SALARY, and
	 * only id ends up ticked. With no overlap, nothing is ticked.
	 */
	public void addNode(DefaultMutableTreeNode newNode, List<Column> columns)
	{
		newNode.setAllowsChildren(true);

		DatabaseSource source = (DatabaseSource)newNode.getUserObject();

		List<String> unselectedColumns = new ArrayList<String>();


		for (Column sourceColumn : source.getColumns())
		{
			for (Column column : columns)
			{
				if (sourceColumn.getName().equalsIgnoreCase(column.getName()))
					unselectedColumns.add(column.toString());
			}
		}

		source.setColumns(columns.toArray(new Column[columns.size()]));

		// Added without auto-select so that only the matching columns get checked below.
		addNode(newNode, false);

		//Select only the matching columns
		if (unselectedColumns.size()>0)
		{
			//set parent to unselected
			checkTreeManager.setSelected(getPath(newNode), false);

			//check matching columns
			for (int i=0; i< newNode.getChildCount(); i++)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)newNode.getChildAt(i);
				String obj = child.getUserObject().toString();
				for (String item : unselectedColumns)
				{
					if (item.equalsIgnoreCase(obj))
						checkTreeManager.setSelected(getPath(child), true);
				}
			}
		}

	}

	@Override
	public void addNode(DefaultMutableTreeNode newNode)
	{    
		addNode(newNode, true);
	}  

	/**
	 * Column nodes come from the source's current columns, only when column display is on and the
	 * node has no children yet. A missing root is replaced by a new "root" node. setRoot is called
	 * on every add, which makes DefaultTreeModel announce a structure change so the view redraws.
	 */
	public void addNode(DefaultMutableTreeNode newNode, boolean autoSelect)
	{

		newNode.setAllowsChildren(true);


		if (!isNodeChild(newNode))
		{
			DatabaseSource ds = (DatabaseSource)newNode.getUserObject();

			if (tableDisplay.contains(TableDisplay.COLUMNS))
			{
				Column[] columns = ds.getColumns();

				if (columns !=null && newNode.getChildCount()<1)
				{
					for (Column column :columns)
					{        		
						DefaultMutableTreeNode columnNode = new ColumnNode(column);   

						newNode.add(columnNode);
					}
				}
			}        	

			if (getModel() instanceof DefaultTreeModel)
			{
				DefaultTreeModel treeModel = (DefaultTreeModel) getModel();


				DefaultMutableTreeNode rootNode = null;
				if (treeModel.getRoot() ==null)
				{
					rootNode =  new DefaultMutableTreeNode("root");
				}
				else
				{
					rootNode =   (DefaultMutableTreeNode)treeModel.getRoot();
				}   

				rootNode.add(newNode);
				treeModel.setRoot(rootNode);

				// Ticking after the node is attached lets the manager work on a path that exists
				// in the model.
				if (autoSelect)
					checkTreeManager.setSelected(getPath(newNode), true);    				
			}   
		}


	}

	/**
	 *  Returns list of selected sources; partially selected sources
	 *  keep only their selected columns.
	 *  
	 */
	public List<DatabaseSource> getList() 
	{
		List<DatabaseSource> list;
		list = new ArrayList<DatabaseSource>();

		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) getModel().getRoot();
		if (rootNode == null) return null;

		visitAllNodes(rootNode, list);



		return list;
	}



	@Override
	protected void initUI()
	{
		// The manager is created after the base setup and must exist before any selection method
		// is called.
		super.initUI();
		checkTreeManager = new CheckTreeManager(this); 
	}

	/**
	 * Only nodes that have children are examined, and the parentless root is skipped, so a source
	 * with no column nodes is never listed. Recursion continues into every child whether or not
	 * the node was listed.
	 */
	private void visitAllNodes(DefaultMutableTreeNode node, List<DatabaseSource> list) 
	{
		if (node.getChildCount() > 0) 
		{ 

			if (node.getParent()!=null)
			{
				Object obj = (Object)node.getUserObject();

				if (obj !=null)
				{
					TreePath path = getPath(node);

					if (checkTreeManager.getSelectionModel().isPathSelected(path, true))
					{
						//fully selected source, with all of its column nodes
						DatabaseSource fullSource = (DatabaseSource)obj;
						List<Column> allColumns = new ArrayList<Column>();
						for (int i = 0; i < node.getChildCount(); i++)
						{
							TreeNode n = node.getChildAt(i);
							if (n instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode)n).getUserObject() instanceof Column)
								allColumns.add((Column)((DefaultMutableTreeNode)n).getUserObject());
						}
						fullSource.setColumns(allColumns.toArray(new Column[allColumns.size()]));
						list.add(fullSource);
					}
					else if (checkTreeManager.getSelectionModel().isPartiallySelected(path))
					{
						//get all selected columns and add source with partial columns
						List<Column> columns = new ArrayList<Column>();

						for ( int i=0; i< node.getChildCount(); i++)
						{
							TreeNode n = node.getChildAt(i);
							if (n instanceof DefaultMutableTreeNode)
							{
								DefaultMutableTreeNode tn = (DefaultMutableTreeNode)n;

								Object object = tn.getUserObject();

								if (object !=null)
								{
									TreePath path2 = getPath(n);									
									//check if column is ticked
									if (checkTreeManager.getSelectionModel().isPathSelected(path2, true))
									{
										// Every non-null child object is cast to Column, so under
										// a source node only column nodes are expected.
										columns.add((Column)object);
									}
								}    				    	 	    			    	 	     		
							}
						}

						DatabaseSource source = (DatabaseSource)obj;
						source.setColumns(columns.toArray(new Column[columns.size()]));
						list.add(source);
					}
				}
			}

			Enumeration e = node.children();
			while (e.hasMoreElements())
			{
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
				visitAllNodes(n, list);
			}
		} 

	}


	//Also forward to the check tree manager
	public void addPropertyChangeListener(PropertyChangeListener lis)
	{
		// Listeners added before initUI reach only the tree, because the manager does not yet
		// exist.
		super.addPropertyChangeListener(lis);
		if (checkTreeManager!=null)
			checkTreeManager.addPropertyChangeListener(lis);
	}

	public void removePropertyChangeListener(PropertyChangeListener lis)
	{
		super.removePropertyChangeListener(lis);
		if (checkTreeManager!=null)
			checkTreeManager.removePropertyChangeListener(lis);	
	}


}
