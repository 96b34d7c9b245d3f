package oracle.hcs.actions;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.metadata.HCSSchema;
import oracle.ide.Ide;
import oracle.javatools.db.Database;

/**
 * Base of the actions that drop one measure (base or calculated) of an analytic view. The measure is removed
 * from a copy of the analytic view and the view is re-created through DDL (see DropMeasuresHelper); the
 * calculated measures depending on it are listed in the confirmation panel.
 */
public abstract class AbstractDropMeasureAction extends AbstractDropHCSObjectAction {

    private static final String ANALYTIC_VIEW_TYPE = "ANALYTIC VIEW";
    private static final String HELP_ID = "av_drop_measure";

    private AVBaseMeasure droppedMeasure;

    /** @return the name of the analytic view that owns the measure */
    protected abstract String getAVName();

    /** @return the measure to drop, or null if it cannot be found */
    protected abstract AVBaseMeasure getMeasure();

    /** @return the text shown in the confirmation panel */
    public abstract String getDropMeasureLabel(String measureName);

    /** @return the text shown once the measure has been dropped */
    public abstract String getDropMeasureConfirmation(String measureName);

    @Override
    protected AlterHCSObjectHelper getHelper() throws Exception {
        // Cleared first so a helper from an earlier launch is not reused when the measure is not
        // found; a null helper cancels the action.
        actionHelper = null;
        // Kept so the confirmation panel and post-processing refer to the same measure the helper
        // drops.
        droppedMeasure = getMeasure();
        if (droppedMeasure != null) {
            String avName = getAVName();
            HCSSchema schema = getSchema();
            AnalyticView av = schema.findAV(avName);
            DropMeasuresHelper helper =
                new DropMeasuresHelper(av, schema, droppedMeasure.getName(), avName, getDBObject());
            helper.setDropMeasureActionReference(this);
            actionHelper = helper;
        }
        return actionHelper;
    }

    @Override
    protected ActionConfirmPanel getConfirmationPanel() {
        // With no measure or helper there is nothing to confirm; null cancels the action.
        if (droppedMeasure == null || actionHelper == null) {
            return null;
        }
        // The cast expects the drop helper to report its dependent measures as a list.
        List<AVBaseMeasure> dependencies = (List<AVBaseMeasure>) actionHelper.getDependencies();
        ConfirmDropMeasurePanel panel =
            new ConfirmDropMeasurePanel(Collections.singletonList(droppedMeasure), dependencies,
                                        getDBObject().getSchemaName());
        // Added at the panel's next free row, spanning both columns, below the measure and
        // dependency rows.
        panel.add(new JLabel(getDropMeasureLabel(getExternalMeasureName())),
                  new GridBagConstraints(0, GridBagConstraints.RELATIVE, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                         GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        return panel;
    }

    @Override
    protected void actionPostProcess() {
        String avName = getAVName();
        if (droppedMeasure != null) {
            String name = getExternalMeasureName();
            JOptionPane.showMessageDialog(Ide.getMainWindow(), getDropMeasureConfirmation(name), getTitle(name),
                                          JOptionPane.INFORMATION_MESSAGE);
            // Built from the stored measure name in the same "AV.MEASURE" form that
            // findEditorsToClose compares.
            closeEditorForDroppedObjects(String.format("%s.%s", avName, droppedMeasure.getName()));
        }
        // Runs even when no measure was dropped, so the parent AV is still marked changed and
        // reloaded.
        refreshNavigator(getDBObject(), avName);
    }

    /** Shows an error about the measure; the message may refer to the measure name as {0}. */
    protected void showErrorDialog(String message, String measureName) {
        // Only text containing {0} goes through MessageFormat, so other messages with quotes or
        // braces are shown unchanged.
        String text = message != null && message.contains("{0}") ? MessageFormat.format(message, measureName) : message;
        JOptionPane.showMessageDialog(Ide.getMainWindow(), text, getTitle(measureName), JOptionPane.ERROR_MESSAGE);
    }

    private String getExternalMeasureName() {
        String name = droppedMeasure.getName();
        Database db = getDBObject() != null ? getDBObject().getDatabase() : null;
        // Shows the name in the database's external form; without a database the stored name is
        // used.
        return db != null ? db.getExternalName(name) : name;
    }

    @Override
    protected String getObjectName() {
        // Before getHelper runs, droppedMeasure is still null, so the measure is looked up here.
        AVBaseMeasure measure = droppedMeasure != null ? droppedMeasure : getMeasure();
        return measure != null ? measure.getName() : null;
    }

    @Override
    protected String getParentObjectName() {
        return getAVName();
    }

    @Override
    protected String getParentObjectType() {
        return ANALYTIC_VIEW_TYPE;
    }

    @Override
    protected String getHelpID() {
        return HELP_ID;
    }
}
