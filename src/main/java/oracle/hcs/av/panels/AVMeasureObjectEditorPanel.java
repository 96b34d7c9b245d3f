/*
 * Shows and edits the format of the selected child measure, in a titled panel holding a single
 * format text field. initialisePanel and commitPanel each run the parent's step first, then copy
 * the format from the measure to the field or back. Both skip the copy while no child measure is
 * selected. A spacer panel in the grid's second row takes all the spare space.
 */
package oracle.hcs.av.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.panels.ChildObjectEditorPanel2;
import oracle.ide.panels.TraversalException;

/**
 * Detail panel of the selected base measure on the measures page of the analytic view editor:
 * the measure format (the source column mapping is edited in the measures table).
 */
@SuppressWarnings("serial")
public class AVMeasureObjectEditorPanel<T extends AVMeasure, P extends AnalyticView> extends ChildObjectEditorPanel2<T, P> {
    private static final String MEASURE_NODE = "MEASURE2";
    private JTextField formatTextField;

    public AVMeasureObjectEditorPanel() {
        super("AVMeasureTableEditorPanel", MEASURE_NODE);
        layoutComponents();
    }

    @Override
    protected void initialisePanel() {
        super.initialisePanel();
        AVMeasure measure = (AVMeasure) getChildObject();
        if (measure != null) {
            String format = measure.getMeasureFormat();
            // A measure without a format shows an empty field rather than the text "null".
            formatTextField.setText(format != null ? format : "");
        }
    }

    @Override
    protected void commitPanel() throws TraversalException {
        super.commitPanel();
        AVMeasure measure = (AVMeasure) getChildObject();
        if (measure != null) {
            String format = formatTextField.getText();
            // A blank field clears the format to null. Any other text is stored exactly as typed,
            // without trimming, so " 999 " keeps its spaces.
            measure.setMeasureFormat(format != null && !format.trim().isEmpty() ? format : null);
        }
    }

    private void layoutComponents() {
        setName(getClass().getName());
        getComponentFactory().setBasePath(new String[] { "measures" });

        formatTextField = new JTextField();
        formatTextField.setName("formatTextField");
        JLabel formatLabel = new JLabel(HCSArb.getString("AV_MEASURE_FORMAT_LABEL"));
        formatLabel.setName("formatLabel");
        formatLabel.setLabelFor(formatTextField);

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(HCSArb.getString("AV_MEASURE_PROPERTIES")));

        // The label column has no weight and the field column has horizontal weight 1, so only the
        // field stretches when the panel is resized.
        add(formatLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(5, 5, 0, 12), 0, 0));
        add(formatTextField, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
        // keeps the fields at the top left
        add(new JPanel(), new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                 new Insets(5, 0, 0, 5), 0, 0));
    }

    /**
     * No check is made here, so any format text passes to commit.
     */
    protected void validateObject() throws TraversalException {
    }
}
