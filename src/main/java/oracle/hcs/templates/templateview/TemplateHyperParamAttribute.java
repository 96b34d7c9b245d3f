package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

import oracle.hcs.db.IdentifierElement;
import oracle.hcs.dimension.model.AttributeDimension;
import oracle.hcs.dimension.model.DimensionAttribute;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;

/**
 * Hyper param to select an attribute of an attribute dimension.
 */
public class TemplateHyperParamAttribute extends TemplateHyperParamCombo implements PropertyChangeListener {

  private final static String paramName = "attribute";
  private static Logger LOG =  Logger.getLogger(TemplateHyperParamAttribute.class.getName());
  private AttributeDimension dimension;

  private final static ParseNode pattern = new ParseNode(paramName, HCSSyntaxType.STRING.toString(), ParseNode.PatternType.NONE);

  /**
   * in this particular specialization, input can be just a ParseNode or
   * a String value if it's from the list of the allowed attributes.
   * @param o a ParseNode with type STRING or a valid string value
   * @return true if it's set or delegate to the superclass
   */
  @Override
  public boolean setValue(Object o) {
    if (o instanceof ParseNode) {
      ParseNode pn = (ParseNode) o;
      String val = pn.getValue();

      // A quoted value such as 'TIME.YEAR' becomes TIME.YEAR. Only the leading quote is checked;
      // the last character is dropped as the closing one.
      if (val != null && val.charAt(0) == '\'') {
        // then strip quotes and identifier parser fail
        val = val.substring(1, val.length() - 1);
      }

      IdentifierElement elem = new IdentifierElement(val);
      // The last part is the attribute name: "TIME.YEAR" gives "YEAR".
      String attributeName = elem.get(elem.getCount() - 1);
      // Matching by exact name recurses with the DimensionAttribute, which reaches super.setValue.
      // When no name matches, the ParseNode itself goes to super.
      for (int i = 0; i < getComboBoxModel().getSize(); i++) {
        DimensionAttribute attr = (DimensionAttribute) getComboBoxModel().getElementAt(i);
        if (attr.getName().equals(attributeName)) {
          return setValue(attr);
        }
      }
    }
    return super.setValue(o);
  }

  public TemplateHyperParamAttribute() {
    // this is to show attributes by their name
    final ListCellRenderer renderer = hyperCombo.getRenderer();
    hyperCombo.setRenderer(new ListCellRenderer() {
      public Component getListCellRendererComponent(
          JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
          return renderer.getListCellRendererComponent(list, uiValue(value), index, isSelected, cellHasFocus);
      }
    });
  }

  protected String uiValue(Object o) {
    if (o != null) {
      // Strings are shown as they are; any other non-null value must be a DimensionAttribute.
      if (o instanceof String) {
        return (String)o;
      } else {
        return ((DimensionAttribute) o).getName();
      }
    }
    return null;
  }

  @Override
  public int getPixelSize(int charCount){
    String measureName = uiValue(getValue());
    Font f = hyperCombo.getFont(); // here we could change font to suite the stringPixelCount
    FontMetrics fm = hyperCombo.getFontMetrics(f);
    // With no selection the width is 0.
    int hgt = fm.stringWidth(measureName == null ? "" : measureName);
    return hgt;
  }

  @Override
  public ParseNode getPattern() {
    return pattern;
  }

 /**
  * sets the dimension of this param when the new value of the
  * event is an AttributeDimension
  */
  public void propertyChange(PropertyChangeEvent pce) {
    // Events with any other new value are ignored, so this param only reacts to a dimension being
    // chosen.
    Object o = pce.getNewValue();
    if (o instanceof AttributeDimension) {
      setDimension((AttributeDimension)o);
    }
  }

  private void setDimension(AttributeDimension dim) {
    // Validity is read before the list is cleared, so VALID_PROPERTY fires only when clearing and
    // refilling changes it.
    boolean isValid=isValid();
    removeAllElements();
    this.dimension = dim;

    if (dim != null) {
      DimensionAttribute[] attrs = dim.getAttributes();
      // A dimension without attributes hides the combo. A null dimension leaves visibility as it
      // was, with the list empty.
      if (attrs.length == 0) {
        setVisible(false);
      }else{
        setVisible(true);
      }

      for (DimensionAttribute attr : attrs) {
        addElement(attr);
      }
    }
    if (isValid != isValid()) {
      firePropertyChangeEvent(new PropertyChangeEvent(this, VALID_PROPERTY, isValid, isValid()));
    }
  }

  public Object getValue() {
    return getSelectedElement();
  }

  @Override
  public String getExpression() {
    Object obj = getSelectedElement();
    // When nothing is selected, or the selection is a String, the expression is empty.
    if (obj == null || obj instanceof String) {
      return "";
    }
    DimensionAttribute attr = (DimensionAttribute) obj;
    TemplateContext context = getTemplateContext();
    // In an AV context the attribute is qualified by its dimension name, for example "TIME.YEAR".
    if (context.isAV()) {
      String dimName = attr.getDimension().getName();
      String av_expr = String.format("%s.%s", dimName, attr.getName());
      return av_expr;
    } else {
      return attr.getName();
    }
  }

}
