/*
 * Runs a caller-supplied SQL query against the given Oracle database and shows the returned rows
 * in a titled grid, with a close button underneath. The constructor builds the components first
 * and then runs the query, so the rows are loaded by the time the panel is returned. The close
 * button acts only on the dialog passed to setOwningDialog. Callers can use getRowCount to see how
 * many rows the query produced.
 */
package oracle.hcs.db;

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
import javax.swing.JLabel;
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

    private String title;

    private JDialog compileResultsDialog;

    private Logger Log = Logger.getLogger(InvalidDependenciesPanel.class.getName());

    public InvalidDependenciesPanel(String errorsQuery, OracleDatabaseImpl db, String title) {
        super();
        this.errorsQuery = errorsQuery;
        this.db = db;
        this.title = title;

        // Layout must come first: it creates resultSetTable, which showCompilationErrors then
        // fills.
        setLayoutComponents();
        showCompilationErrors();
    }
    
    private void setLayoutComponents() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx       = 0;
        constraints.gridy       = 0;
        constraints.gridheight  = 1;
        constraints.gridwidth   = 1;
        // Non-zero weights with BOTH fill let the titled table take all extra space; the button
        // row below resets them to zero.
        constraints.weightx     = 0.5;
        constraints.weighty     = 0.5;
        constraints.anchor      = GridBagConstraints.NORTHWEST;
        constraints.fill        = GridBagConstraints.BOTH;
        constraints.insets      = new Insets(5, 5, 5, 5);

        this.resultSetTable = new ResultSetTable();
        resultSetTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        resultSetTable.setBackground(Color.WHITE);
        JScrollPane resultSetScrollPane = new JScrollPane();
        resultSetScrollPane.setViewportView(resultSetTable);
        resultSetTable.setFillsViewportHeight(true);
        resultSetScrollPane.setBackground(Color.WHITE);
        ComponentWithTitlebar compileResultsTB = new ComponentWithTitlebar();
        compileResultsTB.setLabel(new JLabel(title));
        compileResultsTB.setComponent(resultSetScrollPane);
        
        JButton okBtn = new JButton(HCSArb.getString("INVALID_DEPENDENCIES_PANEL_CLOSE_BUTTON_LABEL"));
        okBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Until setOwningDialog has been called the dialog is null and clicking the button
                // does nothing.
                if (compileResultsDialog != null) compileResultsDialog.dispose();
            }
            
        });
        
        compileResultsTB.setMinimumSize(new Dimension(300, 200));
        this.add(compileResultsTB, constraints);
        // The button goes in the next grid row, centered at its natural size rather than
        // stretched.
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;
        this.add(okBtn, constraints);
    }
    
    protected void setOwningDialog(JDialog dlg) {
        this.compileResultsDialog = dlg;
    }
    
    /**
     * Counts the rows currently held by the grid model, and gives 0 if no table exists.
     */
    public int getRowCount() {
        int rowCnt = 0;
        if (resultSetTable != null)
            rowCnt = resultSetTable.getGridModel().getRowCount();
        return rowCnt;
    }
    
    private void showCompilationErrors() {
        try {
            // The database's qualified name is passed as the first setQuery argument, ahead of the
            // query text.
            String schemaName = db.getQualifiedName();
            resultSetTable.setQuery(schemaName, errorsQuery, null, null);
            resultSetTable.refresh();
            resultSetTable.allRowsFetched();
        } catch (Exception exc) {
            // Failures are only logged, so construction still completes and the grid may stay
            // empty.
            Log.log(Level.SEVERE, exc.getMessage());
        }
    }
}
