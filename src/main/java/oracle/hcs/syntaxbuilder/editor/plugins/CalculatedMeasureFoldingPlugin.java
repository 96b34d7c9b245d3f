/*
 * Provides code folding for calculated measure editor panes, acting as both the folding plugin and
 * its own provider. createModel wraps each pane's document in a CalculatedMeasureFoldingModel that
 * shares this plugin's parser and insertion handler, which lets the model rebuild its parenthesis
 * blocks when a syntax check is reported. Between rebuilds, insertUpdate and removeUpdate shift
 * existing block offsets so the folds keep up with the edited text.
 */
package oracle.hcs.syntaxbuilder.editor.plugins;

import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.JPopupMenu;

import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;
import oracle.javatools.editor.folding.DefaultFoldingBlock;

public class CalculatedMeasureFoldingPlugin extends AbstractCodeFoldingPlugin<DefaultFoldingBlock<DefaultFoldingBlock, String>> 
                                     implements CodeFoldingProvider<DefaultFoldingBlock<DefaultFoldingBlock, String>>{
  private SyntaxParser parser;
  private InsertionHandlerEditorPlugin ihandler;
  private static Logger LOG = Logger.getLogger(CalculatedMeasureFoldingPlugin.class.getName());

  public CalculatedMeasureFoldingPlugin(SyntaxParser parser, InsertionHandlerEditorPlugin ihandler) {
     this.parser = parser;
     this.ihandler = ihandler;
  }
  
  /**
   * Returning this makes createModel, insertUpdate and removeUpdate below serve as the provider
   * callbacks.
   */
  @Override
  protected CodeFoldingProvider<DefaultFoldingBlock<DefaultFoldingBlock, String>> createProvider(){
    //functionality attached to model
    return this;
  }

  @Override

  public CodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock, String>> createModel(BasicEditorPane pane) {
    BasicDocument doc = (BasicDocument) pane.getDocument();
    return new CalculatedMeasureFoldingModel(doc,parser,ihandler);
  }

  @Override
  public void insertUpdate(CodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock, String>> model,
                           int offset, int length) {
    adjustOffsets(offset,length,(DefaultFoldingBlock) model.getRoot());
  }
  
  /**
   * Shifts a block's start and end by amount when each lies at or after caretOffset, and descends
   * into the children only if this block changed; for a block [10,20], inserting 3 at 15 keeps
   * start 10 and moves end to 23, while inserting at 25 leaves the block and its whole subtree
   * untouched.
   */
  private void adjustOffsets(int caretOffset, int amount,
                             DefaultFoldingBlock<DefaultFoldingBlock, String> fb) {
    Iterator<DefaultFoldingBlock> children = fb.getChildren();
    boolean adjust = false;
    if (caretOffset <= fb.getStartOffset()){
      fb.setStartOffset(fb.getStartOffset()+amount);
      adjust=true;
    }
    if (caretOffset <= fb.getEndOffset()){
      fb.setEndOffset(fb.getEndOffset()+amount);
      adjust=true;
    }
    while (adjust == true && children.hasNext()) {
      adjustOffsets(caretOffset,amount,children.next());
    }
  }

  @Override
  public void removeUpdate(CodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock, String>> model,
                           int offset, int length) {
    // Removal reuses the same walk with a negative amount, so deleting 3 characters at 5 moves a
    // block [10,20] to [7,17].
    adjustOffsets(offset,length*-1, (DefaultFoldingBlock) model.getRoot());
    ihandler.getSyntax();
  }
  
  /**
   * Setup for this implementation not required but CodeFoldingPlugin is an interface and abstract method must be implemented.
   * @return an empty popup menu
   */
  @Override
  public JPopupMenu getPopupMenu() {
    return new JPopupMenu();
  }

}
