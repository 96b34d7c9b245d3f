/*
 * Edits the measures of an analytic view in a table with four columns: name, map expression,
 * caption and description. Each column reads its measure through its own NonPropertyColumnLogic,
 * and every cell write goes through setRowPropertyValue, which switches on the column index. Below
 * the child editor, a combo box lists the names of stored and calculated measures and sets the
 * default measure. The default is kept in two places, a flag on the base measure and a name on the
 * analytic view, so the combo is rebuilt after renames, additions and deletions. The name editor
 * checks a new name and leaves upcaseNameFlag set, and setRowPropertyValue then uses and clears
 * it.
 */
package oracle.hcs.av.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.hcs.HCSArb;
import oracle.hcs.HCSImagesArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.panels.BaseChildTableEditorPanel;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.db.source.CompletionColumnMatchProvider;
import oracle.hcs.db.source.MapExpressionCellRenderer;
import oracle.hcs.util.CompletionCellEditor;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.ui.table.GenericTable;

public class AVMeasureTableEditorPanel<C extends AVMeasure , P extends AnalyticView> extends BaseChildTableEditorPanel<C , P>
{
	// table columns
	private final int MEASURE_NAME_COLUMN = 0;
	/**
	 * Column indexes double as the model indexes passed to addColumn and switched on in
	 * setRowPropertyValue, so each constant must match the order in which its column is added.
	 */
	private final int MAP_EXPRESSION_COLUMN = 1;
	protected final int CAPTION_COLUMN = 2;
	protected final int DESCRIPTION_COLUMN = 3;

	/**
	 * The source column instance for quick fact map expression lookup.
	 */
	private CompletionColumnMatchProvider sourceCompletionProvider;

	/*
	 * A list holding the source columns from the current analytic view.
	 */
	private List<ColumnIdentifier> sourceColumns;

	/**
	 * Holds measure names only; its selection mirrors the analytic view's default measure name.
	 */
	private JComboBox defaultMeasuresCombo;

	private static final String HELP_ID = "olap_drop_object"; //$NON-NLS-1$

    /**
     * Default constructor.
     */
    public AVMeasureTableEditorPanel()
    {
        super("AVMeasureTablePanel"); //$NON-NLS-1$
        init();
    }
    
	public AVMeasureTableEditorPanel(String name)
	{
		super(name);
		init();
	}

	@Override
	protected boolean useSplitter()
	{
		return true;
	}
	
	/**
	 * The right component goes to the top of a BorderLayout panel and the default-measures row to
	 * its bottom, so the combo stays under the child editor at any height. The divider starts 275
	 * pixels from the left or the top, depending on isHorizontalSplit. The combo must already
	 * exist when this runs.
	 */
	@SuppressWarnings("nls")
	protected JComponent createSplitPane(Component left, Component right)
	{
        final JPanel defaultMeasuresPanel = new JPanel(new BorderLayout());
        defaultMeasuresPanel.add(right, BorderLayout.NORTH);
        
        addDefaultMeasuresPanel(defaultMeasuresPanel);
        
		final JSplitPane splitPane = new JSplitPane(isHorizontalSplit() ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT, left, defaultMeasuresPanel);
		splitPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		splitPane.setDividerLocation(275);
		return splitPane;
	}
	
