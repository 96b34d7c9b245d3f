/*
 * Snippet editor panel with a toolbar above a scrollable code pane and a usage label below. Text
 * from dropped specification tree nodes and from setText enters through one insertion handler,
 * which the editor actions are also given. The superclass constructor calls
 * setupTextEditorDocument first, installing the drop handler and creating the undo manager. Only
 * then does initToolBarAndContextMenu build the EditorActions on that manager and add them to both
 * the toolbar and the popup menu. Validation is delegated to an optional SnippetValidator.
 */
package oracle.hcs.syntaxbuilder.editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;

import javax.swing.DropMode;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoManager;

import oracle.hcs.HCSArb;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.syntaxbuilder.spectree.SpecJTree;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.IconButton;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.PopupManager;

public class SnippetCodeEditor extends SyntaxCodeEditor {

  /**
   * Drops read the selection of this tree; until it is set, every drop is refused.
   */
  public void setSpecJTree(SpecJTree tree) {
    this.tree = tree;
  }

  private class SnippetDragAndDrop extends TransferHandler {

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
      // Any transfer offering the plain string flavor is accepted; its data is never read, because
      // importData takes the tree selection instead.
      return support.isDataFlavorSupported(nodeFlavor);
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
      if (!support.isDrop()) {
        return false;
      }
      
      TreePath path = tree == null ? null : tree.getSelectionModel().getSelectionPath();
      if (path == null) {
        return false;
      }
      // Only a leaf node inserts text: its template helper's GUI syntax when it has a helper,
      // otherwise its plain template. A drop while an inner node is selected still returns true
      // with nothing inserted.
      SpecTreeNode node = (SpecTreeNode)path.getLastPathComponent();

