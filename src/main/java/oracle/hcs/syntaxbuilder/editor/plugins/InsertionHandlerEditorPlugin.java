package oracle.hcs.syntaxbuilder.editor.plugins;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;

import oracle.dbtools.raptor.phighlight.TooltipMessage;
import oracle.hcs.navigator.CalculatedMeasureNode;
import oracle.hcs.syntaxbuilder.DelayedTask;
import oracle.hcs.syntaxbuilder.DelayedTimer;
import oracle.hcs.syntaxbuilder.editor.SyntaxChecker;
import oracle.hcs.syntaxbuilder.specification.Spec;
import oracle.hcs.syntaxbuilder.specification.SpecTreeNode;
import oracle.hcs.templates.syntaxparser.ParseNode;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.syntaxparser.SyntaxParserStateListener;
import oracle.hcs.templates.templateview.TemplateData;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.status.editor.StatusEditorPlugin;
import oracle.javatools.editor.BasicEditorOverview;
import oracle.javatools.editor.BasicEditorOverviewMark;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.ui.overview.OverviewStatus;

/**
 * This plugin manages the insertion of a template into a BasicEditorPane.
 * 
 * The class gets a replacement (a TemplateData) and puts it in the text,
 * applying the location strategy (append, replace, etc.)
 * 
 * This plugin internally manages whether or not the text is valid -- it checks
 * the editor at install time (if requested) and, through a document listener,
 * again after each change to the text. The parser does the actual parsing;
 * custom syntax checkers can add further checks.
 * 
 * Registered CodeEditorTextListeners are told when the text changes and when
 * a syntax check has completed.
 */
public class InsertionHandlerEditorPlugin implements EditorPlugin, TooltipMessage{
    private static Logger LOG = Logger.getLogger(InsertionHandlerEditorPlugin.class.getName());
    private BasicEditorPane text;
    private final SyntaxParser parser;
    private final ParseNode parseRoot = new ParseNode();
    private boolean isValid;
    private DelayedTimer syntaxTimer;
    private DocumentListener docListener;
    private EventListenerList listenerList = new EventListenerList();
    
    private final CalculatedMeasureNode navNode;
    private boolean insertingTemplate;
    private HighlightStyle style;
    private HighlightLayer squiglies;
    private boolean checkOnInstall;
    private InsertionHandlerHelper insertHelper;
    private Spec spec;
    
    //This is a list of SyntaxCheckers that can be used to extend the
    //kinds of syntax checks that might occur in addition to those that are
    //done automatically based on the syntax grammar
    private List<SyntaxChecker> customSyntaxCheckers = new ArrayList<>();
    private List<String> errorMessages = new ArrayList<>();
    
    private SyntaxParserStateListener parserStateListener = new SyntaxParserStateListener() {
        @Override
        public void stateChanged(boolean newState) {
            // A true state from the parser requests another syntax check through the timer, so
            // results follow grammar changes as well as text edits.
            if (newState) syntaxTimer.requestTask(false);
        }
    };
    
    /**
     * Leaves parser and navNode null. checkSyntax and getToolTipText dereference parser, so only
     * the other constructors give a working plugin.
     */
    public InsertionHandlerEditorPlugin() {
        this.parser = null;
        this.navNode = null;
    }
    
    public InsertionHandlerEditorPlugin(SyntaxParser parser) {
        this(parser, null, true); //NOTE: this specifies to check the syntax on install
    }
    
    public InsertionHandlerEditorPlugin(SyntaxParser parser, CalculatedMeasureNode navNode, boolean checkOnInstall) {
        this.parser = parser;
        // The parser holds this listener for as long as it lives; nothing in this class removes
        // it.
        this.parser.addSyntaxParserStateListener(parserStateListener);
        this.navNode = navNode;
        this.checkOnInstall = checkOnInstall;
    }
    
    /**
     * Inserts the template data without a drop point.
     * @param data the templateData
     */
    public void insertSyntax(TemplateData data) {
        insertSyntax(data, null);
    }

    public String getSelection()
    {
      String ret = text.getSelectedText();
      if (ret != null)
      {
        ret = ret.trim();
        if (ret.length() == 0)
        {
          ret = null;
        }
      }
      return ret;
    }

