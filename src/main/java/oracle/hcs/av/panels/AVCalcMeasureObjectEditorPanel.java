/*
 * Edits one calculated measure's expression and format through two text fields, under a titled
 * border. initialisePanel stores the provider and copies the selected child measure into the
 * fields. commitPanel runs the inherited commit, then commit(measure), which checks the name
 * against the provider's rules and stores the provider's internal form of it. commit then writes
 * the field text back, storing blank text as null. The measure is added to its analytic view only
 * when the view finds no measure under the committed name. invalidMeasures holds measures whose
 * name last failed validation, and each one is removed by its next successful commit.
 */
package oracle.hcs.av.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.panels.ChildObjectEditorPanel2;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.diff.DBObjectComparator;

@SuppressWarnings("serial")
public class AVCalcMeasureObjectEditorPanel<T extends AVCalculatedMeasure, P extends AnalyticView> extends ChildObjectEditorPanel2<T, P> {
    /**
     * Node type passed to the superclass constructor and to validateName; the table panel's cell
     * editor validates names against the same literal.
     */
    private static final String MEASURE_NODE = "CALCULATED_MEASURE2";
    /**
     * Set only in initialisePanel through initImpl, so commit depends on initialisePanel having
     * run first.
     */
    private DBObjectProvider prov;
    private JTextField expressionTextField;
    private JTextField formatTextField;
    /**
     * Ordered by DBObjectComparator, so add, contains and remove match measures by that comparator
     * rather than by equals.
     */
    private TreeSet<AVCalculatedMeasure> invalidMeasures = new TreeSet<>(new DBObjectComparator());

    public AVCalcMeasureObjectEditorPanel() {
        super("AVCalcMeasureTableEditorPanel", MEASURE_NODE);
        layoutComponents();
    }

    private void loadMeasureData(AVCalculatedMeasure measure) {

        // A null value becomes empty text so that no text from a previously shown measure stays in
        // the field.
        String s = measure.getMeasureExpression();
        if (s != null) {
            this.expressionTextField.setText(s);
        } else {
            this.expressionTextField.setText("");
        }

        s = measure.getMeasureFormat();
        if (s != null) {
            this.formatTextField.setText(s);
        } else {
            this.formatTextField.setText("");
        }

        // Re-lays out and redraws the panel after the field contents change.
        validate();
        repaint();
    }

    private void initImpl(DBObjectProvider prov) {
        this.prov = prov;
    }

    @Override
    protected void initialisePanel() {
        AVCalculatedMeasure measure = (AVCalculatedMeasure)getChildObject();

        initImpl(getProvider());
        super.initialisePanel();
        // With no child object selected, the fields keep whatever text they already had.
        if (measure != null) {
            loadMeasureData(measure);
        }
    }

    public void commit(AVCalculatedMeasure measure) throws TraversalException {
        String s = measure.getName();
        try {
            // Name validation comes first; if it fails, the measure is recorded and the exception
            // is rethrown as a TraversalException, so expression and format are left unchanged.
            prov.validateName(MEASURE_NODE, s);
        } catch (InvalidNameException ine) {
            // Add this to invalidMeasures so that we know to remove it
            invalidMeasures.add(measure);
            throw new TraversalException(ine.getMessage());
        }

        // A successful validation clears any earlier failure recorded for this measure.
        if (invalidMeasures.contains(measure)) {
            invalidMeasures.remove(measure);
        }
        measure.setName(prov.getInternalName(s));

        s = expressionTextField.getText();
        // Text that is only whitespace counts as empty, so a field holding "   " stores null
        // rather than blanks.
        if (s != null && !s.trim().isEmpty()) {
            measure.setMeasureExpression(s);
        } else
            measure.setMeasureExpression(null);

        s = formatTextField.getText();
        if (s != null && !s.trim().isEmpty()) {
            measure.setMeasureFormat(s);
        } else
            measure.setMeasureFormat(null);

    }

    protected void commitPanel() throws TraversalException {
        super.commitPanel();

        AVCalculatedMeasure measure = (AVCalculatedMeasure)getChildObject();
        // Captured before commit, which replaces the name with the provider's internal form.
        String originalName = measure.getName();
        commit(measure);
        AnalyticView av = measure.getAV();
        // Lookup uses the committed name; null means the view does not yet hold the measure.
        if (av.findMeasure(measure.getName()) == null) // new measure
        {
            av.addCalculatedMeasure(measure);
        } else if (!measure.getName().equals(originalName)) {
            // rename of measure
        }
    }

    private void layoutComponents() {
        // Names the panel after its class so it can be found by name.
        setName(getClass().getName());
        // following two lines are added to register property table
        // with components on the panel
        getComponentFactory().setBasePath(new String[] { "calculatedMeasures" });

        // Add format property
        formatTextField = new JTextField();
        formatTextField.setName("formatTextField");
        JLabel formatLabel = new JLabel(HCSArb.getString("AV_MEASURE_FORMAT_LABEL"));
        formatLabel.setName("formatLabel");
        formatLabel.setLabelFor(formatTextField);

        expressionTextField = new JTextField();
        expressionTextField.setName("expressionTextField");
        JLabel expressionLabel = new JLabel(HCSArb.getString("AV_MEASURE_EXPRESSION_LABEL"));
        expressionLabel.setName("expressionLabel");
        expressionLabel.setLabelFor(expressionTextField);

        setLayout(new GridBagLayout());

        setBorder(BorderFactory.createTitledBorder(HCSArb.getString("AV_MEASURE_PROPERTIES")));

        // Grid row counter; each label sits in column 0 and its field in column 1 of the same row.
        int y = 0;
        // row 0 = expression label and field, row 1 = format label and field
        add(expressionLabel, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add(expressionTextField, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        y++;
        add(formatLabel, new GridBagConstraints(0, y, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 12), 0, 0));
        add(formatTextField, new GridBagConstraints(1, y, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

        // add Grid item to force all other items to start in top left
        add(new JPanel(), new GridBagConstraints(1, y, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
    }

    /**
     * No checks here; name validation happens in commit during commitPanel.
     */
    protected void validateObject() throws TraversalException {
        // Do nothing
    }

}
