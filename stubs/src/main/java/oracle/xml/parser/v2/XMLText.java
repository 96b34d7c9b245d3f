// Stand-in for Oracle XML parser's text node: the text between tags, built by the DOMParser stand-in.
package oracle.xml.parser.v2;

import org.w3c.dom.Text;

public class XMLText extends CharData implements Text {
  public XMLText(XMLDocument owner, String text) { super(owner, "#text", text); }

  public String getText() { return value; }
  public short getNodeType() { return TEXT_NODE; }
  public Text splitText(int offset) {
    XMLText rest = new XMLText(owner, value.substring(offset));
    value = value.substring(0, offset);
    if (parent != null) parent.insertBefore(rest, getNextSibling());
    return rest;
  }
  public boolean isElementContentWhitespace() { return value.isBlank(); }
  /**
   * Own text only; DOM includes adjacent text nodes.
   */
  public String getWholeText() { return value; }
  public Text replaceWholeText(String content) { value = content; return this; }
}
