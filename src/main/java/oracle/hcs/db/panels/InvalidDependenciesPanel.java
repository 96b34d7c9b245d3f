/*
 * Shows the rows returned by a compile-errors SQL query in a result grid with a Close button below
 * it. The constructor builds the layout and then runs the query at once, so rows are loaded before
 * the panel is shown. setOwningDialog must be called for Close to do anything.
 */
package oracle.hcs.db.panels;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.hcs.HCSArb;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.ui.ComponentWithTitlebar;

public class InvalidDependenciesPanel extends JPanel {

  private ResultSetTable resultSetTable;
  private String errorsQuery;
  private OracleDatabaseImpl db;
  private JDialog compileResultsDialog;
  
  private Logger Log = Logger.getLogger(InvalidDependenciesPanel.class.getName());  
    
  public InvalidDependenciesPanel(String errorsQuery, 
                           OracleDatabaseImpl db) {
    super();
    this.errorsQuery = errorsQuery;
    this.db = db;
    setLayoutComponents();
    showCompilationErrors();
  }
  
  private void setLayoutComponents() {
    setLayout(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.5;
    gbc.weighty = 0.5;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(5, 5, 5, 5);
    
    resultSetTable = new ResultSetTable();
    resultSetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);    
    resultSetTable.setBackground(Color.WHITE);
                 
    JScrollPane rstsp = new JScrollPane();
    rstsp.setViewportView(resultSetTable);
    resultSetTable.setFillsViewportHeight(true);    
    rstsp.setBackground(Color.WHITE);
    
    ComponentWithTitlebar titlebar = new ComponentWithTitlebar();
    titlebar.setComponent(rstsp);       
    
    JButton closeButton = 
      new JButton(HCSArb.getString("INVALID_DEPENDENCIES_PANEL_CLOSE_BUTTON_LABEL"));
    closeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // Until setOwningDialog has been called, Close does nothing.
            if(compileResultsDialog != null)
                compileResultsDialog.dispose();    
        }
    });
    
    titlebar.setMinimumSize(new Dimension(300, 200));
    add(titlebar, gbc);
    
    // The button goes on the next row with zero weight and no fill, so it stays its natural size
    // and centred while the table takes all the extra space.
    gbc.gridy = gbc.gridy + 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.CENTER;
    gbc.fill = GridBagConstraints.NONE;
    add(closeButton, gbc);  
  }
  
  
  public void setOwningDialog(JDialog d) {
      compileResultsDialog = d;
  }  
    
  
  /**
   * Returns the number of rows in the grid model, or 0 if the table has not been created.
   */
  public int getRowCount() {
      if(resultSetTable != null)
        return resultSetTable.getGridModel().getRowCount();
      return 0;
  }
  
  
  private void showCompilationErrors() {
    try {
      // The query runs under the database's qualified name. Any failure is only logged at SEVERE,
      // and the panel is still shown.
      String schema = db.getQualifiedName();      
      resultSetTable.setQuery(schema,  errorsQuery, null, null);
      resultSetTable.refresh();
      resultSetTable.allRowsFetched();
    } 
    catch(Exception e) {
      Log.log(Level.SEVERE, e.getMessage());
    }    
  }
}
