// Stand-in for Oracle XML parser's attribute node: name and value of an element attribute.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.TypeInfo;

public class XMLAttr extends XMLNode implements Attr {
  XMLElement ownerElement;

  public XMLAttr(XMLDocument owner, String name, String value) { super(owner, name, value); }

  public short getNodeType() { return ATTRIBUTE_NODE; }
  public String getName() { return name; }
  /**
   * Always true, even for DTD-defaulted attributes, where DOM's getSpecified gives false.
   */
  public boolean getSpecified() { return true; }
  public String getValue() { return value; }
  public void setValue(String v) { value = v; }
  public Element getOwnerElement() { return ownerElement; }
  public TypeInfo getSchemaTypeInfo() { return null; }
  public boolean isId() { return false; }
  @Override public String getTextContent() { return value; }
  @Override public void setTextContent(String text) { value = text; }
}
