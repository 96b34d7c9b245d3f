/*
 * Drops a single attribute dimension, hierarchy or analytic view chosen in the navigator. The
 * object's name, type and owner all come from the context DBObject. getHelper supplies a
 * DropHelper that runs the drop query, and getConfirmationPanel builds a read-only confirmation
 * panel once and then reuses it. After the drop, actionPostProcess shows a success message chosen
 * by object type, refreshes the navigator and records the change. getChanges describes that change
 * as a single deletion entry.
 */
package oracle.hcs.actions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.hcs.HCSArb;
import oracle.hcs.db.MetadataChange;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.ide.Ide;
import oracle.ide.editor.Editor;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;

/**
 * Action class for dropping attribute dimensions, hierarchies and analytic views from the navigator.
 *
 */
public class DropHCSObjectAction extends AbstractDropHCSObjectAction {

    /**
     * The Logger for this class
     */
    private static final Logger LOG =
        Logger.getLogger(DropHCSObjectAction.class.getName());
    /**
     * Help id for the dialog
     */
    private static final String HELP_ID = "av_drop_object";

    /**
     * Created on the first request and returned on every later call from this action instance.
     */
    private DropConfirmPanel dropConfirmPanel;
    
    /**
     * A new helper is built on each call, bound to the current context object.
     */
    protected AlterHCSObjectHelper getHelper() throws Exception {
        DBObject dbObject = getDBObject();
        AlterHCSObjectHelper dropHelper = new DropHelper(dbObject);
        return dropHelper;
    }

    @Override
    protected String getParentObjectName() {
        // For a top-level drop, the object is reported as its own parent, and getParentObjectType
        // likewise returns its own type.
        return getObjectName();
    }

    /**
     * Gets the parent object's (Analytic View or Hierarchy) type.
     *
     * @return The parent object's type.
     */
    @Override
    protected String getParentObjectType() {
        return getType();
    }


    @Override
    protected String getObjectName() {
        return getDBObject().getObjectName();
    }

    public String getType() {
        // The returned type string is matched in actionPostProcess against "ATTRIBUTE DIMENSION",
        // "HIERARCHY" and "ANALYTIC VIEW".
        return getDBObject().getObjectType();
    }

    @Override
    protected String getTitle(String nameString) {
        // The passed name is not used; the title is a fixed resource string.
        return HCSArb.getString("DROP_ACTION_RAPTOR_TASK_TITLE");
    }

    @Override
    protected String getProgressMessage() {
        return HCSArb.getString("DROP_ACTION_RAPTOR_TASK_RUNNING_MSG");
    }

    @Override
    protected ActionConfirmPanel getConfirmationPanel() {
        String owner = getDBObject().getSchemaName();
        Database db = getDBObject().getDatabase();
        String cName = getObjectName();
        String type = getType();

        // Once built, the same panel is returned even if the context object changes later.
        if (dropConfirmPanel == null)
            dropConfirmPanel = new DropConfirmPanel(owner, type, cName);
        return dropConfirmPanel;
    }

    protected String getHelpID() {
        return HELP_ID;
    }


    @Override
    protected void actionPostProcess() {
        DBObject dbObject = getDBObject();
        List<DBObject> dbObjects = new ArrayList<DBObject>();
        dbObjects.add(dbObject);
        String owner = getDBObject().getSchemaName();
        String cName = getDBObject().getObjectName();
        Database db = getDBObject().getDatabase();
        // The stored object name is converted to its external display form, which is used both in
        // the message and in the dialog title.
        String cUiName = ((DBObjectProvider)db).getExternalName(cName);
        String type = getType();
        String message = null;
        // Display success
        if (type.equals("ATTRIBUTE DIMENSION"))
            message =
                    HCSArb.format("DROP_ATTRIBUTE_DIMENSION_SUCCESS_MSG", owner,
                                  cUiName);
        else if (type.equals("HIERARCHY"))
            message =
                    HCSArb.format("DROP_HIERARCHY_SUCCESS_MSG", owner, cUiName);
        else if (type.equals("ANALYTIC VIEW"))
            message = HCSArb.format("DROP_AV_SUCCESS_MSG", owner, cUiName);

        // showMessageDialog is modal, so the navigator refresh and the metadata recording run only
        // after the user closes the message.
        JOptionPane.showMessageDialog(Ide.getMainWindow(), message,
                                      HCSArb.format("DROP_DIALOG_TITLE",
                                                    owner + "." +
                                                    cUiName),
                                      JOptionPane.INFORMATION_MESSAGE);
        refreshObjectsInNavigator(type, dbObject);
       
        recordMetadataChanges();
    }
    

    @Override
    protected List<Editor> findEditorsToClose(String objectToClose,
                                              List<Editor> editors) {
        List<Editor> selectedEditors = new ArrayList<Editor>();
        for (Editor editor : editors) {
            // Matches the whole tab label without regard to case; for example, "Sales" matches
            // "SALES", but "SALES_AV" does not match "SALES".
            if (editor.getTabLabel().equalsIgnoreCase(objectToClose)) {
                selectedEditors.add(editor);
            }
        }
        return selectedEditors;
    }
    
    @Override
    protected LinkedList<MetadataChange> getChanges(String name,
                                                    HCSSyntaxType type) {
        LinkedList<MetadataChange> changes = new LinkedList<MetadataChange>();
        // Builds a single entry whose first argument is null and whose change kind is "DELETION".
        changes.add(new MetadataChange(null, name, type, "DELETION"));
        return changes;
    }

}
