package oracle.hcs.db.panels;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * All the fields we require for the Long Description
 * 
 */
public interface DescriptionFields {

  /**
   * Caption and description widgets that PanelUtil registers and lays out for a panel.
   */
  public abstract JLabel getDescriptionLabel();

  public abstract JLabel getCaptionLabel();

  public abstract JTextField getDescriptionFld();

  public abstract JTextField getCaptionFld();

}