	/**
	 * Builds one GridBag row: the label takes column 0 with no weight and the combo takes column 1
	 * with weight 0.5, so extra width goes to the combo.
	 */
	@SuppressWarnings("nls")
	private void addDefaultMeasuresPanel(JPanel parent)
	{
		JPanel defaultMeasuresPanel = new JPanel(new GridBagLayout());
		
		defaultMeasuresPanel.add(
				new JLabel(HCSArb.get("AV_DEFAULT_MEASURES_COMBO_LABEL")), 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		
		defaultMeasuresPanel.add(
				defaultMeasuresCombo, 
				new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.HORIZONTAL, new Insets(5, 5, 7, 5), 0,0));
		
		parent.add(defaultMeasuresPanel, BorderLayout.SOUTH);
		
	}
	/**
	 * Registers the display name for the same "measures" property that getChildProperty returns.
	 */
	protected void init()
	{
		setNameColumnIndex(MEASURE_NAME_COLUMN);
		PropertyDisplayRegistry.getInstance().registerDisplayName("measures", HCSArb.getString("AV_MEASURES")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected String getChildProperty()
	{
		return "measures"; //$NON-NLS-1$
	}

	@Override
	protected Class getChildClass()
	{
		return AVMeasure.class;
	}

	@Override
	protected ChildObjectEditorPanel createChildPanel()
	{
		return new AVMeasureObjectEditorPanel<>();
	}

	/**
	 * One editor instance serves the name, caption and description columns; its stopCellEditing
	 * checks the model index, so only name edits are validated.
	 */
	private MyCellEditor myCellEditor;
	
	/**
	 * After the base class builds the table, sets the column widths, attaches the editors and
	 * wires source-column completion into the map expression column. The width loop runs once per
	 * array entry, so the arrays may not be longer than the table's four columns.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	protected void initialiseComponents()
    {
		
		super.initialiseComponents();
		myCellEditor = new MyCellEditor();
		
		GenericTable wrapperTable = getWrapperTable();

		// With auto-resize off, the preferred widths below are kept rather than stretched to fit
		// the viewport.
		wrapperTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		/*
		 * Leave the possibility of declaring columns from different instances
		 */
		int[] columnPreferredWidths = { 150, 150, 130, 130 }; // default
		int[] columnMinWidths = { 75, 75, 75, 75 }; // default

		int i = 0;
		for (int width : columnPreferredWidths)
		{
			// The post-increment means both reads use the same index: on the first pass the code
			// takes column 0, i becomes 1, and the minimum width comes from columnMinWidths[0].
			TableColumn column = wrapperTable.getColumnModel().getColumn(i++);
			column.setMinWidth(columnMinWidths[i - 1]);
			column.setPreferredWidth(width);
		}	
		
		
		final TableColumnModel cmodel = wrapperTable.getColumnModel();

		
		cmodel.getColumn(getNameColumnIndex()).setCellEditor(myCellEditor);
		cmodel.getColumn(DESCRIPTION_COLUMN).setCellEditor(myCellEditor);
		cmodel.getColumn(CAPTION_COLUMN).setCellEditor(myCellEditor);
		
		// The source columns, used for fact_table column map expressions
		//
		sourceColumns = ((AnalyticView) getUpdatedObject()).getSourceColumns();

		// Index 1 is the map expression column; view and model indexes agree here because no
		// column has been moved yet.
		final TableColumn measureColumn = cmodel.getColumn(1);

		// This text field is the cell editor and offers the current view's source columns in a
		// completion popup.
		final CompletionTextField measureField = new CompletionTextField();

		// Create and assign the component popup insight provider
		sourceCompletionProvider = new CompletionColumnMatchProvider((JComponent) measureField
				.getPopupHandler().getInsightList(), sourceColumns);
		measureField.getPopupHandler().registerInsightProvider(sourceCompletionProvider);

		// Finds the displayed column by a linear scan for the source column whose identifier
		// equals the cell's map expression; an expression that matches none gives null.
		measureColumn.setCellRenderer(new MapExpressionCellRenderer(mapExpression -> {

				for (ColumnIdentifier sourceColumn : sourceColumns)
					if (sourceColumn.getIdentifier().equals(mapExpression))
						return sourceColumn.getColumn();

				return null;
		}));
		// The editor and the renderer share sourceColumns, so the values offered on edit are the
		// ones the renderer can resolve.
		measureColumn.setCellEditor(new CompletionCellEditor(measureField, sourceCompletionProvider));
    }

	

	/**
	 * Defines how each column is read and written, adds the four columns in index order, then
	 * builds the default-measures combo. Reads come from the row's measure; every write goes
	 * through setRowPropertyValue.
	 */
	@SuppressWarnings({"boxing", "unchecked", "rawtypes"})
	@Override
	protected void initialiseTableComponents()
	{
		getWrapperTableModel().addTableModelListener(new TableModelListener(){
			public void tableChanged(TableModelEvent e){
				// nothing to do on table changes
			}
		});
		
		ChildTableEditorPanel.NonPropertyColumnLogic logic;	
        logic = new NonPropertyColumnLogic(this)
        {
			public void setValueAt(Object aValue, int rowIndex, int colIndex)
			{
				setRowPropertyValue(aValue, rowIndex, colIndex);
			}

			// The name is shown in its external form through prov; setRowPropertyValue normalizes
			// it again on write.
			public Object getCellValue(C child)
			{
				return prov.getExternalName(child.getName());
			}

			public boolean isCellEditable(C child)
			{
				return true;
			}
		};
		ChildTableEditorPanel.NonPropertyColumnLogic descrLogic = new NonPropertyColumnLogic(this)
        {
            public void setValueAt(Object aValue, int rowIndex, int colIndex)
            {
                setRowPropertyValue( aValue, rowIndex, colIndex );
            }
            public Object getCellValue(C child)
            {   
                return child.getDescription();
            }
            public boolean isCellEditable(C child)
            {
                return true;
            }
        };

        ChildTableEditorPanel.NonPropertyColumnLogic captionLogic = new NonPropertyColumnLogic(this)
        {
            public void setValueAt(Object aValue, int rowIndex, int colIndex)
            {
                setRowPropertyValue( aValue, rowIndex, colIndex );
            }
            public Object getCellValue(C child)
            {   
                return child.getCaption();
            }
            public boolean isCellEditable(C child)
            {
                return true;
            }
        };
		addColumn(MEASURE_NAME_COLUMN, HCSArb.get("NAMESPACE_CONFLICT_PANEL_NAME_LABEL"), //$NON-NLS-1$
				String.class, logic);
		
		ChildTableEditorPanel.NonPropertyColumnLogic mapExpLogic = new NonPropertyColumnLogic(this)
	        {
				public void setValueAt(Object aValue, int rowIndex, int colIndex)
				{
					setRowPropertyValue(aValue, rowIndex, colIndex);
				}

				public Object getCellValue(C child)
				{
					// Shown in external form here and stored back in internal form in
					// setRowPropertyValue, so the two calls form a round trip.
					return prov.getExternalName(child.getMapExpression());
				}

				public boolean isCellEditable(C child)
				{
					return true;
				}
			};
		addColumn(MAP_EXPRESSION_COLUMN, HCSArb.get("AV_MEASURES_TABLE_FACT_TABLE_MEAS_COLUMN"), // $NON-NLS-1$
				String.class, mapExpLogic);
		
		addColumn(CAPTION_COLUMN, HCSArb.get("DESCRIPTION_PANEL_SHORT_LABEL"),String.class,captionLogic);
		addColumn(DESCRIPTION_COLUMN, HCSArb.get("DESCRIPTION_PANEL_DESCRIPTION"),String.class,descrLogic);

		ChildTableEditorPanel.NonPropertyColumnLogic defaultLogic = null;
		defaultLogic = new NonPropertyColumnLogic(this){
			public void setValueAt(Object aValue, int rowIndex, int colIndex) {
				setRowPropertyValue(aValue, rowIndex, colIndex);
			}

			public Object getCellValue(C child) {
				return child.isDefaultMeasure();
			}

			public boolean isCellEditable(C child) {				
				if (child.isDefaultMeasure())
					return false;
				return true;
			}						
		};
	
		// The combo has to exist before addDefaultMeasuresPanel puts it into a layout.
		initDefaultMeasuresCombo();
		
	}

	/**
	 * The model and its initial selection are set before the listener is attached, so building the
	 * combo does not run the listener or change any measure.
	 */
	private void initDefaultMeasuresCombo() {
		defaultMeasuresCombo = new JComboBox();
		defaultMeasuresCombo.setEditable(false);
		refreshDefaultMeasuresComboModel();
		defaultMeasuresCombo.addActionListener(getDefaultMeasuresComboListener());
	}
	
	/**
	 * When the selected name differs from the view's default, the code first flags the chosen base
	 * measure and stores its name on the view, then finds the old default by name and clears its
	 * flag. Example: switching from A to B flags B, sets the view default to B, then clears A.
	 * Choosing the current default does nothing.
	 */
	private ActionListener getDefaultMeasuresComboListener() {
		ActionListener theListener = new ActionListener() {
						
			public void actionPerformed(ActionEvent arg0) {
								
				// The cast holds because refreshDefaultMeasuresComboModel adds only names.
				String newDefaultMeasure = (String)defaultMeasuresCombo.getSelectedItem();
				String oldDefaultMeasure = ((AnalyticView) getUpdatedObject()).getDefaultMeasure();
				
				if (!newDefaultMeasure.equals(oldDefaultMeasure)) {
					
						// set the new one
						AVBaseMeasure baseMeasure = ((AnalyticView) getUpdatedObject()).findBaseMeasure(newDefaultMeasure);
						if (baseMeasure != null) {												
							setDefaultMeasureInObjects(baseMeasure);
						}
						
						// clear the old one
						if (oldDefaultMeasure != null) {
							baseMeasure = ((AnalyticView) getUpdatedObject()).findBaseMeasure(oldDefaultMeasure);
							if (baseMeasure != null) {								
								baseMeasure.setDefaultMeasure(null);
							}
						}
					
				}
				
			}
		}; 
		
		return theListener;
	}
	
	/**
	 * Replaces the model with a fresh one built from the names of stored and calculated measures,
	 * then selects the view's default name when one is set. Without a default, the new
	 * DefaultComboBoxModel keeps its first added name selected.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private void refreshDefaultMeasuresComboModel() {
		DefaultComboBoxModel defaultComboModel = new DefaultComboBoxModel();
		List<AVBaseMeasure> allMeasures = ((AnalyticView) getUpdatedObject()).getStoredAndCalculatedMeasures();
		for (final AVBaseMeasure m : allMeasures) {
			defaultComboModel.addElement(m.getName()); 
		}
		defaultMeasuresCombo.setModel(defaultComboModel);				
		setDefaultMeasuresComboValue(((AnalyticView) getUpdatedObject()).getDefaultMeasure());
	}
	
	private void setDefaultMeasuresComboValue(String val) {
		if (val != null) {
			defaultMeasuresCombo.setSelectedItem(val);
		}
	}
	
	/**
	 * Sets the measure's flag and the view's default name together. It does not clear any other
	 * measure's flag; callers do that themselves.
	 */
	private void setDefaultMeasureInObjects(AVBaseMeasure baseMeasure) {		
		String name = baseMeasure.getName();		
		baseMeasure.setDefaultMeasure(true);
		((AnalyticView) getUpdatedObject()).setDefaultMeasure(name);
	}

	/**
	 * Writes an edited cell back to the row's measure; the row object is cast to AVMeasure. For a
	 * rename the name is normalized with prov, and if this measure is the default, the view's
	 * default name is updated to the same normalized form. Map expressions are stored in internal
	 * form; caption and description are stored as typed.
	 */
	@Override
	protected void setRowPropertyValue(Object newValue, int rowIndex, int colIndex)
	{
    	// Get the object for the row and find the corresponding AVBaseMeasure
		final ChildTableEditorPanel.ComponentWrapperTableModel wrapperTableModel = getWrapperTableModel();
        @SuppressWarnings("unchecked") final int count = wrapperTableModel.getRowCount();
		@SuppressWarnings("unchecked") final AVMeasure measure = (AVMeasure) wrapperTableModel.getRow(rowIndex).getRowObject();
        switch (colIndex)
        {
	case MEASURE_NAME_COLUMN:
	    final String newMeasureName = (String)newValue;
	    String oldMeasureName = measure.getName();
	    measure.setName(UIStringUtils.normalizeName(newMeasureName, prov));
	    if (measure.isDefaultMeasure()){
	    	measure.getAV().setDefaultMeasure(UIStringUtils.normalizeName(newMeasureName, prov));
	    	setDefaultMeasureInObjects(measure);
	    }
	    
	    // Compares the raw text, not the normalized name, with the old name, and only then
	    // rebuilds the combo so its names follow the rename.
	    if (!oldMeasureName.equals(newMeasureName))
	    	refreshDefaultMeasuresComboModel();
	    
	    // upcaseNameFlag is set by MyCellEditor.stopCellEditing for unquoted names; clearing it
	    // here makes it apply only to the edit that set it.
	    if (upcaseNameFlag){
	    	updateNameToUppercase(newMeasureName.toUpperCase(), rowIndex, MEASURE_NAME_COLUMN);
	    	upcaseNameFlag = false;
	    }
		break;
    case MAP_EXPRESSION_COLUMN:
    	String newMapExp = (String) newValue;
		measure.setMapExpression(prov.getInternalName(newMapExp));
		break;

    case CAPTION_COLUMN:
        measure.setCaption((String) newValue);
        break;

    case DESCRIPTION_COLUMN:
        measure.setDescription((String) newValue);
        break;
		}
	}
	
 	@Override
    protected int getNameColumnIndex()
    {
        return MEASURE_NAME_COLUMN;
    }

    @Override
    protected int getCaptionColumnIndex()
    {
        return CAPTION_COLUMN;
    }

    @Override
    protected int getDescriptionColumnIndex()
    {
        return DESCRIPTION_COLUMN;
    }

	/**
	 * The count is the wrapper table's row count at this point. When it is zero and the view has
	 * no default yet, the new measure becomes the default in both places, so the first measure of
	 * an empty view is the default. The measure is then given generated descriptions, a null
	 * format and the new-object mark, added to the view, and the combo is rebuilt to list it.
	 */
	@Override
	public C newChild()
	{
		AVMeasure newMeasure = (AVMeasure) super.newChild();
		int count = getWrapperTableModel().getRowCount();
		
		// If there is no default measure set already, then make this the default one
		String defaultMeasureName = ((AnalyticView) getUpdatedObject()).getDefaultMeasure();
		if (count == 0 && defaultMeasureName == null)
		{
			newMeasure.getAV().setDefaultMeasure(newMeasure.getName());		
			setDefaultMeasureInObjects(newMeasure);
		}
		
		newMeasure.generateDescriptions();
		newMeasure.setMeasureFormat(null);
		newMeasure.setNewObject();
		((AnalyticView) getUpdatedObject()).addMeasure(newMeasure);
		refreshDefaultMeasuresComboModel();
		
		return (C) newMeasure;
	}

	/**
	 * Removes the measure from the view as a side effect, repairs the default, and returns true,
	 * so a row is never refused for deletion.
	 */
	@SuppressWarnings("unchecked")
	protected boolean confirmRowCanBeDeleted(int row)
	{
		final AVMeasure measure = (AVMeasure) getWrapperTableModel().getRow(row).getRowObject();
		((AnalyticView) getUpdatedObject()).removeMeasure(measure);		
		setDefaultMeasureWhenRowDeleted();
		
		return true;
	}

	//Sets another default measure automatically if one has been deleted
	private void setDefaultMeasureWhenRowDeleted(){
		// If a remaining measure still has the default flag, nothing changes; if none does, the
		// first measure in the list becomes the default; if the list is empty, the view's default
		// name is cleared. A null list skips everything, including the combo refresh.
		List<AVBaseMeasure> allMeasures = ((AnalyticView) getUpdatedObject()).getStoredAndCalculatedMeasures();
		if (allMeasures != null){
			if (allMeasures.size() > 0){
				boolean hasDefaultMeasure = false;			
				for (final AVBaseMeasure m : allMeasures) {
					if (m.isDefaultMeasure()){
						hasDefaultMeasure = true;
						break;
					}
				}
				if (!hasDefaultMeasure){
					// Set the first children as the default default measure
					setDefaultMeasureInObjects(allMeasures.get(0));
				}
			}else{
				((AnalyticView) getUpdatedObject()).setDefaultMeasure(null);
			}
			refreshDefaultMeasuresComboModel();
		}
	}

	class MyCellEditor extends MyBaseCellEditor
    {
		
		public MyCellEditor() {
			super();			
		}

		/**
		 * Validation runs only when the edited column's model index is the name column. The text
		 * is normalized, checked by prov.validateName as "MEASURE2", then checked for duplicates
		 * by its internal name. Keeping the measure's own old name is allowed. On error the code
		 * shows a dialog, restores the old text and returns false without calling super, so the
		 * editor stays open.
		 */
		public boolean stopCellEditing()
        {   
		    int rslt=0;
		    final int nameColumn=getNameColumnIndex();
		    // Converts the view column to its model index, so the check still finds the name
		    // column after columns are reordered.
		    if (jtable.getColumnModel().getColumn(column).getModelIndex() == 
                nameColumn)
		    {   
		    	boolean noValidationErrors = true;
    			String valErrMsg = null;
    			AnalyticView av = ((AVMeasure) abstractChildObjectWithDesc).getAV();
    			String oldMeas = abstractChildObjectWithDesc.getName();
    			
    			String newMeas = UIStringUtils.normalizeName(cellTextField.getText(), prov);
    			
    			// NOTE: case 1: used to tell if the name might need to be upcase; if the 
    			// name is enclosed in double quotes, it will return true
    			final boolean quotedNewMeas = UIStringUtils.isQuotedName(newMeas);

    			// case 2: used to tell if the name doesn't conflict with existing measures
    			// if it's the same name as it was before, that's ok
    			try {
    				prov.validateName("MEASURE2", newMeas); //$NON-NLS-1$
    			} catch (InvalidNameException ine) {

    	                valErrMsg = ine.getMessage();
    	                noValidationErrors = false;
    	          	
    			}
    			if (noValidationErrors)
    			{
    			    final String internalNewMeas = prov.getInternalName(newMeas);
    			    // An internal name that equals the old name passes even though findMeasure
    			    // finds it, because that measure is the one being edited.
    			    if ((av.findMeasure(internalNewMeas) != null) && (!internalNewMeas.equals(oldMeas))) {
    					valErrMsg = HCSArb.format("AV_MEASURE_ERROR_DUPLICATE_NAME", new Object[] {internalNewMeas});
    					noValidationErrors = false;
    				}
    			}
    			
                if (!noValidationErrors) {
                	MessageDialog.error( Ide.getMainWindow(), valErrMsg, HCSArb.get("AV_MEASURE_NAME_ERROR_TITLE"), null );
                    // reset the name to original
                	cellTextField.setText(oldMeas);
                	return noValidationErrors;
                } else {              
	                if (!quotedNewMeas) {           
	                	// the name is upcased later in setRowPropertyValue, once the cell exists
				    	//
				    	upcaseNameFlag = true;
	                }
                }
		    }
            boolean res=super.stopCellEditing();
            return(res);
        }
    }
	
	/**
	 * Draws a Boolean cell as an icon with no text: true shows the success icon centred, any other
	 * non-null value shows the unchecked icon, and null keeps the default text rendering. The
	 * tooltip is set in every case.
	 */
	private class DefaultMeasureCellRenderer extends DefaultTableCellRenderer
	{
		
		DefaultMeasureCellRenderer()
		{		
			super();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
	             boolean hasFocus, int row, int column)
		{
			JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			label.setToolTipText(HCSArb.get("DEFAULT_LABEL")); //$NON-NLS-1$
			
			if (value != null)
			{
				// Compares by identity; autoboxed true is Boolean.TRUE, so boxed true values take
				// this branch.
				if (value == Boolean.TRUE)
				{					
					label.setIcon(HCSImagesArb.getIcon("SUCCESS_ICON")); //$NON-NLS-1$
					label.setText(null);					
					label.setHorizontalAlignment(SwingConstants.CENTER);
				}
				else
				{					
					label.setIcon(HCSImagesArb.getIcon("UNCHECKED_ICON")); //$NON-NLS-1$
					label.setText(null);
				}
			}
			
		    return label;
		 }
	}		
	


}
