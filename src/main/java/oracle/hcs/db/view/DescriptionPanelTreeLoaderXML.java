/*
 * Builds a tree from an XML description document and writes such a tree back out as XML. On load,
 * each attribute becomes a row holding its value. The same row also takes per-language values from
 * the attributes of the element's child nodes that carry a language attribute. On save,
 * generateXML walks the tree recursively and writes the main XML into the base class's buffer. At
 * the same time it collects one XML fragment per language column in the translations map. When
 * unfold closes a folded node, it flushes every fragment into the main buffer just before the
 * close tag and empties them. The depth counter, the node-name list and these fragments must
 * therefore stay in step across the opening and closing halves of each call.
 */
package oracle.hcs.db.view;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.hcs.tree.loader.TreeLoaderXML;
import oracle.hcs.tree.model.DefaultNode;
import oracle.hcs.tree.model.NodeXMLData;
import oracle.hcs.tree.model.Tree;
import oracle.hcs.tree.model.TreeTable;
import oracle.hcs.tree.xmleditor.NodeFold;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DescriptionPanelTreeLoaderXML extends TreeLoaderXML {

    /**
     * Per-language XML fragments keyed by tree column name. generateXML fills them for columns 2
     * and up, and unfold empties them when a folded node is closed. A key is created the first
     * time its language column is written.
     */
    private Map<String,StringBuffer> translations;

    public DescriptionPanelTreeLoaderXML(Document doc) {
        super(doc);
        initObjects();
    }

    public DescriptionPanelTreeLoaderXML(String path) throws Exception {
        super(path);
        initObjects();
    }

    public DescriptionPanelTreeLoaderXML(String path, Class cls, String prefix,
                                         List<String> languages) throws Exception {
        super(path, cls, prefix, languages);
        initObjects();
    }

    /**
     * Each constructor calls this after the base constructor, so the map exists before any
     * generateXML or unfold call reads it.
     */
    private void initObjects() {
        this.translations = new HashMap<String, StringBuffer>();
    }

    @Override
    protected void loadNode(Node xmlNode, oracle.hcs.tree.model.Node parent) {
        //data is already filled up from another node so skipp this node
        if(xmlNode.getNodeName().equalsIgnoreCase("LANGUAGEDESCRIPTION")) {
            // Such elements get no rows of their own. Their attributes already reach the parent
            // element's row through the child scan in loadNodeAttributes.
            return ;
        }
        super.loadNode(xmlNode, parent);
    }

    /**
     * Create the XML node for the attributes values.
     *
     * @param element
     *     The xml dom element.
     * @param parent
     *     The parent TreeNode.
     */
    @Override
    protected void loadNodeAttributes(Node element, oracle.hcs.tree.model.Node parent) {
        NamedNodeMap attributes = element.getAttributes();
        String elementName = element.getNodeName();
        // load the node's attributes.
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                Node attribute = attributes.item(i);
                String name = attribute.getNodeName();
                // The attribute's full path is compared with every fold registered in the XML
                // editor, and a matching attribute is skipped and gets no row. With no editor,
                // every attribute gets a row.
                String fullName = this.getNodePath(attribute);
                if (this.getXMLEditor() != null) {
                    boolean isFold = false;
                    Iterator itFold = this.getXMLEditor().getNodeFolds().iterator();
                    while (itFold.hasNext()) {
                        NodeFold fold = (NodeFold)itFold.next();
                        if (fold.getNode().equals(fullName)) {
                            isFold = true;
                            break;
                        }
                    }
                    // This node is fold, don't want to show this node when open XML file.
                    if (isFold) {
                        continue;
                    }
                }
                String value = attribute.getNodeValue();
                // if attribute name and element name are same, don't include both.
                // e.g: <PID PID="">
                if (!((NodeXMLData)parent.getUserObject()).getName().equals(elementName)) {
                    name = elementName + "/" + name;
                }
                NodeXMLData data = new NodeXMLData(name, value);
                //find the non default data and set it
                NodeList childNodes = element.getChildNodes();
                for (int j = 0; j < childNodes.getLength(); j++) {
                    Node currentChildren = childNodes.item(j);
                    //just grab the first child level....should be plenty for description panel
                    NamedNodeMap namedMap = currentChildren.getAttributes();
                    if (namedMap != null) {
                        // Reset for each child, so a child without a language attribute, or whose
                        // language matches no column, stores nothing.
                        int localIndex = -1;
                        // This first pass finds the language column before any value is placed.
                        // Attributes that come before language in the map are therefore still
                        // stored.
                        for (int index = 0; index < namedMap.getLength(); index++) {
                            if (namedMap.item(index).getNodeName().equalsIgnoreCase("language")) {
                                localIndex = getLanguageColumn(namedMap.item(index).getNodeValue());
                            }
                        }
                        // A value is stored only when the attribute's name occurs as a substring
                        // of the row name. For example, child attribute value matches row
                        // DESC/value and goes into column localIndex. An attribute that does not
                        // match is ignored.
                        for (int index = 0; index < namedMap.getLength(); index++) {
                            //found the node - load it's contents only if it's specified by name
                            Node foundNode = namedMap.item(index);
                            //find the node name
                            String foundName = foundNode.getNodeName();
                            if (foundName.equalsIgnoreCase("language")) {
                                localIndex = getLanguageColumn(foundNode.getNodeValue());
                            } else {
                                //make sure the node names contain the things to instill
                                if ((name.indexOf(foundNode.getNodeName()) > -1) && (localIndex > -1)) {
                                    //set the value up in the correct column index
                                    data.setData(localIndex, foundNode.getNodeValue());
                                }
                            }

                        }
                    }
                }
                //ok - have the value - so add it to the tree with the correct language info
                DefaultNode node = new DefaultNode(this.getTree(), parent, data);
                // The label comes from getDisplayName. It is looked up as an XLIFF resource under
                // the translation key when resources are set, and used as is otherwise.
                String key = getDisplayName(attribute);
                String displayName = this.getResources() == null ? key :
                    this.getResources().getXLIFFResource(this.getTranslationKey(), key);

                data.setDisplayName(displayName);
            }
        }
    }

    /**
     * get the column the language is specified in - -1 if not found or wrong type of tree is set.
     *
     * @param language
     *     the language name - like en - US
     * @return the column index of the language, or -1
     */
    private int getLanguageColumn(String language) {
        // Compares the language name case-insensitively with each column name and returns the
        // first match. For example, fr against a tree whose third column is named FR gives 2. A
        // tree that is not a TreeTable yields -1, so loaded rows then keep no language values.
        if (this.getTree() instanceof TreeTable) {
            TreeTable tree = (TreeTable)this.getTree();
            for (int i = 0; i < tree.getColumnCount(); i++) {
                String columnName = tree.getColumnName(i);
                if (language.equalsIgnoreCase(columnName)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Generate xml. This method will generate xml from tree node using recursive method.
     *
     * @param node
     *     TreeNode
     * @param tree
     *     Tree to generate the xml from
     */
    @Override
    protected void generateXML(oracle.hcs.tree.model.Node node, Tree tree) {
        // Language fragments are built only for a TreeTable. Data index 0 holds the full name and
        // index 1 the main value, and every column from 2 up is treated as a language.
        TreeTable tableTree = null;
        if (tree instanceof TreeTable) {
            tableTree = (TreeTable)tree;
        }
        NodeXMLData data = (NodeXMLData)node.getUserObject();
        // it's a parent node.
        if (!data.isAttribute()) {
            // An element row opens its own tag on its own line and pushes its name, so later
            // attribute rows can be merged into that tag.
            openNonAttributeTag(data);
        } else {
            // A folded row is written entirely by unfold; the rest of this branch runs only for
            // ordinary attribute rows.
            if (!this.unfold(node, true)) {
                String fullName = data.getData(0).toString();
                String attributeName = fullName;
                // A slash means the attribute belongs to a sub-element, so DESC/value gives
                // element DESC and attribute value. The depth is raised here and lowered again in
                // the closing half.
                int rlt = fullName.indexOf("/");
                if (rlt != -1) {
                    this.setDepth(this.getDepth() + 1);
                    String elementName = fullName.substring(0, rlt);
                    attributeName =
                        data.getName().substring(rlt + 1, fullName.length());
                    append(this.getXMLBuffer(), " ", this.getDepth());
                    String lastElementName = this.getLastNodeName(this.getXMLBuffer());
                    // If the last tag written is not this element, a new tag is opened in the main
                    // buffer and in each language fragment. Otherwise the previous close tag is
                    // removed, so this attribute joins the element already written.
                    if (!elementName.equals(lastElementName)) {
                        this.getXMLBuffer().append("<" + elementName + ">" + "\n");
                        //add the corresponding node to the language buffers
                        if(tableTree != null) {
                            // Each language fragment gets an open tag carrying its language
                            // attribute and ending in a space and '>'. The attribute step below
                            // cuts those two characters and appends after them.
                            if(tableTree.getColumnCount() > 2) {
                                for(int column = 2; column < tableTree.getColumnCount(); column++) {
                                    String language = tableTree.getColumnName(column);
                                    //there is no buffer - create a new one - 
                                    if(!this.translations.containsKey(language)) {
                                        StringBuffer newBuffer = new StringBuffer();
                                        newBuffer.append(String.format("<%s language=\"%s\" >",elementName,language));
                                        this.translations.put(language, newBuffer);
                                    } else {
                                        StringBuffer theBuffer = this.translations.get(language);
                                        theBuffer.append(String.format("<%s language=\"%s\" >",elementName,language));
                                    }
                                }
                                
                            }
                        }
                        this.getNodeNameList().add(elementName);
                    } else {
                        // remove the last close tag on the translation ......
                        String closeTag = "</" + lastElementName + ">";
                        // Strips a trailing close tag of the same element, re-trims and adds a
                        // newline. The main buffer then ends in the open tag's '>' plus newline
                        // again, which is the form the two-character cut below expects.
                        StringBuffer buf = this.getXMLBuffer();
                        if (buf.toString().trim().endsWith(closeTag)) {
                            StringBuffer newStringBuf =
                                new StringBuffer(buf.toString().trim());
                            newStringBuf.delete(newStringBuf.length() - closeTag.length(),
                                                newStringBuf.length());
                            StringBuffer newStringBuf2 =
                                new StringBuffer(newStringBuf.toString().trim());
                            newStringBuf2.append("\n");
                            this.setXMLBuffer(newStringBuf2);
                            this.getNodeNameList().remove(lastElementName);
                        }
                        //add the corresponding node to the language buffers
                        if(tableTree != null) {
                            // The same close tag is stripped from each language fragment, so the
                            // next attribute lands inside that element.
                            if(tableTree.getColumnCount() > 2) {
                                for(int column = 2; column < tableTree.getColumnCount(); column++) {
                                    String language = tableTree.getColumnName(column);
                                    StringBuffer theBuffer = this.translations.get(language);
                                    if (theBuffer.toString().trim().endsWith(closeTag)) {
                                        StringBuffer newStringBuf =
                                            new StringBuffer(theBuffer.toString().trim());
                                        newStringBuf.delete(newStringBuf.length() - closeTag.length(),
                                                            newStringBuf.length());
                                        StringBuffer newStringBuf2 =
                                            new StringBuffer(newStringBuf.toString().trim());
                                        newStringBuf2.append("\n");
                                        this.translations.put(language, newStringBuf2);
                                    }
                                }
                                
                            }
                        }
                    }
                }// attribute of sub elements.
                // Cuts the last two characters, the '>' and the newline that end the open tag, and
                // appends the attribute before a new '>'. For example, <DESC> plus newline becomes
                // <DESC value="x"> plus newline, so the buffer must end with an open tag here.
                this.getXMLBuffer().delete(this.getXMLBuffer().length() - 2,
                                           this.getXMLBuffer().length());
                String value = data.getData(1).toString();
                this.getXMLBuffer().append(" " + attributeName + "=" + "\"" + escapeXML(value) +
                                           "\"" + ">" + "\n");
                //add the corresponding node to the language buffers
                if(tableTree != null) {
                    // Each language column writes this row's value for that column into its
                    // fragment. The close tag is taken from the most recently pushed element name.
                    if(tableTree.getColumnCount() > 2) {
                        for(int column = 2; column < tableTree.getColumnCount(); column++) {
                            String language = tableTree.getColumnName(column);
                            if(this.translations.containsKey(language)) {
                                String closeTag = String.format("</%s>",  this.getNodeNameList().get(this.getNodeNameList().size() - 1));
                                StringBuffer theBuffer = this.translations.get(language);
                                boolean endsWithCloseTag = false;
                                // A fragment that is already closed is reopened by stripping the
                                // close tag. After the attribute is added, the close tag is
                                // written back.
                                if (theBuffer.toString().endsWith(closeTag)) {
                                    StringBuffer newStringBuf =
                                        new StringBuffer(theBuffer.toString().trim());
                                    newStringBuf.delete(newStringBuf.length() - closeTag.length(),
                                                        newStringBuf.length());
                                    theBuffer = new StringBuffer(newStringBuf.toString().trim());
                                    endsWithCloseTag = true;
                                    this.translations.put(language, theBuffer);
                                }
                                // Drops the trailing space and '>' left by the open tag or by a
                                // previous attribute, then appends the new attribute and ' >'
                                // again.
                                theBuffer.delete(theBuffer.length() - 2, theBuffer.length());
                                String value1 = data.getData(column).toString();
                                theBuffer.append(" " + attributeName + "=" + "\"" + escapeXML(value1) +
                                                 "\" >");
                                if(endsWithCloseTag) {
                                    theBuffer.append(String.format("</%s>",  this.getNodeNameList().get(this.getNodeNameList().size() - 1)));
                                }
                            } else {
                                //put the values in the buffer
                                StringBuffer newBuffer = new StringBuffer();
                                // The first value for a language not yet in the map is stored as a
                                // complete pair such as <DESC language="fr" value="v" ></DESC>.
                                // Later attributes reopen it through the branch above.
                                newBuffer.append(String.format("<%s language=\"%s\" %s=\"%s\" ></%s>",this.getNodeNameList().get(this.getNodeNameList().size() - 1),language,attributeName,escapeXML(String.valueOf(data.getData(column))),this.getNodeNameList().get(this.getNodeNameList().size() - 1)));
                                this.translations.put(language, newBuffer);
                            }
                        }

                    }
                }
            }
        }

        // Children are written one level deeper, and the depth is restored after each child so
        // siblings share the same indentation.
        Iterator it = node.getChildren().iterator();
        while (it.hasNext()) {
            this.setDepth(this.getDepth() + 1);
            generateXML((oracle.hcs.tree.model.Node)it.next(), tree);
            this.setDepth(this.getDepth() - 1);
        }
        if (!data.isAttribute()) {
            closeNonAttributeTag(data);
        } else {
            // For a folded row, unfold flushes the language fragments and closes the element. For
            // a sub-element row, the tag is closed in the main buffer and in every language
            // fragment, the name is popped, and the depth raised on opening is undone.
            if (!this.unfold(node, false)) {
                String fullName = data.getData(0).toString();
                int rlt = fullName.indexOf("/");
                if (rlt != -1) {
                    String elementName = data.getName().substring(0, rlt);
                    append(this.getXMLBuffer(), " ", this.getDepth());
                    this.getXMLBuffer().append("</" + elementName + ">" + "\n");
                    //add the corresponding node to the language buffers
                    if(tableTree != null) {
                        if(tableTree.getColumnCount() > 2) {
                            for(int column = 2; column < tableTree.getColumnCount(); column++) {
                                String language = tableTree.getColumnName(column);
                                StringBuffer theBuffer = this.translations.get(language);
                                theBuffer.append("</" + elementName + ">" + "\n");
                            }
                        }
                    }
                    this.getNodeNameList().remove(elementName);
                    this.setDepth(this.getDepth() - 1);
                }
            }
        }
    }

    /**
     * Create the open tag.
     *
     * @param data
     *     NodeValue
     */
    private void openNonAttributeTag(NodeXMLData data) {
        // Indents by the current depth, writes the open tag on its own line, and records the name
        // in the node-name list that generateXML reads when building close tags.
        append(this.getXMLBuffer(), " ", this.getDepth());
        this.getXMLBuffer().append("<" + data.getName() + ">" + "\n");
        this.getNodeNameList().add(data.getName());
    }

    /**
     * Create close tag.
     *
     * @param data
     *     NodeValue.
     */
    private void closeNonAttributeTag(NodeXMLData data) {
        // Writes the matching close tag at the same depth. List.remove then drops the first equal
        // entry from the node-name list.
        append(this.getXMLBuffer(), " ", this.getDepth());
        this.getXMLBuffer().append("</" + data.getName() + ">" + "\n");
        this.getNodeNameList().remove(data.getName());
    }

    /**
     * Unfold the node if it's foleded.If yes, maybe it need to build the node xml data as differnt name.eg:AttributeName X AttributeValue
     *
     * @param node
     *     Tree Node.
     * @param isOpen
     *     is open tag.
     * @return true is does need to fold and unfold.
     */
    @Override
    protected boolean unfold(oracle.hcs.tree.model.Node node, boolean isOpen) {
        // Looks up the row's full name among the editor's folds. Without an editor, or when no
        // fold matches, nothing is written and false is returned, so generateXML handles the row
        // itself.
        NodeXMLData data = (NodeXMLData)node.getUserObject();
        if (this.getXMLEditor() != null) {
            String fullName = data.getData(0).toString();
            Iterator it = this.getXMLEditor().getNodeFolds().iterator();
            while (it.hasNext()) {
                NodeFold fold = (NodeFold)it.next();
                if (fold.getNode().equals(fullName)) {
                    String elementName = getLeafNodeName(fullName);
                    // Opening writes the leaf element with the row's value as its single
                    // attribute, using the names from getLeafNodeName and getLeafAttributeName,
                    // and pushes the element name.
                    if (isOpen) {
                        append(this.getXMLBuffer(), " ", this.getDepth());
                        this.getXMLBuffer().append("<" + elementName);
                        String attributeValue = data.getData(1).toString();
                        String attributeName = getLeafAttributeName(fullName);
                        this.getXMLBuffer().append(" " + attributeName + "=" + "\"" +
                                                   escapeXML(attributeValue) + "\"" + ">" +
                                                   "\n");
                        this.getNodeNameList().add(elementName);
                        
                    } else {
                        //write the language translations as well
                        Iterator languages = this.translations.keySet().iterator();
                        // Closing first appends every collected language fragment inside the
                        // element, in the map's unspecified iteration order. Each fragment is then
                        // replaced with an empty buffer, and only after that is the close tag
                        // written.
                        while(languages.hasNext()) {
                            String language = (String)languages.next();
                            StringBuffer translation = this.translations.get(language);
                            this.getXMLBuffer().append(translation);
                            //clear the buffer
                            this.translations.put(language, new StringBuffer());
                        }
                        this.getXMLBuffer().append("</" + elementName + ">" + "\n");
                        this.getNodeNameList().remove(elementName);
                    }
                    // Both halves return true once a fold matches, which tells generateXML to skip
                    // its own tag handling for this row.
                    return true;
                }
            }
        }
        return false;
    }

}
