/*
 * Merges newly flattened values into an existing flat pattern, moving current along that pattern
 * in step with the flattener's handles. When a pending choice pattern names the ChoiceNode at
 * current, the chosen branch is merged recursively. If that branch is unset, it is built fresh
 * behind a ChoicePlaceHolderNode. Other choice values are spliced into the list at current, and
 * processHandle advances current unless a nested processor is active.
 */
package oracle.hcs.templates.syntaxparser;

import java.util.Map;
import java.util.logging.Logger;

/**
 * This is class is to handle value merges into an existing pattern.
 * A pattern is converted to a flatlist and is then matched against 
 * the new values.
 *
 */
class FlatListMerger extends NodeFlattener {
    private static final Logger LOG = Logger.getLogger(FlatListMerger.class.getName());
    
    /**
     * The position in the existing pattern that the next handle is merged against; null means the
     * merge has run past the pattern and plain flattening takes over.
     */
    private FlatNode current;
    
    public FlatListMerger(FlatNode node,
            Map<String, ParseNode> pending) {
        current = node;
        paramPatterns = pending;
    }

    @Override
    protected Handle handleNode(ParseNode tree, String name, Handle through) {
        if (through == null) {
            through = new Handle();
        }
        through.replacement = tree;
        ParseNode pattern = paramPatterns.get(name); 
        if (current!= null && pattern != null &&
                pattern.getPatternType() == ParseNode.PatternType.CHOICE) {
            int choice = pattern.getOffset();
            if (current instanceof ChoiceNode &&
            current.getParamName().equals(name)) {
                ChoiceNode c = ((ChoiceNode) current);
                FlatNode choiceNode = c.getBranch(choice);
                if (choiceNode != null) {
                    // A nested merger walks the existing branch, and the ChoiceNode itself stays
                    // in the list because through.flatNode is current.
                    nestedProcessor = new NestedParamProcessor(new FlatListMerger(choiceNode, paramPatterns),name,paramPatterns);
                } else {
                    nestedProcessor = new NestedParamProcessor(new NodeFlattener(name),new ChoicePlaceHolderNode(c,choice), paramPatterns);
                }
                through.flatNode = current;
                
            } else {
                // The new node is linked after current's predecessor. If current matches the tree,
                // the new node replaces it; otherwise the new node is inserted before it.
                through = super.handleNode(tree, name, through);
                current.prev.linkNext(through.flatNode);
                if (current.matches(tree) == 0) {
                    through.flatNode.linkNext(current);
                } else {
                    through.flatNode.linkNext(current.getNext());
                }
                if (through.flatNode == null) {
                    LOG.severe(String.format("Setting current [%s] to null",current));
                }
                current = through.flatNode;
            }
        } else {
            through = super.handleNode(tree, name, through);
        }
        return through;
    }
    
    public ParseNode processNode(ParseNode toMerge) {
        return super.processNode(toMerge);
    }
    
    protected void processHandle(Handle through) {
        if (current == null) {
            super.processHandle(through);
            return;
        } 
        if (through == null) {
            return;
        }
        // Advances through the existing pattern only when no nested choice is being processed; at
        // the tail, prev keeps the last node.
        if (nestedProcessor == null) {
            if (current != null) {
                if (current.getNext() == null) {
                    prev = current;
                }
                current = current.getNext();
            } else {
            	LOG.warning(String.format("Could not merge %s into pattern",through.flatNode));
            }
        }
        // The first handle becomes the head of the merged list.
        if (flatList == null) {
            flatList = through.flatNode;
        } 
        if (current!= null) {
            prev = through.flatNode; 
        }
    }

}
