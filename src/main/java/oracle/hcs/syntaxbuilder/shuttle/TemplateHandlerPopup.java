/*
 * Shows a template editor in a modal dialog and hands the resulting syntax to the editor plugin.
 * insertNode opens the template for an insertable spec node and passes the result to
 * ihandler.insertSyntax. syntaxClicked turns a double left click on parsed syntax into an edit: it
 * sets selectedNode so that callTemplate returns a replacement range instead of a plain insertion.
 * createValueMap supplies the current selection and editor contents to the template GUI. Editor
 * buttons, token selection and the default template do nothing here.
 */
package oracle.hcs.syntaxbuilder.shuttle;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import oracle.hcs.HCSArb;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.templatedialog.TemplateHelper;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.templates.templateview.TemplateGUI;
import oracle.hcs.util.HCSErrorDisplay;

public class TemplateHandlerPopup implements TemplateHandler
{
  private static final Logger LOG = Logger.getLogger(TemplateHandlerPopup.class.getName());

  protected final InsertionHandlerEditorPlugin ihandler;
  protected final Spec spec;

  private Component parentComponent;
  /**
   * Set only while syntaxClicked runs. When it is non-null, callTemplate returns a result covering
   * this node's span so the edited syntax replaces it.
   */
  private ParseNode selectedNode;


  public TemplateHandlerPopup(InsertionHandlerEditorPlugin ihandler, Spec spec, Component parentComponent)
  {
    this.ihandler = ihandler;
    this.spec = spec;
    this.parentComponent = parentComponent;
  }

  @Override
  public void insertNode(SpecTreeNode node)
  {
    insertNode(node, INSERTBUTTONS);
  }

  @Override
  public void insertNode(SpecTreeNode node, TemplateData.Mode[] modes)
  {
    // Null or non-insertable nodes are ignored. Any exception from showing the template or
    // inserting its syntax is logged and shown to the user instead of propagating.
    if (node != null && node.isInsertable())
    {
      try
      {
        TemplateData data = callTemplate(node, modes);
        ihandler.insertSyntax(data);
      }
      catch (Exception e)
      {
        LOG.log(Level.WARNING, e.getMessage(), e);
        new HCSErrorDisplay().show(e, HCSArb.getString("EXPRESSION_EDITOR_ERROR_SHOWING_TEMPLATE_TITLE"),
                                   HCSArb.getString("EXPRESSION_EDITOR_ERROR_SHOWING_TEMPLATE"), parentComponent);
      }
    }
  }

  @Override
  public TemplateData callTemplate(String templateType, TemplateData.Mode[] modes) throws SQLException, IOException
  {
    SpecTreeNode node = spec.findByTemplateType(templateType);
    // Returns null when no node has the given template type.
    return node != null ? callTemplate(node, modes) : null;
  }

  @Override
  public TemplateData callTemplate(SpecTreeNode node, TemplateData.Mode[] modes) throws SQLException, IOException
  {
    // Nodes without a template helper yield their fixed template text and show no dialog.
    if (node.getTemplateHelper() != null)
    {
      TemplateHelper templateHelper = node.getTemplateHelper();

      TemplateGUI gui = templateHelper.getGUI(true);
      gui.setValueMap(createValueMap());

      JOptionPane jOptionPane = new JOptionPane(gui.getComponent(),
                                                JOptionPane.PLAIN_MESSAGE,
                                                JOptionPane.OK_CANCEL_OPTION,
                                                null,
                                                templateHelper.availableModes(modes));

      String title = templateHelper.getTitle();
      JDialog jdialog = jOptionPane.createDialog(parentComponent, title);
      // Document modality blocks input to the rest of the owning window. setVisible returns only
      // after the dialog is closed, so the chosen option is ready when the next lines read it.
      jdialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      jdialog.setVisible(true);

      // Closing the dialog without pressing one of the mode buttons leaves a non-Mode value, which
      // counts as CANCEL.
      TemplateData.Mode mode = TemplateData.Mode.CANCEL;
      if (jOptionPane.getValue() instanceof TemplateData.Mode)
        mode = (TemplateData.Mode) jOptionPane.getValue();

      TemplateData syntax = gui.getSyntax(mode);
      String pretty = spec.getSyntaxParser().formatSyntax(syntax.getSyntax());
      if (selectedNode != null)
      {
        int offset = selectedNode.getOffset();
        // The length runs from the node's offset to its replace end. For example, offset 10 and
        // replace end 25 give 15 characters to replace.
        int length = selectedNode.getReplaceEnd() - offset;
        selectedNode = null;
        return new TemplateData(pretty, syntax.getMode(), offset, length);
      }
      return new TemplateData(pretty, syntax);
    } 
    else
    {
      return new TemplateData(node.getTemplate());
    }
  }

  @Override
  public void addEditorButtons(List<SpecTreeNode> nodes)
  {
  }

  @Override
  public void syntaxClicked(MouseEvent e, ParseNode selectedNode)
  {
    // Reacts only to a plain double click of the first mouse button.
    if (!e.isPopupTrigger() && e.getClickCount() == 2 && e.getButton() == 1)
    {
      SpecTreeNode node = spec.findMatchingNode(selectedNode);
      if (node == null || node.getTemplateHelper() == null)
        return;
      // The clicked node and the full editor syntax are loaded into the helper's GUI so the dialog
      // opens with the existing values.
      node.getTemplateHelper().getGUI(true)
          .loadParseNode(selectedNode, ihandler.getSyntax());
      this.selectedNode = selectedNode;
      insertNode(node, EDITBUTTONS);
      // insertNode catches its own exceptions, so this reset always runs and a later insertion is
      // never taken as a replacement.
      this.selectedNode = null;
    }
  }

  @Override
  public void tokenSelected(String selectedToken, int offset, ParseNode node, SpecTreeNode specTreeNode)
  {
  }
  
  @Override
  public void callDefaultTemplate()
  {

  }

  /**
   * Create the map of value names and values.
   * 
   * @return the map
   */
  protected Map<String, String> createValueMap()
  {
    String selection = ihandler.getSelection();
    String contents = ihandler.getSyntax();
    // When the whole text is selected, the contents duplicate the selection and are dropped. For
    // example, if selection and syntax are both "a+b", the map gets only a selection entry.
    if (contents != null && contents.equals(selection))
      contents = null;

    Map<String, String> mapOfValues = new HashMap<String, String>(2);
    // A null value leaves its key out, so the map may be empty.
    if (selection != null)
      mapOfValues.put("selection", selection);
    if (contents != null)
      mapOfValues.put("contents", contents);
    return mapOfValues;
  }
}
