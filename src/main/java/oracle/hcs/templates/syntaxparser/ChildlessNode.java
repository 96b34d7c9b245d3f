package oracle.hcs.templates.syntaxparser;

import java.util.List;

import oracle.hcs.templates.templateview.TemplateHyperParam;

/**
 * Class that processes a phrase to ascribe a param name to some node subsequent to the phrase.
 * 
 */
public class ChildlessNode extends FlatNode {
    /**
     * Set to the node that matched the phrase; null until the phrase has matched.
     */
    private ParseNode parent;
    public ChildlessNode(ParseNode phrase, String paramName) {
        super(phrase, paramName);
    }

    /**
     * The first call matches the phrase itself and remembers the node. After that, descendants of
     * that node give -1 (a pending match that adds no score) and any other node gives 0.
     */
    int matches(ParseNode node) {
        int result = 0;
        if (parent == null) {
            result = super.matches(node);
            if (result != 0) {
                parent = node;
            }
        } else if (node.isNodeAncestor(parent)) {
            result = -1;
        }
        // result is 0 for mismatch, -1 for a descendant of the matched phrase
        return result;
    }

    public boolean tryLoad(List<TemplateHyperParam> params, ParseNode node) {
        if (node != null && super.matches(node) > 0) { // only load if the node
                                                       // matches the phrase
            return super.tryLoad(params, node);
        }
        return false;
    }

    @Override
    public void restartMatch() {
        parent = null;
    }

    /**
     * Only once the phrase has matched can the matcher fall through to the node after this one.
     */
    public FlatNode getSpecial() {
        if (parent != null) {
            return super.getNext();
        } else {
            return null;
        }
    }

    public FlatNode nextMatch() {
        // stay on this node; the following tokens are matched through getSpecial()
        return this;
    }
}
