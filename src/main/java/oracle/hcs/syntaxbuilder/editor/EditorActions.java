/*
 * Builds and manages the Swing actions of an expression editor pane (undo/redo, clipboard, save,
 * clear, format, validate, quick documentation, and compile and run of a calculated measure) and
 * wires them to the pane's key bindings and to IDE command ids. A constructor creates the action
 * objects and binds accelerators through setupKeyBindings. When the pane sits in a CodeEditor, it
 * also registers this object as controller for the IDE actions listed in ideActions. stateChanged
 * is the shared enablement routine: caret moves, IDE update calls and undo/redo steps all lead
 * back to it, and it recomputes which actions may run from selection, text length and editability.
 * Compile and Run read the CalculatedMeasureNode from the editor context and do their database and
 * metadata work through background tasks.
 */
package oracle.hcs.syntaxbuilder.editor;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTask;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.plsql.CompileArb;
import oracle.dbtools.raptor.plsql.Messages;
import oracle.dbtools.raptor.utils.Connections;
import oracle.hcs.HCSArb;
import oracle.hcs.av.model.AVBaseMeasure;
import oracle.hcs.av.model.AVCalculatedMeasure;
import oracle.hcs.av.model.AVDimensionality;
import oracle.hcs.av.model.AVHierarchy;
import oracle.hcs.av.model.AVMeasure;
import oracle.hcs.av.model.AnalyticView;
import oracle.hcs.av.model.CalcReferences;
import oracle.hcs.avviewer.AVViewerDialog;
import oracle.hcs.db.HCSMetadataCache;
import oracle.hcs.db.LanguageDBSettings;
import oracle.hcs.db.MetadataUpdateListener;
import oracle.hcs.metadata.HCSSchema;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntax.SyntaxException;
import oracle.hcs.syntaxbuilder.HCSSyntaxParser;
import oracle.hcs.syntaxbuilder.editor.plugins.CalcSelectionEditorPlugin;
import oracle.hcs.syntaxbuilder.editor.plugins.InsertionHandlerEditorPlugin;
import oracle.hcs.syntaxbuilder.editor.plugins.TemplateHandlerEmbedEditorPlugin;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.table.Queries;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.hcs.util.FetchIcon;
import oracle.hcs.util.JavaXMLBind;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.ceditor.insight.InsightBundle;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.ToggleMenuItem;
import oracle.ide.controls.Toolbar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Node;
import oracle.ide.view.View;
import oracle.ide.view.ViewEvent;
import oracle.ide.view.ViewListener;
import oracle.javatools.db.ora.OracleDatabaseImpl;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.popup.HtmlContentProvider;
import oracle.javatools.editor.popup.HtmlPopup;
import oracle.javatools.editor.popup.HtmlPopupView;
import oracle.javatools.editor.popup.PopupEventListener;
import oracle.javatools.editor.popup.StaticHtmlContentProvider;
import oracle.javatools.icons.OracleIcons;

/**
 * Acts as the ChangeListener, UndoableEditListener and IDE Controller for one editor pane; the
 * pane, undo manager and insertion handler passed in are the objects the actions work on.
 */
public class  EditorActions implements ChangeListener, UndoableEditListener, Controller{
  private final FetchIcon fetchIcon;
  // Hold current file, for save as file
  private File path;
  /**
   * Every action reads or edits this pane; it can be null when a constructor receives none, in
   * which case setEditorPane supplies it and installs the bindings.
   */
  private BasicEditorPane text;
  private final SyntaxParser parser;
  // Create a back-end
  private final UndoManager undoMan;
  /**
   * Supplies the inner expression that DeleteOuterAction puts in place of the selection; whether
   * one exists also decides if that action is enabled.
   */
  private CalcSelectionEditorPlugin calcSel;

  // create reference to actions
  private AbstractAction 
    undoAction,
    redoAction,
    copyAction,
    pasteAction,
    cutAction,
    saveAction,
    clearAction,
    formatAction,
    validateAction,
    quickDocAction,
    viewExceptionAction,
    deleteOutter,
    runAction,
    compileAction, 
    changeFocusAction;
    
   /**
    * Toggle whose state mirrors the force-create flag of the calculated measure node; stateChanged
    * keeps it in step and its own action flips it.
    */
   private ToggleAction forceAction;
    
  private static final Logger LOG = Logger.getLogger(EditorActions.class.getName());
  private InsertionHandlerEditorPlugin ihandler;
  private Spec spec;
  private String connectionName;
  private String schemaName;
  /**
   * Used by metadataUpdated when the viewer is launched after a save, in place of the AV name held
   * by the node.
   */
  private String analyticViewName;
  
// Classes not inheriting css use this method to retrieve the SQL
  protected static Queries queries;
  /**
   * Classpath resource, loaded relative to this class, holding the SQL tags that CompileAction
   * asks for.
   */
  protected static final String XMLFILE =
      "/oracle/hcs/actions/actionsQueries.xml";
  protected static final String QUERIES_PACKAGE = "oracle.hcs.table";

  /**
   * Loads the query XML on first use: the binding parses XMLFILE into classes of QUERIES_PACKAGE
   * and passes the result back to addQueries, which fills the static field; later calls only look
   * up the tag. A load failure is just logged and leaves queries as it was.
   */
  protected String getQuery(String tag) {
      if (queries == null) {
          try {
              // the binding hands the loaded queries back through addQueries
              JavaXMLBind.BindToJavaStr(JavaXMLBind.LoadDocument(this.getClass(), XMLFILE),
                                        QUERIES_PACKAGE, this);
          } catch (Exception exj) {
              LOG.log(Level.WARNING, exj.getLocalizedMessage(), exj);
          }
      }
      return queries.getSQL(tag);
  }

  /**
   * Callback target of the XML binding in getQuery; replaces any query set loaded before.
   */
  public void addQueries(Queries qs) {
      queries = qs;
  }
      
  /**
   * Updates the state of the undo and redo buttons.
   * 
   * @param e
   */
  @Override
  public void undoableEditHappened(UndoableEditEvent e) {     
    // Both buttons stay disabled on a read-only pane even when the undo manager has edits to step
    // through.
    undoAction.setEnabled(undoMan.canUndo() && text.isEditable());
    redoAction.setEnabled(undoMan.canRedo() &&  text.isEditable());    
  }
  
