/*
 * Static helpers that register and lay out a caption field and a description field taken from a
 * DescriptionFields holder. Registration binds each label and field to the component factory under
 * the property names "caption" and "description". Layout places each label and field pair on its
 * own row of a GridBagLayout panel.
 */
package oracle.hcs.db.panels;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

import oracle.hcs.HCSArb;
import oracle.ide.db.components.ComponentFactory;

public class PanelUtil {
    public static void
    registerDescriptionFields(ComponentFactory panelHelper, 
                                DescriptionFields fields){
    // The caption label's text is SHORT_LABEL and the description's is DESCRIPTION_LABEL, each
    // registered under its property name.
    panelHelper.registerComponent(fields.getCaptionLabel(), 
                        fields.getCaptionFld(), 
                        HCSArb.get("SHORT_LABEL"),
                        "caption");
    
    panelHelper.registerComponent(fields.getDescriptionLabel(), 
                        fields.getDescriptionFld(), 
                        HCSArb.get("DESCRIPTION_LABEL"),
                        "description");
  }
    
    public static int
    layoutDescriptionFields(JPanel panel,
                            DescriptionFields fields, int row) {
      
      // Labels sit in column 0 at natural width; fields sit in column 1 with weightx 1.0 and
      // horizontal fill, so they stretch with the panel.
      int index = row;
      
        panel.add(fields.getCaptionLabel(), new GridBagConstraints(0, index, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(5, 5, 0, 12), 0, 0));
      
        panel.add(fields.getCaptionFld(), new GridBagConstraints(1, index, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(5, 0, 0, 5), 0, 0));
        
        index++;
        
        panel.add(fields.getDescriptionLabel(), new GridBagConstraints(0, index, 1, 1, 0.0, 0.0,
                                                                       GridBagConstraints.WEST,
                                                                       GridBagConstraints.NONE,
                                                                       new Insets(5, 5, 0, 12), 0, 0));
        
        panel.add(fields.getDescriptionFld(), new GridBagConstraints(1, index, 1, 1, 1.0, 0.0,
                                                                     GridBagConstraints.WEST,
                                                                     GridBagConstraints.HORIZONTAL,
                                                                     new Insets(5, 0, 0, 5), 0, 0));
       
        // Returns the next free row: starting at row 3 fills rows 3 and 4 and returns 5.
        index++;
        return index;
    }
}