      if (node != null) {
        if (node.getChildCount() == 0) {
          if (node.getTemplateHelper() != null) {
            try {
              oracle.hcs.templates.templateview.TemplateGUI data = node.getTemplateHelper().getGUI(true);
              String text = data.getSyntax();
              SnippetCodeEditor.this.setText(text);
            } catch (Exception e) {
              // A failing template GUI is logged, and the drop still reports success.
              LOG.log(Level.SEVERE, e.getMessage(), e);
            }
          } else {
             SnippetCodeEditor.this.setText(node.getTemplate());
          }
        }
      }
      return true;
    }
  }



  /**
   * Flavor tested by canImport; it is read only when a drop arrives, after construction is
   * complete.
   */
  DataFlavor nodeFlavor = DataFlavor.stringFlavor;
  private SpecJTree tree;

  private InsertionHandlerEditorPlugin insertionHandler;
  private EditorActions actions;
  private Toolbar toolBar;
  /**
   * Assigned in setupTextEditorDocument while the superclass constructor runs; it has no
   * initializer, so it keeps that value instead of being reset when this class's field
   * initializers run afterwards.
   */
  private UndoManager undoer;
  
  private SnippetValidator snippetValidator;
  
  private JLabel editorUsageLabel;

  public SnippetCodeEditor(FetchIcon ficon, HCSTextFormatter textFormatter) {
    super(ficon, textFormatter);


    // Must run before the layout is built, because it creates the toolBar placed in row 0.
    this.initToolBarAndContextMenu(ficon);
    
    this.setLayout(new GridBagLayout());
    
    this.add(toolBar, new GridBagConstraints(0,0,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(1,1,1,1),0,0));
    // Row 1 has weighty 1, so the editor takes all extra height while the toolbar and the usage
    // label keep their preferred heights.
    this.add(new JScrollPane(this.getEditor(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                             ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(1,1,1,1),0,0));
    editorUsageLabel = new JLabel(HCSArb.getString("SNIPPET_CODE_EDITOR_USAGE"));
    this.add(editorUsageLabel, new GridBagConstraints(0,2,1,1,1,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(1,1,1,1),0,0));
  }

  /**
   * Setup this editor with a document, this method will be called
   * from the super's constructor.
   */
  @Override
  protected void setupTextEditorDocument() {
    BasicEditorPane editor = this.getEditor();
    editor.setDocument(new BasicDocument("foo.plsql"));

    editor.setDropMode(DropMode.INSERT);
    editor.setTransferHandler(new SnippetDragAndDrop());

    undoer = new UndoManager();
    editor.getDocument().addUndoableEditListener(undoer);

  }

  public void setText(String text) {
    // The text is wrapped in TemplateData and goes through the insertion handler, which replaces
    // the whole text or the selection depending on the data's mode.
    TemplateData data = new TemplateData(text);
    insertionHandler.insertSyntax(data);
  }

  public String getText() {
    return this.getEditor().getText();
  }

  @Override
  public boolean isSyntaxValid() {
    // Without a validator, every text counts as valid.
    return snippetValidator != null? snippetValidator.isValid(getText()) : true;
  }

  public void setSnippetValidator(SnippetValidator snippetValidator) {
    this.snippetValidator = snippetValidator;
  }
  
  public SnippetValidator getSnippetValidator() {
    return snippetValidator;
  }
  
  public void setEditorUsageText(String editorUsageText) {
    editorUsageLabel.setText(editorUsageText);
  }
  
  private void initToolBarAndContextMenu(FetchIcon ficon) {

    insertionHandler = new InsertionHandlerEditorPlugin() {
        @Override
        public void insertSyntax(TemplateData content) {
          if (content != null) {
            // REPLACEALL swaps in the whole editor text; any other mode first moves the caret
            // using the content's offset and length, then replaces the selection with the syntax.
            if (content.getMode().equals(TemplateData.Mode.REPLACEALL)) {
              SnippetCodeEditor.this.getEditor().setText(content.getSyntax());
            } else {
              adjustCaret(content.getOffset(), content.getLength(), null);
              SnippetCodeEditor.this.getEditor().replaceSelection(content.getSyntax());
            }
          }
        }
    };

    // undoer already exists here because setupTextEditorDocument ran in the superclass
    // constructor; the actions also listen for undoable edits, alongside the undo manager.
    actions = new EditorActions(ficon, insertionHandler, getEditor(), undoer);
    getEditor().getDocument().addUndoableEditListener(actions);

    setupToolbar();
    setupContextMenu();
  }

  public void clearEditorText() {
    // Runs the same CLEAR action as the toolbar button, with a synthetic event from this panel.
    actions.get(EditorActions.Type.CLEAR).actionPerformed(new ActionEvent(this, 1, ""));    
  }
  
  private void setupToolbar() {
    toolBar = new Toolbar();
    toolBar.setFloatable(false);
    toolBar.setRollover(true);
    
    toolBar.add(new IconButton(actions.get(EditorActions.Type.UNDO)));
    toolBar.add(new IconButton(actions.get(EditorActions.Type.REDO)));
    toolBar.addSeparator();
    
    toolBar.add(new IconButton(actions.get(EditorActions.Type.CUT)));
    toolBar.add(new IconButton(actions.get(EditorActions.Type.COPY)));
    toolBar.add(new IconButton(actions.get(EditorActions.Type.PASTE)));
    toolBar.addSeparator();
    
    toolBar.add(new IconButton(actions.get(EditorActions.Type.CLEAR)));
    toolBar.add(new IconButton(actions.get(EditorActions.Type.FORMAT)));
  }

  private void setupContextMenu() {
    final JPopupMenu popMenu = new JPopupMenu();

    // The popup menu adds the same Action objects as the toolbar, in the same groups.
    popMenu.add(actions.get(EditorActions.Type.UNDO));
    popMenu.add(actions.get(EditorActions.Type.REDO));
    popMenu.addSeparator();
    
    popMenu.add(actions.get(EditorActions.Type.CUT));
    popMenu.add(actions.get(EditorActions.Type.COPY));
    popMenu.add(actions.get(EditorActions.Type.PASTE));
    popMenu.addSeparator();
    
    popMenu.add(actions.get(EditorActions.Type.CLEAR));
    popMenu.add(actions.get(EditorActions.Type.FORMAT));

    getEditor().addPopupManager(new PopupManager() {
        public void showPopup(BasicEditorPane editor,
                              MouseEvent mouseEvent) {
          // Shows the menu at the click point, relative to the component that received the mouse
          // event.
          popMenu.show(mouseEvent.getComponent(), mouseEvent.getX(),
                       mouseEvent.getY());
        }

        public void hidePopup(BasicEditorPane editor) {
          popMenu.setVisible(false);
        }
    });
  }
}
