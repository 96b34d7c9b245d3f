/*
 * Makes a JTree of SpecTreeNode objects draw and edit each leaf that has a template helper as that
 * helper's template view panel, instead of as a text label. setupTreeRendering installs one
 * renderer for painting. It also installs a DefaultTreeCellEditor subclass that wraps a second
 * renderer instance, so a node's painted panel and its editing panel are separate objects held in
 * separate caches. Each renderer builds a node's panel once, recolours it to the tree's colours
 * and reuses it on later paints. Nodes without a helper, and inner nodes, get the default label
 * rendering.
 */
package oracle.hcs.dimension.panels;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import oracle.hcs.syntaxbuilder.SnippetBuilderPanel;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.util.HyperParamColoringHelper;

public class HyperTextSpecNodeRenderer {
    private final JTree tree;
    private final SnippetBuilderPanel editor;

    private static final Logger LOG = Logger.getLogger(HyperTextSpecNodeRenderer.class.getName());

    public HyperTextSpecNodeRenderer(JTree tree, SnippetBuilderPanel editor) {
        this.tree = tree;
        this.editor = editor;
    }

    public void setupTreeRendering() {
        // The tree asks its cell editor only when it is editable; without this the template panels
        // could be seen but never used.
        tree.setEditable(true);
        HyperTextCellRenderer cellRenderer = new HyperTextCellRenderer();

        tree.setCellRenderer(cellRenderer);
        tree.setCellEditor(new HyperTextCellEditor(tree, cellRenderer, new HyperTextCellEditorImpl()));
    }

    private class HyperTextCellRenderer extends DefaultTreeCellRenderer {
        /**
         * Holds the component from the most recent call; it is shared across calls and overwritten
         * by the cache lookup for each helper leaf.
         */
        Component component;
        /**
         * Keyed by object identity, so each node instance gets its own panel even if two nodes
         * compare equal, and the panel is reused on repaint instead of being rebuilt.
         */
        private final Map<SpecTreeNode, Component> componentsByNode = new IdentityHashMap<SpecTreeNode, Component>();

        public HyperTextCellRenderer() {
            super();
            this.setLeafIcon(null);
        }

        @Override
        public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

            // Every tree value is expected to be a SpecTreeNode; any other value throws
            // ClassCastException here.
            SpecTreeNode node = (SpecTreeNode)value;
            if (node.isLeaf()) {
                if (node.getTemplateHelper() != null) {
                    component = componentsByNode.get(node);
                    if(component == null) {
                        try {
                            // Only the template view panel of the helper's GUI is shown in the
                            // tree.
                            component = node.getTemplateHelper().getGUI(true).getTemplateViewPanel();
                            changeComponentColorScheme(tree, component);
                            componentsByNode.put(node, component);
                        } catch (Exception e) {
                            LOG.log(Level.SEVERE,e.getMessage(), e);
                        }
                    }
                    return component;
                } else {
                    // A leaf without a template helper gets the plain default label.
                    return super.getTreeCellRendererComponent(tree, value, selected, expanded, true, row, hasFocus);
                }
            } else {
                return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
            }
        }

        /**
         * Only direct children that implement HyperParamColoringHelper get the new background;
         * nested components keep theirs. The cast requires the template view panel to be a JPanel.
         */
        private void changeComponentColorScheme(JTree tree, Component component) {
            JPanel panel = (JPanel)component;

            panel.setBackground(tree.getBackground());
            panel.setForeground(tree.getForeground());

            Component[] components = panel.getComponents();
            for(Component child:components){
                if(child instanceof HyperParamColoringHelper) {
                    HyperParamColoringHelper hyperParamColoringHelper = (HyperParamColoringHelper)child;
                    hyperParamColoringHelper.setBackgroundColor(tree.getBackground());
                }
            }
        }
    }

    private class HyperTextCellEditor extends DefaultTreeCellEditor {
        public HyperTextCellEditor(JTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
            super(tree, renderer, editor);
        }

        @Override
        public boolean isCellEditable(EventObject event) {
            if (event instanceof MouseEvent) {
                MouseEvent mouseEvent = (MouseEvent)event;
                TreePath path = tree.getPathForLocation(mouseEvent.getX(), mouseEvent.getY());

                if (path != null) {
                    Object pathComponent = path.getLastPathComponent();

                    if (pathComponent != null) {
                        if(pathComponent instanceof SpecTreeNode){
                            SpecTreeNode node = (SpecTreeNode) pathComponent;
                            return node.isLeaf() && node.getTemplateHelper() != null;
                        }
                    }

                }
            }
            else if (event == null) {
                Object pathComponent = tree.getSelectionPath().getLastPathComponent();
                if (pathComponent != null) {
                    if(pathComponent instanceof SpecTreeNode){
                        SpecTreeNode node = (SpecTreeNode) pathComponent;
                        return node.isLeaf() && node.getTemplateHelper() != null;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Produces the editing component by asking its own renderer for the node's panel with focus
     * set. getCellEditorValue returns a fixed empty string, which is what the tree receives when
     * editing stops.
     */
    private class HyperTextCellEditorImpl extends AbstractCellEditor implements TreeCellEditor {
        private HyperTextCellRenderer renderer;

        public HyperTextCellEditorImpl() {
            renderer = new HyperTextCellRenderer();
        }

        @Override
        public Component getTreeCellEditorComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row) {
            return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, true);
        }

        @Override
        public Object getCellEditorValue() {
            return "";
        }
    }
}