    public String getSyntax()
    {
      String ret;
      try
      {
        ret = text.getDocument().getText(0, text.getDocument().getLength());
      } catch (BadLocationException ble)
      {
        ret = "";
      }
      return ret;
    }


    public void insertSyntax(TemplateData data, Point point) {
    	insertSyntax(data, point, true);
    }

    
    /**
     * This sets the location in the document to insert the template. There are
     * several ways in which this can be done.
     *
     * 1) If the caret point is set, and there is no selection, then the caret
     *    position should be set to the point.
     * 2) Otherwise the insertion point is given by the offset and length,
     *    if they are provided. If not, the current caret location (whether
     *    or not a selection exists) is used.
     *
     */
    protected void adjustCaret(int offset, int length, Point point) {
    
      // A drop point is honoured only when nothing is selected (dot equals mark). A selection
      // keeps priority over the drop location.
      if (point != null && text.getCaret().getDot() == text.getCaret().getMark())
      {
      
       /* Convert the point from screen space (from dnd) to text space to
        * adjust the caret position. If the point doesn't lie in the bounds
        * of the text editor, the caret is left where it is.
        */
        //make a copy of the point so we leave the original intact.
        Point newPoint = new Point(point);
        Point textLocation = text.getLocationOnScreen();        
        // Turns the screen point into editor coordinates. For example, a drop at (500,300) on an
        // editor at (200,100) becomes (300,200).
        newPoint.setLocation(newPoint.x - textLocation.x, newPoint.y - textLocation.y);
         if (text.getBounds().contains(newPoint))
         {
          text.setCaretPosition(text.viewToModel(newPoint));
         }
      }
      else if (offset != -1 && length != -1)
      {
        text.getCaret().setDot(offset);
        // Selects offset..offset+length. For example, offset 10 and length 5 select 10 to 15,
        // which replaceSelection will overwrite.
        text.getCaret().moveDot(offset + length);
      }
      
      //NOTE: if offset and length are -1, and there is a selection, we use the current
      //selection location -- no action is required here
    }

