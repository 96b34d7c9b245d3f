/*
 * Edits the attributes of an attribute dimension in a table with columns for a "use as level"
 * checkbox, name, source map expression, caption and description. Cell edits go from each column
 * logic's setValueAt into setRowPropertyValue, which changes the attribute on the updated
 * dimension object. Checkbox state is kept in selectedAttributes, rebuilt from level keys by
 * syncFromLevels on every initialisePanel, and in toGenerate, whose attributes become new levels
 * in generateLevels once super.commitPanel succeeds. Renames are carried by updateAttributeName
 * into level keys, order-by keys, member expressions, alternate keys and determines keys. A
 * listener commits and reinitialises the panel when the dimension type changes.
 */
package oracle.hcs.dimension.panels;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.hcs.HCSArb;
import oracle.hcs.db.model.DescriptionGenerator;
import oracle.hcs.db.panels.BaseChildTableEditorPanel;
import oracle.hcs.db.source.ColumnIdentifier;
import oracle.hcs.db.source.CompletionColumnMatchProvider;
import oracle.hcs.db.source.DatabaseSource;
import oracle.hcs.db.source.MapExpressionCellRenderer;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.dimension.model.OrderByClause;
import oracle.hcs.util.CompletionCellEditor;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.ide.db.PropertyDisplayRegistry;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.panels.ChildObjectEditorPanel;
import oracle.ideimpl.db.panels.ChildTableEditorPanel;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.event.DBObjectChange;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.ui.completion.CompletionTextField;
import oracle.javatools.ui.table.GenericTable;

public class DimensionAttributeTableEditorPanel<C extends DimensionAttribute, P extends AttributeDimension> extends BaseChildTableEditorPanel<C, P> {

	/**
	 * Model column positions passed to addColumn; the name, caption and description indices are
	 * also returned by the get...ColumnIndex overrides, so these values must stay in step with the
	 * addColumn order.
	 */
	private final int USE_AS_LEVEL_COLUMN = 0;
	private final int ATTRIBUTE_NAME_COLUMN = 1;
	private final int MAP_EXPRESSION_COLUMN = 2;
	
	protected final int CAPTION_COLUMN = 3;
	protected final int DESCRIPTION_COLUMN = 4;
	protected final int LAST_COLUMN = 5;

	private CompletionColumnMatchProvider sourceCompletionProvider;
	private List<ColumnIdentifier> sourceColumns;
	private MyCellEditor myCellEditor;
	private boolean setupHandler;

	/**
	 * Both are static, so the lock and the active flag are shared by every instance of this panel,
	 * not held per dimension.
	 */
	private static final Object OBJ_LOCK = new Object();
	private static boolean isPanelActive = false;

	// attributes marked "use as level"; a level is generated for each on commit
	private List<DimensionAttribute> toGenerate;
	/**
	 * Keyed by internal attribute name; checkBoxLogic shows a row as ticked only when its current
	 * name is a key here, so the map must be rekeyed whenever an attribute is renamed.
	 */
	private Map<String, DimensionAttribute> selectedAttributes;

	/**
	 * Sources seen at the last initialisePanel; when the dimension's sources change,
	 * selectedAttributes is cleared before being resynced from levels.
	 */
	private DatabaseSource[] sources;
	
	/**
	 * Wraps a quoted name, e.g. NAME gives TO_CHAR("NAME"); updateAttributeName uses it to rename
	 * level member names written in this form.
	 */
	private final String TO_CHAR = "TO_CHAR(\"%s\")";
		
	public DimensionAttributeTableEditorPanel() {
		super("DimensionAttributeTablePanel");
		getWrapperTable().setPreferredVisibleRowCount(7);
		init();
	}

	public DimensionAttributeTableEditorPanel(String uid) {
		super(uid);
		getWrapperTable().setPreferredVisibleRowCount(7);
		init();
	}

