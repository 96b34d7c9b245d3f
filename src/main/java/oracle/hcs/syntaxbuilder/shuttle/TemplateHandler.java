package oracle.hcs.syntaxbuilder.shuttle;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import oracle.hcs.syntaxbuilder.editor.CodeSelectionListener;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.templates.templateview.TemplateData.Mode;

/**
 * Implementations also receive code selection events. insertNode(node) serves the default list
 * action, and insertNode(node, modes) serves each popup entry with a single mode. DropHandler
 * treats a null from callTemplate as nothing to insert.
 */
public interface TemplateHandler  extends CodeSelectionListener {
    public static final TemplateData.Mode[]    INSERTBUTTONS   = new TemplateData.Mode[] {TemplateData.Mode.INSERT,  TemplateData.Mode.REPLACE,    TemplateData.Mode.WRAP,    TemplateData.Mode.CANCEL};
    public static final TemplateData.Mode[]    EDITBUTTONS     = new TemplateData.Mode[] {TemplateData.Mode.OK};
    /**
     * Inserts the given node to the Editor at the current Caret Position
     * @param  node The Node to insert
     * @throws java.sql.SQLException If a Database Problem occurs
     * @throws java.io.IOException If a Template Execution Error occurs
     */
    public void insertNode( SpecTreeNode node) throws SQLException, IOException;

    /**
     * Inserts the given node to the Editor at the current Caret Position
     * @param node The Node to insert
     * @param   modes   The modes which should be available
     * @throws java.sql.SQLException If a Database Problem occurs
     * @throws java.io.IOException If a Template Execution Error occurs
     */
    void insertNode(SpecTreeNode node, Mode[] modes) throws SQLException, IOException;

    /**
     * Call a Dialog with the given template.
     * @param   template    The Template-Syntax
     * @param   modes       Allowed Buttons
     * @return  A TemplateData object containing the old syntax the new syntax and the used button
     * @throws java.sql.SQLException If a Database Problem occurs
     * @throws java.io.IOException If a Template Execution Error occurs 
     */
    public TemplateData callTemplate(String template, Mode[] modes) throws SQLException, IOException;

    /**
     * Enters the default Template in the current caret position
     */
    public void callDefaultTemplate();

    /**
     * Call a Dialog to insert the given Node
     * @param node  The Node to insert
     * @param modes The allowed buttons
     * @return A TemplateData object containing the old syntax the new syntax and the used button
     * @throws java.sql.SQLException If a Database Problem occurs
     * @throws java.io.IOException If a Template Execution Error occurs
     */
    public TemplateData callTemplate(SpecTreeNode node, Mode[] modes) throws SQLException, IOException;
    
    /**
     * Adds a selection of modes in the template toolbar.
     * 
     * @param treeNodes The selected nodes
     */
    public void addEditorButtons(List<SpecTreeNode> treeNodes);
}
