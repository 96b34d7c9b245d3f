package oracle.hcs.syntaxbuilder.editor.plugins;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.hcs.syntaxbuilder.HCSSyntaxType;
import oracle.hcs.templates.syntaxparser.SyntaxParser;
import oracle.hcs.templates.syntaxparser.SyntaxTokenListener;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.folding.DefaultCodeFoldingModel;
import oracle.javatools.editor.folding.DefaultFoldingBlock;

/**
 * Folding model whose blocks are the parenthesised spans the parser reports, each labelled
 * "(...)". The whole tree is rebuilt from a fresh tokenize pass on every syntaxChecked call.
 */
public class CalculatedMeasureFoldingModel extends
		DefaultCodeFoldingModel<DefaultFoldingBlock<DefaultFoldingBlock, String>>
		implements CodeEditorTextListener, SyntaxTokenListener {

	private BasicDocument                     document;
	private SyntaxParser                      parser;
	private InsertionHandlerEditorPlugin      ihandler;
	private DefaultFoldingBlock<DefaultFoldingBlock, String> currentBlock;
	private DefaultFoldingBlock<DefaultFoldingBlock, String> newRoot;

	private static final Logger LOG = Logger.getLogger
      (CalculatedMeasureFoldingModel.class.getName());
  
	CalculatedMeasureFoldingModel(BasicDocument document, SyntaxParser parser,
			                          InsertionHandlerEditorPlugin ihandler) {
		super(document);
		this.document = document;
		this.parser = parser;
		this.ihandler = ihandler;
		// The model registers itself with the insertion handler, then builds its first tree
		// straight away, so it is never shown without a root.
		ihandler.addCodeEditorTextListener(this);
		reload();
	}

	@Override
	public Iterator<DefaultFoldingBlock<DefaultFoldingBlock, String>> getChildren(
			DefaultFoldingBlock block) {
		return block.getChildren();
	}

	public void reload() {
		try {
			// The root starts zero-width and is given the document length only after tokenizing.
			// During tokenizing it counts as open, so top-level folds nest under it.
			newRoot = new DefaultFoldingBlock<DefaultFoldingBlock, String>(
					0, 0, "", true);
			// While tokenizing, currentBlock is always the root or an open block, one whose end
			// still equals its start.
			currentBlock = newRoot;
			parser.tokenize(this);
			newRoot.setEndOffset(document.getLength());
			// After tokenizing, currentBlock is the innermost "(" that never met a ")". Parents of
			// open blocks are open or the root, so walking up removes every unclosed block and
			// stops at the root.
			while (currentBlock != newRoot && currentBlock != null) {
				if (currentBlock.getStartOffset() == currentBlock.getEndOffset()) {
					DefaultFoldingBlock realParent = (DefaultFoldingBlock) currentBlock
							.getParent();
					realParent.remove(currentBlock);
					Iterator children = currentBlock.getChildren();
					LinkedList<DefaultFoldingBlock> tmpQueue = new LinkedList<DefaultFoldingBlock>();
					currentBlock = realParent;
					if (children.hasNext()) {
						DefaultFoldingBlock older = (DefaultFoldingBlock) children
								.next();
						while (children.hasNext()) {
							tmpQueue.add(older);
							older = (DefaultFoldingBlock) children.next();
						}
					}
					while (!tmpQueue.isEmpty()) {
						realParent.add((DefaultFoldingBlock) tmpQueue.poll());
					}
				}
			}

			/*
			 * Set any block expanded states in the new model from the current
			 * model. We do this for any fold blocks in the tree that are at the
			 * same offset position and the same level in the tree.
			 * We do this by traversing both the old model and the new model
			 * simultaneously by pushing blocks from each tree into separate 
			 * queues and popping them off and processing as we go. 
			 */
			try {
				// The read lock covers walking the current tree. setRoot is called only after it
				// is released.
				readLock();
				LinkedList<DefaultFoldingBlock> myqueue = new LinkedList<DefaultFoldingBlock>();
				LinkedList<DefaultFoldingBlock> otherqueue = new LinkedList<DefaultFoldingBlock>();
				// Both trees are walked in lockstep, pairing blocks by traversal position. If the
				// shapes differ, unrelated blocks get paired, but state is copied only when both
				// offsets match. The walk stops when either tree runs out.
				myqueue.add(root);
				otherqueue.add(newRoot);
				while (!otherqueue.isEmpty() && !myqueue.isEmpty()) {
					DefaultFoldingBlock mychild = (DefaultFoldingBlock) myqueue
							.pop();
					DefaultFoldingBlock otherchild = (DefaultFoldingBlock) otherqueue
							.pop();
					/*
					 * If the block in the old model has the same offsets as
					 * the block in the new model, carry its expanded state
					 * over to the new block.
					 */
					if (mychild.getStartOffset() == otherchild
							.getStartOffset()
							&&

							mychild.getEndOffset() == otherchild
									.getEndOffset()) {
						// This keeps the user's collapsed or expanded choice across rebuilds.
						otherchild.setExpanded(mychild.isExpanded());
					}
					this.addAll(myqueue, mychild.getChildren());
					this.addAll(otherqueue, otherchild.getChildren());
				}
			} finally {
				readUnlock();
			}
			setRoot(newRoot);
		} catch (Throwable e) {
			// On any failure setRoot is never reached, so the previous tree stays displayed.
			LOG.log(Level.SEVERE, "Error Creating folding model",e);
		}
	}
	
  /**
   * Not used but required by CodeEditorTextListener; this model is registered
   * as a listener on the InsertionHandlerEditorPlugin instance.
   * @param textUpdated
   */
  @Override
  public void textChanged(String textUpdated) {
    
  }

  @Override
  public void syntaxChecked(String string, boolean b) {
     // Both arguments are ignored; every syntax check causes a full rebuild.
     reload();
  }
  
  @Override
  public void processToken(String token, String tokenType, int offset) {
      // Only PAREN tokens shape the tree; all other token types are ignored.
      HCSSyntaxType parserTokenType = HCSSyntaxType.valueFrom(tokenType);
      if (parserTokenType == HCSSyntaxType.PAREN) {
        if (token.equals("(")) {
          // The new block is zero-width at the "(" offset, which marks it as open until its ")"
          // arrives.
          DefaultFoldingBlock<DefaultFoldingBlock, String> fb = new DefaultFoldingBlock<DefaultFoldingBlock, String>(
              offset, offset, "(...)", true);
          if(currentBlock.getEndOffset() == currentBlock.getStartOffset()){                 
            currentBlock.add(fb);
          } else {          
            ((DefaultFoldingBlock)currentBlock.getParent()).add(fb);
          }
          currentBlock = fb;
        } else if (token.equals(")") &&
                   currentBlock.getEndOffset() == currentBlock.getStartOffset() &&
                   currentBlock != newRoot) {  
          // The end is placed one past the ")" so the bracket falls inside the fold. For example,
          // "(" at 3 and ")" at 7 give 3..8. A ")" with no open block (currentBlock is the root)
          // is ignored.
          currentBlock.setEndOffset(offset+1);
          currentBlock = (DefaultFoldingBlock<DefaultFoldingBlock, String>)currentBlock.getParent();
        }
      }
  }



  /**
   * This method permits traversing multiple tree structures and the ability 
   * to synchronize the set of iteraters for the trees in a non-recursive fold
   * structure.
   * Every entry from the iterator is pushed onto the front of the list. Both
   * trees must be pushed and popped the same way so that matching blocks are
   * popped together.
   * @param queue list of DefaultFoldingBlock entries
   * @param children Iterator
   */
  private void addAll(LinkedList<DefaultFoldingBlock> queue, Iterator<DefaultFoldingBlock> children) {
    // Children are pushed onto the front, so each level is visited in reverse order, depth first.
    // Both trees must be fed through this method for the pairing to hold.
    while (children.hasNext()) {
      queue.push(children.next());
    }
  }
}
