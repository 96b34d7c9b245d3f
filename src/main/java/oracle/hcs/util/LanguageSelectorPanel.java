/*
 * A fixed-size panel with a label and a combo box of language names that reports each user choice
 * to an optional LanguageSelector owner. addLanguage and clearLanguages detach the panel's own
 * listener while they change the items. Filling or emptying the list therefore never notifies the
 * owner; only selections made afterwards do.
 */
package oracle.hcs.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.hcs.HCSArb;

public class LanguageSelectorPanel extends JPanel implements ActionListener {
	
  /**
   * Localised text for an all-languages entry; the panel never adds it itself, so callers add it
   * like any other language.
   */
  public static final String ALL_LANGUAGES = HCSArb.getString("ATTRIBUTE_LANGUAGE_SELECTOR_PANEL_ALL_LANGUAGES");
	
  private JComboBox languageCombo = new JComboBox();
  private LanguageSelector languageSelection;
	
	
	
  /*
     * Create a LanguageSelectorPanel and set its LanguageSelector as the owner
     */
  public LanguageSelectorPanel(LanguageSelector owner) {
    languageCombo.addActionListener(this);
    Dimension minSize = new Dimension( 100, 17);
    languageCombo.setMinimumSize(minSize);
        
    this.languageSelection = owner;
        
    // Minimum and maximum are both 300 by 20, so layouts that honour them keep the panel at that
    // size.
    setMinimumSize(new Dimension(300, 20));
    setMaximumSize(new Dimension(300, 20));

    layoutComponents();
  }
	
	
	
  /**
     * Layout the GUI components
     */
  private void layoutComponents() {
    setLayout(new GridBagLayout());

    this.add( new JLabel( HCSArb.getString("ATTRIBUTE_LANGUAGE_SELECTOR_PANEL_LANGUAGE_LABEL") ), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0) );
    // Only this column takes extra width (weight 0.5), but with fill NONE the combo box stays at
    // its preferred width, aligned left.
    this.add( languageCombo, new GridBagConstraints(1, 0, 1, 1, 0.5d, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 1, 1) );

  }
	
	
  public void addLanguage(String lang) {
    languageCombo.removeActionListener(this);
    languageCombo.addItem(lang);
    languageCombo.addActionListener(this);
  }
	
  public void clearLanguages(){
    languageCombo.removeActionListener(this);
    languageCombo.removeAllItems();
    languageCombo.addActionListener(this);
  }
	
  /**
   * Passes the selected item, or null when the list is empty, to the owner; every item is a String
   * because addLanguage is the only way items are added.
   */
  public void actionPerformed(ActionEvent e) {
    if(languageSelection != null){
      languageSelection.languageSelectionChanged((String)languageCombo.getSelectedItem());
    }
  }
}
