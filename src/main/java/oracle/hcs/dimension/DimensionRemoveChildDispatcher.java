/*
 * Holds one lazily created dispatcher that relays a removal to registered child editor panels.
 * Callers set the schema object, then call notifyObservers, which passes that object to each
 * panel's processRemoveChildEvent in registration order.
 */
package oracle.hcs.dimension;

import java.util.ArrayList;
import java.util.List;

import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.ChildObjectEditorPanel2;

public class DimensionRemoveChildDispatcher {

    private static DimensionRemoveChildDispatcher instance = null;
    private AbstractSchemaObjectWithDesc schemaObject;

    /**
     * Panels stay registered for the dispatcher's lifetime, and a panel registered twice is
     * notified twice.
     */
    private List<ChildObjectEditorPanel2> panels =
        new ArrayList<ChildObjectEditorPanel2>();

    private DimensionRemoveChildDispatcher() {
        super();
    }

    public static DimensionRemoveChildDispatcher getInstance() {
        if (instance == null) {
            instance = new DimensionRemoveChildDispatcher();
        }

        return instance;
    }

    public void registerObserver(ChildObjectEditorPanel2 panel) {
        panels.add(panel);
    }

    public void notifyObservers() {

        for (ChildObjectEditorPanel2 panel : panels) {
            panel.processRemoveChildEvent(schemaObject);
        }

    }

    public void setSchemaObject(AbstractSchemaObjectWithDesc schemaObject) {
        this.schemaObject = schemaObject;
    }

}
