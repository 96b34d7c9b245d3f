/*
 * Builds a Swing panel around an IDE editor pane for expressions in the "hcsexp" language, wiring
 * insertion and selection plugins, drag-and-drop, undo, a popup menu and a toolbar of shared
 * actions. Syntax checks go through the insertion handler, whose callback updates the result
 * label, the view-exception action and the parse tree model. Selecting a node in a parse tree
 * selects that node's text range in the editor. Only the eight-argument constructor builds the
 * full panel; the two-argument one leaves the parser, actions and plugin handlers null.
 */
package oracle.hcs.syntaxbuilder.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.UndoManager;

import oracle.hcs.HCSArb;
import oracle.hcs.syntaxbuilder.editor.plugins.CalcSelectionEditorPlugin;
import oracle.hcs.syntaxbuilder.editor.plugins.CalculatedMeasureDebugPlugin;
import oracle.hcs.syntaxbuilder.editor.plugins.CodeEditorTextListener;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.hcs.syntaxbuilder.language.HCSLanguageModule;
import oracle.hcs.syntaxbuilder.shuttle.DropHandler;
import oracle.hcs.syntaxbuilder.shuttle.TemplateHandler;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.syntaxparser.SyntaxTokenListener;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.IconButton;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.BasicEditorPaneContainer;
import oracle.javatools.editor.PopupManager;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.BraceMatchingPlugin;
import oracle.javatools.editor.plugins.LineHighlightPlugin;
import oracle.javatools.editor.popup.HtmlPopup;