  // The actions that we have IDE icons for
  private static final Type[] ideActions = {
    Type.COMPILE,
    Type.RUN, 
    Type.VIEWEXCEPTION, Type.CLEAR,
    Type.FORMAT, Type.VALIDATE,
    Type.DELETE_OUTER,
    Type.FORCE,
    Type.CHANGE_FOCUS
  };
    
  
  /**
   * Acts only when the IDE context's view is the code editor hosting this pane, so each editor
   * handles only its own commands. Command ids outside ideActions map to null and return false,
   * leaving them to other controllers. The chosen action runs with a null event.
   */
  @Override
  public boolean handleEvent(IdeAction ideAction, Context context) {
      if (context.getView() == CodeEditor.getCodeEditor(text)) {
          Type ourActionType = Type.fromCommandId(ideAction.getCommandId());
          if (ourActionType != null) {
              Action ourAction = get(ourActionType);
              ourAction.actionPerformed(null);
              return true;
          }
      }
      return false;
  }
  
    
  /**
   * Recomputes all enablement through stateChanged before copying the matching action's enabled
   * state onto the IDE action, so menu and toolbar entries follow the current selection and
   * editability.
   */
  @Override
  public boolean update(IdeAction ideAction, Context oce) {
      if (oce.getView() == CodeEditor.getCodeEditor(text)) {
          stateChanged(null);
          Action ourAction = get(Type.fromCommandId(ideAction.getCommandId()));
          ideAction.setEnabled(ourAction.isEnabled());
          return true;
      }
      return false;
  }


  /**
   * @param text the text to set
   */
  public void setEditorPane(BasicEditorPane text) {
      // A new pane needs its own listeners and input-map entries, so the bindings are installed
      // again on it.
      this.text = text;
      setupKeyBindings();
  }
  
