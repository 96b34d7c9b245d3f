/*
 * Tree node that shows a BaseTemplateHyperView through TemplateNode: its component is the view's
 * node panel, and its actions come from the view.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

public class TemplateViewNode extends DefaultMutableTreeNode implements TemplateNode {

    private BaseTemplateHyperView baseTemplateHyperView;

    public TemplateViewNode(BaseTemplateHyperView baseTemplateHyperView) {
        super();
        this.baseTemplateHyperView =
                baseTemplateHyperView;
    }

    public BaseTemplateHyperView getBaseTemplateHyperView() {
        return baseTemplateHyperView;
    }
    
    /**
     * Returns null when there is no view or getNodePanel throws; the exception is swallowed, and
     * TemplateNodeRenderer then falls back to default tree rendering for this node.
     */
    public Component getComponent() {
        Component c = null;
        try {
            if (baseTemplateHyperView != null) {
                c = baseTemplateHyperView.getNodePanel();
            }
        } catch(SQLException | IOException ex ){}

        return c;
    }

    /**
     * Returns null, not an empty list, when no view is attached.
     */
    public List<AbstractAction> getActions() {
        List<AbstractAction> actions = null;
        if (baseTemplateHyperView != null) {
            actions= baseTemplateHyperView.getActions();
        }
        return actions;
    }
}