public class SyntaxCodeEditor extends JPanel implements SyntaxTokenListener,
                                                               TreeSelectionListener, BasicEditorPaneContainer
{
    /**
     * Shows whether the last syntax check passed; it starts with the valid text before any check
     * has run.
     */
    private final JLabel             resultLabel  = new JLabel();


  private final BasicEditorPane text;
  /**
   * Created on the first addButton call and left null until then.
   */
  private JToolBar operatorButtons;
  private final JPopupMenu         popMenu      = new JPopupMenu();
  /**
   * Empty placeholder root, so the tree model has a root before the first syntax check replaces
   * it.
   */
  private final ParseNode root         = new ParseNode();
  private final DefaultTreeModel   parseTreeModel = new DefaultTreeModel(root);
  private final transient FetchIcon            fetchIcon;
  private final transient SyntaxParser         parser;
  private final transient EditorActions        actions;
  /**
   * Used by the drop handler to log transfers whose data could not be read.
   */
  protected final static Logger LOG = Logger.getLogger(SyntaxCodeEditor.class.getName());
  private final InsertionHandlerEditorPlugin insertionHandler;
  private final CalcSelectionEditorPlugin selHandler;
  private LineGutterPlugin gutter;
  private final HCSTextFormatter formatter;


  /**
   * Adapts Swing's TransferSupport to the DropHandler, so drops onto the editor go through the
   * template and insertion handlers.
   */
  private class EditorTransferHandler extends TransferHandler
  {
    DropHandler dropHandler;

    public EditorTransferHandler(TemplateHandler inTemplateHandler, InsertionHandlerEditorPlugin insertHandler)
    {
      this.dropHandler =
          new DropHandler<TransferSupport>(inTemplateHandler, insertHandler)
          {
            @Override
            protected Object getData(DataFlavor flavor, TransferSupport support)
            {
              Object returnValue = null;
              try
              {
                // Any failure while reading the transferable is logged as a warning, and null is
                // returned rather than thrown.
                returnValue = support.getTransferable().getTransferData(flavor);
              } catch (Exception ex)
              {
                LOG.log(Level.WARNING, "Undable to get Data for Transfer", ex);
              }
              return returnValue;
            }
            @Override
            protected boolean isFlavorAvailable(DataFlavor flavor, TransferSupport support)
            {
              return support.isDataFlavorSupported(flavor);
            };
          };
    }

    @Override
    public boolean canImport(TransferSupport info)
    {
      // Decides only from the offered data flavors; the data itself is not read until importData.
      return dropHandler.canHandleDrop(info.getDataFlavors());
    }

    @Override
    public boolean importData(TransferSupport support)
    {
      return dropHandler.handleDrop(support);
    }
  }

  /**
   * Sets up only the document, the formatter and the general plugins; it does not set a
   * BorderLayout or add the pane to this panel. The parser, actions, insertion handler and
   * selection handler stay null, so methods that use them need the other constructor.
   */
  public SyntaxCodeEditor(FetchIcon inFetcher, HCSTextFormatter formatter)
  {
    fetchIcon        = inFetcher;
    this.parser      = null;
    this.text        = EditorFactory.createIdeEditorPane();
    this.formatter   = formatter;
    actions          = null;
    insertionHandler = null;
    selHandler       = null;
    setupTextEditorDocument();
    installGeneralTextPlugins();
  }

  protected void setupTextEditorDocument()
  {
    BasicDocument doc = new BasicDocument();
    // Gives the document the hcsexp language support; subclasses may override this hook to
    // configure a different document.
    doc.setLanguageSupport(HCSLanguageModule.createSupportForFileType("hcsexp"));
    this.text.setDocument(doc);
  }

  protected BasicEditorPane getEditor()
  {
    return this.text;
  }

  protected void installGeneralTextPlugins()
  {
    this.text.installPlugin(new LineHighlightPlugin());
    this.text.installPlugin(new BraceMatchingPlugin());
    this.text.installPlugin(new HtmlPopup());
    
    // Kept in a field so the full constructor can put the same gutter in the scroll pane's row
    // header.
    gutter = new LineGutterPlugin();
    gutter.setShowLineNumbers(1);
    text.installPlugin(gutter);
  }

  protected HCSTextFormatter getFormatter()
  {
    return this.formatter;
  }

  public SyntaxCodeEditor(final InsertionHandlerEditorPlugin inInsertHandler, final TemplateHandler inTemplateHandler,
                          final CalcSelectionEditorPlugin inSelHandler, SyntaxParser inParser, Spec inSpec,
                          FetchIcon inFetcher, Properties props, HCSTextFormatter formatter)
  {
    // BorderLayout is needed because the toolbar group, the scroll pane and any operator buttons
    // go to the NORTH, CENTER and SOUTH regions.
    super( new BorderLayout());
    this.parser      = inParser;
    this.fetchIcon   = inFetcher;
    this.formatter   = formatter;
    this.text        = EditorFactory.createIdeEditorPane();
    // The document has to be in place before the plugins are installed and before the undo manager
    // is attached to it below.
    setupTextEditorDocument();
    text.putProperty("undo-navigation", false);
    this.insertionHandler = inInsertHandler;
    this.text.installPlugin(this.insertionHandler);
    this.selHandler = inSelHandler;
    this.text.installPlugin(selHandler);
    // Must run before the scroll pane is built, since it creates the gutter used as the row
    // header.
    installGeneralTextPlugins();
    this.text.setDropMode(DropMode.INSERT);
    this.text.setTransferHandler(new EditorTransferHandler(inTemplateHandler, insertionHandler));

    JScrollPane scrollPane = new JScrollPane(text, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setRowHeaderView(this.gutter);

    BasicDocument doc = (BasicDocument) text.getDocument();
    UndoManager undoManager = new UndoManager();
    doc.addUndoableEditListener(undoManager);
    // props must be non-null here; the connection name may be null and is passed through as it is.
    actions = new EditorActions(fetchIcon, insertionHandler, selHandler, text, inSpec, parser, undoManager, props.getProperty("CONNECTION_NAME"), "",
                                      null);
    insertionHandler.addCodeEditorTextListener(new CodeEditorTextListener()
    {
      @Override
      public void textChanged(String inCurrentExpression)
      {
      }

      @Override
      public void syntaxChecked(String inCurrentExpression, boolean isValid)
      {
        // View-exception is enabled only after a failed check, so it can be used only when there
        // is an error to show.
        actions.get(EditorActions.Type.VIEWEXCEPTION).setEnabled(!isValid);
        // Swaps in the handler's latest parse root, so trees built on this model show the most
        // recent check.
        parseTreeModel.setRoot(insertionHandler.getParseRoot());
        if(isValid)
          resultLabel.setText(HCSArb.getString("EXPRESSION_EDITOR.RESULT.VALID"));
        else
          resultLabel.setText(HCSArb.getString("EXPRESSION_EDITOR.RESULT.INVALID"));
      }

    });
    // The actions also listen to undoable edits, in addition to the undo manager attached above.
    doc.addUndoableEditListener(actions);

    // The popup holds one entry more than the toolbar, QUICKDOC, and lists CUT, PASTE, COPY in
    // that order.
    popMenu.add(actions.get(EditorActions.Type.UNDO));
    popMenu.add(actions.get(EditorActions.Type.REDO));
    popMenu.addSeparator();
    popMenu.add(actions.get(EditorActions.Type.CUT));
    popMenu.add(actions.get(EditorActions.Type.PASTE));
    popMenu.add(actions.get(EditorActions.Type.COPY));
    popMenu.addSeparator();
    popMenu.add(actions.get(EditorActions.Type.CLEAR));
    popMenu.add(actions.get(EditorActions.Type.FORMAT));

    popMenu.addSeparator();
    popMenu.add(actions.get(EditorActions.Type.QUICKDOC));

    popMenu.addSeparator();
    popMenu.add(actions.get(EditorActions.Type.VALIDATE));
    
    text.addPopupManager(new PopupManager(){
      @Override
      public void showPopup( BasicEditorPane editor, MouseEvent e )
      {
        popMenu.show(e.getComponent(), e.getX(), e.getY());
      }

      @Override
      public void hidePopup( BasicEditorPane editor )
      {
        popMenu.setVisible(false);
      }
      
    });

    Toolbar controlPanel = new Toolbar();
    controlPanel.setFloatable(false);
    controlPanel.setRollover(true);
    controlPanel.add(new IconButton(actions.get(EditorActions.Type.UNDO)));
    controlPanel.add(new IconButton(actions.get(EditorActions.Type.REDO)));
    controlPanel.addSeparator();

    controlPanel.add(new IconButton(actions.get(EditorActions.Type.CUT)));
    controlPanel.add(new IconButton(actions.get(EditorActions.Type.COPY)));
    controlPanel.add(new IconButton(actions.get(EditorActions.Type.PASTE)));
    controlPanel.addSeparator();
    controlPanel.add(new IconButton(actions.get(EditorActions.Type.CLEAR)));
    controlPanel.add(new IconButton(actions.get(EditorActions.Type.FORMAT)));
    controlPanel.addSeparator();

    controlPanel.add(new IconButton(actions.get(EditorActions.Type.VALIDATE)));

    // Debug tools are added only when the JVM system property sqldev.debug is "true"; the plugin
    // is given the toolbar and no reference to it is kept.
    if (Boolean.parseBoolean(System.getProperty("sqldev.debug", "false")))
        new CalculatedMeasureDebugPlugin(insertionHandler, inSpec, inParser, controlPanel);

    // The metadata refresh button is shown only when a connection name is configured.
    if (props.getProperty("CONNECTION_NAME") != null)
    {
      controlPanel.addSeparator();
      controlPanel.add(new IconButton(actions.get(EditorActions.Type.REFRESH_METADATA)));
    }

    // The toolbar fills the centre of the top row, and the result label plus the view-exception
    // button sit at its east end.
    JPanel grouper = new JPanel( new BorderLayout());
    grouper.add(controlPanel, BorderLayout.CENTER);
    JPanel grouper1 = new JPanel();
    resultLabel.setText(HCSArb.getString("EXPRESSION_EDITOR.RESULT.VALID"));
    grouper1.add(resultLabel);
    grouper1.add(new IconButton(actions.get(EditorActions.Type.VIEWEXCEPTION)));
    grouper.add(grouper1, BorderLayout.EAST);
    add(grouper, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);

  }

  /**
   * Each button is appended to one shared SOUTH toolbar, which the first call creates and lays out
   * as centred flow.
   */
  public void addButton(JButton button)
  {
    if (operatorButtons == null)
    {
      operatorButtons = new JToolBar();
      operatorButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
      operatorButtons.setFloatable(false);
      operatorButtons.setRollover(true);

      add(operatorButtons, BorderLayout.SOUTH);
    }
    operatorButtons.add(button);
  }

  /**
   * Runs a syntax check before returning; the model's root is replaced only in the syntaxChecked
   * callback set up in the constructor.
   */
  public DefaultTreeModel getParseTreeModel() throws SQLException, IOException
  {
      checkSyntax();
      return parseTreeModel;
  }

  public void selectNode(ParseNode inNode)
  {
    // An offset of -1 marks a node with no position in the text, so it is skipped.
    if(inNode != null && inNode.getOffset() != -1)
    {
      // Setting then moving the caret anchors the selection at the node's offset and extends it to
      // its replace end.
      text.setCaretPosition(inNode.getOffset());
      text.moveCaretPosition(inNode.getReplaceEnd());
    }
  }

  public boolean isSyntaxValid() throws SQLException, IOException
  {
    // Both checks always run, because the syntax result is stored before the name check; the
    // result is true only when both pass.
    final boolean syntaxOk = checkSyntax();
    boolean       result   = parser.isObjectNamesValid();
    result = syntaxOk && result;
    return result;
  }

  public boolean checkSyntax() throws SQLException, IOException
  {
    return insertionHandler.checkSyntax();
  }

  public void addSyntaxChecker(SyntaxChecker checker)
  {
    insertionHandler.addSyntaxChecker(checker);
  }

  /**
   * Defaults to no drop location and inserting into the default node.
   */
  public void insertSyntax(TemplateData inData)
  {
    insertSyntax(inData, null);
  }

  public void insertSyntax(TemplateData inData, Point inLocation)
  {
    insertSyntax(inData, inLocation, true);
  }

  public void insertSyntax(TemplateData inData, Point inLocation, boolean doIntoDefaultNode)
  {
    insertionHandler.insertSyntax(inData, inLocation, doIntoDefaultNode);
  }

  /**
   * Reformats the whole expression and puts the caret back where it was if that offset still
   * exists.
   */
  public void formatText()
  {
    int oldPos = this.text.getCaretPosition();
    // Selecting from 0 to the document length makes the insertion below target the entire text
    // rather than the caret position.
    this.text.getCaret().setDot(0);
    this.text.getCaret().moveDot(this.text.getDocument().getLength());

    this.formatter.setText(getSyntax());
    String formattedText = formatter.formatText(null);
    insertSyntax(new TemplateData(formattedText));
    // The comparison is strict: with old caret 30 and formatted length 30, or old caret 40 and
    // length 30, the caret goes to 0; with old caret 12 and length 30 it returns to 12.
    if (oldPos < this.text.getDocument().getLength())
      this.text.setCaretPosition(oldPos);
    else
      this.text.setCaretPosition(0);
  }

  /**
   * The text comes from the insertion handler, not straight from the pane.
   */
  public String getSyntax()
  {
    return insertionHandler.getSyntax();
  }

  public String getSelection()
  {
    return insertionHandler.getSelection();
  }

  /**
   * The caret is placed at inStart and then moved to inEnd, so inEnd is where the caret ends up.
   */
  public void setSelection(int inStart, int inEnd)
  {
    this.text.setCaretPosition(inStart);
    this.text.moveCaretPosition(inEnd);
  }

  public void addCodeSelectionListener(CodeSelectionListener inListener)
  {
    this.selHandler.addCodeSelectionListener(inListener);
  }

  public void removeCodeSelectionListener(CodeSelectionListener inListener)
  {
    this.selHandler.removeCodeSelectionListener(inListener);
  }

//***************************************************************************************************************************
// Implements SyntaxTokenListener
 //***************************************************************************************************************************
  public void processToken(String inToken, String inType, int offset)
  {
  }
  //***************************************************************************************************************************
  // Implements TreeSelectionListener
  //***************************************************************************************************************************
  public void valueChanged(TreeSelectionEvent e)
  {
    // Only paths ending in a ParseNode are handled; other tree nodes are ignored.
    if(e.getPath() != null && e.getPath().getLastPathComponent() instanceof ParseNode)
    {
      ParseNode node = (ParseNode) e.getPath().getLastPathComponent();
      if (node == null)
        return;
      selectNode(node);
    }
  }

  /**
   * Besides the panel itself, switches editability, PASTE and the background colour taken from the
   * look-and-feel.
   */
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    text.setEditable(enabled);
    actions.get(EditorActions.Type.PASTE).setEnabled(enabled);

    // UNDO and CLEAR are only switched off here; enabling the editor does not switch them back on.
    if (!enabled)
    {
      actions.get(EditorActions.Type.UNDO).setEnabled(enabled);
      actions.get(EditorActions.Type.CLEAR).setEnabled(enabled);
      text.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
    }
    else
    {
      text.setBackground(UIManager.getColor("TextArea.background"));
    }
  }


  public void addCodeEditorTextListener(CodeEditorTextListener inListener)
  {
    this.insertionHandler.addCodeEditorTextListener(inListener);
  }

  public void removeCodeEditorTextListener(CodeEditorTextListener inListener)
  {
    this.insertionHandler.removeCodeEditorTextListener(inListener);
  }

  public EditorActions getActions()
  {
    return actions;
  }

  /**
   * Meets the BasicEditorPaneContainer contract by always reporting this panel's single pane as
   * the focused one.
   */
  @Override
  public BasicEditorPane getFocusedEditorPane()
  {
    return this.text;
  }
}
