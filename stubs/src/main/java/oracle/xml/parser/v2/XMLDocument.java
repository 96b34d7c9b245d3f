// Stand-in for Oracle XML parser's document node: root of the small DOM the DOMParser stand-in builds; also a node factory.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Fragments, CDATA sections, processing instructions, entity references, node import, adoption and
 * renaming, getImplementation and getDomConfig all throw UnsupportedOperationException here, while
 * Oracle's XMLDocument supports them.
 */
public class XMLDocument extends XMLNode implements org.w3c.dom.Document {
  private String uri;

  public XMLDocument() { super(null, "#document", null); owner = null; }

  public short getNodeType() { return DOCUMENT_NODE; }
  @Override public String getTextContent() { return null; }
  public DocumentType getDoctype() { return null; }
  public DOMImplementation getImplementation() { throw new UnsupportedOperationException("getImplementation"); }
  public Element getDocumentElement() {
    for (XMLNode c : children) if (c instanceof XMLElement) return (Element) c;
    return null;
  }
  public Element createElement(String tagName) { return new XMLElement(this, tagName); }
  public DocumentFragment createDocumentFragment() { throw new UnsupportedOperationException("createDocumentFragment"); }
  public Text createTextNode(String data) { return new XMLText(this, data); }
  public Comment createComment(String data) { return new XMLComment(this, data); }
  public CDATASection createCDATASection(String data) { throw new UnsupportedOperationException("createCDATASection"); }
  public ProcessingInstruction createProcessingInstruction(String target, String data) { throw new UnsupportedOperationException("createProcessingInstruction"); }
  public Attr createAttribute(String n) { return new XMLAttr(this, n, ""); }
  public EntityReference createEntityReference(String n) { throw new UnsupportedOperationException("createEntityReference"); }
  public NodeList getElementsByTagName(String tagname) {
    Element root = getDocumentElement();
    if (root == null) return listOf(java.util.List.of());
    java.util.List<Node> found = new java.util.ArrayList<>();
    if ("*".equals(tagname) || root.getTagName().equals(tagname)) found.add(root);
    NodeList below = root.getElementsByTagName(tagname);
    for (int i = 0; i < below.getLength(); i++) found.add(below.item(i));
    return listOf(found);
  }
  public Node importNode(Node n, boolean deep) { throw new UnsupportedOperationException("importNode"); }
  /**
   * The namespace argument is ignored, so created nodes have no namespace URI or prefix.
   */
  public Element createElementNS(String ns, String qn) { return createElement(qn); }
  public Attr createAttributeNS(String ns, String qn) { return createAttribute(qn); }
  public NodeList getElementsByTagNameNS(String ns, String ln) { return getElementsByTagName(ln); }
  /**
   * Never finds an element, since no attribute is ever marked an ID, and the XML declaration
   * setters below store nothing.
   */
  public Element getElementById(String id) { return null; }
  public String getInputEncoding() { return null; }
  public String getXmlEncoding() { return null; }
  public boolean getXmlStandalone() { return false; }
  public void setXmlStandalone(boolean s) { }
  public String getXmlVersion() { return "1.0"; }
  public void setXmlVersion(String v) { }
  public boolean getStrictErrorChecking() { return false; }
  public void setStrictErrorChecking(boolean s) { }
  public String getDocumentURI() { return uri; }
  public void setDocumentURI(String u) { uri = u; }
  public Node adoptNode(Node source) { throw new UnsupportedOperationException("adoptNode"); }
  public DOMConfiguration getDomConfig() { throw new UnsupportedOperationException("getDomConfig"); }
  public void normalizeDocument() { }
  public Node renameNode(Node n, String ns, String qn) { throw new UnsupportedOperationException("renameNode"); }
}
