/*
 * Panel that stacks a dimension editor above a measure editor in a vertical split pane, each under
 * its own title bar. The setters hand their lists straight to the matching sub-editor, and
 * commitCellEdit is forwarded to both editors, measures first. Hierarchies go only to the
 * dimension editor, which is also built with the schema.
 */
package oracle.hcs.quickav;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.ui.ComponentWithTitlebar;

public class QuickAVMetadataObjectEditor extends JPanel {
	
	private JTabbedPane tabs = new JTabbedPane();
	private QuickAVMeasureEditor measuresEditor;
	private QuickAVDimensionEditor dimensionsEditor;
	
	public QuickAVMetadataObjectEditor(QuickAVDataTableHelper helper, DBObjectProvider prov, HCSSchema schema) {
		// Both sub-editors are built once here and kept for the panel's lifetime; later setters
		// only replace their data.
		measuresEditor   = new QuickAVMeasureEditor(null, helper, prov);
		// The dimension editor starts with an empty list as its last argument.
		dimensionsEditor = new QuickAVDimensionEditor(null, helper, prov, schema, new java.util.ArrayList<String>());
		layoutComponents();
	}
	
	public void commitCellEdit() {
		measuresEditor.commitCellEdit();
		dimensionsEditor.commitCellEdit();
	}
	
	public void setMeasures(List<AVMeasure> measures) {
		measuresEditor.setMetadataObjectList(measures);
	}
	
	public void setDimensions(List<AttributeDimension> dims) {
		dimensionsEditor.setMetadataObjectList(dims);
	}
	
	/**
	 * The whole hierarchy collection is given to the dimension editor as its set of model
	 * hierarchies.
	 */
	public void setHierarchies(Collection<Hierarchy> hiers) {
		dimensionsEditor.setAllModelHierarchies(hiers);
	}
	
	private void layoutComponents() {
		this.setLayout(new GridBagLayout());
		
		ComponentWithTitlebar dimTB = new ComponentWithTitlebar();
		dimTB.setLabel(new JLabel(HCSArb.get("QUICK_AV_METADATA_OBJECT_EDITOR_DIMENSION_TITLE")));
		dimTB.setComponent(dimensionsEditor);
		
		ComponentWithTitlebar measTB = new ComponentWithTitlebar();
		measTB.setLabel(new JLabel(HCSArb.get("QUICK_AV_METADATA_OBJECT_EDITOR_MEASURE_TITLE")));
		measTB.setComponent(measuresEditor);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		
		splitPane.setTopComponent(dimTB);
		splitPane.setBottomComponent(measTB);
		// A resize weight of 0.5 shares any extra height equally between the dimension and measure
		// halves.
		splitPane.setResizeWeight(0.5);
		
		// BOTH fill with non-zero weights makes the split pane grow with the panel in both
		// directions.
		this.add(splitPane, new GridBagConstraints(0, 0, 1, 1, 0.5, 0.5,					//gridx, gridy, gridwidth, gridheight, weightx, weighty
                                                   GridBagConstraints.CENTER, GridBagConstraints.BOTH,				//anchor, fill
                                                   new Insets(5, 5, 5, 5), 0, 0));										//insets, ipadx, ipady		
	}
}
