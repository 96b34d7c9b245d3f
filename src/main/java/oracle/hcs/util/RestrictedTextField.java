/*
 * Gives a Swing text field whose document filters every insertion, upper-casing characters or
 * dropping non-digits depending on the mode. Any insertion that would push the length past the
 * maximum is rejected whole. createDefaultModel installs the filtering document, which reads the
 * field's current mode and limit on each insert.
 */
package oracle.hcs.util;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RestrictedTextField extends JTextField {

  public static final int NONE  = 0;
  public static final int UPPER_CASE  = 1;
  public static final int DIGITS  = 2;

  public RestrictedTextField() {
    super();
  }
  public RestrictedTextField(int columns) {
    super(columns);
  }
  // the text is set after the superclass constructor, once the maximum length is initialized
  public RestrictedTextField(String text) {
    super();
    setText(text);
  }
  public RestrictedTextField(String text, int columns) {
    super(columns);
    setText(text);
  }
  /**
   * A non-null doc is used instead of the filtering document, so the mode and limit then have no
   * effect.
   */
  public RestrictedTextField(Document doc, String text, int columns) {
    super(doc, null, columns);
    setText(text);
  }

  /**
   * Only later insertions are filtered; text already present is left unchanged.
   */
  public void setFilterMode(int filter) {
    m_filter = filter;
  }

  public void setMaximumLength(int maxlen) {
    m_maxlen = maxlen;
  }

  protected Document createDefaultModel() {
    return new RestrictedDocument();
  }
	
  class RestrictedDocument extends PlainDocument {

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
      if (str == null) {
        return;
      } else if (m_filter == UPPER_CASE) {
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
          chars[i] = Character.toUpperCase(chars[i]);
        }
        str = new String(chars);
      } else if (m_filter == DIGITS) {
        char[] chars = new char[str.length()];
        int idx = 0;
        for (int j = 0; j < str.length(); j++) {
          if (Character.isDigit(str.charAt(j))) {
            chars[idx++] = str.charAt(j);
          }
        }
        str = new String(chars, 0,idx);
      }
			
      // The limit is checked after filtering, so dropped characters don't count. With limit 5 and
      // 3 characters present, pasting "a1b2" in digit mode inserts "12", but pasting "123" is
      // refused entirely rather than cut short.
      if (getLength() + str.length() <= m_maxlen) {
        super.insertString(offs,str,a);
      }
    }
  }

  private int m_filter = 0;
  private int m_maxlen = Integer.MAX_VALUE;
}
