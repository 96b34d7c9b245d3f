/*
 * A combo-box parameter whose items are the levels of a dimension supplied through a property
 * change. The combo stores DimensionLevel objects but renders only their names. A parsed value is
 * matched to a level by the last element of its identifier. getExpression yields dimension.level
 * for the selected level. Replacing the dimension clears the items, hides the control when there
 * are no levels, and reports any change in validity.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.hcs.db.IdentifierElement;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionLevel;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;

/**
 * hyper param for level.  essentially a combo box of the levels of the selected dimension
 */
public class TemplateHyperParamLevel extends TemplateHyperParamCombo implements PropertyChangeListener {

    private static final String paramName = "level";
    private static Logger LOG = Logger.getLogger(TemplateHyperParamLevel.class.getName());
    private AttributeDimension dimension;
    private static final ParseNode pattern = new ParseNode(paramName, HCSSyntaxType.STRING.toString(), ParseNode.PatternType.NONE);

    /**
     * Resolves a ParseNode to a stored level, so the combo holds DimensionLevel objects rather
     * than text.
     */
    @Override
    public boolean setValue(Object value) {
        /* if quoted, unquote, then select the level whose name matches
         * the last part of the identifier
         */
        if (value instanceof ParseNode) {
            String name = ((ParseNode) value).getValue();
            // A leading quote means the first and last characters are both stripped; for example,
            // 'YEAR' becomes YEAR.
            if (name != null && name.charAt(0) == '\'') {// dequote
                name = name.substring(1, name.length() - 1);
            }
            IdentifierElement ele = new IdentifierElement(name);
            // Only the last element of the identifier is compared with the level names.
            name = ele.get(ele.getCount() - 1);
            for (int i = 0; i < getComboBoxModel().getSize(); i++) {
                DimensionLevel level = (DimensionLevel) getComboBoxModel().getElementAt(i);
                if (level.getName().equals(name)) {
                    // The recursive call receives a DimensionLevel, which is not a ParseNode, so
                    // it goes straight to the superclass.
                    return setValue(level);
                }
            }
        }
        // When no level matches, the ParseNode itself is handed to the superclass.
        return super.setValue(value);
    }

    public TemplateHyperParamLevel() {
        /* Show the level name in the combo box,
         * but return and store the level instead of the string.
         */
        final ListCellRenderer renderer = hyperCombo.getRenderer();
        // Wraps the existing renderer so each level is drawn by name while the model keeps the
        // level object.
        hyperCombo.setRenderer(new ListCellRenderer() {

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                return renderer.getListCellRendererComponent(list, uiValue(value), index, isSelected, cellHasFocus);
            }
        });
    }

    /**
     * Null renders as empty, a String as itself, and any other object is cast to DimensionLevel
     * and shown by its name.
     */
    protected String uiValue(Object o) {
        if (o == null) {
            return "";
        } else if (o instanceof String) {
            return (String) o;
        } else {
            DimensionLevel dimensionLevel = (DimensionLevel) o;
            return dimensionLevel.getName();
        }
    }

    /**
     * Measures the selected item's displayed name in the combo's font; strLen is not used.
     */
    @Override
    public int getPixelSize(int strLen) {
        JComboBox combo = hyperCombo;
        Object selection = getValue();
        String str = uiValue(selection);
        int width = combo.getFontMetrics(combo.getFont()).stringWidth(str);
        return width;
    }

    @Override
    public ParseNode getPattern() {
        return pattern;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object newValue = evt.getNewValue();
        if (newValue instanceof AttributeDimension) {
            setDimension((AttributeDimension) newValue);
        }
    }

    /**
     * Validity is captured before the items are cleared, so listeners are notified only when the
     * refill actually changes it.
     */
    private void setDimension(AttributeDimension dim) {
        boolean wasValid = isValid();
        removeAllElements();
        this.dimension = dim;
        // A null dimension leaves the combo empty and does not change its visibility.
        if (dim != null) {
            DimensionLevel[] levels = dim.getLevels();
            if (levels.length == 0) {
                this.setVisible(false);
            } else {
                this.setVisible(true);
            }
            for (DimensionLevel level : levels) {
                addElement(level);
            }
        }
        if (wasValid != isValid()) {
            firePropertyChangeEvent(new PropertyChangeEvent(this, "VALID_PROPERTY", wasValid, isValid()));
        }
    }

    @Override
    public Object getValue() {
        // return stored DimensionLevel
        return getSelectedElement();
    }

    @Override
    public String getExpression() {
        // return expression for this
        Object selectedElement = getSelectedElement();
        // Nothing selected, or a String item such as placeholder text, gives an empty expression.
        if (selectedElement == null || selectedElement instanceof String) {
            return "";
        } else {
            DimensionLevel level = (DimensionLevel) selectedElement;
            // return fully qualified level name (i.e. dimension.level)
            return String.format("%s.%s", level.getDimension().getName(), level.getName());
        }
    }
}
