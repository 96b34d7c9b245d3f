// Stand-in for Oracle XML parser's element node: tag name, attributes in document order and child nodes.
package oracle.xml.parser.v2;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public class XMLElement extends XMLNode implements org.w3c.dom.Element {
  private final List<XMLAttr> attrs = new ArrayList<>();

  public XMLElement(XMLDocument owner, String tagName) { super(owner, tagName, null); }

  public short getNodeType() { return ELEMENT_NODE; }
  public String getTagName() { return name; }

  private XMLAttr find(String n) {
    for (XMLAttr a : attrs) if (a.name.equals(n)) return a;
    return null;
  }

  @Override public boolean hasAttributes() { return !attrs.isEmpty(); }
  @Override public NamedNodeMap getAttributes() {
    return new NamedNodeMap() {
      public Node getNamedItem(String n) { return find(n); }
      public Node setNamedItem(Node arg) { return setAttributeNode((Attr) arg); }
      public Node removeNamedItem(String n) { return removeAttributeNode(find(n)); }
      public Node item(int i) { return i >= 0 && i < attrs.size() ? attrs.get(i) : null; }
      public int getLength() { return attrs.size(); }
      public Node getNamedItemNS(String ns, String n) { return find(n); }
      public Node setNamedItemNS(Node arg) { return setAttributeNode((Attr) arg); }
      public Node removeNamedItemNS(String ns, String n) { return removeAttributeNode(find(n)); }
    };
  }
  public String getAttribute(String n) { XMLAttr a = find(n); return a == null ? "" : a.value; }
  public void setAttribute(String n, String v) {
    XMLAttr a = find(n);
    if (a != null) a.value = v; else setAttributeNode(new XMLAttr(owner, n, v));
  }
  public void removeAttribute(String n) { XMLAttr a = find(n); if (a != null) removeAttributeNode(a); }
  public Attr getAttributeNode(String n) { return find(n); }
  public Attr setAttributeNode(Attr attr) {
    // An attribute owned by another element is moved here instead of being rejected with
    // INUSE_ATTRIBUTE_ERR as DOM requires, and a replaced attribute keeps its ownerElement.
    XMLAttr a = (XMLAttr) attr, old = find(a.name);
    if (old != null) attrs.set(attrs.indexOf(old), a); else attrs.add(a);
    a.ownerElement = this;
    return old;
  }
  public Attr removeAttributeNode(Attr old) {
    // The removed attribute keeps its ownerElement, whereas DOM gives null for an attribute no
    // longer in use.
    if (!attrs.remove(old)) throw new DOMException(DOMException.NOT_FOUND_ERR, "not an attribute of this element");
    return old;
  }
  public NodeList getElementsByTagName(String n) {
    List<Node> found = new ArrayList<>();
    collect(this, n, found);
    return listOf(found);
  }
  private static void collect(XMLNode from, String n, List<Node> found) {
    for (XMLNode c : from.children) {
      if (c instanceof XMLElement && ("*".equals(n) || c.name.equals(n))) found.add(c);
      collect(c, n, found);
    }
  }
  /**
   * Every NS method ignores the namespace and matches on the qualified name; the setIdAttribute
   * methods below are ignored.
   */
  public String getAttributeNS(String ns, String n) { return getAttribute(n); }
  public void setAttributeNS(String ns, String n, String v) { setAttribute(n, v); }
  public void removeAttributeNS(String ns, String n) { removeAttribute(n); }
  public Attr getAttributeNodeNS(String ns, String n) { return find(n); }
  public Attr setAttributeNodeNS(Attr attr) { return setAttributeNode(attr); }
  public NodeList getElementsByTagNameNS(String ns, String n) { return getElementsByTagName(n); }
  public boolean hasAttribute(String n) { return find(n) != null; }
  public boolean hasAttributeNS(String ns, String n) { return hasAttribute(n); }
  public TypeInfo getSchemaTypeInfo() { return null; }
  public void setIdAttribute(String n, boolean isId) { }
  public void setIdAttributeNS(String ns, String n, boolean isId) { }
  public void setIdAttributeNode(Attr idAttr, boolean isId) { }
}
