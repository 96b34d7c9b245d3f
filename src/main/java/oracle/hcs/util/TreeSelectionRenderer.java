package oracle.hcs.util;

import java.awt.Graphics;

import javax.swing.JTable;

import oracle.ide.controls.tree.JTreeCellRenderer;

/**
 * Tree renderer intended for use inside a tree table. It paints the tree
 * shifted so that only the requested visible row shows.
 */
public abstract class TreeSelectionRenderer extends JTreeCellRenderer {

  private JTable treeTable;
  private int visibleRow;

  public TreeSelectionRenderer() {
    super();
  }

  /**
   * Specify the visible row that this renderer should render.
   *
   * @param visibleRow The row to render
   */
  public void setVisibleRow(int visibleRow) {
    // Must be set before each paint.
    this.visibleRow = visibleRow;
  }

  public void setTreeTable(JTable treeTable) {
    this.treeTable = treeTable;
  }

  /**
   * Paint the tree translated so that the visible row lands at the top.
   *
   * @param g Graphics context
   */
  public void paint(Graphics g) {

    // Row 3 with a row height of 20 shifts the drawing up 60 px, so that row paints at y 0.
    // Without a table the tree paints unshifted.
    if (treeTable != null) {
      int curRow = visibleRow;

      // Shift the drawing up to the row being rendered
      g.translate(0, -curRow * treeTable.getRowHeight());
    }
    super.paint(g);
  }
}
