/*
 * A template parameter for picking hierarchy members that keeps the choice in two forms: the label
 * text, a comma-separated list of quoted descriptions, and an array of QDRData records, one per
 * member, which getValue returns. A property change carrying a Hierarchy or AVHierarchy switches
 * the source hierarchy and runs the parameter's default expression as a query to fill both forms.
 * Clicking the label loads viewers for the hierarchies of the same dimension and opens a modal
 * selection dialog behind a progress bar. On OK, both forms are rebuilt from the selected tree
 * nodes. setHierarchy keeps at most one of hierarchy and avHier non-null, and the code checks
 * hierarchy first.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.actions.BaseRunnable;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.hierarchyviewer.HierarchyET;
import oracle.hcs.hierarchyviewer.HierarchyViewerDialog;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templatelist.Param;
import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.HierarchyNodeData;
import oracle.hcs.util.ExceptionUtil;
import oracle.hcs.util.HyperLabel;
import oracle.hcs.util.HyperLabelActionListener;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressBar;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Allows user to select one or more members. The selected value is a
 * comma separated list of quoted member descriptions, such as 'A','B'
 *
 */
public class TemplateHyperParamHierarchyMembers extends TemplateHyperParam
        implements PropertyChangeListener {

    private static Logger LOG = Logger.getLogger(TemplateHyperParamHierarchyMembers.class.getName());
    /**
     * Source hierarchy for member lookups; setting it through setHierarchy clears avHier, and the
     * reverse also holds.
     */
    private Hierarchy hierarchy;
    private AVHierarchy avHier;
    /**
     * Shows the selected values, and its text is also what getExpression returns, so the label
     * doubles as storage for the expression.
     */
    private HyperLabel membersHyperLabel;
    /* metadata about the selected members, each array element describes the
     * corresponding selected value
     */
    private QDRData[] qdrs = {new QDRData(avHier, "0", "")};
    /**
     * Shown at construction and while setHierarchy's default query runs; it stays if that query
     * yields nothing or fails.
     */
    private static final String TEMP_DEFAULT = "'Q1'";
    /**
     * Key into the view's current parameter values; the value found there, possibly null, is
     * passed to the dialog.
     */
    private static final String LINEAGE = "lineage";
    /**
     * Created on the progress bar's runnable and then read by loadHierarchyDialog after start
     * returns.
     */
    private HierarchyViewerDialog memberSelectionDialog;
    public static final String DIMENSION_PROPERTY = "dimension";
    private static final ParseNode pattern = new ParseNode("hierarchy_members", HCSSyntaxType.LEVEL.toString(), ParseNode.PatternType.LOOP);


    /**
     * Wires the label so that a click opens the member selection dialog.
     */
    public TemplateHyperParamHierarchyMembers() {
        membersHyperLabel = new HyperLabel(TEMP_DEFAULT);
        membersHyperLabel.addActionListener(new HyperLabelActionListener() {

            @Override
            public void actionPerformed(Object source, String value) {
                showHierarchyMembersDialog();
            }
        });
    }

    @Override
    public Component getComponent() {
        return membersHyperLabel;
    }

    /**
     * Takes the schema and dimension name from whichever hierarchy is set, then builds a
     * HierarchyET for each hierarchy of that dimension. A hierarchy that fails with SQLException
     * or IOException is logged and skipped. The dialog then opens with the current hierarchy's
     * name as its selection.
     */
    private void showHierarchyMembersDialog() {
        final String TITLE = HCSArb.getString("DIMENSION_MEMBER_SELECTOR_TITLE");
        Connection conn = getTemplateHyperContext().getConnection();
        DBUtil.getInstance(conn);
        HCSSchema schema = null;
        String dimensionName = "";
        if (hierarchy != null) {
            schema = (HCSSchema) hierarchy.getSchema();
            dimensionName = hierarchy.getDimensionName();
        } else if (avHier != null) {
            schema = (HCSSchema) avHier.getHierarchy().getSchema();
            dimensionName = avHier.getHierarchy().getDimensionName();
        }
        AttributeDimension dim = schema.findDimension(dimensionName);
        List<HierarchyET> hierarchies = new ArrayList<HierarchyET>();
        String lineage = (String) getBaseTemplateHyperView().getCurrentParameterValues().get(LINEAGE);
        // get hierarchy views of all hierarchies of the dimension
        if (!dim.isFlat()) {
            Iterator it = schema.getHierarchies(dim).iterator();
            while (it.hasNext()) {
                Hierarchy h = (Hierarchy) it.next();
                try {
                    hierarchies.add(new HierarchyET(conn, h));
                } catch (SQLException ex) {
                    LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                } catch (IOException ex) {
                    LOG.log(Level.SEVERE, ex.getLocalizedMessage(), ex);
                }
            }
        }
        // A flat dimension, or one whose hierarchies all failed to load, leaves the list empty and
        // falls through to the not-found message.
        if (hierarchies.size() > 0) {
            try {
                String selected = "";
                if (hierarchy != null) {
                    selected = hierarchy.getName();
                } else if (avHier != null) {
                    selected = avHier.getName();
                }
                loadHierarchyDialog(TITLE, hierarchies, selected, lineage);
            } catch (Exception e) {
                MessageDialog.error(membersHyperLabel,
                        HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"),
                        ExceptionUtil.getMessageOrStackTrace(e), null);
                LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
            }
        } else // if any hierarchy is not found
        {
            MessageDialog.error(membersHyperLabel,
                    HCSArb.get("DIMENSION_MEMBER_SELECTOR_NOT_FOUND"),
                    HCSArb.get("DIMENSION_MEMBER_SELECTOR_HVIEWER_ERROR_TITLE"),
                    null);
        }
    }

    /**
     * Builds the dialog inside a BaseRunnable driven by a progress bar that cannot be cancelled.
     * The code after start relies on the runnable having finished, and then shows the dialog
     * modally. The new selection is applied only when the user confirms with OK.
     */
    private void loadHierarchyDialog(final String TITLE, final List<HierarchyET> hierarchies, final String selected, final String lineage) throws Exception {
        BaseRunnable runnable = new BaseRunnable() {

            @Override
            public void run() {
                boolean readonly = false;
                Connection conn = getTemplateHyperContext().getConnection();
                try {
                    // The current qdrs are passed in as the members already chosen, and the dialog
                    // is parented to the label's window.
                    memberSelectionDialog = new HierarchyViewerDialog(SwingUtilities.getWindowAncestor(membersHyperLabel), TITLE, hierarchies, selected, "SELECT_DIMENSION_MEMBERS_MODE", qdrs, lineage, readonly, conn);
                } catch (Exception e) {
                    // The failure is only logged here, and the finally block still marks the
                    // progress bar done.
                    LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
                    return;
                } finally {
                    // stop progress bar
                    getProgressBar().setDoneStatus();
                }
            }
        };
        // Set progress bar title
        String INITIALIZATION_TITLE = HCSArb.getString("DATA_VIEWER_INITIALIZING_BUZY_BAR_TITLE");
        ProgressBar progress = new ProgressBar(Ide.getMainWindow(), INITIALIZATION_TITLE, runnable, true);
        // Set progress bar non cancelable
        progress.setCancelable(false);
        runnable.setProgressBar(progress);
        // Start progress bar
        progress.start("Load Hierarchy Viewer", null);
        // If an exception was thrown during the progress bar, pass it on to the caller
        if (runnable.getException() != null) {
            // Lets showHierarchyMembersDialog report the error in its message dialog.
            throw runnable.getException();
        }
        if (memberSelectionDialog != null) {
            // Application modality makes setVisible block until the dialog closes, so isOKSelected
            // is read only after the user has finished.
            memberSelectionDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
            // Fixed size of 350 by 400 pixels, used both as the preferred and the actual size.
            Dimension dimension = new Dimension(350, 400);
            memberSelectionDialog.setPreferredSize(dimension);
            memberSelectionDialog.setSize(dimension);
            memberSelectionDialog.setLocationRelativeTo(membersHyperLabel);
            memberSelectionDialog.setVisible(true);
            if (memberSelectionDialog.isOKSelected()) {
                processUserSelection();
            }
        }
    }

    /**
     * Turns each selected node whose user object is HierarchyNodeData into a quoted description
     * and a QDRData keyed by its dimKey. For example, nodes described A and B produce 'A','B' in
     * the label and two QDRData entries.
     */
    private void processUserSelection() {
        TreePath[] selections = memberSelectionDialog.getTree().getSelectionPaths();
        StringBuffer sb = new StringBuffer();
        // With no selection paths, the label, qdrs and listeners are all left untouched.
        if (selections != null) {
            qdrs = new QDRData[selections.length];
            int i = 0;
            for (TreePath selection : selections) {
                DefaultNode node = (DefaultNode) selection.getLastPathComponent();
                Object obj = node.getUserObject();
                if (obj instanceof HierarchyNodeData) {
                    HierarchyNodeData nodeData = (HierarchyNodeData) obj;
                    sb.append('\'' + nodeData.desc + '\'');
                    sb.append(',');
                    if (hierarchy != null) {
                        qdrs[i++] = new QDRData(hierarchy, nodeData.dimKey, nodeData.desc);
                    }
                    if (avHier != null) {
                        qdrs[i++] = new QDRData(avHier, nodeData.dimKey, nodeData.desc);
                    }
                }
            }
            // Drops the trailing comma. If no node carried HierarchyNodeData, the buffer stays
            // empty and the label becomes empty.
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
                sb.deleteCharAt(sb.length() - 1);
            }
            setValue(sb);
            firePropertyChangeEvent(new PropertyChangeEvent(this, "VALUE_CHANGED",
                    null, sb));
        }
    }

    /**
     * Width of the label text in the label's own font, or 100 when the text is empty; maxStrLength
     * is not used.
     */
    @Override
    public int getPixelSize(int maxStrLength) {
        // width of text in pixels
        String str = membersHyperLabel.getText();
        if (str.length() > 0) {
            int width = membersHyperLabel.getFontMetrics(membersHyperLabel.getFont()).stringWidth(str);
            return width;
        } else {
            return 100;
        }
    }

    @Override
    public ParseNode getPattern() {
        return pattern;
    }

    /**
     * New values of any other type are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getNewValue() instanceof Hierarchy) {
            setHierarchy((Hierarchy) evt.getNewValue());
        } else if (evt.getNewValue() instanceof AVHierarchy) {
            setHierarchy((AVHierarchy) evt.getNewValue());
        }
    }

    /**
     * Switches the source hierarchy and reloads the default members. It does nothing when the same
     * object is already set.
     */
    private void setHierarchy(Object hier) {
        if (this.hierarchy != hier && avHier != hier) {
            if (hier instanceof Hierarchy) {
                this.hierarchy = (Hierarchy) hier;
                avHier = null;
            } else if (hier instanceof AVHierarchy) {
                avHier = (AVHierarchy) hier;
                this.hierarchy = null;
            }
            // Without a Param, the hierarchy is still switched but the label and qdrs keep their
            // old contents.
            Param param = getParam();
            if (param == null) {
                return;
            }
            // default expression of the parameter
            String defaultIdentifier = param.getDefault();
            Connection conn = getTemplateHyperContext().getConnection();
            DBUtil util = DBUtil.getInstance(conn);
            // placeholder until the default members are loaded
            setValue(TEMP_DEFAULT);
            ResultSet rset = null;
            Connections connections = Connections.getInstance();
            // If the connection cannot be locked, the label stays at the placeholder and qdrs keep
            // the old members.
            if (!connections.lock(conn)) {
                return;
            }
            try {
                // The view turns the default identifier into a query, which runs with no bind
                // values.
                rset = util.executeQuery(getBaseTemplateHyperView().getExpression(defaultIdentifier, null), new ArrayList());
                Map<String, String> keyAndDisplayValues = new HashMap<String, String>();
                if (rset != null) {
                    // Column 1 is the member key and column 2 its description. A repeated key
                    // keeps the last description, and because HashMap iteration order is
                    // unspecified, the listed order may differ from the row order.
                    while (rset.next()) {
                        keyAndDisplayValues.put(rset.getString(1), rset.getString(2)); //SQL 1-indexed
                    }
                }
                // An empty result leaves the placeholder in the label and the previous qdrs in
                // place.
                if (!keyAndDisplayValues.isEmpty()) {
                    StringBuilder displayValueStr = new StringBuilder();
                    Iterator<Map.Entry<String, String>> iterator = keyAndDisplayValues.entrySet().iterator();
                    qdrs = new QDRData[keyAndDisplayValues.size()];
                    int i = 0;
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String desc = entry.getValue();
                        // Only one of these two branches applies, since setHierarchy has just
                        // nulled the other field.
                        if (this.hierarchy != null) {
                            qdrs[i] = new QDRData(hierarchy, key, desc);
                        }
                        if (avHier != null) {
                            qdrs[i] = new QDRData(avHier, key, desc);
                        }
                        i++;
                        displayValueStr.append(String.format("'%s',", desc));
                    }
                    // Removes the trailing comma; for example, descriptions Q1 and Q2 become
                    // 'Q1','Q2'.
                    displayValueStr.deleteCharAt(displayValueStr.lastIndexOf(","));
                    setValue(displayValueStr.toString());
                    firePropertyChangeEvent(new PropertyChangeEvent(this, "VALUE_CHANGED",
                            null, displayValueStr.toString()));
                }
            } catch (Exception e) {
                // Query or read failures are logged, and the label keeps the placeholder.
                LOG.log(Level.SEVERE, e.getLocalizedMessage(), e);
            } finally {
                if (rset != null) {
                    DBUtil.closeResultSet(rset);
                }
                // Runs only after a successful lock, so each lock is released exactly once.
                connections.unlock(conn);
            }
        }
    }

    /**
     * Returns the QDRData array, not the label text.
     */
    @Override
    public Object getValue() {
        return qdrs;
    }

    @Override
    public String getExpression() {
        return membersHyperLabel.getText();
    }

    @Override
    public void setVisible(boolean z) {
        super.setVisible(z);
    }

    /**
     * Defaults that begin with "select ", in any letter case, are not passed to the superclass;
     * other defaults are.
     */
    @Override
    public void setDefault(String str) {
        if (!str.toLowerCase().startsWith("select ")) {
            super.setDefault(str);
        }
    }

    /**
     * Only the label text changes, through toString; qdrs are left as they are.
     */
    @Override
    public boolean setValue(Object value) {
        membersHyperLabel.setText(value.toString());
        return true;
    }
}
