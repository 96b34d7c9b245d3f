/*
 * Provides a numeric template parameter whose value lives in a NumberTextField wrapped in a
 * HyperLinkField, which is the component handed out for display. The field starts at "1". When the
 * field loses focus, a non-empty entry is published as a VALUE_CHANGED property change. getValue
 * and getPixelSize both read through getExpression, which falls back to "1" when the field is
 * empty. The parse pattern is built on first request and then reused.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import oracle.bali.ewt.text.NumberTextField;
import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.util.HyperLinkField;

public class TemplateHyperParamNumber extends TemplateHyperParam {
    
    private HyperLinkField hyperLinkField;
    private NumberTextField tf = new NumberTextField(1,4);
    private static final String DEFAULT_VALUE = "1";
    private ParseNode pattern;

    public TemplateHyperParamNumber() {
        super();
        tf.setText(DEFAULT_VALUE);
        hyperLinkField = new HyperLinkField(tf);
        // Listening for focus loss means a value is announced only once the user leaves the field,
        // not on every keystroke.
        hyperLinkField.addFieldFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                changed(tf.getText());
            }
        });
        
    }

    private void changed(String newValue) {
        // protect ourselves
        if (newValue!=null && newValue.length()>0) {
            // The old value is passed as null, so listeners get only the new text.
            firePropertyChangeEvent(new PropertyChangeEvent(this, "VALUE_CHANGED", null, newValue));
        }
    }
    
    /**
     * Writes straight to the field without firing VALUE_CHANGED; a later focus loss fires it.
     */
    public void setNumber(int number) {
        tf.setText(Integer.toString(number));
    }


    public Component getComponent() {
        return hyperLinkField;
    }

    /**
     * An empty field yields "1", so callers never get an empty number expression.
     */
    public String getExpression() {
        String val = tf.getText();
        if(val.length()>0){
            return val;
        }else{
            return DEFAULT_VALUE;
        }
    }

    public Object getValue() {
        return getExpression();
    }

    /**
     * A ParseNode contributes its value rather than itself; a null value leaves the text
     * untouched, and the result is true in every case.
     */
    public boolean setValue(Object value) {
        if( value != null ){
            if (value instanceof ParseNode) {
                ParseNode pnode = (ParseNode)value;
                hyperLinkField.setText(String.valueOf(pnode.getValue()));
            }else {
                hyperLinkField.setText(String.valueOf(value));
            }
        }
        return true;
    }

    public String getDefault() {
        return "1";
    }

    /**
     * Built once from the parameter's name and the NUMBER syntax type, so getName must already be
     * set on the first call.
     */
    public ParseNode getPattern() {
        if( pattern == null ) {
            pattern = new ParseNode(getName(), HCSSyntaxType.NUMBER.toString(), ParseNode.PatternType.NONE);
        }
        return pattern;
    }

    /**
     * Returns the rendered width of the current expression in the field's font, e.g. the width of
     * "1" for an empty field.
     */
    public int getPixelSize(int width) {
        return hyperLinkField.getFontMetrics(hyperLinkField.getFont()).stringWidth(getExpression());
    }

}
