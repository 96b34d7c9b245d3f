/*
 * Turns an XML document into a tree of NodeXMLData nodes and writes that tree back out as XML.
 * Loading walks the DOM recursively through loadNode, which consults an optional XMLEditor: fold
 * rules turn chosen attributes into intermediate nodes, hide rules drop an element's own node, and
 * label rules supply display names, translated through resources when a bind path was given. The
 * editor is read during init, which every constructor runs, so an editor set later through
 * addXMLEditor affects only later calls such as generateXML and getNodePath. generateXML reverses
 * the load using the shared buffer sb, the indent counter depth and the stack nodeNameList of open
 * tag names; unfold and getLeafNodeName also write to all three.
 */
package oracle.hcs.tree.loader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.NodeXMLData;
import oracle.hcs.tree.model.Tree;
import oracle.hcs.tree.model.TreeTable;
import oracle.hcs.tree.xmleditor.NodeFold;
import oracle.hcs.tree.xmleditor.NodeHide;
import oracle.hcs.tree.xmleditor.NodeLabel;
import oracle.hcs.tree.xmleditor.XMLEditor;
import oracle.hcs.util.HCSResources;
import oracle.hcs.util.JavaXMLBind;
import oracle.hcs.util.Resources;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLAttr;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLText;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TreeLoaderXML extends TreeLoader
{
  /**
   * Source of fold, hide and label rules; while null, every element loads as a plain node and its
   * display name is its DOM name.
   */
  private XMLEditor xmlEditor;
  private Document doc;
  private Resources resources;
  private List<String> columns;
  private String translationKey; // key to get the resource bundle

  // generate XML variables
  private StringBuffer sb;
  /**
   * Indent level and stack of open tag names used while generating XML; generateXML resets both on
   * each call.
   */
  private int depth;
  private List<String> nodeNameList;

  public TreeLoaderXML(String xml)
    throws Exception
  {
    // Passes no class and no bind path, so nothing is bound and no resources are made; the
    // three-argument constructor supplies an empty column list.
    this(xml, null, null);
  }

  public TreeLoaderXML(String xml, Class clazz, String bindPath, List<String> columns)
    throws Exception
  {
    super(new TreeTable(NodeXMLData.class));
    if(clazz != null)
    {
      // bind the editor description to this loader
      JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(clazz, bindPath), "oracle.hcs.tree.xmleditor",this);
    }
    this.columns = columns;
    if(bindPath != null)
    {
      resources = new HCSResources(bindPath);
      // The key is the last path segment, e.g. a/b/editor gives editor; with no slash, lastIndexOf
      // returns -1 and the whole path is used.
      translationKey = bindPath.substring(bindPath.lastIndexOf("/") + 1);
    }

    DOMParser domparser = new DOMParser();
    // Parsing happens before init, so a malformed string makes the constructor throw before any
    // node is loaded.
    domparser.parse(new StringReader(xml));
    doc = domparser.getDocument(); 
    init(doc);
  }

  public TreeLoaderXML(String xml, Class clazz, String bindPath)
    throws Exception
  {
    this(xml, clazz, bindPath, Collections.EMPTY_LIST);
  }

  public Document getDocument()
  {
    return doc;
  }

  /**
   * Uses an already parsed document. columns, resources and translationKey stay null, so no
   * columns are added and display names are not translated.
   */
  public TreeLoaderXML(Document doc)
  {
    super(new TreeTable(NodeXMLData.class));
    init(doc);
  }

  private void init(Document doc)
  {
    initColumns();
    NodeList nodes = doc.getChildNodes();
    for(int i=0;i<nodes.getLength();i++)
    {
      Node child = nodes.item(i);
      // Each top-level DOM node is loaded with no parent, so any that loadNode keeps becomes a
      // root of the tree.
      loadNode(child, null);
    }
  }

  private void initColumns()
  {
    if(columns != null && !columns.isEmpty())
    {
      for(String column : columns)
      {
        addColumn(column);
      }
    }
  }

  public void addColumn(String columnName)
  {
    // The call does nothing when the tree is not a TreeTable.
    if(getTree() instanceof TreeTable)
    {
      ((TreeTable)getTree()).addColumn(columnName);
    }
  }

  public void addXMLEditor(XMLEditor xmlEditor)
  {
    this.xmlEditor = xmlEditor;
  }

  protected XMLEditor getXMLEditor()
  {
    return xmlEditor;
  }

  protected Resources getResources()
  {
    return resources;
  }

  protected void loadNode(Node node, oracle.hcs.tree.model.Node parent)
  {
    // Text content is dropped; only elements and attributes become tree nodes.
    if(node instanceof XMLText)
    {
      ((XMLText)node).getData();
      return;
    }
    // Absolute DOM path of this element, e.g. /a/b.
    String nodePath = getNodePath(node);
    oracle.hcs.tree.model.Node curNode = parent;
    boolean handled = false;

    // Create a new child node for each folded attribute of this element
    if(xmlEditor != null)
    {
      List<NodeFold> nodefolds = xmlEditor.getNodeFolds();
      for(NodeFold nodeFold : nodefolds)
      {
        // A fold applies when its target equals this element's path and its node names one of the
        // element's attributes. For example, target /a/b with node /a/b/id turns the id attribute
        // into a node named /a/b/id that holds the attribute's value.
        if(nodeFold.getTo().equals(nodePath))
        {
          NamedNodeMap attributes = node.getAttributes();
          if(attributes != null)
          {
            for(int i=0;i<attributes.getLength();i++)
            {
              Node attribute = attributes.item(i);
              String attributeName = attribute.getNodeName();
              if(nodeFold.getNode().equals(nodePath + "/" + attributeName))
              {
                String attributeValue = attribute.getNodeValue();
                if(attributeName.endsWith("/name"))
                {
                  attributeValue = "";
                }
                String hiddenAttribute = nodePath + "/" + attributeName;
                NodeXMLData data = new NodeXMLData(hiddenAttribute, attributeValue);
                curNode = new DefaultNode(getTree(), parent, data);
                if(parent == null)
                {
                  getTree().addRoot(curNode);
                }

                String displayName = getDisplayName(attribute);
                data.setDisplayName(resources == null ? displayName : resources.getXLIFFResource(translationKey, displayName));
                // Each folded attribute becomes the parent of the next, so several folds on one
                // element nest in attribute order. The element's remaining attributes and its
                // children go under the last fold, and the element gets no node of its own.
                parent = curNode;
                handled = true;
              }
            }
          }
        }
      }
    }
    // With no fold, the element gets a node named after itself unless a hide rule matches its
    // path. A hidden element leaves curNode at the parent, so its attributes and children move up
    // one level.
    if(!handled)
    {
      boolean toHide = false;
      if(xmlEditor != null)
      {
        List<NodeHide> nodeHides = xmlEditor.getNodeHides();
        for(NodeHide nodeHide : nodeHides)
        {
          if(nodeHide.getNode().equals(nodePath))
          {
            toHide = true;
            break;
          }
        }
      }
      if(!toHide)
      {
        String nodeName = node.getNodeName();
        NodeXMLData data = new NodeXMLData(nodeName);
        curNode = new DefaultNode(getTree(), parent, data);
        if(parent == null)
        {
          getTree().addRoot(curNode);
        }
        String displayName = getDisplayName(node);
        data.setDisplayName(resources == null ? displayName : resources.getXLIFFResource(translationKey, displayName));
      }
    }

    // Attributes are added before child elements, so they come first among this node's children.
    loadNodeAttributes(node, curNode);

    NodeList children = node.getChildNodes();
    for(int i=0;i<children.getLength();i++)
    {
      Node child = children.item(i);
      loadNode(child, curNode);
    }
  }

  protected void loadNodeAttributes(Node node, oracle.hcs.tree.model.Node curNode)
  {
    NamedNodeMap attributes = node.getAttributes();
    String nodeNameOfElement = node.getNodeName();
    if(attributes != null)
    {
      for(int i=0;i<attributes.getLength();i++)
      {
        Node attribute = attributes.item(i);
        String attributeName = attribute.getNodeName();
        String nodePathOfAttribute = getNodePath(attribute);
        // Folded attributes were already made into nodes by loadNode and are skipped here.
        boolean isFolded = false;
        if(xmlEditor != null)
        {
          List<NodeFold> nodefolds = xmlEditor.getNodeFolds();
          for(NodeFold nodeFold : nodefolds)
          {
            if(nodeFold.getNode().equals(nodePathOfAttribute))
            {
              isFolded = true;
              break;
            }
          }
        }
        if(!isFolded)
        {
          String attributeValue = attribute.getNodeValue();
          // prefix the element name when the attribute belongs to a hidden element
          if(!((NodeXMLData)curNode.getUserObject()).getName().equals(nodeNameOfElement))
          {
            // For example, attribute id of hidden element b, placed under node a, is stored as
            // b/id.
            attributeName = nodeNameOfElement + "/" + attributeName;
          }
          NodeXMLData data = new NodeXMLData(attributeName, attributeValue);
          new DefaultNode(getTree(), curNode, data);
          String displayName = getDisplayName(attribute);
          data.setDisplayName(resources == null ? displayName : resources.getXLIFFResource(translationKey, displayName));
        }
      }
    }
  }

  protected String getTranslationKey()
  {
    return translationKey;
  }

  protected String getDisplayName(Node node)
  {
    String nodePath = getNodePath(node);
    if(xmlEditor != null)
    {
      List<NodeLabel> nodeLabels = xmlEditor.getNodeLabels();
      for(NodeLabel nodeLabel : nodeLabels)
      {
        // The first label rule whose path matches wins. For a path ending in /name the node's own
        // value is shown; otherwise the label text is shown. With no match, the raw node name is
        // returned.
        if(nodeLabel.getNode().equals(nodePath))
        {
          if(nodePath.endsWith("/name"))
          {
            return node.getNodeValue();
          }
          else
          {
            return nodeLabel.getLabel();
          }
        }
      }
    }
    return node.getNodeName();
  }

  // Get the folded entries met on the way to the root, followed by the full node path
  public List<String> getNodePath(oracle.hcs.tree.model.Node node)
  {
    List<String> nodePaths = new ArrayList<String>();
    StringBuffer nodePath = new StringBuffer();
    // Walks from the node up to the root and reads the fold rules, so an editor must have been
    // added. A node matching a fold adds name=value to the list and is replaced by the fold's
    // target. The startsWith check skips a name already at the front. The starting node's name
    // gets =value appended. For example, node id with value 7 under root a gives /a/id=7, which is
    // added last.
    while(node != null)
    {
      NodeXMLData data = (NodeXMLData)node.getUserObject();
      String nodeName = data.getData(0).toString(); // nodeName variable will be modified later
      for(NodeFold nodeFold : xmlEditor.getNodeFolds())
      {
        if(nodeFold.getNode().equals(nodeName))
        {
          nodePaths.add(nodeName + "=" + data.getData(1).toString());
          nodeName = nodeFold.getTo();
          break;
        }
      }
      if(!nodePath.toString().startsWith("/" + nodeName))
      {
        nodePath.insert(0, nodeName);
        // Add indication of a root node
        if(nodePath.toString().equals(nodeName))
        {
          nodePath.append("=" + data.getData(1).toString());
        }
        
        if(nodePath.charAt(0) != '/')
        {
          nodePath.insert(0, "/");
        }
      }
      node = node.getParent();
    }
    nodePaths.add(nodePath.toString());
    return nodePaths;
  }

  protected static String getNodePath(Node node)
  {
    StringBuffer root = new StringBuffer();
    // Prepends /name for each ancestor up to the document, e.g. attribute id on element b inside a
    // gives /a/b/id. An attribute is followed to its owner element because DOM gives attributes no
    // parent node.
    while(node != null && !(node instanceof XMLDocument))
    {
      root.insert(0, node.getNodeName());
      root.insert(0, "/");
      if(node instanceof XMLAttr)
      {
        node = ((XMLAttr)node).getOwnerElement();
      }
      else
      {
        node = node.getParentNode();
      }
    }
    return root.toString();
  }

  /**
   * @return the sb
   */
  protected StringBuffer getXMLBuffer()
  {
    return sb;
  }

  /**
   * @param sb the sb to set
   */
  protected void setXMLBuffer(StringBuffer sb)
  {
    this.sb = sb;
  }

  /**
   * @return the depth
   */
  protected int getDepth()
  {
    return depth;
  }

  /**
   * @param depth the depth to set
   */
  protected void setDepth(int depth)
  {
    this.depth = depth;
  }

  /**
   * @return the nodeNameList
   */
  protected List<String> getNodeNameList()
  {
    return nodeNameList;
  }

  public String generateXML()
  {
    this.sb = new StringBuffer();
    this.depth = 0;
    nodeNameList = new ArrayList<String>();
    sb.append("<?xml version=\"1.0\" encoding=\"windows-1252\" ?>\n");
    Tree tree = getTree();
    for(oracle.hcs.tree.model.Node node : tree.getRoots())
    {
      generateXML(node, tree);
    }
    // Closes, innermost first, any tag still recorded as open after all roots are written, such as
    // ancestors opened by getLeafNodeName.
    for(int i=nodeNameList.size() - 1;i>=0;i--)
    {
      sb.append("</" + nodeNameList.get(i) + ">\n");
    }
    return sb.toString();
  }

  // Generate XML for the node and its descendants recursively
  protected void generateXML(oracle.hcs.tree.model.Node node, Tree tree)
  {
    NodeXMLData data = (NodeXMLData)node.getUserObject();

    // An element opens a tag on its own line and pushes its name; an attribute node instead
    // extends the tag written last.
    if(!data.isAttribute())
    {
      append(sb, " ", depth);
      sb.append("<" + data.getName() + ">\n");
      nodeNameList.add(data.getName());
    }
    else
    {
      // For an attribute that is not folded, a name like b/id means it belongs to hidden element
      // b. A new b tag is opened one level deeper unless the last tag written was b; in that case
      // a trailing </b> is cut so the attribute joins that tag.
      if(!unfold(node, true))
      {
        String nodePath = data.getData(0).toString();
        int index = nodePath.indexOf("/");
        if(index != -1)
        {
          depth++;
          String unfoldedNodeName = nodePath.substring(0, index);
          nodePath = data.getName().substring(index + 1, nodePath.length());
          append(sb, " ", depth);
          String lastNodeName = getLastNodeName(sb);
          if(!unfoldedNodeName.equals(lastNodeName))
          {
            sb.append("<" + unfoldedNodeName + ">\n");
            nodeNameList.add(unfoldedNodeName);
          }
          else
          {
            // remove the duplicated node
            String curNodeName = "</" + lastNodeName + ">";
            if(sb.toString().trim().endsWith(curNodeName))
            {
              sb = new StringBuffer(sb.toString().trim());
              sb.delete(sb.length() - curNodeName.length(), sb.length());
              sb = new StringBuffer(sb.toString().trim());
              sb.append("\n");
              nodeNameList.remove(lastNodeName);
            }
          }
        }

        // remove ">\n" and append " attrName=\"attrValue\">\n"
        sb.delete(sb.length() - 2, sb.length());
        String attributeValue = data.getData(1).toString();
        // The delete above strips the trailing > and newline, so <a> becomes <a id="7"> followed
        // by a newline. The value is escaped; the attribute name is written as is.
        sb.append(" " + nodePath + "=\"" + escapeXML(attributeValue) + "\">\n");
      }
    }

    // Generate XML of children
    List<oracle.hcs.tree.model.Node> children = node.getChildren();
    // depth rises by one around each child, so indentation follows the tree level.
    for(oracle.hcs.tree.model.Node child : children)
    {
      depth++;
      generateXML(child, tree);
      depth--;
    }

    // Generate closing XML
    if(!data.isAttribute())
    {
      append(sb, " ", depth);
      sb.append("</" + data.getName() + ">\n");
      // List.remove drops the first matching name, which matters when the same name is open more
      // than once.
      nodeNameList.remove(data.getName());
    }
    else
    {
      // Closing mirrors opening: a folded node closes through unfold, and a hidden-element
      // attribute closes the element it opened and undoes the extra depth.
      if(!unfold(node, false))
      {
        String nodePath = data.getData(0).toString();
        int index = nodePath.indexOf("/");
        if(index != -1)
        {
          String unfoldedNodeName = data.getName().substring(0, index);
          append(sb, " ", depth);
          sb.append("</" + unfoldedNodeName + ">\n");
          nodeNameList.remove(unfoldedNodeName);
          depth--;
        }
      }
    }
  }

  // append utility "content", n times into sb
 protected static void append(StringBuffer sb, String content, int n)
  {
    for(int i=0;i<n;i++)
    {
      sb.append(content);
    }
  }

  protected static String getLastNodeName(StringBuffer sb)
  {
    String lastNodeName = "";
    // Takes the text after the last '<'. A buffer ending in </b>, a newline and indent spaces
    // gives /b>, the newline and spaces; the cut one before the first space drops the newline,
    // then > and / are stripped, leaving b.
    String nodeNameAttrValueClose = sb.substring(sb.toString().lastIndexOf("<") + 1, sb.length());
    int index = nodeNameAttrValueClose.indexOf(" ");
    if(index != -1)
    {
      nodeNameAttrValueClose = nodeNameAttrValueClose.substring(0, index - 1);
    }
    if(nodeNameAttrValueClose.endsWith(">"))
    {
      nodeNameAttrValueClose = nodeNameAttrValueClose.substring(0, nodeNameAttrValueClose.length() - 1);
    }
    if(nodeNameAttrValueClose.startsWith("/"))
    {
      nodeNameAttrValueClose = nodeNameAttrValueClose.substring(1, nodeNameAttrValueClose.length());
    }
    lastNodeName = nodeNameAttrValueClose;
    return lastNodeName;
  }

  protected static String escapeXML(String value)
  {
    // Ampersand is replaced first so the entities added by the later replacements are not escaped
    // again; apostrophes are left as they are.
    return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  // writes the opening or closing tag of a folded node; returns false if the node is not folded
  protected boolean unfold(oracle.hcs.tree.model.Node node, boolean toOpen)
  {
    NodeXMLData data = (NodeXMLData)node.getUserObject();
    if(xmlEditor != null)
    {
      List<NodeFold> nodeFolds = xmlEditor.getNodeFolds();
      String nodePath = data.getData(0).toString();
      for(NodeFold nodeFold : nodeFolds)
      {
        if(nodeFold.getNode().equals(nodePath))
        {
          // getLeafNodeName may first open missing ancestor tags and raise depth. For example,
          // fold node /a/b/id gives tag b with attribute id; the closing tag is written without
          // indent.
          String unfoldedNodeName = getLeafNodeName(nodePath);
          String elementNodeName = getLeafAttributeName(nodePath);
          if(toOpen)
          {
            append(sb, " ", depth);
            sb.append("<" + unfoldedNodeName);
            String attributeValue = data.getData(1).toString();
            sb.append(" " + elementNodeName + "=\"" + escapeXML(attributeValue) + "\">\n");
            nodeNameList.add(unfoldedNodeName);
          }
          else
          {
            sb.append("</" + unfoldedNodeName + ">\n");
            nodeNameList.remove(unfoldedNodeName);
          }
          return true;
        }
      }
    }
    return false;
  }

  protected String getLeafNodeName(String nodePath)
  {
    if(nodePath.startsWith("/"))
    {
      nodePath = nodePath.substring(1, nodePath.length());
    }
    String[] nodes = nodePath.split("/");
    // Only the segments above the element, all but the last two, are compared by position with the
    // open-tag stack. A missing or different name at position i is opened and inserted there.
    for(int i=0;i<nodes.length - 2;i++)
    {
      if(i >= nodeNameList.size())
      { // if the start tag does not exist yet, add it
        sb.append("<" + nodes[i] + ">\n");
        nodeNameList.add(i, nodes[i]);
        depth++;
      }
      else if(!nodes[i].equals(nodeNameList.get(i)))
      { // if names are not same insert new tag
        sb.append("<" + nodes[i] + ">\n");
        nodeNameList.add(i, nodes[i]);
        depth++;
      }
    }
    if(nodes.length > 2)
    {
      return nodes[nodes.length - 2];
    }
    // With two or fewer segments, the whole path without its leading slash is returned.
    return nodePath;
  }

  protected static String getLeafAttributeName(String nodePath)
  {
    String[] nodes = nodePath.split("/");
    if(nodes.length > 1)
    {
      return nodes[nodes.length - 1];
    }
    return nodePath;
  }
}
