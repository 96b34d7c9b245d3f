/*
 * Makes a JTree draw and edit TemplateNode values with each node's own Swing panel, and adds
 * keyboard and mouse handling between those panels. The renderer caches each row's panel in
 * treeComponents and marks the row as not editing. The editor hands back that cached panel, binds
 * Up, Down and Enter on it, hooks its child widgets and marks the row as editing. Moving between
 * rows means selecting another path and starting to edit it on a later event-queue pass.
 * setupTreeRendering must be called first, since it installs the renderer and editor and creates
 * the key listener that child widgets receive.
 */
package oracle.hcs.templates.templateview;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

import oracle.hcs.util.HyperLabel;
import oracle.hcs.util.HyperLabelActionListener;
import oracle.hcs.util.HyperLinkCombo;
import oracle.hcs.util.HyperLinkField;
import oracle.hcs.util.HyperParamColoringHelper;
import oracle.hcs.util.MouseEventForwarder;

public class TemplateNodeRenderer implements HyperLabelActionListener, MouseEventForwarder {

    private final JTree tree;
    /**
     * Last rendered component for each visible row; the editor looks its panel up here, so a row
     * must be rendered before it can be edited.
     */
    private Map<Integer, Component> treeComponents;
    /**
     * For each row, true while its panel is the active editor; the editor sets it true, and
     * rendering the row or resetRowEditingMap sets it false.
     */
    private Map<Integer, Boolean> rowEditingMap;
    /**
     * Set when the editor starts on a row and cleared again on a later event-queue pass.
     */
    boolean passedThroughEditor;
    private final String DOWN_KEY_PRESSED="downkeypressed";
    private final String UP_KEY_PRESSED="upkeypressed";
    private final String ENTER_KEY_PRESSED="enterkeypressed";
    private KeyAdapter ka;
    private PropertyChangeListener propertyChangeListener;

    public TemplateNodeRenderer(JTree tree) {
        this.tree = tree;
        treeComponents = new HashMap<Integer, Component>();
        rowEditingMap = new HashMap<Integer, Boolean>();
    }

    public void setPropertyChangeListener(PropertyChangeListener pcl) {
        propertyChangeListener = pcl;
    }

