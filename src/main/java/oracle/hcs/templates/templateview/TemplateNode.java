/*
 * Contract for tree node values that draw themselves with their own component; by default a node
 * accepts no listeners and is editable.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeListener;

public interface TemplateNode {

    public default void addPropertyChangeListener(PropertyChangeListener pcl) {}
    
    Component getComponent();
    
    public default boolean isEditable() { return true; }
}
