/*
 * Drops several navigator objects in one action, for attribute dimensions, hierarchies or analytic
 * views. getHelper must run first: it reads the connection, object type and owner from the first
 * selected node and then calls initObjectsForDropAction. That method picks the labels, syntax type
 * and query name, and resolves the selected names to model objects for the confirmation table. The
 * inner helper turns each selected object into one SQL statement from the chosen query. After the
 * drop, actionPostProcess shows a success message, refreshes the navigator once and closes any
 * editors open on the dropped objects.
 */
package oracle.hcs.actions;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.db.model.NamedObjectWithDesc;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.ide.Ide;
import oracle.javatools.db.Database;

public class DropMultipleObjectsAction extends DropHCSObjectAction {

	/**
	 * Query names passed to getQuery; the text of each query is defined elsewhere.
	 */
	private static final String DROP_ATTRIBUTE_DIMENSION = "dropAttributeDimension";
	private static final String DROP_HIERARCHY = "dropHierarchy";
	private static final String DROP_ANALYTIC_VIEW = "dropAnalyticView";


	private List<DBObject> selection;
	private String dropPaneTitleLabel;
	private String confirmDropTableTitle;
	private String objectType;
	private HCSSyntaxType hcsSyntaxType;
	private String queryName;
	private String owner;
	private Connection conn;
	private List<NamedObjectWithDesc> namedObjects;
	private String successMsg;

	private static final Logger LOG = Logger.getLogger(DropMultipleObjectsAction.class.getName());

	/*
	 * Prepare labels and query names for Action
	 */
	private void initObjectsForDropAction(HCSSchema schema) {

		namedObjects = new ArrayList<NamedObjectWithDesc>();

		// The type string must match exactly, including case. For any other type the labels and
		// query name stay unset and the table stays empty.
		if (objectType.equals("ATTRIBUTE DIMENSION")) {

			confirmDropTableTitle = HCSArb.get("MULTIPLE_ATTRIBUTE_DIMENSIONS_CONFIRM_TABLE_TITLE");
			dropPaneTitleLabel = HCSArb.get("DROP_MULTIPLE_ATTRIBUTE_DIMENSIONS_TITLE");
			hcsSyntaxType = HCSSyntaxType.DIMENSION;
			queryName = DROP_ATTRIBUTE_DIMENSION;
			successMsg = HCSArb.get("DROP_MULTIPLE_ATTRIBUTE_DIMENSIONS_SUCCESS_MSSG");

			for (DBObject dbObject : selection) {
				// A name not found in the schema is left out of the confirmation table. It stays
				// in the selection, so the helper still writes a statement for it.
				AttributeDimension dim = schema.findDimension(dbObject.getObjectName());
				if (dim != null)
					namedObjects.add(dim);
			}

		} else if (objectType.equals("HIERARCHY")) {

			confirmDropTableTitle = HCSArb.get("MULTIPLE_HIERARCHIES_CONFIRM_TABLE_TITLE");
			dropPaneTitleLabel = HCSArb.get("DROP_MULTIPLE_HIERARCHIES_TITLE");
			hcsSyntaxType = HCSSyntaxType.HIERARCHY;
			queryName = DROP_HIERARCHY;
			successMsg = HCSArb.get("DROP_MULTIPLE_HIERARCHIES_SUCCESS_MSSG");

			for (DBObject dbObject : selection) {
				Hierarchy hier = schema.findHierarchy(dbObject.getObjectName());
				if (hier != null)
					namedObjects.add(hier);
			}

		} else if (objectType.equals("ANALYTIC VIEW")) {

			confirmDropTableTitle = HCSArb.get("MULTIPLE_ANALYTIC_VIEWS_CONFIRM_TABLE_TITLE");
			dropPaneTitleLabel = HCSArb.get("DROP_MULTIPLE_ANALYTIC_VIEW_TITLE");
			hcsSyntaxType = HCSSyntaxType.ANALYTIC_VIEW;
			queryName = DROP_ANALYTIC_VIEW;
			successMsg = HCSArb.get("DROP_MULTIPLE_ANALYTIC_VIEWS_SUCCESS_MSSG");

			for (DBObject dbObject : selection) {
				AnalyticView av = schema.findAV(dbObject.getObjectName());
				if (av != null)
					namedObjects.add(av);
			}
		}
	}

