/*
 * Edits, one base measure at a time, whether that measure uses the analytic view's aggregation or
 * has its own consistent solve specification. What the user types is buffered in solveSpecs, keyed
 * by measure name. Selecting another measure in the combo first stores the text for the measure
 * currently shown, then displays the chosen one. commitPanel stores the text on screen once more,
 * then copies the buffered values onto the view's measures. initialisePanel reloads the buffer
 * from the analytic view and shows its first measure.
 */
package oracle.hcs.av.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;

/**
 * "Measure aggregation rules" page of the analytic view editor: per base measure, either the analytic view's
 * aggregation is used or the measure gets its own consistent solve specification.
 */
public class AVMeasureAggregationPanel extends BaseEditorPanel<AnalyticView> {

    private final JComboBox measureCombo = new JComboBox();
    private final JCheckBox useAVAggregation = new JCheckBox(HCSArb.get("MEASURE_AGGREGATION_RULES_USE_AV_AGG"));
    private final JTextArea solveSpecArea = new JTextArea(6, 40);
    /** solve spec typed per measure name; null means the analytic view's aggregation */
    private final Map<String, String> solveSpecs = new HashMap<String, String>();
    /**
     * Name of the measure whose specification is currently on screen. It is null before any
     * measure has been shown and while the measure list is empty. storeCurrent saves nothing while
     * it is null.
     */
    private String currentMeasure;

    public AVMeasureAggregationPanel() {
        setLayout(new GridBagLayout());
        layoutComponents();
    }

    private void layoutComponents() {
        JLabel measureLabel = new JLabel(HCSArb.get("MEASURE_AGGREGATION_RULES_MEASURE_LABEL"));
        measureLabel.setLabelFor(measureCombo);
        measureCombo.setName("measureCombo");
        useAVAggregation.setName("useAVAggregation");
        solveSpecArea.setName("solveSpecArea");
        solveSpecArea.setLineWrap(true);

        int y = 0;
        add(measureLabel, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(5, 5, 0, 5), 0, 0));
        add(measureCombo, new GridBagConstraints(1, y++, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        add(useAVAggregation, new GridBagConstraints(0, y++, 2, 1, 1, 0, GridBagConstraints.WEST,
                                                     GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        add(new JLabel(HCSArb.get("MEASURE_AGGREGATION_RULES_HIER_DESC")),
            new GridBagConstraints(0, y++, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 0, 5), 0, 0));
        add(new JScrollPane(solveSpecArea), new GridBagConstraints(0, y, 2, 1, 1, 1, GridBagConstraints.WEST,
                                                                   GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

        // Every selection change goes through showMeasure, which saves the previous measure's text
        // before showing the new one.
        measureCombo.addActionListener(e -> showMeasure((String) measureCombo.getSelectedItem()));
        // Ticking the box only disables the text area. The text is discarded, as null, when
        // storeCurrent runs with the box ticked.
        useAVAggregation.addActionListener(e -> solveSpecArea.setEnabled(!useAVAggregation.isSelected()));
    }

    @Override
    protected void initialisePanel() {
        AnalyticView av = getUpdatedObject();
        solveSpecs.clear();
        // Reset before the model is replaced, so the next storeCurrent has no previous measure to
        // write into the freshly loaded buffer.
        currentMeasure = null;
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (av != null && av.getMeasuresList() != null) {
            for (AVMeasure measure : av.getMeasuresList()) {
                solveSpecs.put(measure.getName(), measure.getConsistentSolveSpec());
                model.addElement(measure.getName());
            }
        }
        measureCombo.setModel(model);
        // Shows the first measure. With an empty list the selection is null, so both controls are
        // disabled.
        showMeasure((String) measureCombo.getSelectedItem());
    }

    /** Keeps what was typed for the current measure, then shows the given one. */
    private void showMeasure(String measureName) {
        storeCurrent();
        currentMeasure = measureName;
        String spec = measureName != null ? solveSpecs.get(measureName) : null;
        // A null, empty or blank stored specification counts as using the analytic view's
        // aggregation, so the box is ticked and the area is cleared.
        boolean useAV = spec == null || spec.trim().isEmpty();
        useAVAggregation.setSelected(useAV);
        // With no measure selected, neither control can be used.
        useAVAggregation.setEnabled(measureName != null);
        solveSpecArea.setText(useAV ? "" : spec);
        solveSpecArea.setEnabled(measureName != null && !useAV);
    }

    private void storeCurrent() {
        if (currentMeasure != null) {
            String text = solveSpecArea.getText();
            // A ticked box or blank text stores null, meaning the analytic view's aggregation.
            // Otherwise the trimmed text is stored, so "  SUM  " is saved as "SUM".
            solveSpecs.put(currentMeasure,
                           useAVAggregation.isSelected() || text == null || text.trim().isEmpty() ? null : text.trim());
        }
    }

    @Override
    protected void commitPanel() throws TraversalException {
        // Saves the text on screen, which no selection change has stored yet.
        storeCurrent();
        AnalyticView av = getUpdatedObject();
        if (av == null || av.getMeasuresList() == null) {
            return;
        }
        for (AVMeasure measure : av.getMeasuresList()) {
            // Only measures present in the buffer are updated. A buffered null is written too,
            // which clears that measure's own specification.
            if (solveSpecs.containsKey(measure.getName())) {
                measure.setConsistentSolveSpec(solveSpecs.get(measure.getName()));
            }
        }
    }
}
