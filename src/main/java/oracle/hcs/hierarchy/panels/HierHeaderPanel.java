/*
 * Builds a generic header panel that adds a read-only dimension row below the rows laid out by its
 * parent class. initialisePanel registers the label and field with the component factory and
 * attaches a change listener to the edited object. It then fills the field from the hierarchy's
 * dimension name. layoutComponents places that row after the parent's layout.
 */
package oracle.hcs.hierarchy.panels;

import java.util.Collection;

import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.hcs.HCSArb;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.panels.HCSPanel;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.ideimpl.db.DBUILayoutHelper;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;

/**
 * This is an extendible base class for the header panel for
 * a Hierarchy editor. Override layoutComponents to add content.
 *
 */

public class HierHeaderPanel<T extends AbstractSchemaObjectWithDesc> extends HCSPanel<T>
{

  private JLabel dimLabel = new JLabel();

  private JTextField dimNameField = new JTextField();

  private boolean initialized = false;

  public HierHeaderPanel()
  {
    super();
  }

  protected void initialisePanel()
  {
    super.initialisePanel();
    // Registration and the listener are set up on the first call only; without the flag, each
    // re-initialisation would add another listener to the same object.
    if(!initialized)
    {
      String labelText = HCSArb.get("DIMENSION_LABEL");
      getComponentFactory().registerComponent(dimLabel,
                                              dimNameField,
                                              labelText,
                                              "dimension");
      getComponentFactory().registerComponent(dimNameField,"dimension");
      initialized = true;
      // Refills the field from the dimension name whenever a change to the "dimension" property is
      // reported.
      getUpdatedObject().addObjectListener(new DBObjectListener()
      {
        public void objectUpdated(DBObjectChange dBObjectChange)
        {
          for(String fieldName : (Collection<String>)dBObjectChange.getAllChangedProperties())
          {
            if(fieldName.equals("dimension"))
            {
              String dimensionName = ((Hierarchy)getUpdatedObject()).getDimensionName();
              dimNameField.setText(dimensionName);
            }
          }
        }
      });
    }
    // Runs on every call, not only the first, so a re-initialised panel shows the current name.
    // The label and the field are disabled because the dimension is shown here only for reading.
    String dimensionName = ((Hierarchy)getUpdatedObject()).getDimensionName();
    dimNameField.setText(dimensionName);
    dimLabel.setEnabled(false);
    dimNameField.setEnabled(false);
  }

  protected void layoutComponents(DBUILayoutHelper layoutHelper)
  {
    // The parent's rows are laid out first; nextRow then puts the dimension label and field on a
    // row of their own.
    super.layoutComponents(layoutHelper);
    
    dimLabel.setLabelFor(dimNameField);
    layoutHelper.nextRow();
    layoutHelper.add(dimLabel,1,1,false,true);
    layoutHelper.add(dimNameField,1,1,true,true);
  }
}