	@Override
	protected void init() {
		PropertyDisplayRegistry.getInstance().registerDisplayName(
				"attributes", HCSArb.getString("DIMENSION_ATTRIBUTES"));
		
		// Created here rather than in initialisePanel because its contents must survive repeated
		// initialisePanel calls.
		selectedAttributes = new HashMap<String, DimensionAttribute>();
	}

	@Override
	protected void initialisePanel() {
		// Set before reinitialising so the dimension type listener reacts again after an earlier
		// commit cleared the flag.
		isPanelActive = true;
		initImpl(getProvider());
		super.initialisePanel();

		// register the dimension type change listener only once
		if (!setupHandler) {
			setupDimensionTypeChangeHandler();
			setupHandler = true;
		}
		
		// Pending ticks that were not committed are dropped here; ticks only persist as levels
		// produced by generateLevels.
		toGenerate = new ArrayList<DimensionAttribute>();
		// Arrays.equals compares the sources element by element, so a new array holding equal
		// sources keeps the current selection.
		if (sources == null) {
			sources = ((AttributeDimension)getUpdatedObject()).getSources();
		} else if (!Arrays.equals(sources, ((AttributeDimension)getUpdatedObject()).getSources())) {
			sources = ((AttributeDimension)getUpdatedObject()).getSources();
			selectedAttributes.clear();
		}
		
		// Runs last so the selection reflects the levels of the object just loaded.
		syncFromLevels();		
	}
	
	@Override
	protected void commitPanel() throws TraversalException {
		try {
			// Cleared before committing so listener callbacks fired while the commit and level
			// generation change the dimension are ignored; restored if validation throws so the
			// panel stays live.
			isPanelActive = false;
			super.commitPanel();
			generateLevels();
		} catch (TraversalException e) {
			isPanelActive = true;
			throw e;
		}
	}

	private void setupDimensionTypeChangeHandler() {

		((AttributeDimension) getUpdatedObject())
				.addObjectListener(new DBObjectListener() {

					@Override
					public void objectUpdated(DBObjectChange event) {
						// Reads the static flag under the shared lock; once the panel is
						// committed, no property change is handled.
						synchronized (OBJ_LOCK) {

							// if the panel has been committed, then don't do
							// anything at all
							if (!isPanelActive)
								return;

							// Also ignores changes unless the model reports that a dimension type
							// change event is in progress.
							if (!AttributeDimension.isDimTypeChangeEventActive()) {
								return;
							}
							
							// Raw double cast so the changed properties can be iterated as names.
							Collection<String> changes = (Collection<String>) (Collection) event
									.getAllChangedProperties();

							Iterator<String> changeIter = changes.iterator();

							while (changeIter.hasNext()) {

								String name = changeIter.next();

								if (name.equals("dimensionType")) {
									// commit pending edits, then rebuild the panel from the updated object
									try {
										// Commits pending edits, which also generates ticked
										// levels; if commit fails the error is shown but the panel
										// is still rebuilt below.
										commitPanel();
									} catch (TraversalException e) {
										MessageDialog.error(Ide.getMainWindow(), e.getMessage(),
												HCSArb.getString("DIMENSION_ATTRIBUTES"), null);
									}

									AttributeDimension aDim = (AttributeDimension) getUpdatedObject();
									// A null dimension type means no time classification, so time
									// attributes are removed before the panel reloads.
									if (aDim.getDimensionType() == null) {
										// Delete all Attributes with time classification
										aDim.removeTimeAttributes();
									}
									// Reinitialising sets isPanelActive back to true after
									// commitPanel cleared it.
									initialisePanel();
								}
							}
						}
					}
				});
	}

	@Override
	protected String getChildProperty() {
		return "attributes";
	}

	@Override
	protected Class getChildClass() {
		return DimensionAttribute.class;
	}

	@Override
	protected ChildObjectEditorPanel createChildPanel() {
		// No separate child editor panel is supplied.
		return null;
	}

