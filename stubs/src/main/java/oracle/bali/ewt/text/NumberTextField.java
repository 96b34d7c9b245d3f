// Stand-in for SQL Developer's (Bali) number field: a text field that accepts digits only.
package oracle.bali.ewt.text;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumberTextField extends JTextField {
  public NumberTextField(int value, int columns) {
    super(columns);
    setDocument(new PlainDocument() {
      @Override public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str != null && str.chars().allMatch(c -> Character.isDigit(c) || (c == '-' && offs == 0))) super.insertString(offs, str, a);
      }
    });
    setText(Integer.toString(value));
  }
}
