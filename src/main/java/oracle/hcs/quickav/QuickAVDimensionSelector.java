package oracle.hcs.quickav;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.hcs.HCSArb;
import oracle.hcs.av.panels.AttributeDimensionTreeRenderer;
import oracle.hcs.util.TreeSelectorDialog;
import oracle.javatools.ui.treetable.TreeTableModel;

/**
 * This dialog is a type of TreeSelectorDialog that displays all attribute
 * dimensions for a particular measure column when more than one exists.
 */
public class QuickAVDimensionSelector extends TreeSelectorDialog {

  /**
   * This has no initializer on purpose. It is set by layoutComponents during the super
   * constructor, and an initializer would run afterwards and wipe it.
   */
  private JLabel messageLabel;

  /**
   * Constructor provides for the text in the dialog that displays all atribute
   * dimensions where more than one can be used to point to a measure column. The 
   * messageLabel has a little help text to assist the user in selecting the proper
   * attribute dimension.
   * @param treeModel
   * @param viewName
   * @param columnName
   */
  public QuickAVDimensionSelector(TreeTableModel treeModel, String viewName, String columnName) {
    super(treeModel, new AttributeDimensionTreeRenderer(), null,
          true, "av_select_attribute_dimensions");
    setTitle(HCSArb.getString("QUICK_AV_SELECT_ATTRIBUTE_DIMENSION_TITLE"));
    setSingleSelectionMode();
    // This relies on layoutComponents having already run inside the super constructor.
    messageLabel.setText(HCSArb.format("QUICK_AV_MULTIPLE_DIMENSIONS_FOUND", viewName, columnName));
  }

  @Override
  protected void layoutComponents(int selectionMode) {
    messageLabel = new JLabel("");
    add(messageLabel, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 5), 0, 0));
    // Always passes single selection, whatever mode is requested. The label sits in grid row 0.
    super.layoutComponents(1);
  }

  @Override
  protected void noSelectionError() {
    JOptionPane.showMessageDialog(this, HCSArb.getString("NO_DIMENSION_SELECTED_ERROR"), getTitle(), JOptionPane.ERROR_MESSAGE);
  }
}
