// Stand-in for Oracle XML parser's comment node: an XML comment, built by the DOMParser stand-in.
package oracle.xml.parser.v2;

import org.w3c.dom.Comment;

public class XMLComment extends CharData implements Comment {
  public XMLComment(XMLDocument owner, String text) { super(owner, "#comment", text); }

  public short getNodeType() { return COMMENT_NODE; }
}
