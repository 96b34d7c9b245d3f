// Stand-in for Oracle XML parser's character data node: text held by XMLText and XMLComment.
package oracle.xml.parser.v2;

import org.w3c.dom.CharacterData;

/**
 * Bad offsets throw StringIndexOutOfBoundsException, not the DOMException INDEX_SIZE_ERR that
 * DOM's CharacterData specifies.
 */
public abstract class CharData extends XMLNode implements CharacterData {
  protected CharData(XMLDocument owner, String name, String data) { super(owner, name, data); }

  public String getData() { return value; }
  public void setData(String data) { value = data; }
  public int getLength() { return value.length(); }
  public String substringData(int offset, int count) { return value.substring(offset, Math.min(value.length(), offset + count)); }
  public void appendData(String arg) { value = value + arg; }
  public void insertData(int offset, String arg) { value = value.substring(0, offset) + arg + value.substring(offset); }
  public void deleteData(int offset, int count) { replaceData(offset, count, ""); }
  public void replaceData(int offset, int count, String arg) {
    value = value.substring(0, offset) + arg + value.substring(Math.min(value.length(), offset + count));
  }
  @Override public String getTextContent() { return value; }
  @Override public void setTextContent(String text) { value = text; }
}
