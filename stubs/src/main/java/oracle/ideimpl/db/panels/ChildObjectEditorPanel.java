// Stand-in for SQL Developer's child-object editor page: edits one owned object (the one selected in a child table) or, as a page, the parent.
package oracle.ideimpl.db.panels;

import oracle.ide.panels.TraversalException;

public class ChildObjectEditorPanel<T, P> extends BaseEditorPanel<P> {
    private Object child;

    public ChildObjectEditorPanel() { this(null, null); }

    public ChildObjectEditorPanel(String id, String propertyPath) {
        if (id != null) {
            setName(id);
        }
    }

    public Object getChildObject() { return child; }

    /** Shows another child: commits the current one, then loads the new one. */
    public void setChildObject(Object newChild) {
        if (child != null && child != newChild) {
            try {
                exitPage();
            } catch (TraversalException e) {
                // the old child keeps what was committed so far
            }
        }
        child = newChild;
        enterPage();
    }

    /** Forgets the child without committing it (it was removed from its parent). */
    void dropChildObject() { child = null; }

    @Override
    protected Object getBindingTarget() { return child != null ? child : getUpdatedObject(); }
}
