/*
 * Shows a modal dialog over the IDE main window that lists compile errors for the dependencies of
 * a named object. The constructor stores the dependency list, the generator, the provider and the
 * name, then builds the window. The generator turns the dependency list into an errors query,
 * which an InvalidDependenciesPanel runs against the provider.
 */
package oracle.hcs.db.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.UIManager;

import oracle.hcs.HCSArb;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.ide.Ide;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class InvalidDependenciesDialog extends JDialog {

  private  HCSCompileDDLGenerator compileStatementsGenerator;
  private InvalidDependenciesPanel invalidDependenciespanel;
  private List<AbstractSchemaObjectWithDesc> dependencies;
  private DBObjectProvider prov;
  private String objectName;
  /**
   * Name given to the generated errors query.
   */
  private final String ERRORS_QUERY_NAME = "objectErrors";

  public InvalidDependenciesDialog(List<AbstractSchemaObjectWithDesc> dependencies,  
                                   HCSCompileDDLGenerator compileStatementsGenerator,
                                   DBObjectProvider prov,
                                   String objectName) {
    
    super(Ide.getMainWindow(), HCSArb.get("INVALID_DEPENDENCIES_DIALOG_TITLE"), true);
    this.dependencies = dependencies;
    this.prov = prov;
    this.objectName = objectName;
    this.compileStatementsGenerator = compileStatementsGenerator;
    // Fields are assigned first because layoutComponents builds the panel from the dependency
    // list, the generator and the provider.
    initComponents();
    layoutComponents();
    
  }
  
  private void initComponents() {
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setMinimumSize(new Dimension(600, 400));
    setLocationRelativeTo(Ide.getMainWindow());
  }
  
  
  private void layoutComponents() {
    setLayout(new GridBagLayout());
    
    JLabel iconLabel = 
      new JLabel(HCSArb.format("INVALID_DEPENDENCIES_PANEL_MESSAGE", objectName));
    iconLabel.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
    
    invalidDependenciespanel = 
        createInvalidDependenciesPanel();
    // The panel's Close button disposes this dialog through this reference.
    invalidDependenciespanel.setOwningDialog(this);
   
    add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                       GridBagConstraints.EAST,
                       GridBagConstraints.BOTH,
                       new Insets(5, 5, 5, 5), 0, 0));
   
    // Row 1 gets non-zero weights so the errors panel takes the extra space when the dialog is
    // resized, while the message label in row 0 keeps its natural height.
    add(invalidDependenciespanel, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.5,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.BOTH,
                                         new Insets(0, 0, 5, 5), 0, 0));
  }
  
  
  private InvalidDependenciesPanel createInvalidDependenciesPanel() {  
 
    String query = 
      compileStatementsGenerator.generateCompileErrorsQuery(ERRORS_QUERY_NAME, dependencies);
      
    // The provider must be an OracleDatabaseImpl; any other provider type makes this cast throw.
    return new InvalidDependenciesPanel(query, (OracleDatabaseImpl)prov); 
  }
  
  
  public void display() {
    // The dialog is modal, so this call blocks until the dialog is closed.
    setVisible(true);
  }
}
