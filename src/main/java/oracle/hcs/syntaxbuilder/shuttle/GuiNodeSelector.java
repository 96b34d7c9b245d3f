/*
 * Lets mouse, key and drag handlers find the clicked or selected node and the TemplateHandler that
 * inserts it.
 */
package oracle.hcs.syntaxbuilder.shuttle;

import java.awt.event.MouseEvent;

import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;

public interface    GuiNodeSelector {
    
    public  SpecTreeNode     selectClickedNode(   MouseEvent  event);
    
    public  SpecTreeNode     getSelectedNode();
    
    public  TemplateHandler  getTemplateHandler();

}
