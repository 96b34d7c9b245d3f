/*
 * Serves as the predecessor of an unset choice branch, so a node linked after it becomes the
 * parent ChoiceNode's branch at option.
 */
package oracle.hcs.templates.syntaxparser;

class ChoicePlaceHolderNode extends FlatNode {
    private ChoiceNode parent;
    private int option;
    
    ChoicePlaceHolderNode(ChoiceNode parent, int option) {
        paramName = parent.getParamName();
        this.parent = parent;
        this.option = option;
    }
    
    FlatNode linkNext(FlatNode that) {
        next = parent.setBranch(that, option);
        next.prev = this;
        return next;
    }
}
