/*
 * Shows one row per hierarchy entry of a QDR and lets the user pick dimension members for each row
 * through a modal hierarchy viewer. The constructor wraps the caller's QDRData vector in a
 * QDRTableModel, puts an edit-icon button on the member column and binds F3 to the same selector.
 * Both the button and F3 call showSelector with a row. That method refreshes the schema for the
 * connection and owner and opens the viewer on that row's hierarchy. On OK it writes the chosen
 * members into a clone of the row, which then replaces the row in the model; errors are logged,
 * and errors from the viewer are also shown to the user.
 */
package oracle.hcs.syntaxbuilder.qdr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchyviewer.HierarchyET;
import oracle.hcs.hierarchyviewer.HierarchyViewerDialog;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.table.Queries;
import oracle.hcs.table.TableCellButtonWrapper;
import oracle.hcs.templates.templateview.QDRData;
import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.HierarchyNodeData;
import oracle.hcs.util.JavaXMLBind;
import oracle.ide.help.HelpSystem;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.icons.OracleIcons;

public class QDRPanel extends JPanel
{
    private transient Logger LOG = Logger.getLogger(QDRPanel.class.getName());
    private final QDRTableModel model;
    /**
     * Held for the panel's lifetime; showSelector uses it to look up the connection name for the
     * metadata cache and to open the hierarchy viewer.
     */
    private transient Connection conn;
    private final String owner;
    private static final String XMLFILE = "QDRQueries.xml"; // resource
    // in oracle.hcs.table
    private static final String PACK = "oracle.hcs.table";
    private transient Queries queries;
    /**
     * Replaced each time the lookup in showSelector succeeds; if the lookup throws, the value from
     * the previous call is kept (null on the first call) and used as is.
     */
    private HCSSchema schema;
    private String initialHierarchy;
    

