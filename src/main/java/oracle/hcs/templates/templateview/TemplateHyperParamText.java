/*
 * Provides a free-text template parameter whose JTextField, wrapped in a HyperLinkField for
 * display, starts with "description". On focus loss a non-empty entry is sent to listeners as a
 * VALUE_CHANGED property change. Unlike the numeric parameter, an empty field yields an empty
 * expression rather than a default. The TEXT parse pattern is built on first request and then
 * reused.
 */
package oracle.hcs.templates.templateview;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JTextField;

import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.util.HyperLinkField;

public class TemplateHyperParamText extends TemplateHyperParam{
    private JTextField textField = new JTextField("description");
    private ParseNode pattern;
    private HyperLinkField hyperLinkField = new HyperLinkField(textField);
    private static final String DEFAULT = "description";    
    
    public TemplateHyperParamText() {
        super();
        // Publishing on focus loss batches an edit into one event when the user leaves the field.
        hyperLinkField.addFieldFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                changed(textField.getText());
            }
        });
    }
    
    /**
     * Empty or null text is dropped, so clearing the field sends no event.
     */
    private void changed(String newValue){
        // protect ourselves
        if (newValue!=null && newValue.length()>0) {
            firePropertyChangeEvent(new PropertyChangeEvent(this, "VALUE_CHANGED", null, newValue));
        }
    }

    public Component getComponent() {
        return hyperLinkField;
    }

    public Object getValue() {
        return getExpression();
    }

    /**
     * A ParseNode supplies its value; any other non-null object is shown via String.valueOf; null
     * changes nothing; true is returned in every case.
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

    /**
     * Both branches return the field text as it stands, so an empty field gives "".
     */
    public String getExpression() {
        String s = textField.getText();
        if(s.length()> 0){
            return s;
        }
        else{
            return "";
        }
    }


    /**
     * Built once from getName() with the TEXT syntax type, so the name must be set before the
     * first call.
     */
    public ParseNode getPattern() {
        if( pattern == null ) {
           pattern = new ParseNode(getName(), HCSSyntaxType.TEXT.toString(), ParseNode.PatternType.NONE);
        }
        return pattern;
    }

    /**
     * Width in pixels of the current text in the field's font; an empty field measures 0.
     */
    public int getPixelSize(int width) {
        return hyperLinkField.getFontMetrics(hyperLinkField.getFont()).stringWidth(getExpression());
    }

}