    public void insertSyntax(TemplateData data, Point point, boolean doSyntaxCheck) {
        if (data == null) return;
        
        try {
            // While this is true the document listener skips its own check. The finally block then
            // requests a single check and fires one textChanged for the whole insertion.
            insertingTemplate = true;
            String replacementTxt = data.getSyntax();
            adjustCaret(data.getOffset(), data.getLength(), point);

            // Read after adjustCaret, so these reflect the drop point or the template's range.
            int offset = text.getCaret().getDot();
            int mark = text.getCaret().getMark();
            TemplateData insertedTemplate = null;
            int docLen = this.text.getDocument().getLength();
            switch (data.getMode()) {
            case CANCEL:
                // Even on CANCEL the finally block still requests a check, notifies listeners and
                // brings the editor to the front.
                return;
            case APPEND:
                // %n appends the platform line separator, so appended templates each end on their
                // own line.
                replacementTxt = String.format("%s%n", replacementTxt);
                text.setCaretPosition(docLen);
                offset = docLen;
                mark = docLen;
                break;
            case REPLACEALL:
                offset = 0;
                mark = docLen;
                text.setCaretPosition(offset);
                text.moveCaretPosition(mark);
                break;
            case REPLACE:
            case WRAP:
                // If no helper is set, or it returns null, the raw template text replaces the
                // selection.
                insertedTemplate = useInsertHelper(replacementTxt);
                break;
            case INSERT:
                // Collapses any selection to its end, so INSERT adds text after the selection and
                // never overwrites it.
                text.setCaretPosition(Math.max(offset, mark));
                offset = text.getCaretPosition();
                mark = text.getCaretPosition();
                insertedTemplate = useInsertHelper(replacementTxt);
                break;
                
            case OK: //If there is *not* a selection, the spec is consulted
                //for a range of text to replace.
                if (offset == mark) { //no selection 
                    // With no selection and no spec there is nothing to replace. Nothing is
                    // inserted, but the finally block still runs.
                    if (this.spec == null) { //without a spec there is no range to replace
                        return; 
                    }
                    
                    //look for a suitable range to replace
                    ParseNode pnode = parser.getParseNode(offset, offset);
                    if (pnode != null) {
                        SpecTreeNode n = null;
                        ParseNode pn = pnode;
                        // Walks up from the innermost parse node at the caret until the spec
                        // recognises a node. That node's range, offset to replaceEnd, becomes the
                        // selection.
                        while (pn != null) {
                            n = spec.findMatchingNode(pn);
                            if (n != null) break;
                            pn = (ParseNode)pn.getParent();
                        }
                        
                        // If no ancestor matches, the caret stays put and the text is inserted at
                        // the caret.
                        if (n != null) {
                            offset = pn.getOffset();
                            mark = pn.getReplaceEnd();
                            text.setSelectionStart(offset);
                            text.setSelectionEnd(mark);
                        }
                    }
                }
                insertedTemplate = useInsertHelper(replacementTxt);
            }

            // The helper's syntax replaces the template text. Its offset and length are relative
            // to where the insertion starts.
            if (insertedTemplate != null) {
                replacementTxt = insertedTemplate.getSyntax();
            }
            
            // Null or empty text leaves the document and the caret unchanged.
            if (replacementTxt != null && !replacementTxt.equals("")) {
                try { //Overkill, but this is great info when debugging
                    LOG.finest(String.format("replacingText (caret=%d, dot = %d, mark = %d, " +
                                               "length = %d) %s with %s", text.getCaretPosition(), offset, mark,
                                               docLen, text.getSelectedText(), replacementTxt));
                }
                catch (Exception e){
                    LOG.finest(String.format("replacingText (caret=%d, dot = %d, mark = %d, length = %d) with %s",
                                               text.getCaretPosition(), offset, mark, docLen, replacementTxt));               
                }
                text.replaceSelection(replacementTxt);
                // Dot may lie before or after mark, so the lower one is where the inserted text
                // begins.
                int selStart = Math.min(offset, mark);
                if (data.getMode() == TemplateData.Mode.REPLACEALL) {
                    text.setCaretPosition(0);
                } else if (insertedTemplate != null) {
                    // Selects only the part the helper marked. For example, selStart 40, helper
                    // offset 7 and length 3 select 47 to 50.
                    int start = selStart + insertedTemplate.getOffset();
                    text.setCaretPosition(start);
                    text.moveCaretPosition(start + insertedTemplate.getLength());
                } else {
                    text.setCaretPosition(selStart);
                    // Selects everything inserted. For example, selStart 12 and 20 characters of
                    // text select 12 to 32.
                    text.moveCaretPosition(selStart + replacementTxt.length());
                }
            }
        } finally {
            insertingTemplate = false;
            // Requests the check the document listener skipped while insertingTemplate was set.
            syntaxTimer.requestTask(true);
            fireCodeEditorTextChanged();
            //Bring the code editor that was inserted into to the front
            CodeEditor codeEditor = CodeEditor.getCodeEditor(text);
            if (null != codeEditor) {
              EditorManager mgr = EditorManager.getEditorManager();
              OpenEditorOptions options = new OpenEditorOptions(codeEditor.getContext());
              mgr.openEditor(options);
              codeEditor.updateVisibleActions();
            }
        }
    }
    
    private TemplateData useInsertHelper(String replacementTxt) {
        // Blank or whitespace-only text bypasses the helper, so it is inserted unchanged.
        if (this.insertHelper != null && replacementTxt != null && !replacementTxt.trim().isEmpty()) {
            return insertHelper.preprocessInsertionText(text, replacementTxt);
        }
        return null;
    }

