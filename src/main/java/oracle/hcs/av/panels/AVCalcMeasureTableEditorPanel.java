/*
 * Lists an analytic view's calculated measures in a table, with AVCalcMeasureObjectEditorPanel
 * shown beside it in a split pane for the selected row. init sets the name column and registers a
 * display name for the "calculatedMeasures" property that getChildProperty returns. newChild fills
 * a new measure with defaults and adds it to the view at once. A shared cell editor on the name,
 * description and caption columns rejects a name that fails the provider's rules or that another
 * measure already uses, shows an error dialog and restores the old name.
 */
package oracle.hcs.av.panels;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.panels.BaseChildTableEditorPanel;
import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;

@SuppressWarnings("serial")
public class AVCalcMeasureTableEditorPanel<C extends AVCalculatedMeasure, P extends AnalyticView> extends BaseChildTableEditorPanel<C, P> {
    /**
     * Model index of the name column, passed to setNameColumnIndex and compared with the edited
     * column's model index.
     */
    private final int MEASURE_NAME_COLUMN = 0;
    private final int DEFAULT_MEASURE_COLUMN = 3;
    private static final String HELP_ID = "hcs_calc_object";
    /**
     * One instance serves the name, description and caption columns; it is created in
     * initialiseComponents.
     */
    private MyCellEditor myCellEditor;

    public AVCalcMeasureTableEditorPanel() {
        super("AVCalcMeasureTablePanel");
        // Both constructors call init so that the name column and display name are set whichever
        // page path is used.
        init();
    }

    public AVCalcMeasureTableEditorPanel(String pagePath) {
        super(pagePath);
        init();
    }

    @Override
    protected boolean useSplitter() {
        return true;
    }

    /**
     * Create a JSplitPane
     * 
     * @param leftComponent
     * @param rightComponent
     * @return the split pane holding both components
     */
    protected JComponent createSplitPane(Component leftComponent, Component rightComponent) {
        // Orientation follows isHorizontalSplit; the table goes on the left or top and the editor
        // panel on the right or bottom.
        JSplitPane pane = new JSplitPane(isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, leftComponent, rightComponent);

        pane.setBorder(new EmptyBorder(0, 0, 0, 0));

        // Places the divider 275 pixels from the left or top edge.
        pane.setDividerLocation(275);

        return pane;
    }

    @Override
    protected void init() {
        setNameColumnIndex(MEASURE_NAME_COLUMN);
        PropertyDisplayRegistry.getInstance().registerDisplayName("calculatedMeasures", HCSArb.getString("AV_CALCULATED_MEASURES"));
    }

    @Override
    protected String getChildProperty() {
        return "calculatedMeasures";
    }

    @Override
    protected Class getChildClass() {
        return AVCalculatedMeasure.class;
    }

    @Override
    protected ChildObjectEditorPanel createChildPanel() {
        return new AVCalcMeasureObjectEditorPanel();
    }

    @Override
    protected void initialiseComponents() {
        super.initialiseComponents();

        // The editor is attached only after the superclass call, because that call sets up the
        // wrapper table whose columns are used here.
        myCellEditor = new MyCellEditor();

        // add editors to the name, Description and caption columns.
        TableColumnModel tcm = getWrapperTable().getColumnModel();
        tcm.getColumn(getNameColumnIndex()).setCellEditor(myCellEditor);
        tcm.getColumn(getDescriptionColumnIndex()).setCellEditor(myCellEditor);
        tcm.getColumn(getCaptionColumnIndex()).setCellEditor(myCellEditor);
    }

    /**
     * A new measure gets generated descriptions, the expression "1" and the format "$9,999.99",
     * and it joins the view immediately, so findMeasure can see it while its name is edited.
     */
    public C newChild() {
        AVCalculatedMeasure measure = (AVCalculatedMeasure)super.newChild();

        measure.generateDescriptions();
        measure.setMeasureExpression("1");
        measure.setMeasureFormat("$9,999.99");

        ((AnalyticView)getUpdatedObject()).addCalculatedMeasure(measure);
        // method returns C which is a super class of measure
        return (C)measure;
    }

    class MyCellEditor extends MyBaseCellEditor {
        public MyCellEditor() {
            super();
        }

        /**
         * 
         * Verify that the Calculated Measure name is unique in the Analytic View before setting the value in the underlying model.
         */
        @Override
        public boolean stopCellEditing() {

            int nameColumn = getNameColumnIndex();
            // Converts the view column to its model index, so the check still finds the name
            // column after the user reorders columns.
            int modelIdx = jtable.getColumnModel().getColumn(column).getModelIndex();
            if (modelIdx == nameColumn) {
                boolean valid = true;
                String error = null;
                AnalyticView av = ((AVCalculatedMeasure)abstractChildObjectWithDesc).getAV();
                String orig = abstractChildObjectWithDesc.getName();
                String name = cellTextField.getText();
                try {
                    prov.validateName("CALCULATED_MEASURE2", name);
                } catch (InvalidNameException ine) {
                    valid = false;
                    error = ine.getMessage();
                }

                if (valid) {
                    // verify that calculated measure name is unique within the Analytic View
                    name = prov.getInternalName(name);
                    if (av.findMeasure(name) != null && !name.equals(orig)) {
                        error = HCSArb.format("AV_MEASURE_ERROR_DUPLICATE_NAME", name);
                        valid = false;
                    }
                }
                if (!valid) {
                    // Returning false keeps the cell in editing mode, with the text reset to the
                    // original name.
                    MessageDialog.error(Ide.getMainWindow(), error, HCSArb.get("AV_MEASURE_NAME_ERROR_TITLE"), null);
                    // Reset the text field to the original object name
                    cellTextField.setText(orig);
                    return valid;
                }
                // Set only after a name edit has passed both checks, before the base editor stores
                // the value.
                upcaseNameFlag = true;
            }
            // Edits to the description and caption columns skip the name checks and go straight to
            // the base editor.
            return super.stopCellEditing();

        }
    }
}