	@Override
	protected ActionConfirmPanel getConfirmationPanel() {
		ActionConfirmPanel panel = null;
		// Returns null when no selected object was found in the schema, or when getHelper has not
		// yet filled the list.
		if (namedObjects != null && !namedObjects.isEmpty())
			panel = new DropMultipleObjectsConfirmPanel(namedObjects, owner, objectType, confirmDropTableTitle);
        return panel;
	}

	private void recordMetadataChanges(DBObject dbObject) {
		String catalog = Connections.getInstance().getConnectionName(conn);
		String fullName = dbObject.getObjectName();
		List<MetadataChange> metadataChanges = new LinkedList<MetadataChange>();
		metadataChanges.add(new MetadataChange(fullName, fullName, hcsSyntaxType, "DELETION"));
	}

	@Override
	protected void actionPostProcess() {

		if (selection != null && !selection.isEmpty()) {

			// This runs only for a non-empty selection; the dialog uses the message and title
			// chosen for the object type in initObjectsForDropAction.
			JOptionPane.showMessageDialog(Ide.getMainWindow(),
					successMsg,
					dropPaneTitleLabel,
					JOptionPane.INFORMATION_MESSAGE);

			// The navigator is refreshed once, using the first selected object's type and node.
			refreshObjectsInNavigator( selection.get(0).getObjectType(), selection.get(0));

			for (DBObject object : selection) {
				closeEditorForDroppedObjects(object.getObjectName());
			}
		}
	}

	@Override
	protected void refreshParentObject(DBObject dbObject) {
		refreshNavigator(dbObject);
	}

	protected void refreshNavigator(DBObject dbObject) {
		ObjectAction action = new ObjectAction();
		// Reloading the parent makes the navigator list its children again.
		action.setReloadParent(true);
		ObjectActionController.getPostProcessCallback(action, dbObject).run();
	}

	@Override
	protected AlterHCSObjectHelper getHelper() throws Exception {

		// With no selection, the existing actionHelper is returned unchanged and no labels are set
		// up.
		if (selection != null && !selection.isEmpty()) {

			DBObject startNode = selection.get(0);
			conn = startNode.getConnection();
			objectType = startNode.getObjectType();
			owner = startNode.getSchemaName();
			Database db = startNode.getDatabase();
			initObjectsForDropAction(getSchema());
			actionHelper = new DropMultipleObjectsHelper(selection, conn, db);

		}
		return actionHelper;
	}

	protected void setSelection(List<DBObject> selection) {
		this.selection = selection;
	}

	/*
	 *
	 * Helper that drops the selected objects
	 */
	private class DropMultipleObjectsHelper extends XMLMultipleObjectsQueryBasedActionHelper {

		public DropMultipleObjectsHelper(List<DBObject> selection, Connection conn, Database db) {
			super(selection, conn, db);
		}

		@Override
		public String getTitle() {
			return dropPaneTitleLabel;
		}

		@Override
		protected List<String> initSQLStatements() {
		    //Collect all queries in the list
			List<String> queries = new ArrayList<>();
			for (DBObject object : getDBObjectsList()) {
				String objectName = object.getObjectName();
				// The query is a format string filled with the schema name and then the object
				// name; for schema HR and object SALES_AV, these two values go into its two
				// placeholders in that order. The statements keep the order of the object list.
				queries.add(String.format(getQuery(queryName), object.getSchemaName(), objectName));
			}

	           return queries;

		}
	}
}
