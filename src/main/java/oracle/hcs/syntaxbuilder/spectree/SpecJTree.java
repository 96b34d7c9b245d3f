/*
 * JTree that shows a spec's node tree through a SpecTreeModel built from the spec's root, with the
 * root hidden and node icons in each row. The tree is its own selection listener: selecting a node
 * that has a template helper starts editing it. Tooltips give a leaf's syntax or template.
 * LoadXMLAction parses a chosen XML file into the selected node through the spec, then tells the
 * model that node's structure changed.
 */
package oracle.hcs.syntaxbuilder.spectree;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

import oracle.hcs.HCSArb;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.templatedialog.TemplateHelper;
import oracle.hcs.templates.templateview.AbstractTemplateJTree;
import oracle.hcs.templates.templateview.TemplateGUI;
import oracle.hcs.util.ErrorDisplay;

public class SpecJTree extends AbstractTemplateJTree implements TreeSelectionListener {

  /**
   * Charset used to read XML files loaded through LoadXMLAction.
   */
  public static final String ENCODING = "UTF-8";

  /**
   * CellRenderer to display an Icon next to each SpecTreeNode.
   */
  static class IconTreeCellRenderer extends DefaultTreeCellRenderer {

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel, final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
      final SpecTreeNode node = (SpecTreeNode) value;
      // Passes the node's own isLeaf rather than the tree's leaf flag, so a lazy node or one with
      // only leaf children is drawn as a folder even when the model calls it a leaf.
      final Component defaultRenderer = super.getTreeCellRendererComponent(tree, value, sel, expanded, node.isLeaf(), row, hasFocus);
      // DefaultTreeCellRenderer is a JLabel, so the node's icon replaces the default one whenever
      // the node has an icon.
      if (defaultRenderer instanceof JLabel) {
        final Icon icon = node.getIcon();
        if (icon != null) {
          ((JLabel) defaultRenderer).setIcon(icon);
        }
      }
      return defaultRenderer;
    }
  }

  private transient Spec spec;

  private transient ErrorDisplay errorDisplay;

  boolean showLeaves;

  private JPopupMenu popupMenu;

  public SpecJTree(final Spec spec, final ErrorDisplay errorDisplay, final boolean askAllowsChildren, final boolean showLeaves) {
    // The same showLeaves value is given to the model, which uses it to decide leaf status.
    super(new SpecTreeModel(spec.getRootNode(), askAllowsChildren, showLeaves));
    this.spec = spec;
    this.errorDisplay = errorDisplay;
    this.showLeaves = showLeaves;
    setCellRenderer(new IconTreeCellRenderer());
    // With the root hidden, root handles are what let top-level nodes be expanded.
    setShowsRootHandles(true);
    setRootVisible(false);
    // Without this registration Swing never asks getToolTipText for a tooltip.
    ToolTipManager.sharedInstance().registerComponent(this);
    addTreeSelectionListener(this);
  }

  public void reload() {
    ((SpecTreeModel) getModel()).reload();
  }

  /**
   * @return null if not over a leaf.
   */
  @Override
  public String getToolTipText(final MouseEvent ev) {
    // Returns no tooltip for empty space or a non-leaf row. For a leaf it gives the helper GUI's
    // syntax when one is available, and otherwise the node's template.
    final TreePath path = getPathForLocation(ev.getPoint().x, ev.getPoint().y);
    if (path != null) {
      final SpecTreeNode node = (SpecTreeNode) path.getLastPathComponent();
      if (node.isLeaf()) {
        final TemplateHelper th = node.getTemplateHelper();
        if (th != null) {
            final TemplateGUI gui = th.getGUI(true);
            try {
                final String syntax = gui.getSyntax();
                if (syntax != null) {
                    return syntax;
                }
            } catch (Exception exc) {
            }
        }
        return ((SpecTreeNode) path.getLastPathComponent()).getTemplate();
      }
    }
    return null;
  }



  class LoadXMLAction extends AbstractAction {

    /**
     * Lets the next file dialog open in the directory of the last file that loaded without error.
     */
    File lastLoaded = null;

    public LoadXMLAction(final String loadLabel) {
      super(loadLabel);
    }

    @Override
    public void actionPerformed(final ActionEvent ev) {
      final TreePath path = getSelectionPath();
      if (path == null) {
        return;
      }
      final SpecTreeNode node = (SpecTreeNode) path.getLastPathComponent();
      final JFileChooser fc = new JFileChooser();
      if (lastLoaded != null) {
        fc.setCurrentDirectory(lastLoaded.getParentFile());
      }
      fc.setFileFilter(new FileNameExtensionFilter("*.xml", "xml"));
      fc.showOpenDialog(SpecJTree.this);
      final File file = fc.getSelectedFile();
      // Stops here when no file was chosen.
      if ( file == null ) {
        return;
      }
      try {
        final FileInputStream ins = new FileInputStream(file);
        // The parsed structure is placed under the selected node, and nodeStructureChanged then
        // refreshes that subtree. lastLoaded changes only when both steps succeed; an IOException
        // goes to errorDisplay with a localized message instead.
        spec.parseReader(node, new InputStreamReader(ins, ENCODING));
        ((SpecTreeModel) getModel()).nodeStructureChanged(node);
        lastLoaded = file;
      } catch (IOException exc) {
        errorDisplay.show(exc, HCSArb.getString("EXPRESSIONBUILDER_SPEC_FILE_ERROR_MESSAGE"), HCSArb.getString("EXPRESSION_EDITOR_SPEC_ERROR_TITLE"), SpecJTree.this);
      } finally {
      }
    }
  }

  @Override
  public void valueChanged(final TreeSelectionEvent e) {
    final SpecTreeNode node = (SpecTreeNode) e.getPath().getLastPathComponent();
    if (node != null && node.getTemplateHelper() != null) {
        // Editing starts after the current selection event has been handled, rather than inside
        // the listener call.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                startEditingAtPath(e.getPath());
            }
        });
    }
  }

  public boolean isShowLeaves() {
    return showLeaves;
  }

  public Spec getSpec() {
    return spec;
  }
}
