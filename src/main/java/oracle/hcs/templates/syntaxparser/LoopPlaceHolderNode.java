/*
 * Linking a node after this placeholder makes it the parent LoopNode's body; the placeholder's own
 * next stays unset.
 */
package oracle.hcs.templates.syntaxparser;

class LoopPlaceHolderNode extends FlatNode {
    
    private LoopNode parent;
    
    LoopPlaceHolderNode(LoopNode parent) {
        paramName = parent.getParamName();
        this.parent = parent;
    }
    
    FlatNode linkNext(FlatNode that) {
        if (parent != null) {
            parent.setLoop(that);
        }
        return that;
    }
}
