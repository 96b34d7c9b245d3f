// Stand-in for Oracle XML parser's DOM node: the common tree part (name, value, parent, children) of the small DOM the DOMParser stand-in builds.
package oracle.xml.parser.v2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

public abstract class XMLNode implements Node {
  protected String name;
  protected String value;
  protected XMLNode parent;
  protected XMLDocument owner;
  protected final List<XMLNode> children = new ArrayList<>();

  protected XMLNode(XMLDocument owner, String name, String value) {
    this.owner = owner; this.name = name; this.value = value;
  }

  static NodeList listOf(List<? extends Node> nodes) {
    return new NodeList() {
      public Node item(int i) { return i >= 0 && i < nodes.size() ? nodes.get(i) : null; }
      public int getLength() { return nodes.size(); }
    };
  }

  public String getNodeName() { return name; }
  public String getNodeValue() { return value; }
  public void setNodeValue(String v) { value = v; }
  public Node getParentNode() { return parent; }
  public NodeList getChildNodes() { return listOf(children); }
  public Node getFirstChild() { return children.isEmpty() ? null : children.get(0); }
  public Node getLastChild() { return children.isEmpty() ? null : children.get(children.size() - 1); }
  public Node getPreviousSibling() { return sibling(-1); }
  public Node getNextSibling() { return sibling(1); }
  private Node sibling(int d) {
    if (parent == null) return null;
    int i = parent.children.indexOf(this) + d;
    return i >= 0 && i < parent.children.size() ? parent.children.get(i) : null;
  }
  public NamedNodeMap getAttributes() { return null; }
  public Document getOwnerDocument() { return owner; }
  /**
   * No hierarchy or owner-document checks are made, unlike DOM's HIERARCHY_REQUEST_ERR and
   * WRONG_DOCUMENT_ERR, and the node leaves its old parent before a missing ref is reported.
   */
  public Node insertBefore(Node n, Node ref) {
    XMLNode c = (XMLNode) n;
    if (c.parent != null) c.parent.children.remove(c);
    int i = ref == null ? children.size() : children.indexOf(ref);
    if (i < 0) throw new DOMException(DOMException.NOT_FOUND_ERR, "reference node not found");
    children.add(i, c);
    c.parent = this;
    return c;
  }
  public Node replaceChild(Node n, Node old) { insertBefore(n, old); return removeChild(old); }
  public Node removeChild(Node old) {
    if (!children.remove(old)) throw new DOMException(DOMException.NOT_FOUND_ERR, "not a child");
    ((XMLNode) old).parent = null;
    return old;
  }
  public Node appendChild(Node n) { return insertBefore(n, null); }
  public boolean hasChildNodes() { return !children.isEmpty(); }
  /**
   * cloneNode and compareDocumentPosition throw, normalize leaves adjacent text nodes unmerged and
   * user data is not stored, unlike Oracle's XMLNode.
   */
  public Node cloneNode(boolean deep) { throw new UnsupportedOperationException("cloneNode"); }
  public void normalize() { }
  public boolean isSupported(String feature, String version) { return false; }
  public String getNamespaceURI() { return null; }
  public String getPrefix() { return null; }
  public void setPrefix(String prefix) { }
  public String getLocalName() { return name; }
  public boolean hasAttributes() { return false; }
  public String getBaseURI() { return null; }
  public short compareDocumentPosition(Node other) { throw new UnsupportedOperationException("compareDocumentPosition"); }
  public String getTextContent() {
    StringBuilder sb = new StringBuilder();
    for (XMLNode c : children) if (!(c instanceof XMLComment)) sb.append(c.getTextContent());
    return sb.toString();
  }
  public void setTextContent(String text) {
    children.clear();
    if (text != null && !text.isEmpty()) appendChild(new XMLText(owner, text));
  }
  public boolean isSameNode(Node other) { return this == other; }
  public String lookupPrefix(String uri) { return null; }
  public boolean isDefaultNamespace(String uri) { return uri == null; }
  public String lookupNamespaceURI(String prefix) { return null; }
  /**
   * Compares identity, where DOM's isEqualNode compares type, names, values and children.
   */
  public boolean isEqualNode(Node arg) { return this == arg; }
  public Object getFeature(String feature, String version) { return null; }
  public Object setUserData(String key, Object data, UserDataHandler handler) { return null; }
  public Object getUserData(String key) { return null; }

  @Override
  public String toString() { return "[" + name + ": " + value + "]"; }
}
