/*
 * Adds calculated-measure editing controls to a code editor's toolbar, but only when the editor's
 * node is a CalculatedMeasureNode. install replaces the toolbar's first item and any existing find
 * controller. It then appends pin, validate, refresh, spec tree, run, compile, read-only and
 * force-create controls, plus a disabled connection combo, recording each added component so
 * deinstall can take it out again. The force-create checkbox is preset from a validity check of
 * the node's view, and afterwards it keeps the node's flag and the matching context-menu toggle in
 * step.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.UIUtils;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.actions.AVValidationAction;
import oracle.hcs.av.calcs.CalculatedMeasurePinningTracker;
import oracle.hcs.av.calcs.CalculatedMeasureSpecTreeController;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.editor.EditorActions;
import oracle.hcs.syntaxbuilder.editor.SyntaxEditorPinActionController;
import oracle.hcs.syntaxbuilder.editor.SyntaxEditorReadOnlyAction;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.find.AbstractFindToolbarController;
import oracle.ide.ceditor.find.FindToolbarController;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.ToggleMenuItem;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.resource.IdeArb;
import oracle.ide.view.View;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.icons.OracleIcons;

public class CalculatedMeasureToolbar implements EditorPlugin {
    private Toolbar toolbar;
    private final InsertionHandlerEditorPlugin ihandler;
    private final Spec specParser;
    private final SyntaxParser parser;
    private final CalcSelectionEditorPlugin calcSel;
    private final EditorActions edActions;
    /**
     * Holds every component install adds to the toolbar; deinstall removes exactly these and
     * nothing else.
     */
    private final List<Component> remove = new ArrayList<Component>(6);
    private AVValidationAction avValidation;
    /**
     * Compared against the string returned by isAVValid; only an exact match preselects
     * force-create.
     */
    private final String INVALID = "INVALID";
    private static final Logger LOG = Logger.getLogger(CalculatedMeasureToolbar.class.getName());


    public CalculatedMeasureToolbar(InsertionHandlerEditorPlugin ihandler, 
        Spec specParser,
        SyntaxParser parser,
        CalcSelectionEditorPlugin calcSel,
        final EditorActions edActions) {
        this.ihandler = ihandler;
        this.specParser = specParser;
        this.parser = parser;
        this.calcSel = calcSel;
        this.edActions = edActions;
    }

    /**
     * For a node that is not a calculated measure this returns before toolbar or avValidation are
     * set, so remove stays empty and a later deinstall does nothing.
     */
    public void install(final BasicEditorPane pane) {
        final long start = System.currentTimeMillis();

        final CodeEditor ce = CodeEditor.getCodeEditor(pane);
        if (!(ce.getContext().getNode() instanceof CalculatedMeasureNode)) {
            return;
        }
        // Must exist before createForceCreateCalcCheckBox runs further down, since that method
        // calls isAVValid on it.
        this.avValidation = new AVValidationAction();
        // Assigned before createPinToggleButton, which hands the toolbar to the pin controller.
        this.toolbar = ce.getToolbar();
        this.edActions.setEditorPane(pane);
        final CalculatedMeasureNode calcMeasureNode = (CalculatedMeasureNode)ce.getContext().getNode();
        DBConnectionComboBox conCombo = new DBConnectionComboBox();

        // Drops the toolbar's first component; it is not added to remove, so deinstall does not
        // put it back.
        toolbar.remove(0);
        // Any find controller already bound to the pane is disposed before a new one is created,
        // so only the new one stays attached.
        FindToolbarController fc = AbstractFindToolbarController.getFindController(pane);

        if (fc != null) {
            fc.dispose();
        }
        FindToolbarController controller = UIUtils.createFindToolbarController(pane);
        JComponent ftc = controller.getToolbarsComponent();
        JComponent margins = (JComponent)ce.getFixedTopMargin();

        // The new find toolbar goes into the editor's fixed top margin rather than the main
        // toolbar.
        margins.add(ftc);

        // Toolbar.add returns the component it placed, which is recorded for deinstall.
        remove.add(this.toolbar.add(this.createPinToggleButton(pane)));
        remove.add(this.toolbar.add(this.edActions.get(EditorActions.Type.VALIDATE)));
        remove.add(this.toolbar.add(IdeActions.getViewRefreshAction()));
        remove.add(this.toolbar.add(IdeAction.find(CalculatedMeasureSpecTreeController.SPEC_TREE_ACTION_CMD_ID)));

        remove.add(this.toolbar.add(this.edActions.get(EditorActions.Type.RUN)));
        remove.add(this.toolbar.add(this.edActions.get(EditorActions.Type.COMPILE)));
        remove.add(this.toolbar.add(this.createROToggleButton(pane)));
        remove.add(this.toolbar.add(this.createForceCreateCalcCheckBox(calcMeasureNode, pane)));

        // Glue takes up the spare width, pushing the connection combo to the right end.
        remove.add(this.toolbar.add(Box.createHorizontalGlue()));
        remove.add(this.toolbar.add(conCombo.getJComboBox()));
        // Shows the node's own connection; disabled so the connection cannot be switched from this
        // toolbar.
        conCombo.setCurrentConnection(calcMeasureNode.getConnectionName());
        conCombo.getJComboBox().setEnabled(false);

        // Called with no event only after every action has been added, followed by a refresh of
        // the toolbar's actions.
        this.edActions.stateChanged(null);
        View.updateToolbarActions(this.toolbar);
        // Logs the elapsed milliseconds at FINEST.
        LOG.finest(String.format("installed toolbar: %s%n", System.currentTimeMillis() - start));
    }

    /**
     * Looks up the node's connection and asks whether its view is valid. For a non-null answer the
     * box is checked only when it equals INVALID, for example "VALID" leaves it unchecked, and the
     * node's force-create flag is set to match. A null answer, or any exception (logged as
     * SEVERE), leaves the box unchecked and the node flag untouched.
     */
    private JCheckBox createForceCreateCalcCheckBox(final CalculatedMeasureNode calcNode, final BasicEditorPane editorPane) {
        final JCheckBox forceCheckBox = new JCheckBox(HCSArb.getString("FORCE_CREATE_CALC"));
        forceCheckBox.setName("ForceCreateCalcCheckBox");
        try {
            Connection localConnection = Connections.getInstance().getConnection(calcNode.getConnectionName());
            DBUtil dbToolbox = DBUtil.getInstance(localConnection);
            String aggregateViewName = calcNode.getAVName();
            String owner = calcNode.getSchemaName();
            String isAVValid = avValidation.isAVValid(aggregateViewName, owner, dbToolbox);
            if( isAVValid != null){
                forceCheckBox.setSelected(isAVValid.equals(INVALID));
                calcNode.setForceCreate(forceCheckBox.isSelected());
            }
        } catch (Exception exception) {
            LOG.log(Level.SEVERE, exception.getMessage());

        }

        // On each click the context-menu toggle with the same label is mirrored before the node
        // flag is updated, so menu, checkbox and node agree.
        forceCheckBox.addActionListener(new ActionListener() {                
                public void actionPerformed(ActionEvent event) {
                    // The popup may not be built yet; when it is null, only the node flag is
                    // updated.
                    final JPopupMenu pop = (JPopupMenu)CodeEditor.getCodeEditor(editorPane).getContextMenu().getGUI(false);
                    if (pop != null) {
                        final Component[] comps = pop.getComponents();
                        for (Component component : comps) {
                            if (component instanceof ToggleMenuItem) {
                                final ToggleMenuItem item = (ToggleMenuItem)component;
                                // Matches the menu item by its label text, the same resource
                                // string used for the checkbox.
                                if (item.getText().equals(HCSArb.getString("FORCE_CREATE_CALC"))) {
                                    item.setSelected(forceCheckBox.isSelected());
                                }
                            }
                        }                            
                    }
                    calcNode.setForceCreate(forceCheckBox.isSelected());
                }
            });

        return forceCheckBox;
    }
    /**
     * Creates a per-editor local copy of the shared read-only action, so toggling it affects only
     * this editor; its initial state is taken from pane.isEnabled().
     */
    private ToggleToolButton createROToggleButton(final BasicEditorPane pane) {
        ToggleToolButton theButton = null;
        IdeAction theAction = null;
        final CodeEditor ce = CodeEditor.getCodeEditor(pane);
        theAction =
                IdeAction.findOrCreate(SyntaxEditorReadOnlyAction.READ_ONLY_CMD_ID, null, Messages.getString("PLSQLEditorToolbar.switchWrite"), null, null, RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"), null, true).newLocalAction(ce);
        theAction.putValue("ShortDescription", Messages.getString("PLSQLEditorToolbar.switchWrite"));
        theButton = new ToggleToolButton(theAction);
        theAction.addController(new SyntaxEditorReadOnlyAction(theButton, pane));
        theAction.setState(pane.isEnabled());
        return theButton;
    }

    /**
     * Creates a per-editor local pin action whose state comes from the pinning tracker for this
     * editor's node. The icon shows the pinned image when pinned and the plain pin otherwise.
     */
    private ToggleToolButton createPinToggleButton(final BasicEditorPane pane) {
        ToggleToolButton theButton = null;
        IdeAction theAction = null;
        final CodeEditor ce = CodeEditor.getCodeEditor(pane);

        theAction =
                IdeAction.findOrCreate(SyntaxEditorPinActionController.PIN_EDITOR_CMD_ID, null, IdeArb.getString(28),
                                       null, null, OracleIcons.getIcon("pin.png"), null, true).newLocalAction(ce); // $NON-NLS-1$ 


        theButton = new ToggleToolButton(theAction);
        // The controller receives the toolbar field, which install has already set at this point.
        theAction.addController(new SyntaxEditorPinActionController(theButton, toolbar));
        final boolean pinned = CalculatedMeasurePinningTracker.isPinned(ce.getContext().getNode());

        theAction.setState(pinned);
        if (!pinned) {
            theButton.setIcon(OracleIcons.getIcon("pin.png"));
        } else {
            theButton.setIcon(RaptorImagesArb.getIcon("PINNED"));
        }
        return theButton;
    }


    /**
     * Removes only the tracked components; the find toolbar in the top margin and the toolbar item
     * dropped at install are left as they are.
     */
    public void deinstall(BasicEditorPane pane) {
        for (Component c : remove) {
            this.toolbar.remove(c);
        }
    }

    /**
     * Property changes are ignored.
     */
    public void propertyChange(PropertyChangeEvent pce) {
    }

    
}