	@Override
	protected void initialiseComponents() {
		super.initialiseComponents();

		// One editor instance serves the name, description and caption columns; only the name
		// column gets validation in stopCellEditing.
		myCellEditor = new MyCellEditor();

		TableColumnModel colModel = getWrapperTable().getColumnModel();

		colModel.getColumn(ATTRIBUTE_NAME_COLUMN).setCellEditor(myCellEditor);
		colModel.getColumn(DESCRIPTION_COLUMN).setCellEditor(myCellEditor);
		colModel.getColumn(CAPTION_COLUMN).setCellEditor(myCellEditor);
		
		// Snapshot of source columns read once here; both the completion provider and the renderer
		// lambda below use this list.
		sourceColumns = ((AttributeDimension) getUpdatedObject())
				.getSourceColumns();
		
		TableColumn mapExpressionTable = colModel.getColumn(MAP_EXPRESSION_COLUMN);

		CompletionTextField sourceCompletionTextField = new CompletionTextField();
		sourceCompletionProvider = new CompletionColumnMatchProvider(
				(JComponent) sourceCompletionTextField.getPopupHandler()
						.getInsightList(), sourceColumns);
		sourceCompletionTextField
				.getPopupHandler().registerInsightProvider(sourceCompletionProvider);
		
		mapExpressionTable.setCellRenderer(new MapExpressionCellRenderer(
				columnName -> {
					for (ColumnIdentifier colIdentifier : sourceColumns) {
						String cName = colIdentifier.getColumn().getName();
						if (cName.equals(columnName)) {
							return colIdentifier.getColumn();
						}
					}
					return null;
				}));

		mapExpressionTable.setCellEditor(new CompletionCellEditor(
				sourceCompletionTextField, sourceCompletionProvider));
	}

