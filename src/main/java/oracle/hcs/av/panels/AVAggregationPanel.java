package oracle.hcs.av.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.panels.aggregation.AggregationBuilder;
import oracle.hcs.syntax.SyntaxObject;
import oracle.hcs.syntaxbuilder.SyntaxBuilderPanel;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.ora.OracleDatabaseImpl;

/**
 * Implements the <code>Measure Aggregation</code> page of the AV.
 * 
 * <UL>
 * <LI>Aggregation of measure page&nbsp;&#151; permits the <code>Consistent Solve Specifications</code> of the Measure Aggregation to be set
 * </UL>
 */
public class AVAggregationPanel extends BaseEditorPanel<AnalyticView> {

    private static final Logger LOG = Logger.getLogger(AVAggregationPanel.class.getName());

    protected static final int USE_BUILDER = 2;
    protected SyntaxBuilderPanel syntaxBuilder;
    private AggregationBuilder aggBuilder;

    /**
     * The builder must exist before layoutComponents runs, because the layout adds syntaxBuilder
     * as its second row. If createBuilder throws, the error is logged, syntaxBuilder stays null
     * and construction carries on.
     */
    public AVAggregationPanel() {
        setLayout(new GridBagLayout());
        if (getBuilderSetting() == USE_BUILDER) {
            aggBuilder = new AggregationBuilder();
            try {
                syntaxBuilder = aggBuilder.createBuilder();
            } catch (Exception e) {
                LOG.log(Level.SEVERE, "Error instantiating AggregationBuilder", e);
            }
        }
        layoutComponents(0);
    }

    /**
     * Every builder step in this class is gated on this value. An override returning anything
     * other than USE_BUILDER means no builder is created, initialised, read or laid out. Here it
     * always returns USE_BUILDER.
     */
    protected int getBuilderSetting() {
        return USE_BUILDER;
    }

    // Initialize panel attributes from the current Analytic View
    @SuppressWarnings("unchecked")
    @Override
    protected void initialisePanel() {
        AnalyticView origData = getUpdatedObject();
        OracleDatabaseImpl provider = (OracleDatabaseImpl)getProvider();

        if (getBuilderSetting() == USE_BUILDER) {
            // The value under the "dimensions" key is passed to the builder as an untyped Object,
            // unchecked.
            Object dimensions = getDataContext().get("dimensions");
            aggBuilder.initialize(provider, origData, dimensions);
            syntaxBuilder.setEnabled(false);
            // add blank margin under builder
            syntaxBuilder.setBottomMarginEnabled(true);
        }

    }

    /**
     * Update the Analytic View from the values displayed in the UI components. Throw an exception if there is an error in any value.
     */
    @Override
    protected void commitPanel() throws TraversalException {
        AnalyticView updatedObject = getUpdatedObject();
        AnalyticView originalObject = (AnalyticView)getOriginalObject();

        // transfer values from UI components to the object
        String originalSolveSpec = null;
        // With no original object there is no spec to compare against, so the GUI value is used as
        // it stands.
        if (originalObject != null) {
            originalSolveSpec = originalObject.getConsistentSolveSpec();
        }
        updatedObject.setConsistentSolveSpec(getConsistentSolveSpec(originalSolveSpec));
    }

    /**
     * Returns null when the builder is not in use or its text is blank. Returns the original
     * string when it normalises to the same syntax as the GUI value.
     */
    protected String getConsistentSolveSpec(String originalSolveSpec) throws TraversalException {

        // get the new solve spec from the GUI
        String solveSpec = null;
        if (getBuilderSetting() == USE_BUILDER) {
            String syntaxBuilderStr = syntaxBuilder.getSyntax();
            if (syntaxBuilderStr != null && syntaxBuilderStr.trim().length() > 0) {
                solveSpec = syntaxBuilderStr;
            }
        }

        // to avoid a spurious difference keep the original spec
        // if both produce the same normalized syntax
        if (originalSolveSpec != null) {
            // Both specs are prefixed with "AGGREGATE BY" so each parses as a full clause.
            // Comparing the regenerated syntax ignores any difference toSyntax does not keep.
            SyntaxObject orig = SyntaxObject.fromSyntax(String.format("AGGREGATE BY %s", originalSolveSpec), null);
            SyntaxObject gui = SyntaxObject.fromSyntax(String.format("AGGREGATE BY %s", solveSpec), null);

            if (orig.toSyntax().equals(gui.toSyntax())) {
                // Keeping the original text makes the object compare equal, so no change is
                // recorded.
                solveSpec = originalSolveSpec;
            }
        }
        return solveSpec;
    }

    /**
     * Layout GUI components
     * 
     * @param y the first grid row to use
     */
    protected void layoutComponents(int y) {
        // Row y holds the label. The builder takes row y + 1 and, with weighty 1.0, all spare
        // vertical space.
        int builderSetting = getBuilderSetting();

        JLabel aggOperatorLabel = new JLabel(HCSArb.get("AGGREGATION_RULES_DESC"));
        aggOperatorLabel.setName("aggOperatorLabel");
        // Ties the label to the consistentSolveSpec property.
        getComponentFactory().registerComponent(aggOperatorLabel, "consistentSolveSpec");
        add(aggOperatorLabel, new GridBagConstraints(0, y, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        if (builderSetting == USE_BUILDER) {
            y++;
            add(syntaxBuilder, new GridBagConstraints(0, y, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        }

    }

}