    public void install(BasicEditorPane editorPane) {
        text = editorPane;
        docListener = new DocumentListener() {
            public void insertUpdate(DocumentEvent documentEvent) {
                check();
            }

            public void removeUpdate(DocumentEvent documentEvent) {
                check();
            }

            public void changedUpdate(DocumentEvent documentEvent) {
                check();
            }
            
            void check() {
                // Edits made by insertSyntax are skipped here; insertSyntax does its own check
                // request and notification afterwards.
                if (!insertingTemplate) {
                    syntaxTimer.requestTask(false);
                    // Deferred to the EDT so that the action update and the listeners run outside
                    // the document notification.
                    SwingUtilities.invokeLater(new Runnable() { // fire this event on the EDT
                            public void run() {
                                if (CodeEditor.getContext(InsertionHandlerEditorPlugin.this.text) != null) {
                                    CodeEditor.getContext(InsertionHandlerEditorPlugin.this.text).getView().updateVisibleActions();
                                }
                                fireCodeEditorTextChanged();         
                            }
                        });
                }
            }
        };

        text.getDocument().addDocumentListener(docListener);
        // Each request restarts a delayed check with a delay argument of 700. The check itself is
        // handed to the EDT.
        syntaxTimer = new DelayedTimer(new DelayedTask() {
            public void doTask() {
                SwingUtilities.invokeLater(new Runnable() { // run this on the EDT
                        public void run() {
                            try
                            {
                              checkSyntax();
                            }
                            catch (Throwable rte)
                            {
                              LOG.log(Level.SEVERE, rte.getMessage(), rte);
                            }
                        }
                    });

            }
        }, 700);

        syntaxTimer.start();

      // The style, the highlight layer and syntaxTimer must all exist before the install-time
      // check. checkSyntax locks and cancels the timer, and updateHighlights draws on the layer.
      style = text.getHighlightRegistry().lookupStyle("hcssyntaxbuilder.squiggly");
      squiglies = text.createHighlightLayer();
        // The install-time check runs only for panes hosted in a CodeEditor and only when
        // checkOnInstall was requested.
        if (CodeEditor.getCodeEditor(text) != null &&
                this.checkOnInstall
            )
        {
          try
          {
            checkSyntax();
          }
          catch (Throwable rte)
          {
            LOG.log(Level.SEVERE, rte.getMessage(), rte);
          }
        }
        
        // remove the status plugin
        deinstallStatusEditorPlugin();
    }
    

