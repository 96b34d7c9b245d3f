/*
 * Callback interface whose default method does nothing, so an implementer need not override it.
 */
package oracle.hcs.actions;

public interface UpdatedObjectChangeListener {
    default void objectDataChanged() {}
}