    public void setupTreeRendering() {
        // A row height of 0 makes JTree ask the renderer for each row's height, so rows size to
        // fit their panels.
        tree.setRowHeight(0);
        tree.setEditable(true);
        HyperTextCellRenderer treeRenderer = new HyperTextCellRenderer();
        tree.setCellRenderer(treeRenderer);
        tree.setCellEditor(
            new HyperTextCellEditor(tree, treeRenderer,
                                    new HyperTextCellEditorImpl()));

        // Given to check boxes and link fields inside edited panels: Down moves editing to the
        // next row and is consumed so nothing else handles it.
        ka = new KeyAdapter() {
            public void keyPressed(KeyEvent e) { 
                if ((e.getKeyCode() == KeyEvent.VK_DOWN) && !e.isConsumed()) {
                    forwardDownKeyPress();
                    e.consume();
                }
            }
        };        
        // Deferred so it runs after the current event, once the tree has its rows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                adjustTreeDisplay();
            }
        });
    }

    @Override
    public void notifyForwardMouseEvent() {
        // Clears every editing mark unless an editor was set up during the current event-queue
        // pass.
        if (!passedThroughEditor)
            resetRowEditingMap();
    }
    
    @Override
    public void forwardMouseEvent(MouseEvent me) {
        // Requires a selected row that has already been rendered, because its map entry is
        // unboxed. A popup trigger from a forwarded widget is re-targeted to the tree only when
        // that row is not being edited.
        int row=tree.getSelectionRows()[0];
        if (!rowEditingMap.get(row)) { 
            MouseEvent translatedEvent=SwingUtilities.convertMouseEvent(me.getComponent(), me, tree);
            if (translatedEvent.isPopupTrigger())
                tree.dispatchEvent(translatedEvent);
        }
        // Deferred so that code still running in this pass sees the flag set by the editor.
        SwingUtilities.invokeLater(new Runnable(){
            public void run() {
                passedThroughEditor = false;
            }
        });
    }
    
    private class HyperTextCellRenderer extends DefaultTreeCellRenderer {
        public HyperTextCellRenderer() {
            setLeafIcon(null);
        }


        public Component getTreeCellRendererComponent (JTree tree, Object value,
                                                       boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            if (value instanceof TemplateNode) {
                Component rc =
                    ((TemplateNode)value).getComponent();
                if (rc != null) {
                    if (row >= 0) { // row may be negative
                        ((JPanel)rc).setBorder(BorderFactory.createEmptyBorder());
                        // Caches the exact component shown for this row so the editor can reuse
                        // it; rendering also drops the blue editing border and marks the row as
                        // not editing.
                        treeComponents.put (row, rc);
                        rowEditingMap.put(row, false);
                    }
                    changeComponentColorScheme(tree, rc);
                    return rc;
                }
            }
            return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        }


        /**
         * Walks the nested JPanels depth-first with an explicit stack and gives each child the
         * tree background; HyperParamColoringHelper components are recoloured through their own
         * method, and their children are not visited. rc must be a JPanel.
         */
        private void changeComponentColorScheme(JTree tree, Component rc) {
            JPanel pnl = (JPanel)rc;
            pnl.setBackground(tree.getBackground());
            pnl.setForeground(tree.getForeground());
            Stack<JPanel> stack = new Stack<JPanel>();
            stack.push(pnl);
            while (!stack.isEmpty()) {
                Component[] components = stack.pop().getComponents();
                for (Component comp : components) {
                    if (comp instanceof HyperParamColoringHelper) {
                        HyperParamColoringHelper phl = (HyperParamColoringHelper)comp;
                        phl.setBackgroundColor(tree.getBackground());
                    } else {
                        comp.setBackground(tree.getBackground());
                        if (comp instanceof JPanel)
                            stack.push((JPanel)comp);
                    }
                }
            }
        }

    }

    private class HyperTextCellEditor extends DefaultTreeCellEditor {
        public HyperTextCellEditor (JTree tree, DefaultTreeCellRenderer renderer,
                                    TreeCellEditor editor) {
            super (tree, renderer, editor);
        }

        /**
         * A mouse event edits the TemplateNode under the pointer. A null event, which Swing's
         * basic tree UI passes when editing starts through startEditingAtPath, edits the selected
         * node instead, which is why startEditingOnTreePath selects the path first. Any other
         * event, or a node that is not a TemplateNode, is not editable.
         */
        public boolean isCellEditable(EventObject event) {
            if (event instanceof MouseEvent) {
                TreePath path =
                    tree.getPathForLocation(((MouseEvent)event).getX(),
                                            ((MouseEvent)event).getY());
                if (path != null) {
                    Object node = path.getLastPathComponent();
                    if (node != null && node instanceof TemplateNode)
                    {
                        return ((TemplateNode)node).isEditable();
                    }
                }
            } else if (event == null && tree.getSelectionPath() != null) {
                Object node = tree.getSelectionPath().getLastPathComponent();
                if (node != null && node instanceof TemplateNode)
                {
                    return ((TemplateNode)node).isEditable();
                }
            }
            return false;
        }
        
        @Override
        protected void determineOffset(JTree tree, Object value,
                boolean isSelected, boolean expanded, boolean leaf, int row) {
            // A zero offset puts the editing panel at the same x position as the rendered panel
            // instead of shifting it right to make room for an icon.
            offset = 0;
        }

    }

    private class HyperTextCellEditorImpl extends AbstractCellEditor
            implements TreeCellEditor {

        /**
         * Returns the panel the renderer cached for this row, or null if the row has not been
         * rendered; a cached panel gets a blue border, key bindings and widget hooks, and its row
         * is marked as editing.
         */
        public Component getTreeCellEditorComponent (JTree tree, Object value,
                boolean isSelected, boolean expanded, boolean leaf, final int row) {

            // The listener is attached to the node each time editing starts on it.
            if (propertyChangeListener != null &&
                value instanceof TemplateNode) {
                ((TemplateNode)value).addPropertyChangeListener(propertyChangeListener);
            }
            Component rc = treeComponents.get(row);
            final JPanel pnl = (JPanel)rc;
            if (pnl != null) {
                AbstractAction downKeyAction = new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        selectNextNodeDownwards();
                    }
                };
                // Up moves editing to the previous row; from row 0 the index is -1, and
                // selectNodeAtRow ignores it.
                AbstractAction upKeyAction = new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (tree.getSelectionRows().length > 0) {
                        int index = tree.getSelectionRows()[0] - 1;
                            selectNodeAtRow(index);
                        }
                    }
                };
                // Enter reselects this row and replays a VK_ENTER press on the tree itself, so the
                // tree's own Enter handling runs.
                AbstractAction enterKeyAction = new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        tree.setSelectionRow(row);
                        KeyEvent ke = new KeyEvent(tree, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\b');
                        tree.dispatchEvent(ke);
                    }
                };
                pnl.setBorder(BorderFactory.createLineBorder(Color.blue));
                // Down is bound only while the panel itself has focus, and the key listener ka
                // covers focused child widgets; Up and Enter use the ancestor map, so they also
                // fire when a child inside the panel has focus.
                InputMap iMapCondition = pnl.getInputMap(JComponent.WHEN_FOCUSED);
                iMapCondition.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), DOWN_KEY_PRESSED);
                InputMap iMapCondition1 = pnl.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                iMapCondition1.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), UP_KEY_PRESSED);
                iMapCondition1.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_KEY_PRESSED);
                pnl.getActionMap().put(DOWN_KEY_PRESSED, downKeyAction);
                pnl.getActionMap().put(UP_KEY_PRESSED, upKeyAction);
                pnl.getActionMap().put(ENTER_KEY_PRESSED, enterKeyAction);
                setupDownKeyPressAndMouseForwarding (pnl);
                passedThroughEditor = true;
                rowEditingMap.put(row, true);
            }
            return rc;
        }

        public Object getCellEditorValue() {
            return "";
        }
    }

    /**
     * Moves editing one row down; from the last row the index equals getRowCount and is ignored,
     * for example row 4 of 5 gives index 5.
     */
    private void selectNextNodeDownwards() {
        if (tree.getSelectionRows().length > 0) {
                int index = tree.getSelectionRows()[0] + 1;
                selectNodeAtRow(index);
        }
    }

    /**
     * Marks rows 0 to getRowCount()-1 as not editing; entries for rows beyond the current count
     * are left unchanged.
     */
    private void resetRowEditingMap() {
        for (int i=0; i < tree.getRowCount(); i++)
            rowEditingMap.put(i, false);
    }

    /**
     * Hooks every widget nested in the panel: HyperLabels report to this object, check boxes and
     * link fields get the Down key listener, and a HyperLinkCombo gets this object as mouse
     * forwarder only if it has none yet, so editing the same row again does not add a second
     * forwarder.
     */
    private void setupDownKeyPressAndMouseForwarding(JPanel pnl) {
        Stack<JPanel> stack = new Stack<JPanel>();
        stack.push(pnl);
        while (!stack.isEmpty()) {
            Component[] components = stack.pop().getComponents();
            for (final Component comp : components) {
                if (comp instanceof HyperLabel) {
                    ((HyperLabel)comp).addActionListener(this);
                } else if (comp instanceof JPanel) {
                    stack.push((JPanel)comp);
                } else if (comp instanceof JCheckBox || comp instanceof HyperLinkField) {
                    comp.addKeyListener(ka);
                } else if (comp instanceof HyperLinkCombo) {
                    HyperLinkCombo combo = (HyperLinkCombo)comp;
                    if (combo.mouseEventForwarderCount() == 0) {
                        combo.addMouseEventForwarder(this);
                    }
                } 
            }
        }
    }

    /**
     * Out-of-range rows are ignored; otherwise the selection is cleared now, and the path is
     * selected and edited on a later event-queue pass.
     */
    private void selectNodeAtRow(final int index) {
        if (index >= 0 && index < tree.getRowCount()) {
            final TreePath path = tree.getPathForRow(index);
            tree.clearSelection();
            startEditingOnTreePath(path);
        }
    }

    @Override
    public void forwardDownKeyPress() {
        selectNextNodeDownwards();
    }
    
    /**
     * Starts editing once on every row from the last one down to row 1 (the loop bound skips row
     * 0), so each rendered panel gets its key bindings and widget hooks. Every start is queued,
     * and the reset queued after the loop runs after all of them, leaving no row marked as
     * editing.
     */
    public void adjustTreeDisplay() {
        for (int i = tree.getRowCount()-1; i > 0; i--) {
            startEditingOnTreePath(tree.getPathForRow(i));
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                resetRowEditingMap();
                passedThroughEditor = false;
            }
        });
    }

    /**
     * Deferred together with the selection, so the path is already selected when isCellEditable
     * reads it for the null event that startEditingAtPath passes.
     */
    private void startEditingOnTreePath(final TreePath path) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tree.setSelectionPath(path);
                tree.startEditingAtPath(path);
            }
        });
    }

}