  /**
   * Registers this object as controller of each IDE action in ideActions, and unregisters by
   * command id when the view closes, so a closed editor no longer receives handleEvent or update
   * calls.
   */
  public void setView(View view) {
      for (Type ideActionType: ideActions) {
          IdeAction ideAction = getIdeAction(ideActionType);
          ideAction.addController(this);
      }
      view.addViewListener(new ViewListener() {

          @Override 
          public void viewActivated(ViewEvent viewEvent) {
          }

          @Override 
          public void viewDeactivated(ViewEvent viewEvent) {
          }

          @Override 
          public void viewClosed(ViewEvent viewEvent) {
              for (Type ideActionType: ideActions) {
                  int cmdId = ideActionType.getCommandId();
                  IdeAction.removeController(cmdId, EditorActions.this);
              }
          }
      });
  }

    
  /**
   * Binds the accelerator keys of the actions to the editor pane.
   */
  private void setupKeyBindings() {
      // With no pane there is nothing to bind to; setEditorPane calls back here once a pane is
      // set.
      if (text == null) {
          return;
      }
    InputMap inputMap = text.getInputMap();
    ActionMap actionMap = text.getActionMap();
    Type[] values = Type.values();
    
    // keep track of undos and redos
    text.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {
        KeyStroke ksu = (KeyStroke) undoAction.getValue(Action.ACCELERATOR_KEY);
        if( e.getKeyCode() == ksu.getKeyCode() && (e.getModifiers() & ksu.getModifiers()) != 0 )
          undoAction.actionPerformed(null);
        
        KeyStroke ksr = (KeyStroke) redoAction.getValue(Action.ACCELERATOR_KEY);
        if( e.getKeyCode() == ksr.getKeyCode() && (e.getModifiers() & ksr.getModifiers()) != 0 )
          redoAction.actionPerformed(null);        
      }
      public void keyReleased(KeyEvent e) {}
    });
    
    // Every caret move re-runs stateChanged so that selection-dependent actions such as copy, cut
    // and validate follow the selection.
    text.addCaretListener(new CaretListener() {
        @Override 
        public void caretUpdate(CaretEvent caretEvent) {
            stateChanged(null);
        }
    });
    
    // bind the rest to stroke.
    for(int x = 0; x < values.length; x++) {
      // Actions that are null in this instance or have no accelerator are not bound. For the rest
      // the enum constant is the action-map key: Ctrl+F7 maps to FORMAT, and FORMAT maps to
      // formatAction.
      if(values[x] != Type.UNDO && values[x] != Type.REDO 
        && get(values[x]) != null) {
        KeyStroke ks = (KeyStroke) get(values[x]).getValue(Action.ACCELERATOR_KEY);
        if(ks != null) {
          actionMap.put(values[x], get(values[x]));
          inputMap.put(ks, values[x]);
        }
      }
    }
  }
            
  
  /**
   * Types of the editor actions.
   * 
   * @see #get(Type)
   * 
   * @see #setupKeyBindings()
   * 
   */
  public enum Type {
      /**
       * The constants serve as action-map keys in setupKeyBindings and, through their command ids,
       * link IDE actions to this editor's actions.
       */
      COMPILE, 
      RUN, 
      UNDO, REDO, 
      COPY, PASTE, CUT,
      DELETE_OUTER,
      SAVE, CLEAR, FORMAT, QUICKDOC, VALIDATE, VIEWEXCEPTION, REFRESH_METADATA, FORCE, CHANGE_FOCUS;
    
    private final int cmdId;
    /**
     * REFRESH_METADATA reuses the IDE's own view-refresh command id, so the standard refresh
     * command maps to it. Every other constant gets a new id built from the enum's class name
     * followed by the constant name, such as ...EditorActions$TypeCOMPILE.
     */
    private Type() {
      if (name().equals("REFRESH_METADATA")) {
        this.cmdId = IdeActions.getViewRefreshAction().getCommandId();
      } else {
        this.cmdId = Ide.createCmdID(getClass().getName() + name());
      }
    }
    public int getCommandId() {
      return cmdId;
    }
    /**
     * Only the constants in ideActions are searched, so the ids of UNDO, COPY, SAVE and the other
     * unlisted types return null.
     */
    public static Type fromCommandId(int cmdId) {
      for (Type type: ideActions) {
        if (cmdId == type.cmdId) {
          return type;
        }
      }
      return null;
    }
  }
  
  /**
   * Full editor setup: creates every action, then binds keys and, if the pane already lives inside
   * a CodeEditor, registers for its IDE commands. The actions must exist before setupKeyBindings
   * runs, because the binding loop and the key listener read them.
   */
  public EditorActions(FetchIcon fetchIcon, InsertionHandlerEditorPlugin ihandler, 
    CalcSelectionEditorPlugin calcSel, BasicEditorPane text, Spec spec, SyntaxParser parser, UndoManager undoMan, String conName, String schemaName, String analyticViewName) {
    this.fetchIcon = fetchIcon;
    this.parser = parser;
    this.text = text;    
    this.undoMan = undoMan;
    this.ihandler = ihandler;
    this.spec = spec;
    this.calcSel = calcSel;
    this.connectionName = conName;
    this.analyticViewName = analyticViewName;
    this.schemaName = schemaName;
    
    // create the Actions
    undoAction = new UndoAction();
    redoAction = new RedoAction();
    pasteAction = new PasteAction();
    copyAction = new CopyAction();
    cutAction = new CutAction();
    saveAction = new SaveAction();
    clearAction = new ClearAction();
    formatAction = new FormatAction();
    validateAction = new ValidateAction();
    quickDocAction = new QuickDocAction();
    viewExceptionAction = new ViewExceptionAction();
    deleteOutter = new DeleteOuterAction();
    runAction = new RunAction();
    compileAction=new CompileAction();    
    // The toggle's title is also the text that stateChanged and ForceAction match when they search
    // the context menu and toolbar for its widgets.
    forceAction=new ForceAction(HCSArb.getString("FORCE_CREATE_CALC"), null);
    changeFocusAction = new ChangeFocusAction();
    
    if (text != null) {
        // set up key bindings
        setupKeyBindings();
        
        // Observe the main window to update icons for key bindings
        CodeEditor codeEditor = CodeEditor.getCodeEditor(text);
        if (codeEditor != null) {
            setView(codeEditor);
        }
    }
  }
  
  /**
   * Lighter setup with no parser, spec or connection: it creates only undo, redo, the clipboard
   * actions, clear and an SQL formatter, and registers no IDE controllers.
   */
  public EditorActions(FetchIcon fetchIcon, InsertionHandlerEditorPlugin ihandler, 
          BasicEditorPane text, UndoManager undoMan) {
    this.fetchIcon = fetchIcon;
    this.text = text;    
    this.undoMan = undoMan;
    this.ihandler = ihandler;
    parser = null;
    
    // create the Actions
    undoAction = new UndoAction();
    redoAction = new RedoAction();
    pasteAction = new PasteAction();
    copyAction = new CopyAction();
    cutAction = new CutAction();
    clearAction = new ClearAction();
    // FormatSQLAction swaps in an SQL formatter, which does not take the parser that is null here.
    formatAction = new FormatSQLAction();
    
    if (this.text != null) {
        // set up key bindings
        setupKeyBindings();
    }
  } 
    
  /**
   * Maps a type to this instance's action. REFRESH_METADATA returns the IDE's shared refresh
   * action, and a type whose action this instance never created yields null.
   */
  public Action get(Type type) {
    switch(type) {
      case UNDO: 
        return undoAction;
      case REDO: 
        return redoAction;
      case COPY: 
        return copyAction;
      case PASTE: 
        return pasteAction;
      case CUT: 
        return  cutAction;
      case SAVE: 
        return saveAction;
      case CLEAR: 
        return  clearAction;
      case FORMAT:
        return formatAction;
      case VALIDATE:
        return validateAction;
      case QUICKDOC:
        return quickDocAction;
      case VIEWEXCEPTION:
        return viewExceptionAction;
      case DELETE_OUTER:
        return deleteOutter;
      case REFRESH_METADATA:
        return IdeActions.getViewRefreshAction(); 
      case RUN:
        return  runAction;
      case COMPILE:
        return compileAction;
      case FORCE:
            return forceAction;
      case CHANGE_FOCUS:
            return changeFocusAction;
      default: 
        return null;
    }
  }

  /**
   * An action that already is an IdeAction is returned as is. Otherwise an IDE action is found or
   * made from the type's command id plus the action's name, "Category" value and small icon.
   */
  private IdeAction getIdeAction(Type type) {
      Action action = get(type);
      if (action instanceof IdeAction) {
          return (IdeAction)action;
      }
      // Construct our own IdeAction
      return IdeAction.findOrCreate(type.getCommandId(), null, (String)action.getValue(Action.NAME), (String)action.getValue("Category"), 0, (Icon)action.getValue(Action.SMALL_ICON), null, true);
  }
  
  /**
   * Central enablement routine, called with null from caret moves, update and IDE events. With dot
   * 4 and mark 10 on an editable pane holding text, copy, cut, validate, clear and format all
   * become enabled; on a read-only pane only copy and quick doc do.
   */
  public void stateChanged(ChangeEvent e) {
    // do we have any selected text?
    boolean hasSelected = text.getCaret().getDot() != text.getCaret().getMark();
    // check to see if there is anything in the text.
    boolean hasText = text.getText().length() > 0 ? true:false;

    copyAction.setEnabled(hasSelected);
    cutAction.setEnabled(hasSelected && text.isEditable());
    if (validateAction != null) {
        validateAction.setEnabled(hasSelected && text.isEditable());
    }
    clearAction.setEnabled(hasText && text.isEditable());
    formatAction.setEnabled(hasText && text.isEditable());
    if (quickDocAction != null) {
        quickDocAction.setEnabled(hasSelected);
    }
    if (deleteOutter != null) {
        // Enabled only while the calc selection plugin reports an inner expression to put in place
        // of the selection, and the pane is editable.
        deleteOutter.setEnabled(calcSel.getInnerExpression() != null && text.isEditable());
    }
    
    Context context = CodeEditor.getContext(text);
    if (context != null) {
        Node contextNode = context.getNode();
        if (contextNode != null) {
            // Only calculated-measure editors have the force-create toggle and the template panel.
            // The context menu's toggle item, found by its label text, is set to the node's flag
            // so that menu, toggle and node agree.
            if (contextNode instanceof CalculatedMeasureNode) {
                CalculatedMeasureNode calcMeasure = (CalculatedMeasureNode) contextNode;
        
                boolean isForceCreate = calcMeasure.isForceCreate();
                JPopupMenu contextMenu = (JPopupMenu) CodeEditor.getCodeEditor(text).getContextMenu().getGUI(false);
                if (null != contextMenu) {
                    for (Component c : contextMenu.getComponents()) {
                        if (c instanceof ToggleMenuItem && 
                                ((ToggleMenuItem)c).getText().equals(HCSArb.getString("FORCE_CREATE_CALC"))) {
                            ((ToggleMenuItem)c).setSelected(isForceCreate);
                        }
                    }
                }
                forceAction.setState(isForceCreate);
                changeFocusAction.setEnabled(true);
            }
        }
    }
  }
  
  /**
   * Name and tooltip come from the HCSArb key EXPRESSION_EDITOR.<id>. supportedIcons is read as
   * four pairs of action key and icon suffix: for id UNDO, the icons UNDO_ENABLE, UNDO_DISABLE,
   * UNDO_OVER and UNDO_DOWN become the small, disabled, rollover and pressed icons. An icon that
   * is not found is simply not set.
   */
  private void setActionValues(Action a, final String id) {
      a.putValue(Action.NAME, HCSArb.getString("EXPRESSION_EDITOR." + id));
      a.putValue(Action.SHORT_DESCRIPTION, a.getValue(Action.NAME));
      a.putValue("COSTELLO", id);
      String[] supportedIcons = new String[] {Action.SMALL_ICON, "_ENABLE", "disabledIcon", "_DISABLE", "rolloverIcon", "_OVER", "pressedIcon", "_DOWN"};
      if (fetchIcon != null) {
          for (int i=0; i< supportedIcons.length; i=i+2) {
              Icon icon = fetchIcon.getIcon(id + supportedIcons[i+1]);
              if (icon != null) {
                a.putValue(supportedIcons[i], icon);
              }
          }
      }
  }
    
  /**
   * Writes the pane's whole text to path as UTF-8, asking for a file only while path is still
   * unset.
   */
  private class SaveAction extends AbstractAction {
    SaveAction() {
      setActionValues(this, "SAVE");
      
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));

    }
    
    public void actionPerformed(ActionEvent ae) {      
      JFileChooser fc = new JFileChooser();

      // Cancelling the chooser leaves path null, so the next save asks again.
      if (path == null) {
        // Get a file name
        // check if we aprove
        if (fc.showOpenDialog(text) != JFileChooser.APPROVE_OPTION) {
          return;
        }
        path = fc.getSelectedFile();
        if (path == null) {
          return;
        }
      }
      
      try {
        // Closing the buffered writer flushes the text to the file; any failure is logged and
        // shown in a dialog titled with the action's name.
        FileOutputStream out =  new FileOutputStream(path);
        OutputStreamWriter outstream =
            new OutputStreamWriter(out, "UTF-8");
        BufferedWriter bw = new BufferedWriter(outstream);
        bw.write(text.getText());
        bw.close();
        outstream.close();
        out.close();        
      }
      catch (Exception e) {
        LOG.log(Level.WARNING, e.getLocalizedMessage(), e);
        JOptionPane.showMessageDialog(text, e.getLocalizedMessage(), (String) getValue(Action.NAME), JOptionPane.ERROR_MESSAGE);
      }     
    } 
  }  

  private class UndoAction extends AbstractAction {
    UndoAction() {
      setEnabled(false);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK));
      setActionValues(this, "UNDO");
    }
    /**
     * After stepping back, all three states are recomputed: redo becomes available, and clear
     * follows whether the document still has any characters.
     */
    public void actionPerformed(ActionEvent ae) {
      if(undoMan != null) {
        if(undoMan.canUndo()) 
          undoMan.undo();

        setEnabled(undoMan.canUndo() && text.isEditable());        
        redoAction.setEnabled(undoMan.canRedo() && text.isEditable());
        clearAction.setEnabled(text.getDocument().getLength() > 0 && text.isEditable());
      }
    }
  }
  /**
   * Redo action
   */
  private class RedoAction extends AbstractAction {
    RedoAction() {
      setEnabled(false);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK));
      setActionValues(this, "REDO");
    }
    /**
     * Its own state follows canRedo alone, while undo and clear here also require an editable
     * pane.
     */
    public void actionPerformed(ActionEvent ae) {
      if(undoMan.canRedo()) 
        undoMan.redo();
      setEnabled(undoMan.canRedo());
      undoAction.setEnabled(undoMan.canUndo() && text.isEditable());
      clearAction.setEnabled(text.getDocument().getLength() > 0 && text.isEditable());
    }
  }

  private class CopyAction extends AbstractAction {
    /**
     * Set only by CutAction, which reuses this copy logic and then removes the selection.
     */
    boolean cut;
    CopyAction() {
      setEnabled(false);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK));
      setActionValues(this, "COPY");
    }
    public void actionPerformed(ActionEvent ae) {
        // An empty selection (dot equals mark) copies nothing and leaves the clipboard untouched.
        if (text.getCaret().getDot() == text.getCaret().getMark()) {
            return;
        }
        String selection = text.getSelectedText();
        // The clipboard receives the selection as plain text; for a cut, replaceSelection with an
        // empty string then deletes it from the document.
        text.getToolkit().getSystemClipboard().setContents(new StringSelection(selection), null);                            
        if (cut) {
            text.replaceSelection("");
        }
    }
  }

  private class PasteAction extends AbstractAction {
    PasteAction() {
      setEnabled(true);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK));
      setActionValues(this, "PASTE");
    }
    /**
     * Clipboard text goes through the insertion handler as template data rather than straight into
     * the document. Content without a string flavor, or content that cannot be read, is ignored
     * without a message.
     */
    public void actionPerformed(ActionEvent ae) {
    	try	{
	        Transferable clipData = text.getToolkit().getSystemClipboard()
	        			.getContents(null);
	        String s = (String)(clipData.getTransferData(DataFlavor.stringFlavor));  
	        TemplateData templateData = new TemplateData(s);
	        ihandler.insertSyntax(templateData);
    	}
    	catch (UnsupportedFlavorException exufe)
    	{
    		// consume error
    	} 
    	catch (IOException ioexc)
    	{
    		// consume error
    	}
    }
  }

  /**
   * Runs CopyAction's constructor first, then overrides its accelerator and labels with the cut
   * ones.
   */
  private class CutAction extends CopyAction {
    CutAction() {
      cut = true;
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK));
      setActionValues(this, "CUT");
    }
  }
  /**
   * Validates the selected text for syntax.
   */
  private class ValidateAction extends AbstractAction {
    ValidateAction() {
      setEnabled(false);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK));
      putValue("Category", "Debug");
      setActionValues(this, "VALIDATE");
    }
    /**
     * Parses only the selected text, without collecting a parse tree, and reports valid or invalid
     * in a dialog; without a selection nothing happens.
     */
    public void actionPerformed(ActionEvent ae) {
      // return if we have no selection
      if(text.getCaret().getDot() == text.getCaret().getMark())
        return;
          
        if (parser.parseSyntax(text.getSelectedText(), null)) {
          JOptionPane.showMessageDialog(text, HCSArb.getString("EXPRESSION_EDITOR.SELECTION_VALID"));
        } else {
          JOptionPane.showMessageDialog(text, HCSArb.getString("EXPRESSION_EDITOR.SELECTION_INVALID"));
        }

    }
  }

  private class ViewExceptionAction extends AbstractAction {
    ViewExceptionAction() {
      setEnabled(false);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK));
      putValue("Category", "Debug");
      setActionValues(this, "VIEW_EXCEPTION");
    }
    /**
     * Shows the insertion handler's syntax errors one per line: two errors e1 and e2 give
     * "e1\ne2\n". With no errors no dialog appears.
     */
    public void actionPerformed(ActionEvent ae) {
      List<String> expList = ihandler.getSyntaxErrors();
      // return if we have no errors
      if (expList.size() > 0 ) {
        StringBuilder sb = new StringBuilder();
        for (String error : expList) {
          sb.append(error);
          sb.append("\n");
        }
        JOptionPane.showMessageDialog(text, sb, HCSArb.getString("EXPRESSION_EDITOR.VIEW_EXCEPTION"), JOptionPane.ERROR_MESSAGE);
      } 
    }
  }

  private class ClearAction extends AbstractAction {
    ClearAction() {
      setActionValues(this, "CLEAR");
      putValue("Category", "Edit");
      setEnabled(false);
    }
    /**
     * Removes the document from offset 0 for its full length. The action then disables itself
     * until stateChanged sees text again.
     */
    public void actionPerformed(ActionEvent ae) {
      int len = text.getDocument().getLength();
      if(len > 0) {
        try {
          text.getDocument().remove(0, len);
        }
        catch(BadLocationException e) {
        }
      }
      setEnabled(false);
    }
  } 

  private class DeleteOuterAction extends AbstractAction {
    DeleteOuterAction() {
      // Takes the CLEAR icons through setActionValues, then replaces the name and tooltip with the
      // delete-outer label.
      setActionValues(this, "CLEAR");
      putValue(Action.NAME, HCSArb.getString("EXPRESSION_EDITOR.DELETEOUTER"));
      putValue(Action.SHORT_DESCRIPTION, getValue(Action.NAME));
      putValue("Category", "Edit");
      setEnabled(false);
    }
    public void actionPerformed(ActionEvent ae) {
      // Replaces the current selection with the full text of the inner expression, dropping
      // whatever surrounded it.
      if (calcSel.getInnerExpression() != null) {
        ParseNode inner = calcSel.getInnerExpression();
        text.replaceSelection(inner.getFullValue());
      }
    }
  } 
   
    /**
     * Reformats the whole text through the HCSTextFormatter chosen by initTextFormatter;
     * subclasses override that hook to pick another formatter.
     */
    private class FormatAction extends AbstractAction {

        FormatAction() {
            setEnabled(false);
            // Called from the constructor, so an override such as FormatSQLAction's runs before
            // this constructor returns and its formatter is in place from the start.
            initTextFormatter();
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F7, InputEvent.CTRL_DOWN_MASK));
            putValue("Category", "Edit");
            setActionValues(this, "FORMAT");
        }

        protected void initTextFormatter() {
            setTextFormatter(new SyntaxFormatter(parser));
        }

        protected void setTextFormatter(HCSTextFormatter hcsTextFormatter) {
            textFormatter = hcsTextFormatter;
        }

        HCSTextFormatter textFormatter;

        public void actionPerformed(ActionEvent ae) {
            // Line endings are normalised to \n on both sides, so a formatter that only turns CRLF
            // into LF does not count as a change. Only a real difference goes to the insertion
            // handler, in REPLACEALL mode, replacing the whole document.
            String beforeText = text.getText().replace("\r\n", "\n");
            textFormatter.setText(beforeText);
            String replaceText = textFormatter.formatText(beforeText).replace("\r\n", "\n");
            if (beforeText.equals(replaceText) == false) {
                TemplateData templateData = new TemplateData(replaceText, TemplateData.Mode.REPLACEALL);
                ihandler.insertSyntax(templateData);
            }
        }
    }

  /**
   * Same replace-all flow as FormatAction but with SQLFormatter; the second constructor uses it.
   */
  private class FormatSQLAction extends FormatAction {

      public FormatSQLAction() {
          super();
      }

      @Override
      protected void initTextFormatter() {
          setTextFormatter(new SQLFormatter());
      }
  }

  /**
   * Flips the force-create flag of the calculated measure in the editor context and copies the new
   * value into this toggle and into the toolbar check box whose text equals the toggle's title. If
   * several match, the last one found is used.
   */
  private class ForceAction extends ToggleAction
  {
    private String title;

    public ForceAction(String title, Icon icon) {
      super(title, icon);
      this.title=title;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
      Toolbar toolbar = CodeEditor.getCodeEditor(text).getToolbar();
      JCheckBox checkBox=null;
      for(Component component:toolbar.getComponents()) {
        if(component instanceof JCheckBox) {
          JCheckBox checkBox2 = (JCheckBox) component;
          if(checkBox2.getText().equals(title))
          {
            checkBox=checkBox2;
          }
        }
      }
      CalculatedMeasureNode contextNode = (CalculatedMeasureNode) CodeEditor.getContext(text).getNode();
      boolean isForce=contextNode.isForceCreate();
      contextNode.setForceCreate(!isForce);
      setState(!isForce);
      checkBox.setSelected(!isForce);
    }
  }

  private class ChangeFocusAction extends AbstractAction {
    public ChangeFocusAction() {
      super(HCSArb.getString("GO_TO_TEMPLATE_EDITOR_PANEL"));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      // Moves keyboard focus to the template panel, but only when the node's template handler is
      // the embedded editor plugin.
      CalculatedMeasureNode contextNode = (CalculatedMeasureNode) CodeEditor.getContext(text).getNode();
      if (contextNode.getTemplateHandler() instanceof TemplateHandlerEmbedEditorPlugin) {
        ((TemplateHandlerEmbedEditorPlugin) contextNode.getTemplateHandler()).getTemplatePanel().requestFocus();
      }
    }
  }

    /**
     * Compiles the analytic view that owns the calculated measure and records the outcome on the
     * node and in the compiler output log.
     */
    private class CompileAction extends AbstractAction {

        /**
         * Edit the following helper properties to customize the compile
         */
        /////////////////////////////////
        // Stored Queries
        /////////////////////////////////
        // Stored Queries available in actionsQueries.xml
        private static final String COMPILE_OBJECT_SQL = "compileObject";
        /**
         * Tags in actionsQueries.xml, looked up through getQuery.
         */
        private static final String ANALYTIC_VIEW_STATE_QUERY = "analyticViewState";
        private static final String AVS_USER_ERRORS_QUERY = "avs_user_errors_query";

        /////////////////////////////////
        // Key names used in compile process
        /////////////////////////////////
        private static final String OWNER = "OWNER";
        /**
         * Keys of the bind map passed with the state and error queries.
         */
        private static final String ANALYTIC_VIEW_NAME = "ANALYTIC_VIEW_NAME";
        private static final String INVALID = "INVALID";

        public CompileAction() {
            setEnabled(true);
            putValue(AbstractAction.NAME, Messages.getString("Compile"));
            putValue(AbstractAction.SHORT_DESCRIPTION, getValue(AbstractAction.NAME));
            putValue(AbstractAction.SMALL_ICON, CompileArb.getIcon("MAKE_ICON"));
        }

        /**
         * Steps run in order: check syntax, refresh cached metadata, gather parser exceptions, run
         * the compile statement, read the view's state and, if it is invalid or missing, fetch the
         * server errors. errorsList collects everything for logError, while hcsErrors is stored as
         * the node's last compile errors. Success is recorded only when neither the parser nor the
         * server reported errors.
         */
        public void actionPerformed(ActionEvent e) {
            oracle.ide.compiler.Compiler compiler = oracle.ide.compiler.Compiler.getCompiler();
            List<Throwable> errorsList = new ArrayList<Throwable>();
            List<Throwable> hcsErrors = new ArrayList<Throwable>();
            boolean isSyntaxError = false;
            boolean isServerError = false;
            CalculatedMeasureNode calculatedMeasureNode = (CalculatedMeasureNode)CodeEditor.getContext(text).getNode();

            try {
                ihandler.checkSyntax();
                String avSchema = calculatedMeasureNode.getSchemaName();

                // Update model cache to ensure we have the latest version
                refreshMetadataCache(connectionName, avSchema);


                // Collect the syntax errors
                if (parser.getExceptions().size() > 0) {
                    isSyntaxError = true;
                    hcsErrors.addAll(parser.getExceptions());
                    errorsList.addAll(parser.getExceptions());
                }
                Connection conn = Connections.getInstance().getConnection(connectionName);
                String avName = calculatedMeasureNode.getAVName();

                // Build compile statement
        	String sql = null;
                // The compile template is filled with the object type, the schema and the view
                // name, in that order.
                sql = String.format(getQuery(COMPILE_OBJECT_SQL),"ANALYTIC VIEW", avSchema, avName);

                DBUtil dbUtil = DBUtil.getInstance(conn);                
                dbUtil.execute(sql);
                // DBUtil keeps a failure instead of throwing it, so the last exception is rethrown
                // here to reach the catch block.
                SQLException dbUtilSqle = dbUtil.getLastException();
                if (dbUtilSqle != null) {
                    throw dbUtilSqle;
                }

                Map<String, String> map = new HashMap<String,String>();
                map .put( OWNER, avSchema );
                map .put( ANALYTIC_VIEW_NAME, avName );                
                
                String validity = dbUtil.executeReturnOneCol(getQuery(ANALYTIC_VIEW_STATE_QUERY), map );
                
                // A null state, meaning the query returned no value, is treated like INVALID.
                if (validity == null || validity.equalsIgnoreCase(INVALID)) {
                    isServerError = true;
                    // Attempt to get database errors
                    String errorsQuery = getQuery(AVS_USER_ERRORS_QUERY);
                    
                    // escape quotes so the name stays a single SQL literal
                    String quotedAvName = String.format("'%s'", String.valueOf(avName).replace("'", "''"));
                    // A view named O'X becomes 'O''X' before it is placed into the errors query.
                    List<Map<String,Object>> result = (List<Map<String, Object>>) dbUtil.executeReturnList(String.format(errorsQuery,quotedAvName), map);
                    for (Map<String, Object> error : result) {
                        // Each error row's TEXT, LINE and POSITION become one SyntaxException,
                        // added to both lists.
                        String errorText = error.get("TEXT").toString();
                        String line = error.get("LINE").toString();
                        String position = error.get("POSITION").toString();
                        SyntaxException dbSyntaxException = new SyntaxException("ServerErrorWithMessage", errorText, line, position) ;
                        errorsList.add(dbSyntaxException);
                        hcsErrors.add(dbSyntaxException);
                    }
                } // end if INVALID


                if (! isSyntaxError && ! isServerError) {
                    calculatedMeasureNode.setCompiled(true);
                    calculatedMeasureNode.logMessage(HCSArb.format("EXPRESSION_EDITOR_COMPILE_SUCCESS", calculatedMeasureNode.getMeasureName()));                    
                    calculatedMeasureNode.setLastCompileErrorsList(null);
                    calculatedMeasureNode.setCompiledWithErrors(false);
                    compiler.getOutputLog().log(HCSArb.format("EXPRESSION_EDITOR_COMPILE_SUCCESS_MSG", calculatedMeasureNode.getMeasureName()));
                } else {
                    calculatedMeasureNode.setCompiledWithErrors(true);
                    calculatedMeasureNode.logError(errorsList);
                    calculatedMeasureNode.setLastCompileErrorsList(hcsErrors);                    
                    compiler.getOutputLog().log(HCSArb.format("EXPRESSION_EDITOR_COMPILE_ERRORS_MSG", calculatedMeasureNode.getMeasureName()));
                }

            } catch (Throwable t) {
                // Any failure, including the rethrown SQL exception, is logged and added as one
                // more error, and the node is marked as compiled with errors.
                LOG.log(Level.SEVERE, t.getMessage(), t);
                errorsList.add(t);
                calculatedMeasureNode.setCompiledWithErrors(true);
                calculatedMeasureNode.logError(errorsList);
                compiler.getOutputLog().log(HCSArb.format("EXPRESSION_EDITOR_COMPILE_ERRORS_MSG", calculatedMeasureNode.getMeasureName()));
            }
        }

        /**
         * This method will refresh model cache to ensure HCS has the latest AV definition
         * before performing compile
         * @param connectionName
         * @param schema
         */
        private void refreshMetadataCache(final String connectionName, final String schema) {
            // Queues a non-cancellable status-bar task that reloads the schema and hands it to the
            // parser when it is an HCSSyntaxParser. Failures are logged, and the task's result is
            // always null.
            RaptorTask updateMetadata = new RaptorTask<HCSSchema>(HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), true, IRaptorTaskRunMode.IDE_STATUSBAR) {
                @Override
                protected HCSSchema doWork() {
                    HCSSchema hcsSchema = null;
                    try {
                        hcsSchema = HCSMetadataCache.getUpdatedSchema(connectionName, schema);
                        if (parser instanceof HCSSyntaxParser) {
                            ((HCSSyntaxParser)parser).setSchema(hcsSchema);
                        }
                    } catch (Exception ex) {
                        LOG.log(Level.SEVERE, String.format("Error fetching metadata for Connection %s and schema %s", connectionName, schema), ex);
                    }
                    return null;
                }
            };
            updateMetadata.setCancellable(false);
            updateMetadata.setMessage(HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA") );
            RaptorTaskManager.getInstance().addTask(updateMetadata);
        }
    }
    
  /**
   * Shows the calculated measure's data in a viewer dialog, saving the node first when it has
   * unsaved changes; it implements MetadataUpdateListener to resume after that save.
   */
  private class RunAction extends AbstractAction implements MetadataUpdateListener
  {
      private AVViewerDialog dataViewer;
      /**
       * Set on each run and read again by metadataUpdated once the save has completed.
       */
      private CalculatedMeasureNode node;
      
      public RunAction() {
          setEnabled(true);
          putValue(AbstractAction.NAME, Messages.getString("Run"));
          putValue(AbstractAction.SHORT_DESCRIPTION, getValue(AbstractAction.NAME));
          putValue(AbstractAction.SMALL_ICON, OracleIcons.getIcon("run.png"));
      }

      public void actionPerformed(ActionEvent e)
      {
          try {
            // Invalid syntax stops here with a message naming the measure's data; no save or query
            // is attempted.
            boolean isValidSyntax = ihandler.checkSyntax();
            if (!isValidSyntax) {
                CalculatedMeasureNode selectedMeasure = (CalculatedMeasureNode) CodeEditor.getContext(text).getNode();
                JOptionPane.showMessageDialog(Ide.getMainWindow(), HCSArb.format("EXPRESSION_EDITOR_INVALID_SYNTAX", selectedMeasure.getData()));

            } else {
                try {
                    node = (CalculatedMeasureNode) CodeEditor.getContext(text).getNode();
                    // A dirty node is saved first: this action registers as metadata listener,
                    // fires the IDE save and returns. metadataUpdated then continues once the
                    // cache reports the updated schema.
                    if (node.isDirty()) {
                        // Save file before running
                        HCSMetadataCache.addUpdateListener(connectionName, schemaName, this);
                        // Fire file save
                        IdeAction fileSave = IdeActions.getFileSaveAction();
                        fileSave.performAction();
                        // File save is asynchronous. Continue when notified by HCSMetadataCache
                    } else {
                        List<String> availableLanguages = findAvailableLanguages(node.getAVName(), node.getSchemaName());
                        launchDataViewer(node.getAVName(), node.getMeasureName(), availableLanguages);
                    }
                } catch (final Exception exc) {
                    LOG.log(Level.WARNING, exc.getLocalizedMessage(), exc);
                }
            }
          } catch (Throwable t) {
              LOG.log(Level.SEVERE, t.getMessage(), t);
          }

      }

      /**
       * Returns the union of description languages for the view, its dimensions and its
       * hierarchies, or an empty list if the connection or the query fails.
       */
      private List<String> findAvailableLanguages(final String avName, final String avSchema) {
          List<String> avLanguages = Collections.EMPTY_LIST;
          String objectlist = generateAVDimensionalityString(avName, avSchema);
          Connection conn;
          try {
              conn = Connections.getInstance().getConnection(node.getConnectionName());
              avLanguages = LanguageDBSettings.getDescriptionLanguagesUnionForObjectType(conn, objectlist);
          } catch (Exception ex) {
              LOG.log(Level.SEVERE, ex.getMessage(), ex);
          }
          return avLanguages;
      }
      
      /**
       * Builds a comma-separated list of quoted names: each dimension followed by its hierarchies,
       * then the view itself. Dimension TIME with hierarchy CAL in view SALES gives
       * 'TIME','CAL','SALES'.
       */
      private String generateAVDimensionalityString(String avName, String avSchema)
      {
          AnalyticView av = HCSMetadataCache.getSchema(connectionName, avSchema).findAV(avName);
          List<String> avDimensionality = new ArrayList<String>();
          // names are escaped so each stays a single SQL literal
          for (AVDimensionality dim : av.getDimensions())
          {
              avDimensionality.add(String.format("'%s'", String.valueOf(dim.getName()).replace("'", "''")) );
              for (AVHierarchy hier : dim.getHierarchies())
              {
                  avDimensionality.add(String.format("'%s'", String.valueOf(hier.getName()).replace("'", "''")) );
              }
          }
          avDimensionality.add(String.format("'%s'", String.valueOf(av.getName()).replace("'", "''")) );

          return String.join(",", avDimensionality);
      }
      
      /**
       * Runs a modal background task that prepares the view and its query, then shows the dialog
       * on the event thread once the task finishes. dataViewer is the hand-off between the two:
       * the task sets it on success and nulls it on failure, and only a non-null viewer is shown.
       */
      private void launchDataViewer(final String avName, final String measureName, final List<String> availableLanguages)
      {
          // Create Background task to generate query and load data
          RaptorTask loadData = new RaptorTask(HCSArb.getString("EXPRESSION_EDITOR_REFRESH_METADATA"), true, IRaptorTaskRunMode.MODAL) {
              @Override
              protected Object doWork() {
                  Boolean success = Boolean.TRUE;
                  try {
                      // The schema is fetched again so that a measure expression saved just before
                      // is the one used.
                      AnalyticView av =
                          HCSMetadataCache.getUpdatedSchema(connectionName, schemaName).findAV(avName);
                      OracleDatabaseImpl oracleDatabase = (OracleDatabaseImpl)((CalculatedMeasureNode) CodeEditor.getContext(text).getNode()).getProvider();
                      AVCalculatedMeasure m1 = av.findCalculatedMeasure(measureName);
                      // Only the calculated measure and the base measures it references stay
                      // selected, so the grid shows just those measures.
                      unselectAllMeasures(av);
                      m1.setSelected(true);

                      // Select all members referenced in Calc
                      //Note that the following method can return base measures referenced by base measures referenced by the calc
                      List<AVBaseMeasure> avLinkMembers = CalcReferences.getReferences(m1, parser);
                      // Select members referenced by calc measure
                      for (AVBaseMeasure avBaseMeasure : avLinkMembers) {
                          avBaseMeasure.setSelected(true);
                      }

                      
                      Set<AVHierarchy> orientedHierarchy = null;
                      ParseNode rootNode = new ParseNode();
                      // If the expression parses, the hierarchies it references orient the viewer;
                      // otherwise orientedHierarchy stays null.
                      if (parser.parseSyntax(m1.getMeasureExpression(), rootNode)) {
                          // Generate query, fetch data
                          orientedHierarchy = ((HCSSyntaxParser)parser).getAVHierarchiesReferenced();
                      }

                      dataViewer = new AVViewerDialog(Ide.getMainWindow(), oracleDatabase, av, availableLanguages, 
                                                        true, orientedHierarchy);
                      dataViewer.runQuery();
                  } catch (final Exception exc) {
                      // Nulling the viewer makes the finish listener skip showing a dialog for a
                      // failed load.
                      success = null;
                      dataViewer = null;
                      LOG.log(Level.WARNING, exc.getLocalizedMessage(), exc);
                  }
                  return success;
              }
          };
          loadData.setCancellable(false);
          loadData.setPausable(false);
          loadData.setMessage(HCSArb.getString("EXPRESSION_EDITOR_LOAD_METADATA"));

          loadData.getDescriptor().addListener(new RaptorTaskAdapter() {
              @Override
              public void taskFinished(RaptorTaskEvent event) {
                  // The dialog is shown through invokeLater so that the Swing call runs on the
                  // event thread rather than in the task callback.
                  SwingUtilities.invokeLater(new Runnable() {
                      @Override
                      public void run() {
                          if (dataViewer != null) {
                              dataViewer.showViewer();
                          }
                      }
                  });
              }
          });

          RaptorTaskManager.getInstance().addTask(loadData);
      }
      
      /**
       * Clears the selection flag on every base and calculated measure of the view before
       * launchDataViewer reselects the ones it needs.
       */
      private void unselectAllMeasures(AnalyticView av)
      {
          //Unselect all measures
          AVMeasure[] avMeasures = av.getMeasures();
          for (AVMeasure measure : avMeasures)
          {
              measure.setSelected(false);
          }

          //Unselect all calc measures so the grid shows only the calculated measure
          AVCalculatedMeasure[] calcMeasures = av.getCalculatedMeasures();
          for (AVCalculatedMeasure calc : calcMeasures)
          {
              calc.setSelected(false);
          }
      }

      /**
       * Removes itself first so that the viewer opens once per save. It then launches the viewer
       * for the view and schema names given to the constructor and the measure name of the node
       * stored by actionPerformed.
       */
      public void metadataUpdated(HCSSchema schema) {
          // Some time has elapsed since IDE save action posted. Check if calc measure is clean
          try {
              // Clear listener
              HCSMetadataCache.removeUpdateListener(connectionName, schemaName, this);
              // Load viewer
              List<String> availableLanguages = findAvailableLanguages(analyticViewName, schemaName);
              launchDataViewer(analyticViewName, node.getMeasureName(), availableLanguages);
          } catch (final Exception exc) {
              LOG.log(Level.WARNING, exc.getLocalizedMessage(), exc);
          }
      }

      @Override
      public void metadataCleared() {

      }
  } 
        
  /**
   * Shows the documentation of the selected text in a popup.
   */
  private class QuickDocAction extends AbstractAction {

    QuickDocAction() {
      setEnabled(false);
      putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.CTRL_DOWN_MASK));
      setActionValues(this, "QUICKDOC");
    }

    /**
     * Looks up documentation for the selected text in the spec and shows it in an HTML popup
     * attached to the pane. The wait cursor is hidden in finally even when the lookup fails, and
     * failures are logged only at FINE level.
     */
    public void actionPerformed(ActionEvent ae) {
      // return if we have no selection
      if(text.getCaret().getDot() == text.getCaret().getMark())
        return; 
      String docName = text.getSelectedText();
      // WaitCursor marks the element as busy while the doc info is fetched.
      WaitCursor waitCursor = new WaitCursor(Ide.getMainWindow());
      try
      {
        waitCursor.show();
        HtmlContentProvider provider = new DocHtmlContentProvider(spec, docName); 
        if(provider == null)
          provider = new StaticHtmlContentProvider(InsightBundle.get("POPUP_MSG_NO_DOC"));
        HtmlPopupView view = HtmlPopup.invokePopup(text, provider);
        if(view != null)
        {
            // The listener closes the popup on the next caret move and detaches itself from both
            // pane and popup when the popup closes.
            Listener listener = new Listener(text, view);
            text.addCaretListener(listener);
            view.addPopupEventListener(listener);
        }
      } 
      catch (Exception exception)
      {
        LOG.log(Level.FINE, "Quick Doc failed", exception);
      } 
      finally
      {
        waitCursor.hide();
      }
    }
  }
    
    /**
     * Ties one popup to one pane: any caret move cancels the pane's popup, and popupClosed removes
     * both registrations so the listener does not outlive its popup.
     */
    private static class Listener implements CaretListener, PopupEventListener {
        private BasicEditorPane _editorPane;
        private HtmlPopupView _htmlPopupView;
        
        private Listener(BasicEditorPane editorPane, HtmlPopupView htmlPopupView) {
            super();
            _editorPane = editorPane;
            _htmlPopupView = htmlPopupView;
        }


        public void caretUpdate(CaretEvent e) {
            HtmlPopup.cancelPopup(_editorPane);
        }

        /**
         * Cancelling and content changes need no cleanup here; removal happens in popupClosed.
         */
        public void popupCanceled() {
        }

        public void contentsChanged() {
        }

        public void popupClosed() {
            _editorPane.removeCaretListener(this);
            _htmlPopupView.removePopupEventListener(this);
        }
    } 
}
