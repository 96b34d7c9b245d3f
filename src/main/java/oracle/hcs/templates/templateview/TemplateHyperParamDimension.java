/*
 * Fills the combo with the dimensions available in the template context and turns the selected one
 * into expression text. init loads the analytic view's dimensionalities, or only the context's
 * base dimensionality when one is set, or else the plain attribute dimensions. It then selects the
 * first element and applies the param's initial default. A wrapping renderer shows attribute
 * dimensions by name and dimensionalities by alias. propertyChange follows hierarchy selections by
 * selecting the hierarchy's dimension, and drops the current item when a false VALID_PROPERTY
 * arrives. setValue resolves a parsed node to the matching dimension object before selecting it.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.db.model.NamedObject;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.hierarchy.model.Hierarchy;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;

/**
 * This class is responsible for all items in the dimension group. All the items
 * that belong to the dimension like combo boxes belong to this class. Basically
 * its all the items that are derived from combo boxes for the group of
 * dimensions
 * 
 */
public class TemplateHyperParamDimension extends TemplateHyperParamCombo {

	private static final Logger LOG = Logger.getLogger(TemplateHyperParamDimension.class.getName());

	/**
	 * A dimension whose name equals TIME in any case is wrapped in double quotes by getExpression.
	 */
	private static final String RESERVED_WORD_TIME = "TIME";
	private static final String DEFAULT_NAME ="dimension";
	/**
	 * Static, so every instance returns the same pattern node from getPattern.
	 */
	private static final ParseNode pattern = new ParseNode(DEFAULT_NAME,
			HCSSyntaxType.DIMENSION.toString(), ParseNode.PatternType.NONE);

