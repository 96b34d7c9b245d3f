/*
 * Builds the fixed top of the selection tree: one node for the default schema and an other-users
 * folder holding a SchemaNode for each owner returned by the GET_OTHER_USERS query. Each schema
 * gets empty table, view and synonym folders, which SelectionTree fills when they expand. The
 * model also keeps the default schema's three folders and reports which requested source names no
 * attached node matches.
 */
package oracle.hcs.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

import oracle.dbtools.raptor.controls.search.SchemaNode;
import oracle.hcs.HCSArb;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.SourceMetadata;
import oracle.hcs.db.view.OtherUsersFolder;
import oracle.hcs.db.view.SynonymFolderNode;
import oracle.hcs.db.view.TableFolderNode;
import oracle.hcs.db.view.ViewFolderNode;

/**
 * Model for displaying schema nodes and object types in selection tree. 
 *
 */
public class SelectionTreeModel extends DefaultTreeModel
{

	private JTextField searchField;
	private SourceMetadata sourceMetadata;
	private String defaultSchema;
	private List<DefaultMutableTreeNode> defaultNodes;


	public SelectionTreeModel(TreeNode rootNode, JTextField searchField, SourceMetadata sourceMetadata, String defaultSchema)
	{
		// With asksAllowsChildren true, a node counts as a leaf when it disallows children rather
		// than when it has none, which is why SelectionTree marks source nodes as not allowing
		// children.
		super(rootNode, true);
		this.searchField = searchField;
		this.sourceMetadata = sourceMetadata;
		this.defaultSchema = defaultSchema;

		defaultNodes = new ArrayList<DefaultMutableTreeNode>();
		// The query runs here, inside the constructor, and the root passed in must be a
		// DefaultMutableTreeNode.
		init();
	}

	/*
	 * Creates two nodes, one for specified schema, another one, as branch node with 'other users'
	 * names, as subnodes.
	 */
	private void init()
	{    	
		// The default schema is bound under the OWNER key, whatever the local's name.
		final String GRANTEE_BIND = "OWNER";

		Map parameterMap = new HashMap();
		parameterMap.put(GRANTEE_BIND, defaultSchema);

		List<String> owners = new ArrayList<String>();
		List<List<String>> list = sourceMetadata.executeQueryByName("GET_OTHER_USERS", parameterMap);
		for (List<String> row:list)
			owners.add(row.get(0));


		DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)getRoot();      
		DefaultMutableTreeNode defaultSchemaNode = new DefaultMutableTreeNode(defaultSchema);

		// Order matters: child 0 is the default schema and child 1 is the other-users folder,
		// positions that findOwnerNode reads by index.
		rootNode.add(defaultSchemaNode);
		DefaultMutableTreeNode otherSchemaNode = new OtherUsersFolder(HCSArb.getString("SOURCE_SELECTOR_OTHER_USERS_LABEL"));

		rootNode.add(otherSchemaNode);

		for (String owner:owners) 
		{
			DefaultMutableTreeNode otherNode = new SchemaNode(owner);

			otherSchemaNode.add(otherNode);

			otherNode.add(new TableFolderNode());			
			otherNode.add(new ViewFolderNode());
			otherNode.add(new SynonymFolderNode());			
		}

		TableFolderNode tableFolderNode = new TableFolderNode();
		ViewFolderNode viewFolderNode =  new ViewFolderNode();
		SynonymFolderNode synonymFolderNode = new SynonymFolderNode();

		defaultSchemaNode.add(tableFolderNode);
		defaultSchemaNode.add(viewFolderNode);
		defaultSchemaNode.add(synonymFolderNode);


		defaultNodes.add(tableFolderNode);
		defaultNodes.add(viewFolderNode);
		defaultNodes.add(synonymFolderNode);
	}



	/**
	 * Returns a copy of the names minus those matched by attached nodes. Default-schema objects
	 * match by bare name, others by SCHEMA.NAME. Example: default HR, names [EMP, SCOTT.DEPT, X],
	 * nodes HR.EMP and SCOTT.DEPT give [X]. Each node removes one occurrence, and the walk stops
	 * once nothing is missing.
	 */
	public List<String> findMissingSources(String defaultSchema, List<String> columns)
	{
		List<String> missingColumns = new ArrayList<String>(columns);

		Enumeration enumeration = ((DefaultMutableTreeNode)getRoot()).depthFirstEnumeration();

		while (enumeration.hasMoreElements())
		{    	        	
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)enumeration.nextElement();

			if (currentNode.getUserObject() instanceof DatabaseSource)
			{  
				DatabaseSource source = (DatabaseSource)currentNode.getUserObject();
				String objectName = source.getSchemaName()+"."+source.getName();


				if (source.getSchemaName().equals(defaultSchema))
					objectName = source.getName();

				if (missingColumns.indexOf(objectName)>=0)
				{
					missingColumns.remove(objectName);    				    				
				}
			}    				        			
			if (missingColumns.size()==0)
				break;
		}


		return missingColumns;
	}

	/**
	 * Return three default nodes, tables, views and synonyms
	 * 
	 * @return table, view and synonym folder nodes of the default schema
	 */
	public List<DefaultMutableTreeNode> getDefaultNodes()
	{
		// Returns the field itself, so changes made by a caller affect this model's list.
		return defaultNodes;
	}
}