    public void deinstall(BasicEditorPane editorPane) {
        syntaxTimer.cancelTask();
        editorPane.getDocument().removeDocumentListener(docListener);
        // Replacing the list drops every registered listener, so listeners must be added again
        // after a reinstall.
        listenerList = new EventListenerList();
        syntaxTimer.endTask();
        text.destroyHighlightLayer(squiglies); 
    }

    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // not used
    }

    
    /**
     * Tells the registered CodeEditorTextListeners that a syntax check has
     * completed, passing the checked text and whether it is valid.
     */
    private void fireCodeEditorSyntaxChecked(String syntax, boolean isValid) 
    throws SQLException, IOException 
    {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores (class, listener) pairs. Stepping back by two from the end
        // notifies the most recently added listener first.
        for (int i = listeners.length - 2; i >= 0; i = i - 2) {
            if (listeners[i] == CodeEditorTextListener.class) {
                ((CodeEditorTextListener)listeners[i+1]).syntaxChecked(syntax, isValid);
            }
        }
    }

    private void fireCodeEditorTextChanged() {
        Object[] listeners = listenerList.getListenerList();
        String syntax = getSyntax();
        for (int i = listeners.length - 2; i >= 0; i = i - 2) {
            if (listeners[i] == CodeEditorTextListener.class) {
                ((CodeEditorTextListener)listeners[i+1]).textChanged(syntax);
            }
        }
    }
    
    public void addCodeEditorTextListener(CodeEditorTextListener l) {
        listenerList.add(CodeEditorTextListener.class, l);
    }

    public void removeCodeEditorTextListener(CodeEditorTextListener l) {
        listenerList.remove(CodeEditorTextListener.class, l);
    }
    
    public ParseNode getParseRoot() {
        return this.parseRoot;
    }
    
    /**
     * Gets the text of the code editor and checks it for validity. This is
     * called on install, after changes to the document (through the syntax
     * timer) and when the syntax parser reports a state change.
     * 
     * The text is valid if the parser parses it without errors and every
     * custom syntax checker accepts it. Error messages are collected and
     * available through getSyntaxErrors().
     *  
     * @return true if the syntax is OK.
     * @throws SQLException 
     * @throws IOException 
     */

    public boolean checkSyntax()
        throws SQLException, IOException
    {
        boolean result;
        // Serialises checks from install, the timer and direct callers. This needs install to have
        // created syntaxTimer first.
        synchronized (syntaxTimer)
        {
            String txt = getSyntax();
            // getSyntaxErrors returns this same list, so callers see it emptied and refilled on
            // every check.
            errorMessages.clear();
            // Drops any pending delayed check, because this run already covers the current text.
            this.syntaxTimer.cancelTask();
            this.parser.setSyntax(txt);
            this.parser.tokenize(null);
            isValid = this.parser.parseSyntax(parseRoot);
            // Highlights come from parser exceptions only; messages from the custom checkers are
            // never underlined.
            updateHighlights(this.parser.getExceptions());
            if (this.isValid)
            {
                    // Custom checkers run only after a clean parse. All of them run, and every
                    // non-null message is collected.
                    for (SyntaxChecker checker : customSyntaxCheckers)
                    {
                        String message = null;
                        message = checker.isValid(txt);
                        if ( message != null )
                        {
                            errorMessages.add(message);
                            isValid = false;
                        }
                    }
            }
            else
            {
                List l = this.parser.getExceptions();

                if (l.size() > 0)
                {
                  for (Object o : l)
                  {
                
                    Throwable t = (Throwable)o;
                    errorMessages.add(t.getLocalizedMessage());
                  }
                }
            }
            fireCodeEditorSyntaxChecked(txt, isValid);
            result = isValid;
        }
        return result;
    }
    
    /**
     * This method allows the developer to add custom syntax checkers for such features
     * that may not automatically be evaluated by the pre-defined syntax parser
     * @param checker
     */
    public void addSyntaxChecker(SyntaxChecker checker)
    {
        customSyntaxCheckers.add(checker);
    }
    
    /**
     * Returns the live list rather than a copy. It changes on the next checkSyntax.
     */
    public List<String> getSyntaxErrors()
    {
      return errorMessages;
    }
    
    
    /**
     * Updates the error highlights and overview marks on the EDT. The error
     * locations are only known when a nav node is present; the overview
     * status shows an error whenever there are exceptions.
     */
    private void updateHighlights(final List<Throwable> exceptions) {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                BasicEditorOverview overview = null;
                String filterID = "audit-errors";
                int dot = 0;
                int mark = 0;

                HighlightStyle errorStyle = style;
                CodeEditor cEditor = CodeEditor.getCodeEditor(text);
                if (null != cEditor) {
                    overview = cEditor.getOverview();
                    // Removes only the marks filed under filterID, so other overview marks stay.
                    overview.removeMarks(filterID);
                }
                    squiglies.removeAllHighlights();
                    int lines = text.getLineCount();

                    // An empty editor returns before the overview status colour is updated.
                    if (lines == 0) return;


                    // Error positions come from navNode. Without it no squiggles are drawn, but
                    // the status colour still follows the exception count.
                    if (navNode != null) {
                        for (Throwable ex: exceptions) {
                            Map exceptionDetails = navNode.getCompileErrorLocation(ex);
                            int line = (Integer)exceptionDetails.get("COMPILE_ERROR_LINE_NUMBER");
                            int col = (Integer)exceptionDetails.get("COMPILE_ERROR_COLUMN_NUMBER");
                            int i = line - 1;
                            if (i < 0 ) {
                                i = 0;
                            } else if (i >= lines) {
                                i = lines - 1;
                            }
                            try {
                                int currentLines = text.getLineCount();
                                if (currentLines >= i) {
                                    // Columns are 1-based. For example, a line starting at offset
                                    // 100 with column 5 gives dot 104.
                                    dot = text.getLineStartOffset(i) + col - 1;
                                    if (dot < 0) dot = 0;
                                    mark = getErrorEndOffset(i, dot);

                                    squiglies.addHighlight(errorStyle, dot, mark);
                                    if (overview != null) {
                                        BasicEditorOverviewMark bmark =
                                            new BasicEditorOverviewMark(text, dot, mark, 2.0f,
                                                                        OverviewStatus.ERROR);
                                        overview.addMark(bmark, filterID);
                                    }
                                } else {
                                    LOG.log(Level.SEVERE, "Could not highlight: #lines = " + 
                                        currentLines + ", line=" + i);
                                    // Returning here skips any remaining exceptions and the status
                                    // colour update.
                                    return;
                                }
                            } catch (Exception exc) {
                                LOG.log(Level.SEVERE, "Could not highlight", exc);
                                
                            }
                        }
                    }
                    if (overview != null) {
                        // update the overview status color
                        OverviewStatus status = overview.getStatus();

                    // The colour depends only on parser exceptions, not on custom checker results.
                    if (0 < exceptions.size() ) {
                        status.setColor(OverviewStatus.ERROR);
                    } else {
                        status.setColor(OverviewStatus.OK);
                    }
                    }
                }
            });
    }

    private int getErrorEndOffset(int i, int dot) {
        // With no better end found, a single character is underlined.
        int result = dot + 1; // the minimum... if there is nothing found,
        // underline the character.
        int eol = text.getLineEndOffset(i);
        String oneLine = null;
        try {
            oneLine = text.getText(dot, eol-dot);
        } catch (BadLocationException e) {
            // ignored; only the single character is underlined
        }
        if (oneLine != null) {
            String token = " ";
            int pos = oneLine.indexOf(token);
            int pos2 = oneLine.indexOf("\n");
            
            // The error ends at the first space after the error character. For example, "SUM(x)
            // FROM" from dot ends at dot+6. A space at dot itself (pos 0) does not count.
            if (pos > 0) {
                result = dot + pos;
            } else if (pos2 > 0) {
                result = dot + pos2;
            } else {
                // With no later space or newline the underline runs to the end of the line.
                result = eol;
            }
        }
        return result;
    }
    
    /**
     * This functions returns a simple tooltip text for the provided offset position
     * based upon whether is within the highlight region if there is a syntax error
     * @param offset
     * @return the first line of the error message, or null if there is no error at the offset
     */
    public String getToolTipText(int offset)
    {
        String toolTipText = null;
        int dot = 0;
        int mark = 0;

        List l = parser.getExceptions();
        CalculatedMeasureNode nav = navNode;  
        int lines = text.getLineCount();
        
        if (lines == 0) return null;
        

        if (l != null && 0 < l.size() && nav != null)
        {
          for (Object o : l)
          {
            Throwable t = (Throwable)o;
            
            Map exceptionDetails = nav.getCompileErrorLocation(t);
           
            int  line = (Integer)exceptionDetails.get("COMPILE_ERROR_LINE_NUMBER");
            int  col = (Integer)exceptionDetails.get("COMPILE_ERROR_COLUMN_NUMBER");
            // Uses the same line and column mapping as updateHighlights, so the tooltip range
            // matches the squiggle.
            int i = line - 1;
            if (i < 0 )
            {
              i = 0;
            }
            else
            if (i >= lines)
            {
              i = lines - 1;
            }
            
            dot = text.getLineStartOffset(i) + col - 1;
            
            mark = getErrorEndOffset(i, dot);
            
            // Both ends are inclusive, so the character at mark also shows the tooltip.
            if (offset >= dot && offset <= mark)
            {
              String message = t.getLocalizedMessage();
              String[] messages = message.split("\n");
          
              // Shows only the first line of the message; "..." signals that more lines follow.
              toolTipText = messages[0];
              if (messages.length > 1)
              {
                toolTipText += "...";
              }
              break;
            }
          }
        }

        return toolTipText;
    }
    
    

    /**
     * Utility function to access the private BasicEditorPane "pluginList"
     * attribute and deinstall every StatusEditorPlugin from the editor.
     */
    private void deinstallStatusEditorPlugin()
    {
      try
      {
          // Reads a private field by reflection. If that fails the error is logged and any status
          // plugin stays installed.
          Field plugins = BasicEditorPane.class.getDeclaredField("pluginList");
          plugins.setAccessible(true);
          ArrayList l = (ArrayList)plugins.get(text);
          for (int i = 0; i < l.size(); i++)
          {
            Object o = l.get(i);
            if (o instanceof StatusEditorPlugin)
            {
              text.deinstallPlugin((EditorPlugin)o);
            }
          }
      }
      catch (Exception t)
      {
        LOG.log(Level.SEVERE, t.getMessage(), t);
      }
    }

    public void setInsertHelper(InsertionHandlerHelper insertionHandlerHelper) {
        this.insertHelper = insertionHandlerHelper;
    }

    public void setSpec(Spec spec)
    {
      this.spec = spec;
    }

}