	public TemplateHyperParamDimension() {
		super();
		setName(DEFAULT_NAME);
		// The new renderer only swaps the value for its display text and delegates to the combo's
		// previous renderer. Values of other types pass through unchanged.
		final ListCellRenderer prevRenderer = hyperCombo.getRenderer();
		hyperCombo.setRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				if (value != null && value instanceof AttributeDimension) {
					AttributeDimension ad = (AttributeDimension) value;
					value = ad.getName();
				} else if (value != null && value instanceof AVDimensionality) {
					AVDimensionality avDim = (AVDimensionality) value;
					value = avDim.getDimensionAlias();
				}
				return prevRenderer.getListCellRendererComponent(list, value,
						index, isSelected, cellHasFocus);
			}

		});
	}

	@Override
	public String getErrorMessage() {
		return HCSArb.getString("EXPRESSION_EDITOR_ERROR_NO_DIMENSION");
	}

	@Override
	public ParseNode getPattern() {
		return pattern;
	}

	@Override
	public void init() {
		AnalyticView av = getTemplateContext().getAV();
		if (av != null) {
			AVDimensionality baseDim = getTemplateContext()
					.getBaseDimensionality();
			List<AVDimensionality> dims = new ArrayList<AVDimensionality>();
			if (baseDim != null) {
				dims.add(baseDim);
			} else {
				// With no base dimensionality every dimension of the view is offered; the list is
				// only read afterwards.
				dims = Arrays.asList(av.getDimensions());
			}
			addDimensionalities(dims);
		} else {
			addDimensions(getTemplateContext().getDimensions());
		}
		// The first element is selected before the default is applied. The upper-cased default
		// name goes as a plain String through setSelectedElement, so if no element equals it, the
		// first element stays selected.
		if (getComboBoxModel().getSize() > 0)
			setSelectedElement(getComboBoxModel().getElementAt(0));

		// Set the default for this dimension
		if (getParam() != null) {
			String name = getParam().getInitialDefault();
			if (name != null) {
				setValue(name.toUpperCase());
			}
		}
	}

	// Adds all dimensions to the dimension combo box
	public void addDimensions(List<AttributeDimension> dimensions) {
		removeAllElements();
		for (AttributeDimension d : dimensions) {
			addElement(d);
		}
	}

	public void addDimensionalities(List<AVDimensionality> dimensions) {
		removeAllElements();
		for (AVDimensionality d : dimensions) {
			addElement(d);
		}
	}

	// True when the param's context marks it as read-only
	private boolean isReadonly() {
		// Compared case-sensitively with "readonly".
		return getParam() != null && getParam().getContext() != null
				&& getParam().getContext().equals("readonly");
	}

	/**
	 * Gives the selected dimension's name, or an empty string when nothing of either dimension
	 * type is selected. Example: a dimension named "Time" yields "\"Time\"", keeping its original
	 * case inside the quotes.
	 */
	@Override
	public String getExpression() {
		Object o = this.getSelectedElement();
		String expression = "";
		NamedObject way = null;
		if (o instanceof AttributeDimension) {
			way = (AttributeDimension) o;
		} else if (o instanceof AVDimensionality) {
			way = (AVDimensionality) getSelectedElement();
		}
		if (way != null) {
			expression = way.getName();
		}

		// hack for time
		if (expression.equalsIgnoreCase(RESERVED_WORD_TIME)) {
			expression = String.format("\"%s\"", expression);
		}

		return expression;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// For a plain Hierarchy, the dimension is looked up by name in the hierarchy's schema. For
		// an AVHierarchy, its parent dimensionality is used. The current value is passed along
		// only for comparison and logging.
		if ("VALUE_CHANGED".equals(evt.getPropertyName())
				&& (evt.getNewValue() instanceof oracle.hcs.hierarchy.model.Hierarchy)) {
			oracle.hcs.hierarchy.model.Hierarchy h = (oracle.hcs.hierarchy.model.Hierarchy) evt
					.getNewValue();
			NamedObject newDim = ((HCSSchema) h.getSchema())
					.findDimension(h.getDimensionName());
			setSelectedDimension(newDim, (AttributeDimension) getValue(),
					evt);

		} else if ("VALUE_CHANGED".equals(evt.getPropertyName())
				&& (evt.getNewValue() instanceof AVHierarchy)) {
			AVHierarchy avHierarchy = (AVHierarchy) evt.getNewValue();
			NamedObject newDim = (AVDimensionality) avHierarchy.getParent();
			setSelectedDimension(newDim, (AVDimensionality) getValue(),
					evt);

		} else if ("VALID_PROPERTY".equals(evt.getPropertyName())
				&& !((Boolean) evt.getNewValue()).booleanValue()) {
			// The current item is removed and the first remaining one selected; an emptied model
			// is left with nothing selected by this code.
			removeElement(getSelectedElement());
			if (getComboBoxModel().getSize() > 0)
				setSelectedElement(getComboBoxModel().getElementAt(0));
		}
	}

	private void setSelectedDimension(NamedObject newDim, NamedObject dim,
			PropertyChangeEvent evt) {
		String oldName = null;
		// Selection changes only when the new dimension differs by equals from the current one;
		// the old name is read only for the log line.
		if (!newDim.equals(dim))

		{
			if (dim != null)
				oldName = dim.getName();
			LOG.finest(String.format(
					"updating dimension [new,old,source] [%s,%s,%s]",
					newDim.getName(), oldName, evt.getSource()));
			setSelectedElement(newDim);
		}
	}

	@Override
	public boolean setValue(Object value) {
		// A parsed node is first reduced to a bare name: the context schema is stripped, then a
		// leading quote and the last character are cut, so "\"TIME\"" becomes TIME. The name is
		// looked up among the dimensions of the same kind as the current selection. With no
		// selection, or one of another type, the node itself reaches super.setValue.
		if (value instanceof ParseNode) {
			ParseNode pn = (ParseNode) value;

			String tmp = stripSchema(pn.getValue(), getTemplateContext()
					.getSchema().getName());

			// Remove any quotes
			if (tmp.charAt(0) == '"')
				tmp = tmp.substring(1, tmp.length() - 1);

			Object dimObject = this.getSelectedElement();
			if (dimObject instanceof AttributeDimension) {
				AttributeDimension currentSelectedDim = getSelectedElement() instanceof AttributeDimension ? (AttributeDimension) getSelectedElement()
						: null;
				List<NamedObject> dims = new ArrayList<NamedObject>(
						getTemplateContext().getDimensions());
				value = addSelectedDimension(currentSelectedDim, tmp, dims);
			} else if (dimObject instanceof AVDimensionality) {
				AVDimensionality currentSelectedDim = getSelectedElement() instanceof AVDimensionality ? (AVDimensionality) getSelectedElement()
						: null;
				List<NamedObject> dims = new ArrayList<NamedObject>(
						Arrays.asList(getTemplateContext().getAV()
								.getDimensions()));
				value = addSelectedDimension(currentSelectedDim, tmp, dims);
			}
		}
		return super.setValue(value);
	}

	/**
	 * Name matching is exact and case-sensitive. When the name already matches the current
	 * selection, Boolean false is returned instead of a dimension and passed on to super.setValue.
	 * In read-only mode the model is cut down to the found dimension alone, so it is the only
	 * choice.
	 */
	private Object addSelectedDimension(NamedObject currentSelectedDim,
			String tmp, List<NamedObject> dims) {
		NamedObject dimension = null;

		if (currentSelectedDim != null
				&& currentSelectedDim.getName().equals(tmp))
			return false;

		for (NamedObject dim : dims) {
			if (dim.getName().equals(tmp)) {
				dimension = dim;
				break;
			}
		}

		if (isReadonly()) {
			this.removeAllElements();
			this.addElement(dimension);
		}
		return dimension;
	}

}