    /**
     * A JScrollPane containing a JTable implements this
     * panel.
     *
     * @param conn the database connection
     * @param qdr The QDR details with which to
     *            populate the table
     * @param owner the schema owner
     * @param initialHierarchy
     */
    public QDRPanel(Connection conn, Vector<QDRData> qdr, String owner, String initialHierarchy)
    {
        super(new BorderLayout());

        this.conn = conn;
        this.owner = owner;
        this.initialHierarchy = initialHierarchy;
        
        try
        {
            // Binds the query XML that sits beside this class; on failure the error is only logged
            // and queries stays null, so construction goes on.
            queries = (Queries) JavaXMLBind.BindToJava(this.getClass()
                    .getResource(XMLFILE), PACK, null);
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }

        // Assign the help context
        
        HelpSystem.getHelpSystem().registerTopic(this, "olap_select_qdr");

        final JTable table = new JTable();
        add(new JScrollPane(table), BorderLayout.CENTER);
        model = new QDRTableModel(qdr);
        table.setModel(model);

        // The member column, found by its title, gets the search button as both editor and
        // renderer. The editor form wraps an editable text field editor and the renderer form
        // wraps a default renderer, each decorated with the edit icon.
        TableColumn editColumn = table.getColumn(QDRTableModel.COLUMNS[1]);
        JTextField textField = new JTextField();
        textField.setEditable(true);
        DefaultCellEditor cellEditor = new DefaultCellEditor(textField);

        SearchButton searchButton = new SearchButton(cellEditor);
        SearchButton edButton = new SearchButton(new DefaultTableCellRenderer());

        editColumn.setCellEditor(searchButton);
        editColumn.setCellRenderer(edButton);
        
        // Opens the member selector for the selected row; getSelectedRow returns -1 when nothing
        // is selected, and the range check skips that case.
        Action memSel = new AbstractAction("MEMBERSELECTOR")
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                int row = table.getSelectedRow();
                if (row >= 0 && row < model.getRowCount())
                {
                    showSelector(row);
                }
            }

        };
        
        
        KeyStroke f3 = KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0);
        
        // F3 is mapped to the action's name in both the ancestor-of-focused and the focused input
        // maps, so it fires when focus is on the table or on a component inside it.
        table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(f3, memSel.getValue(Action.NAME));
        table.getActionMap().put(memSel.getValue(Action.NAME), memSel);
        table.getInputMap().put(f3, memSel.getValue(Action.NAME));
        table.getActionMap().put(memSel.getValue(Action.NAME), memSel);

    }

    /**
     * Builds and shows the member selector for one model row, then writes the user's choice back.
     * The row must be a valid model index, because getRowValue does not check it.
     */
    private void showSelector(int row)
    {
        // Column 2 is not displayed by the table, but the model still answers it with the
        // hierarchy's name, which is the key findHierarchy uses below.
        String hierarchyName = (String) model.getValueAt(row, QDRTableModel.HIERARCHY);

        QDRData rowValue = model.getRowValue(row);

        QDRData[] selection = null;
        Window parent = SwingUtilities.getWindowAncestor(QDRPanel.this);
        
        String title = HCSArb.getString("DIMENSION_MEMBER_SELECTOR_TITLE");

        // In this case we need to cater for items already being present
        
        if (rowValue.getMemberKey() != null)
        {
            // A row that already has a member key is passed to the viewer as the initial
            // selection.
            selection = new QDRData[] { rowValue };
        }
        
        String connName = Connections.getInstance().getConnectionName(conn);
        
        try
        {
            // Looked up on every call, keyed by the connection's name and the owner, so each
            // opening of the selector works from a fresh lookup.
            schema = HCSMetadataCache.getUpdatedSchema(connName, owner);
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        
        List<HierarchyET> list = new ArrayList<HierarchyET>();

        // Only a missing schema skips the lookup. When the schema is present, the row's hierarchy
        // is wrapped in a HierarchyET; an IOException or SQLException leaves the list empty, which
        // leads to the not-found message below.
        boolean hierarchyNotFound = schema == null;
        
        if (!hierarchyNotFound)
        {
            Hierarchy found = schema.findHierarchy(hierarchyName);
            
            try
            {
                list.add(new HierarchyET(conn, found));
            }
            catch (IOException | SQLException e)
            {
                LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
                
                // Ignore at this point, we'll deal with an
                // empty list later
            }            
        }        
        
        // The list holds at most one entry, so this is true only when both the schema and the
        // HierarchyET were obtained.
        if (list.size() > 0)
        {
            try
            {
                String initHier = this.initialHierarchy;

                // The panel's initial hierarchy and any preselected row value are handed to the
                // viewer, and the mode string asks for member selection.
                HierarchyViewerDialog hViewer = new HierarchyViewerDialog(
                        parent, title, list, initHier,
                        "SELECT_DIMENSION_MEMBERS_MODE", null, selection, null, true, conn);

                // Modal, so setVisible below blocks until the dialog closes, and the OK check that
                // follows reads the final selection.
                hViewer.setModal(true);


                Dimension any = new Dimension(400,400);
                hViewer.setMinimumSize(any);
              hViewer.setPreferredSize(any);
              hViewer.setSize(any);
                hViewer.setLocationRelativeTo(parent);

                hViewer.setVisible(true);
                
                if (hViewer.isOKSelected())
                {
                    JTree tree = hViewer.getTree();
                    TreePath[] paths = tree.getSelectionPaths();
                    
                    if (paths != null && paths.length > 0)
                    {
                        // Members are added to a clone of the row, and setRowValue then swaps that
                        // clone in for the original and fires a data change so the table repaints.
                        QDRData rowVal = (QDRData) model.getRowValue(row)
                                .clone();
                        
                        for (int i = 0; i < paths.length; i++)
                        {
                            DefaultNode node = (DefaultNode) paths[i]
                                    .getLastPathComponent();
                            HierarchyNodeData hND = (HierarchyNodeData) node
                                    .getUserObject();
                            // Each selected tree node carries HierarchyNodeData; its dimension
                            // key, its description and its LEVEL_NAME and LEVEL_KEY properties
                            // become one member. For example, two selected nodes add two members
                            // to the same clone.
                            String key = hND.dimKey;
                            String desc = hND.desc;
                            String levelName = (String) hND
                                    .getProperty("LEVEL_NAME");
                            String levelKey = (String) hND
                                    .getProperty("LEVEL_KEY");

                            rowVal.addMember(key, desc, levelName, levelKey);
                            // Called once per path with the same clone, so after the loop the row
                            // holds every selected member.
                            model.setRowValue(rowVal, row);
                        }                        
                    }                        
                }
            }
            catch (Exception e)
            {
                LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
                
                // Show error to user
                String toUser = e.getLocalizedMessage();
                
                // Any exception from building, showing or reading the viewer ends up here. It is
                // logged, and its localized message is appended to the translated error text.
                MessageDialog.error(QDRPanel.this, HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR") + toUser, 
                        HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"), null);                
            }        
        }
        else
        {
            // Reached when the schema was unavailable or the HierarchyET could not be built.
            MessageDialog.error(QDRPanel.this, HCSArb.get("DIMENSION_MEMBER_SELECTOR_NOT_FOUND"), HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"), null);
        }        
        
    }

    /**
     * Edit-icon cell wrapper for the member column; pressing it opens the selector for the row the
     * wrapper reports.
     */
    class SearchButton extends TableCellButtonWrapper
    {

        SearchButton(TableCellRenderer component)
        {
            super(component, OracleIcons.getIcon("edit.png"));
        }

        SearchButton(TableCellEditor component)
        {
            super(component, OracleIcons.getIcon("edit.png"));

        }

        @Override
        public void buttonPress()
        {
            showSelector(getRow());
        }
    }
    
    /**
     * Delete-icon cell wrapper; pressing it sets the cell to null. QDRTableModel.setValueAt treats
     * that as clearing the row's member key and description when the column is the member column.
     */
    class DeleteButton extends TableCellButtonWrapper
    {

        DeleteButton(TableCellRenderer component)
        {
            super(component, OracleIcons.getIcon("delete.png"));
        }

        DeleteButton(TableCellEditor component)
        {
            super(component, OracleIcons.getIcon("delete.png"));

        }

        @Override
        public void buttonPress()
        {
            model.setValueAt(null, getRow(), getColumn());
        }
    }

}
