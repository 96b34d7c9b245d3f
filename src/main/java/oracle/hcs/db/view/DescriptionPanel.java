/*
 * Abstract Swing editor panel that shows a schema object's name, description and caption, plus one
 * column per translation language, in a tree table built from XML, and writes edits back to the
 * model objects. initialisePanel must run after construction: it gathers the language list, builds
 * the tree loader from subclass-supplied XML and fills the table, in that order. A "name" property
 * listener copies a renamed object's name into its caption and description unless those were
 * edited independently. commitPanel turns the table back into XML and, for each node matched by
 * the subclass XPaths, writes description, caption and translations onto objects found through the
 * subclass lookup methods. The modify-languages button snapshots the language list, lets the user
 * change it and rebuilds the table, and commit then drops translations for removed languages.
 */
package oracle.hcs.db.view;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import oracle.hcs.HCSArb;
import oracle.hcs.db.LanguageDBSettings;
import oracle.hcs.db.model.AbstractChildObjectWithDesc;
import oracle.hcs.db.model.AbstractSchemaObjectWithDesc;
import oracle.hcs.db.model.Descriptions;
import oracle.hcs.db.model.LanguageDescription;
import oracle.hcs.db.model.LanguageDescriptionsHelper;
import oracle.hcs.db.model.StatefulDescriptions;
import oracle.hcs.db.panels.GeneralBaseEditorPanelContext;
import oracle.hcs.db.panels.HCSPanelReference;
import oracle.hcs.tree.loader.TreeLoaderXML;
import oracle.hcs.tree.model.TreeTable;
import oracle.hcs.tree.view.JTreeTable;
import oracle.hcs.tree.view.JTreeTableToolTipManager;
import oracle.hcs.util.UIStringUtils;
import oracle.ide.Ide;
import oracle.ide.db.components.ComponentWrapper;
import oracle.ide.db.event.SwingDBObjectPropertyListener;
import oracle.ideimpl.db.panels.BaseEditorPanel;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.event.DBObjectListener;
import oracle.javatools.db.ora.OracleDatabaseImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public abstract class DescriptionPanel<T extends AbstractSchemaObjectWithDesc> extends BaseEditorPanel<T>
 implements JTreeTableToolTipManager {

    /**
     * Rebuilt by each initTreeLoader call; commitPanel reads the edited table back out of it
     * through generateXML, so it must hold the loader behind the current table model.
     */
    private TreeLoaderXML treeLoaderXML;
    private JTreeTable namingTreeTable;
    /**
     * Holds the node name of the first top-level child of the loader's document, captured after
     * each rebuild.
     */
    private String rootXMLNodeName;
    private int operationResult;
    private String editDescriptionText;
    private JButton modifyLanguagesBtn;
    /**
     * Ordered language codes for the table columns; the default language is added first when
     * missing, and the list is passed to the languages dialog, whose result drives the rebuild.
     */
    private DefaultListModel descriptionTranslations = new DefaultListModel();
    private String defaultLanguage;
    /**
     * Copy of descriptionTranslations taken just before the languages dialog opens; null until the
     * button is used, and commit removes translations for any language in it that is no longer
     * listed.
     */
    private String[] initialLanguages;
    /**
     * Set once the dialog is confirmed with a non-empty list; lets addLanguageDescriptions create
     * entries even when their text is empty.
     */
    private boolean languagesChanged;
    private boolean languageDescriptionsModified;
    /**
     * With the next flag, marks caption or description as edited independently, so the name
     * listener stops overwriting them.
     */
    private boolean parentObjectCaptionModified;
    private boolean parentObjectDescriptionModified;
    /**
     * Row indexes of the default-language cells in the table model; NAME_ROW is also used as the
     * column index 0 of the property-name column.
     */
    static final int NAME_ROW = 0;
    static final int DESCRIPTION_ROW = 1;
    static final int CAPTION_ROW = 2;
    static final int DEFAULT_LANGUAGE_COLUMN = 1;
    private final static Logger LOG = Logger.getLogger(DescriptionPanel.class.getName());

    public DescriptionPanel() {
        super();
        layoutComponents();
    }

    public void setLanguageDescriptionsModified(boolean value) {

        this.languageDescriptionsModified = value;
    }

    public void setParentObjectCaptionModified(boolean value) {

        this.parentObjectCaptionModified = value;
    }

    public boolean isParentObjectCaptionModified() {

        return this.parentObjectCaptionModified;
    }

    public void setParentObjectDescriptionModified(boolean value) {

        this.parentObjectDescriptionModified = value;
    }

    public boolean isParentObjectDescriptionModified() {

        return this.parentObjectDescriptionModified;
    }

    /**
     * Returns a listener for the "name" property only, which keeps caption and description
     * following the object's name.
     */
    protected DBObjectListener createObjectListener() {
        String[] props = new String[] { "name" };
        return new SwingDBObjectPropertyListener(props) {
            protected void updateUI(DBObject obj, String prop, PropertyChangeEvent ev) {
                // Does nothing while isEditing() reports true, or when description synchronisation
                // is switched off in the shared context.
                if (isEditing()) {
                    return;
                }

                if (!GeneralBaseEditorPanelContext.getInstance().isDescriptionSynchOn()) {
                    return;
                }

                // Captures the default-language caption and description shown in column 1 before
                // they are rewritten below.
                String captionBeforeNameChange =
                    (String) namingTreeTable.getModel().getValueAt(CAPTION_ROW, DEFAULT_LANGUAGE_COLUMN);
                String descriptionBeforeNameChange =
                    (String) namingTreeTable.getModel().getValueAt(DESCRIPTION_ROW, DEFAULT_LANGUAGE_COLUMN);

                if (prop.equals("name")) {
                    // Takes the new name from the panel's "name" text field when there is one,
                    // stripping double quotes and writing the stripped text back into the field;
                    // any other component, or no component, falls back to the object's own name.
                    final ComponentWrapper nameWrapper =
                        HCSPanelReference.getInstance().getMDSPanel().getPanelHelper().findComponentWrapper("name");
                    String name = null;
                    if (nameWrapper == null) {
                        name = ((AbstractSchemaObjectWithDesc) getUpdatedObject()).getName();
                    } else if (nameWrapper.getActiveComponent() instanceof JTextField) {
                        final JTextField textField = (JTextField) nameWrapper.getActiveComponent();
                        String text = textField.getText();
                        if (text.contains("\"")) { // strip quotes from the entered name
                            textField.setText(text.replaceAll("\"", ""));
                        }
                        name = textField.getText();
                    } else { // other components: use the object's name
                        name = ((AbstractSchemaObjectWithDesc) getUpdatedObject()).getName();
                    }
                    AbstractSchemaObjectWithDesc descriptionObject =
                        (AbstractSchemaObjectWithDesc) getUpdatedObject();

                    // Caption and description count as following the name only when they are
                    // non-null and UIStringUtils judges them equal to the object's name.
                    boolean nameEqualsCaption =
                        captionBeforeNameChange != null &&
                        UIStringUtils.isObjectNameAndDescriptionEqual(((AbstractSchemaObjectWithDesc) getUpdatedObject()).getName(),
                                                                      captionBeforeNameChange);
                    boolean nameEdualsDescription =
                        descriptionBeforeNameChange != null &&
                        UIStringUtils.isObjectNameAndDescriptionEqual(((AbstractSchemaObjectWithDesc) getUpdatedObject()).getName(),
                                                                      descriptionBeforeNameChange);

                    boolean isDirtyCaption = descriptionObject.getCaptionDirty();
                    // A caption is kept as is when either the panel-level flag or the object's own
                    // dirty flag says it was edited; the same rule is applied to the description
                    // below.
                    boolean maintainCapDescWithNameAfterChange =
                        (parentObjectCaptionModified || isDirtyCaption);

                    boolean isDirtyDescription = descriptionObject.getDescriptionDirty();

                    boolean maintainDescWithNameAfterChange =
                        (parentObjectDescriptionModified || isDirtyDescription);

                    // Overwrites the caption only when it is not kept and is either absent or
                    // follows the name; for example, with no flags set and a null caption, the
                    // caption becomes convertDescription(name).
                    if (!maintainCapDescWithNameAfterChange &&
                        (captionBeforeNameChange == null || nameEqualsCaption)) {
                        descriptionObject.setCaption(UIStringUtils.convertDescription(name));
                    }

                    if (!maintainDescWithNameAfterChange &&
                        (descriptionBeforeNameChange == null || nameEdualsDescription)) {
                        descriptionObject.setDescription(UIStringUtils.convertDescription(name));
                    }

                    // Pushes the possibly changed values back into column 1 so the table matches
                    // the object.
                    updateDescriptions();
                }
            }
        };
    }

    /**
     * Copies the object's name, caption and description into the default-language column, one row
     * each.
     */
    private void updateDescriptions() {
        // Update Name in UI to be in sync.
        String tableObjectName = ((AbstractSchemaObjectWithDesc) getUpdatedObject()).getName();
        namingTreeTable.getModel().setValueAt(tableObjectName, NAME_ROW, DEFAULT_LANGUAGE_COLUMN);

        String objectCaption = ((AbstractSchemaObjectWithDesc) getUpdatedObject()).getCaption();
        namingTreeTable.getModel().setValueAt(objectCaption, CAPTION_ROW, DEFAULT_LANGUAGE_COLUMN);

        String objectDesc = ((AbstractSchemaObjectWithDesc) getUpdatedObject()).getDescription();
        namingTreeTable.getModel().setValueAt(objectDesc, DESCRIPTION_ROW, DEFAULT_LANGUAGE_COLUMN);
    }

    /**
     * The default language comes from the database connection; any failure is swallowed, leaving
     * defaultLanguage at its previous value.
     */
    protected void initialisePanel() {
        try {
            defaultLanguage =
                    LanguageDBSettings.getDefaultLanguage(((OracleDatabaseImpl) getProvider()).getConnection());
        } catch (Exception ignored) {
        }
        // Adding the default language before the existing translations keeps it first in the list
        // when the list starts empty.
        if (!descriptionTranslations.contains(defaultLanguage)) {
            descriptionTranslations.addElement(defaultLanguage);
        }

        // The language list must be complete before initTreeLoader, because it builds one extra
        // column for each non-default language.
        initExistingDescriptionTranslationColumns(descriptionTranslations);

        initTreeLoader();
        populateNameTreeTable();
    }

    /**
     * Builds the tree loader from the subclass's description XML and editor XML, with one extra
     * language per non-default entry; any failure is logged as SEVERE and the previous loader is
     * kept.
     */
    private void initTreeLoader() {
        String descXML = getDescriptionXML();
        try {
            String editDescXML = getDescriptionEditorXML();
            List<String> langList = new ArrayList<String>();
            // Non-default languages are matched case-insensitively and only collected when the
            // list has more than one entry; for example [EN, FR, DE] with default EN gives [FR,
            // DE].
            if (descriptionTranslations.getSize() > 1) {
                for (Enumeration e = descriptionTranslations.elements(); e.hasMoreElements(); ) {
                    String val = (String) e.nextElement();
                    if (!val.equalsIgnoreCase(defaultLanguage)) {
                        langList.add(val);
                    }
                }
            }
            treeLoaderXML = new DescriptionPanelTreeLoaderXML(descXML, this.getClass(), editDescXML, langList);
            NodeList contents = treeLoaderXML.getDocument().getChildNodes();
            // The loop breaks after its first pass, so only the first top-level child's name is
            // recorded.
            for (int i = 0; i < contents.getLength(); i++) {
                rootXMLNodeName = contents.item(i).getNodeName();
                break;
            }
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, ex.getMessage(), ex);
        }
    }

    /**
     * Escapes the five XML special characters for use in attribute values; "&" is replaced first
     * so the entities added afterwards are not escaped again, turning "a<b" into "a&lt;b". A null
     * argument throws NullPointerException.
     */
    public String escapeSpecialCharacters(String s) {

        return s.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<",
                                                                              "&lt;").replaceAll("\"",
                                                                                                 "&quot;").replaceAll("'",
                                                                                                                      "&apos;");
    }

    /**
     * Installs the loader's tree as the table model, expands every node, titles column 0 and
     * labels column 1 with the default language; every column is set to a preferred width of 250.
     */
    private void populateNameTreeTable() {
        final TreeTable model = (TreeTable) treeLoaderXML.getTree();
        namingTreeTable.setModel(model);
        namingTreeTable.expandAll(true);

        namingTreeTable.getColumnModel().getColumn(NAME_ROW).setHeaderValue(HCSArb.getString("DESCRIPTION_PANEL_NAME_TITLE"));
        namingTreeTable.getColumnModel().getColumn(NAME_ROW).setPreferredWidth(250);
        namingTreeTable.getColumnModel().getColumn(DEFAULT_LANGUAGE_COLUMN).setHeaderValue(defaultLanguage);
        namingTreeTable.getColumnModel().getColumn(DEFAULT_LANGUAGE_COLUMN).setPreferredWidth(250);

        if (namingTreeTable.getColumnCount() > 2) {
            for (int i = 2; i < namingTreeTable.getColumnCount(); i++) {
                namingTreeTable.getColumnModel().getColumn(i).setPreferredWidth(250);
            }
        }
    }

    /**
     * Appends, in order and without duplicates, each language already stored on the updated object
     * and then each language from getAvailableLanguages. The updated object must implement
     * LanguageDescriptionsHelper, or the cast fails.
     */
    protected void initExistingDescriptionTranslationColumns(DefaultListModel descriptionTranslations) {
        LanguageDescriptionsHelper langObj = (LanguageDescriptionsHelper) getUpdatedObject();
        for (LanguageDescription langDesc : langObj.getLanguageDescriptions()) {
            if (!descriptionTranslations.contains(langDesc.getLanguage())) {
                descriptionTranslations.addElement(langDesc.getLanguage());
            }
        }
        Set<String> availableLanguages = getAvailableLanguages();
        for (String lang : availableLanguages) {
            if (!descriptionTranslations.contains(lang)) {
                descriptionTranslations.addElement(lang);
            }
        }
    }

    protected abstract String[] getObjectXPaths();

    protected abstract String getDescriptionXML();

    protected abstract String getDescriptionEditorXML();

    /**
     * Extra languages offered as columns; empty unless a subclass overrides it.
     */
    protected Set<String> getAvailableLanguages() {
        return Collections.emptySet();
    }

    /**
     * Builds the fragment for a child object, using that child's name as the element's name
     * attribute.
     */
    protected String getDescXML(String xmlTag, AbstractChildObjectWithDesc descObj) {
        return getDescXML(xmlTag, descObj.getName(), descObj);
    }

    /**
     * Returns the distinct languages of the object's stored translations, or an empty set when it
     * has none.
     */
    protected Set<String> availableLanguagesSetForObject(LanguageDescriptionsHelper object) {
        if (object.getLanguageDescriptions().length > 0) {
            Set<String> languages = new HashSet<String>();
            for (LanguageDescription result : object.getLanguageDescriptions()) {
                languages.add(result.getLanguage());
            }

            return languages;
        }

        return Collections.emptySet();
    }

    /**
     * Builds an XML fragment: an element carrying the escaped name, holding an
     * "<element>Description" element with description and caption attributes and then one
     * LanguageDescription per translation. For example, "Level" and "L1" give <Level name="L1">
     * wrapping <LevelDescription .../>.
     */
    protected String getDescXML(String elementName, String objectName, Descriptions descObj) {
        objectName = escapeSpecialCharacters(objectName);
        // The translation helper is looked up with the already-escaped object name.
        LanguageDescriptionsHelper langDescHelper = getLanguageDescriptionsHelper(elementName, objectName);
        String description = descObj.getDescription();
        // Null description and caption are written as empty attributes; translation values go
        // through String.valueOf, so a null one is written as the text "null".
        if (description == null) {
            description = "";
        }
        description = escapeSpecialCharacters(description);
        String caption = descObj.getCaption();
        if (caption == null) {
            caption = "";
        }
        caption = escapeSpecialCharacters(caption);
        StringBuffer xmlStringBuffer = new StringBuffer();
        xmlStringBuffer.append(String.format("  <%s name=\"%s\">\n", elementName, objectName));
        xmlStringBuffer.append(String.format("    <%sDescription description=\"%s\" caption=\"%s\" >\n", elementName,
                                             description, caption));
        if (langDescHelper != null) {
            for (LanguageDescription langDesc : langDescHelper.getLanguageDescriptions()) {

                xmlStringBuffer.append(String.format("<LanguageDescription language='%s' description='%s' caption='%s'/> \n",
                                                     langDesc.getLanguage(),
                                                     escapeSpecialCharacters(String.valueOf(langDesc.getDescription())),
                                                     escapeSpecialCharacters(String.valueOf(langDesc.getCaption()))));
            }
        }
        xmlStringBuffer.append(String.format("</%sDescription>\n", elementName));
        xmlStringBuffer.append(String.format("  </%s>\n", elementName));
        return xmlStringBuffer.toString();
    }

    /**
     * Writes the table's contents back to the model objects; any exception is printed and
     * swallowed, so a failed commit does not stop the panel from closing.
     */
    @Override
    protected void commitPanel() {
        // stop editing so any changes are in the model
        TableCellEditor tce = namingTreeTable.getDefaultEditor(Object.class);
        // Stopping the edit first pushes a half-typed cell value into the model, so generateXML
        // includes it.
        tce.stopCellEditing(); // NOTE: this method returns false if the cell edit value is not valid by the editor
        String xmlOutput = treeLoaderXML.generateXML();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(true);
            // The DOCTYPE ban is best effort: a parser that does not support the feature is used
            // without it.
            try {
                // reject DOCTYPE declarations so no external entities are resolved
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder builder = dbFactory.newDocumentBuilder();
            StringReader strReader = new StringReader(xmlOutput);
            final InputSource source = new InputSource(strReader);
            final Document xmlDoc = builder.parse(source);
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            String[] objectXpaths = getObjectXPaths();
            // Each subclass XPath selects object nodes in the generated document, and every match
            // is committed on its own.
            for (String objectXpath : objectXpaths) {
                NodeList nodes2 = (NodeList) xpath.compile(objectXpath).evaluate(xmlDoc, XPathConstants.NODESET);
                for (int i = 0; i < nodes2.getLength(); i++) {
                    commitFromXMLNode(xpath, nodes2.item(i));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies one object node: first removes translations for languages dropped in the dialog,
     * then sets description and caption, then merges the language entries.
     */
    private void commitFromXMLNode(XPath xpath,
                                   Node node) throws XPathExpressionException {
        final StatefulDescriptions dbObject = findDBObjectWithDesc(node);
        LanguageDescriptionsHelper languageDescriptionsHelper = getLanguageDescriptionHelper(node);
        // Language removal only happens after the languages dialog has been used, because
        // initialLanguages is null until then.
        if (this.initialLanguages != null) {
            for (String lang : this.initialLanguages) {
                if (!this.descriptionTranslations.contains(lang)) {
                    LanguageDescription languageDesc =
                        languageDescriptionsHelper.findLanguageDescription(lang);
                    if (languageDesc != null) {
                        languageDescriptionsHelper.removeLanguageDescription(languageDesc);
                    }
                }
            }
        }

        if (dbObject != null) {
            // Reads the description attribute of a child element of the node, trimmed; a missing
            // attribute gives an empty string.
            String description = xpath.compile("*/@description").evaluate(node).trim();
            // The dirty flag is set when the text differs, ignoring case, and the panel is not
            // editing; a stored null compared with "" also counts as different.
            if (!description.equalsIgnoreCase(dbObject.getDescription()) && !isEditing()) {
                dbObject.markDescriptionDirty(true);
            }
            // An empty value only replaces a non-null stored value, so a null stays null: stored
            // null with empty text is marked dirty but keeps null, while stored "Old" with empty
            // text becomes "".
            if (description.isEmpty()) {
                if (dbObject.getDescription() != null) {
                    dbObject.setDescription(description);
                }
            } else {
                dbObject.setDescription(description);
            }

            String caption = xpath.compile("*/@caption").evaluate(node).trim();
            if (!caption.equalsIgnoreCase(dbObject.getCaption()) && !isEditing()) {
                dbObject.markCaptionDirty(true);
            }
            if (caption.isEmpty()) {
                if (dbObject.getCaption() != null) {
                    dbObject.setCaption(caption);
                }
            } else {
                dbObject.setCaption(caption);
            }

            // Selects the node's direct children that carry a language attribute; each one is
            // merged into the object's translation helper.
            NodeList languageDescriptionNodes =
                (NodeList) xpath.compile("./*[@language]").evaluate(node, XPathConstants.NODESET);

            for (int j = 0; j < languageDescriptionNodes.getLength(); j++) {
                addLanguageDescriptions(xpath, languageDescriptionNodes.item(j),
                                        languageDescriptionsHelper);
            }
        }
    }


    /**
     * Finds the model object for a node from its element name and name attribute; a missing
     * attribute gives an empty name.
     */
    private StatefulDescriptions findDBObjectWithDesc(Node node) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        final String name = xpath.compile("@name").evaluate(node);
        return findDBObjectWithDesc(node.getNodeName(), name);
    }


    /**
     * Finds the translation helper for a node the same way, from its element name and name
     * attribute.
     */
    private LanguageDescriptionsHelper getLanguageDescriptionHelper(Node node) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        final String name = xpath.compile("@name").evaluate(node);
        return getLanguageDescriptionsHelper(node.getNodeName(), name);
    }


    protected abstract StatefulDescriptions findDBObjectWithDesc(String nodeName, String objectName);

    protected abstract LanguageDescriptionsHelper getLanguageDescriptionsHelper(String nodeName, String objectName);

    /**
     * Updates an existing translation for the language in place; otherwise creates one only when
     * it has text or when the languages or translations were changed, so blank cells do not create
     * empty entries. A null helper ignores the node.
     */
    private void addLanguageDescriptions(XPath xpath, Node languageDescriptionNode,
                                         LanguageDescriptionsHelper languageDescriptionHelper) throws XPathExpressionException {
        if (languageDescriptionHelper != null) {

            String language = xpath.compile("@language").evaluate(languageDescriptionNode);
            String description = xpath.compile("@description").evaluate(languageDescriptionNode);
            String caption = xpath.compile("@caption").evaluate(languageDescriptionNode);

            LanguageDescription languageDesc = languageDescriptionHelper.findLanguageDescription(language);
            if (languageDesc != null) {
                languageDesc.setDescription(description);
                languageDesc.setCaption(caption);
            } else if (languagesChanged || !description.isEmpty() || !caption.isEmpty() ||
                       languageDescriptionsModified) {
                languageDesc = new LanguageDescription(language);
                languageDesc.setLanguage(language);
                languageDesc.setDescription(description);
                languageDesc.setCaption(caption);
                languageDescriptionHelper.addLanguageDescription(languageDesc);
            }
        }
    }

    /**
     * Called from the constructor, so the table and button exist before initialisePanel fills
     * them.
     */
    private void layoutComponents() {
        namingTreeTable = new JTreeTable();
        namingTreeTable.setToolTipManager(this);
        modifyLanguagesBtn = new JButton(HCSArb.getString("DESCRIPTION_PANEL_MODIFY_LANGUAGES_BTN"));
        // Takes the language snapshot before opening the dialog, so commit can tell which
        // languages were removed.
        modifyLanguagesBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // clone the current descriptionTranslations list
                    initialLanguages = new String[descriptionTranslations.size()];
                    descriptionTranslations.copyInto(initialLanguages);

                    LanguagesSelectorDialog d =
                        new LanguagesSelectorDialog(Ide.getMainWindow(),
                                                    HCSArb.getString("LANGUAGES_SELECTOR_DIALOG_TITLE"),
                                                    descriptionTranslations, defaultLanguage);
                    d.setVisible(true);
                    // The table is rebuilt only when OK was clicked and at least one language
                    // remains; otherwise the old table and loader stay.
                    if (d.isOkClicked()) {
                        if (!descriptionTranslations.isEmpty()) {
                            languagesChanged = true;
                            initTreeLoader();
                            populateNameTreeTable();
                        }
                    }
                }
            });
        JScrollPane scrPane = new JScrollPane();
        scrPane.getViewport().add(namingTreeTable, 30, 20);
        // Registers the table with the component factory under the name "languageDescriptions".
        getComponentFactory().registerComponent(namingTreeTable, "languageDescriptions");
        setLayout(new GridBagLayout());
        int gy = 0;
        // The table uses anchor WEST and fill BOTH with full weights, so it takes all spare space;
        // the button below uses anchor CENTER with no fill and no weight.
        add(scrPane, new GridBagConstraints(0, gy, 1, 1, 1, 1, 17, 1,
                                            new Insets(5, 0, 0, 15), 0, 0));
        gy += 1;
        add(this.modifyLanguagesBtn,
            new GridBagConstraints(0, gy, 1, 1, 0, 0, 10, 0, new Insets(5, 0, 0, 15), 0, 0));
        // The superclass call resets the font on the shared renderer component each time, so only
        // column-1 cells whose column-0 value ends in "/name", ignoring case, come out bold.
        namingTreeTable.setDefaultRenderer(Object.class,
                                           new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table,
                                                               Object value, boolean isSelected,
                                                               boolean hasFocus,
                                                               int rowIndex, int vColIndex) {
                    Component renderedObject =
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                            rowIndex, vColIndex);
                    if (vColIndex == 1) {
                        if (table.getModel().getValueAt(rowIndex, 0) instanceof String) {
                            // mark titles in bold
                            String propertyName = (String) table.getModel().getValueAt(rowIndex, 0);
                            if (propertyName.toLowerCase().endsWith("/name")) {
                                renderedObject.setFont(renderedObject.getFont().deriveFont(Font.BOLD));
                            }
                        }
                    }
                    return renderedObject;
                }
            });
        // The panel is handed to the editor, and commitPanel fetches this same editor with
        // getDefaultEditor(Object.class) to stop editing.
        namingTreeTable.setDefaultEditor(Object.class, new MyTableCellEditor(this));
        namingTreeTable.setShowGrid(true);
    }

    /**
     * Shows the full text of value cells as tooltips; column 0 and empty cells get no tooltip.
     */
    public String getCellToolTipValue(JTreeTable treeTable, int column, int row) {
        if (column > 0) {
            Object tableCellObj = treeTable.getValueAt(row, column);
            String cellText = null;
            if (tableCellObj != null) {
                cellText = tableCellObj.toString();
            }
            return cellText;
        }
        return null;
    }

    /**
     * The two accessor pairs below hold an edit operation result and an edited description text,
     * set and read by subclasses or the cell editor.
     */
    protected void setEditOperationResult(int operationResult) {
        this.operationResult = operationResult;
    }

    protected int getEditOperationResult() {
        return operationResult;
    }

    protected void setEditDescriptionText(String text) {
        this.editDescriptionText = text;
    }

    protected String getEditDescriptionText() {
        return editDescriptionText;
    }

    /**
     * Returns the text of column 0 in the given row; an empty cell throws NullPointerException.
     */
    protected String getJTreeTableCellValue(int row) {
        return namingTreeTable.getValueAt(row, NAME_ROW).toString();
    }

}