	@Override
	protected void initialiseTableComponents() {

		// The checkbox value comes from membership in selectedAttributes by name, not from any
		// property of the attribute.
		ChildTableEditorPanel.NonPropertyColumnLogic checkBoxLogic = new NonPropertyColumnLogic(
				this) {

			public void setValueAt(Object value, int rowIndex, int colIndex) {
				setRowPropertyValue(value, rowIndex, colIndex);
			}
			@Override
			public Object getCellValue(C rowObject) {
				return selectedAttributes.containsKey(rowObject.getName());
			}

			@Override
			public boolean isCellEditable(C rowObject) {
				return true;
			}
		};

		ChildTableEditorPanel.NonPropertyColumnLogic attrNameLogic = new NonPropertyColumnLogic(
				this) {
			public void setValueAt(Object value, int rowIndex, int colIndex) {
				setRowPropertyValue(value, rowIndex, colIndex);
			}

			@Override
			public Object getCellValue(C rowObject) {
				// Shows the stored internal name in external form; setRowPropertyValue converts
				// typed text back with getInternalName.
				return prov.getExternalName(rowObject.getName());
			}

			@Override
			public boolean isCellEditable(C rowObject) {
				return true;
			}
		};
		
		
		ChildTableEditorPanel.NonPropertyColumnLogic descriptionLogic = new NonPropertyColumnLogic(
				this) {
			public void setValueAt(Object value, int rowIndex, int colIndex) {
				setRowPropertyValue(value, rowIndex, colIndex);
			}
			
			@Override
			public Object getCellValue(C rowObject) {
				return rowObject.getDescription();
			}

			@Override
			public boolean isCellEditable(C rowObject) {
				return true;
			}
		};
		
		ChildTableEditorPanel.NonPropertyColumnLogic captionLogic = new NonPropertyColumnLogic(
				this) {
			public void setValueAt(Object value, int rowIndex, int colIndex) {
				setRowPropertyValue(value, rowIndex, colIndex);
			}
			
			@Override
			public Object getCellValue(C rowObject) {
				return rowObject.getCaption();
			}

			@Override
			public boolean isCellEditable(C rowObject) {
				return true;
			}
		};
		
		addColumn(USE_AS_LEVEL_COLUMN, HCSArb.get("DIMENSION_ATTRIBUTE_USE_AS_LEVEL"),
				Boolean.class, checkBoxLogic);

		addColumn(ATTRIBUTE_NAME_COLUMN, HCSArb
				.get("NAMESPACE_CONFLICT_PANEL_NAME_LABEL"), String.class,
				attrNameLogic);
		
		ChildTableEditorPanel.NonPropertyColumnLogic mapExpressionLogic = new NonPropertyColumnLogic(
				this) {
			public void setValueAt(Object value, int rowIndex, int colIndex) {
				setRowPropertyValue(value, rowIndex, colIndex);
			}
			
			@Override
			public Object getCellValue(C rowObject) {
				// Builds "alias.expression" in external form, e.g. alias S and expression COL
				// display as S.COL; with a null alias only the expression is shown.
				StringBuilder sb = new StringBuilder();
				if (rowObject.getAlias() != null) {
					sb.append(prov.getExternalName(rowObject.getAlias()));
				}
				if (sb.length() > 0) {
					sb.append(".");
				}
				sb.append(prov.getExternalName(rowObject.getMapExpression()));
				return sb.toString();
			}

			@Override
			public boolean isCellEditable(C rowObject) {
				return true;
			}
		};
		
		addColumn(MAP_EXPRESSION_COLUMN, HCSArb
				.get("DIMENSION_ATTRIBUTE_SOURCE_EXPRESSION_COLUMN"),
				String.class, mapExpressionLogic);

		addColumn(CAPTION_COLUMN, HCSArb
				.get("DESCRIPTION_PANEL_SHORT_LABEL"), String.class, captionLogic);
		
		addColumn(DESCRIPTION_COLUMN, HCSArb
				.get("DESCRIPTION_PANEL_DESCRIPTION"), String.class, descriptionLogic);

		final GenericTable table = getWrapperTable();

		// Keeps the selected row in view when the table is resized.
		table.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				table.scrollRectToVisible(table.getCellRect(table
						.getSelectedRow(), 0, true));
			}
		});
		
	}
	

	@Override
	protected void setRowPropertyValue(Object value, int rowIndex, int colIndex) {
		// Dispatches on the model column index; each branch writes straight into the attribute of
		// that row.
		DimensionAttribute attribute = (DimensionAttribute) (getWrapperTableModel()
				.getRow(rowIndex)).getRowObject();

		switch (colIndex) {
		case USE_AS_LEVEL_COLUMN :
			// Ticking queues the attribute for level generation; unticking also removes existing
			// levels keyed on it.
			if ((Boolean)value) {
				addForGenerate(attribute);
			} else {
				removeForGenerate(attribute);
			}
			break;
		case ATTRIBUTE_NAME_COLUMN :
			String oldName = attribute.getName();
			String attrName = (String)value;
			String newName = prov.getInternalName(attrName);
			// Renames only when the internal name actually differs, so retyping the same name
			// leaves levels untouched.
			if (!newName.equals(oldName)) {
				attribute.rename((AttributeDimension) getOriginalObject(), newName);
				// upcaseNameFlag is set by MyCellEditor.stopCellEditing for unquoted names and
				// consumed once here.
				if (upcaseNameFlag) { // uppercase the newly typed in unquoted name
					updateNameToUppercase(newName.toUpperCase(), rowIndex, ATTRIBUTE_NAME_COLUMN);
					upcaseNameFlag = false;
				}
				

		        // Needs manual management of objects when name changes
		        updateAttributeName(attribute, oldName);
			}
			break;
		case MAP_EXPRESSION_COLUMN :
			String columnName = (String)value;
			// Text with a dot is split into alias and expression, e.g. "S.COL" sets alias S and
			// expression COL; three or more parts such as "A.B.C" change nothing. Text without a
			// dot sets only the expression and keeps the existing alias.
			if (columnName.contains(".")) {
				String[] qualifiedColumn = columnName.split("\\.");
				if (qualifiedColumn.length == 2) {
					attribute.setAlias(prov.getInternalName(qualifiedColumn[0]));
					attribute.setMapExpression(prov.getInternalName(qualifiedColumn[1]));
				}
			} else {
				attribute.setMapExpression(prov.getInternalName(columnName));
			}
			break;
		case DESCRIPTION_COLUMN:
			attribute.setDescription((String) value);
			break;
		case CAPTION_COLUMN:
			attribute.setCaption((String) value);
			break;
		}
	}
	
	
	/**
	 * Replaces references to an attribute's old name with its current name across the levels of
	 * the updated dimension.
	 */
	private void updateAttributeName(DimensionAttribute argAttribute, String argOldName) {
		
		// A new attribute with no prior name has nothing to replace.
		if (argOldName == null || argOldName.isEmpty()) {
		    return;
		}
		
		// Level 
		final String TO_CHAR_OLD_NAME = String.format(TO_CHAR, argOldName);
		final String TO_CHAR_NEW_NAME = String.format(TO_CHAR, argAttribute.getName());
		// Only the first level whose whole key equals the old name is rekeyed; a compound key such
		// as "(A,B)" does not match here.
		for (DimensionLevel aLevel : ((AttributeDimension) getUpdatedObject()).getLevels()) {
			if (aLevel.getLevelKey().equals(argOldName)) {
				aLevel.setLevelKey(argAttribute.getName());
				break;
			}
		}

		// Other attribute related objects
		
		for (DimensionLevel aLevel : ((AttributeDimension) getUpdatedObject()).getLevels()) {
			
			OrderByClause[] orderByClauses = aLevel.getLevelOrderByClauses();
		
			String levelMembName = aLevel.getLevelMemberName();
			String levelMemberCaption = aLevel.getLevelMemberCaption();
			String levelMemberDesc =  aLevel.getLevelMemberDescription();
			
			String[] altLevelKeys = aLevel.getLevelAlternateKeys();
			
			for (OrderByClause ob : orderByClauses) {
				if (ob.getOrderByKey().equals(argOldName)) {
					ob.setOrderByKey(argAttribute.getName());
				}
			}
			
			if (levelMembName != null && levelMembName.equals(argOldName)) {
				aLevel.setLevelMemberName(argAttribute.getName());
			}
			
			// Handles member names in TO_CHAR form, e.g. TO_CHAR("OLD") becomes TO_CHAR("NEW")
			// when OLD is renamed to NEW.
			if (levelMembName != null && levelMembName.equals(TO_CHAR_OLD_NAME)) {
				aLevel.setLevelMemberName(TO_CHAR_NEW_NAME);
			}

			if (levelMemberCaption != null && levelMemberCaption.equals(argOldName)) {
				aLevel.setLevelMemberCaption(argAttribute.getName());
			}

			if (levelMemberDesc != null && levelMemberDesc.equals(argOldName)) {
				aLevel.setLevelMemberDescription(argAttribute.getName());
			}

			// The key array is rebuilt in order and written back only if some entry matched.
			if (altLevelKeys != null && altLevelKeys.length > 0) {
				boolean altKeyFound = false;
				String[] renamedAltLevelKeys = new String[altLevelKeys.length];
				int index = 0;
				for (String s : altLevelKeys) {
					String name = s;
					if (s.equals(argOldName)) {
						altKeyFound = true;
						name = argAttribute.getName();
					}
					renamedAltLevelKeys[index++] = name;
				}
				if (altKeyFound) aLevel.setLevelAlternateKeys(renamedAltLevelKeys);
			}
		}
		
		for (DimensionLevel aLevel : ((AttributeDimension) getUpdatedObject()).getLevels()) {
			String[] levelDeterminesKeys = aLevel.getLevelDeterminesKeys();
			// At most one replaceLevelDeterminesKey call per level, made at the first matching
			// key.
			for (String levelDeterminesKey : levelDeterminesKeys) {
				 if (levelDeterminesKey.equals(argOldName)) {
					 aLevel.replaceLevelDeterminesKey(argOldName, argAttribute.getName());
					 break;
				 }
			}
		}
		
		// Moves the selection entry to the new name so the row stays ticked after the rename.
		if (selectedAttributes.containsKey(argOldName)) {
			selectedAttributes.remove(argOldName);
			if (!selectedAttributes.containsKey(argAttribute.getName())) {
				selectedAttributes.put(argAttribute.getName(), argAttribute);
			}
		}
	
	}

	@Override
	protected int getNameColumnIndex() {
		return ATTRIBUTE_NAME_COLUMN;
	}

	@Override
	protected int getCaptionColumnIndex() {
		return CAPTION_COLUMN;
	}

	@Override
	protected int getDescriptionColumnIndex() {
		return DESCRIPTION_COLUMN;
	}
	
	/**
	 * New rows are marked new, given a VARCHAR2(100) data type and generated descriptions, then
	 * added to the updated dimension.
	 */
	@Override
	public C newChild() {
		C child = super.newChild();
		DimensionAttribute att = (DimensionAttribute) child;
		att.setNewObject();
		att.setDataType("VARCHAR2(100)");
		att.generateDescriptions();
		
		((AttributeDimension) getUpdatedObject()).addAttribute(att);
		
		return child;
	}
	
	/**
	 * Both collections are deduplicated, so ticking twice queues the attribute once.
	 */
	private void addForGenerate(DimensionAttribute attr) {
		if (!toGenerate.contains(attr)) {
			toGenerate.add(attr);
		}
		if (!selectedAttributes.containsKey(attr.getName())) {
			selectedAttributes.put(attr.getName(), attr);
		}
	}

	private void removeForGenerate(DimensionAttribute attr) {
		if (toGenerate.contains(attr)) {
			toGenerate.remove(attr);
		}
		if (selectedAttributes.containsKey(attr.getName())) {
			selectedAttributes.remove(attr.getName());
		}
		for (DimensionLevel level : ((AttributeDimension) getUpdatedObject()).getLevels()) {
			// Strips parentheses and splits on commas, e.g. "(A,B)" gives A and B; every level
			// whose key contains the attribute is removed from the dimension.
			String[] levelKeys = level.getLevelKey().replaceAll("[()]", "").split(",");
			for (String key : levelKeys) {
				if (key.equals(attr.getName())) {
					((AttributeDimension) getUpdatedObject()).removeLevel(level);
					break;
				}
			}
		}
	}

	/**
	 * Creates one level per queued attribute, keyed on the attribute name, with caption and
	 * description generated from the level name.
	 */
	private void generateLevels() {
		
		for (DimensionAttribute attr : toGenerate) {
			
			int i = 0;
			String genLevelName = attr.getName();
			
			// append an increasing number until the level name is unique
			while (((AttributeDimension) getUpdatedObject()).findLevel(genLevelName) != null) {
				i++;
				genLevelName = attr.getName() + Integer.toString(i);
			}
			
			DimensionLevel level = new DimensionLevel(((AttributeDimension) getUpdatedObject()), genLevelName);
			
			level.setLevelKey(attr.getName());
			String captionDesc = DescriptionGenerator.generate(genLevelName);
			level.setCaption(captionDesc);
			level.setDescription(captionDesc);
			
			((AttributeDimension) getUpdatedObject()).addLevel(level);
		}
		
		// Cleared so a later commit does not create the same levels again.
		toGenerate.clear();
	}

	/**
	 * First ticks every attribute named in any level key, then unticks any selected name that no
	 * level key mentions, so the checkboxes mirror the current levels.
	 */
	private void syncFromLevels() {
		
		DimensionLevel[] levels = ((AttributeDimension) getUpdatedObject()).getLevels();
		
		for (DimensionLevel level : levels) {
			for (String key : level.getLevelKey().replaceAll("[()]", "").split(",")) {
				for (DimensionAttribute attribute : ((AttributeDimension) getUpdatedObject()).getAttributes()) {
					if (key.equals(attribute.getName())) {
						selectedAttributes.put(key, attribute);
						break;
					}
				}
			}
		}
		
		List<String> toRemove = new ArrayList<String>();

		for (String key : selectedAttributes.keySet()) {
			boolean keyIsNeeded = false;
			levels = ((AttributeDimension) getUpdatedObject()).getLevels();
			for (DimensionLevel level : levels) {
				for (String levelKey : level.getLevelKey().replaceAll("[()]", "").split(",")) {
					if (key.equals(levelKey)) {
						keyIsNeeded = true;
						break;
					}
				}
			}
			if (!keyIsNeeded) {
				toRemove.add(key);
			}
		}
		for (String item : toRemove) {
			selectedAttributes.remove(item);
		}
	}
	
	/**
	 * Validates name edits before letting the shared editor finish.
	 */
	class MyCellEditor extends
			BaseChildTableEditorPanel<C, P>.MyBaseCellEditor {

		@Override
		public boolean stopCellEditing() {

			// Converts the view column to its model index, so the name check still applies after
			// columns are reordered.
			int colModelIndex = jtable.getColumnModel().getColumn(column)
					.getModelIndex();

			if (colModelIndex == ATTRIBUTE_NAME_COLUMN) {

				boolean validName = true;
				String invalidMessage = null;
				AttributeDimension parentDim = (AttributeDimension) abstractChildObjectWithDesc
						.getParent();
				String origExtName = prov.getExternalName(abstractChildObjectWithDesc
						.getName());
				String userSpecObjName = cellTextField.getText();

				// The typed text is normalised first; the internal name derived from it is used
				// for the duplicate lookup.
				userSpecObjName = UIStringUtils.normalizeName(userSpecObjName,
						prov);
				String intName = prov.getInternalName(userSpecObjName);
				boolean newNameQuoted = UIStringUtils.isQuotedName(userSpecObjName);

				// Null or empty name
				if (userSpecObjName == null || userSpecObjName.length() == 0) {
					validName = false;
					invalidMessage = HCSArb.getString("DIMENSION_ATTRIBUTE_NAME_VALIDATION_ERROR_MSG");
				} else {
					try {
						prov.validateName("DIMENSION ATTRIBUTE", userSpecObjName);
					} catch (InvalidNameException invEx) {
						invalidMessage = invEx.getMessage();
						validName = false;
					}
				}
				// object with the same name
				if (validName == true) {
					String objName = userSpecObjName;

					// An existing attribute with the same internal name is a conflict unless the
					// typed external name equals the row's own current name, i.e. the name was
					// left unchanged.
					if (((AttributeDimension) parentDim).findAttribute(intName) != null
							&& !objName.equals(origExtName)) {
						invalidMessage = HCSArb.format(
								"VALIDATION_ERROR_DUPLICATE_ATTRIBUTE_NAME_MSG", objName);
						validName = false;
					} else if (!DimensionAttributeTableEditorPanel.this.isEditing()) {
						((DimensionAttribute)abstractChildObjectWithDesc).setOriginalAttributeName(intName);
					}
					else if (abstractChildObjectWithDesc.isNewObject()) {
						((DimensionAttribute) abstractChildObjectWithDesc)
								.setOriginalAttributeName(intName);
					}
				}

				// On an invalid name the error is shown, the original text restored and false
				// returned, so editing does not stop.
				if (!validName) {

					// display the error message
					MessageDialog.error(Ide.getMainWindow(), invalidMessage,
							HCSArb.get("DIMENSION_ATTRIBUTE_NAME_VALIDATION_ERROR_MSG"), null);
					cellTextField.setText(origExtName);
					return validName;
				} else {
					// Unquoted names are flagged for uppercasing in setRowPropertyValue; quoted
					// names keep their case.
					if (!newNameQuoted) {
						upcaseNameFlag = true;
					} else {
						upcaseNameFlag = false;
					}
				}
			}

			// save state of the cell and stop editing
			return super.stopCellEditing();
		}
	}
}
